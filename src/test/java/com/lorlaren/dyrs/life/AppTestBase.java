package com.lorlaren.dyrs.life;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.LoginResult;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.net.ServerApiManager;
import com.lorlaren.dyrs.life.net.UserLoginBiz;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;
import com.lorlaren.dyrs.standin.BackendStandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import rx.Observer;

/**
 * Base of the tests that run the app against the backend stand-in. The stand-in is started once
 * (per Robolectric sandbox, which shares the app's statics across test classes) and
 * utils.RunTimeConstant.HOST is pointed at it through the "dyrs.host" property before the app
 * builds its Retrofit clients.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static BackendStandIn standIn;

    /** Starts the stand-in on a free port and sets dyrs.host, once. */
    public static synchronized BackendStandIn standIn() {
        if (standIn == null) {
            try {
                // Port 0 lets the system choose a free port.
                standIn = BackendStandIn.start(0);
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
            // Must be set before the app builds its Retrofit clients; clients already built keep
            // the old host.
            System.setProperty("dyrs.host", standIn.getBaseUrl());
            final BackendStandIn started = standIn;
            Runtime.getRuntime().addShutdownHook(new Thread(started::stop));
        }
        return standIn;
    }

    @BeforeClass
    public static void startStandIn() {
        standIn();
    }

    /**
     * Each test gets a new Application (and new preferences) from Robolectric, as a new process
     * would; the app's network singletons and its event bus are dropped so they are built on this
     * one, not on the previous test's.
     */
    @Before
    public void newProcess() throws Exception {
        // These are private static field names read by reflection; renaming a field makes this
        // throw NoSuchFieldException.
        clearStatic(UserLoginBiz.class, "singleton");
        clearStatic(GeneralServiceBiz.class, "singleton");
        clearStatic(ServerApiManager.class, "serverApiManager");
        // The screens of earlier tests are never destroyed; a new process has none registered.
        clearStatic(EventBus.class, "defaultInstance");
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper (where Rx delivers with AndroidSchedulers.mainThread()) until the
     * condition holds; fails after about 20 s.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20_000;
        try {
            while (true) {
                // Rx delivers results on the main looper, which only runs when idled here from the
                // test thread.
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met within 20 s");
                }
                // Gives the network threads time to answer between looper runs.
                Thread.sleep(20);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs in with OA account and password through UserLoginBiz.doNormalLogin, sending what
     * LoginActivity sends, and on success keeps the result in LoginUtil as LoginActivity does.
     */
    public static BaseResponse<LoginResult> login(String oaAccount, String password) {
        RequestParams params = new RequestParams();
        params.put("code", oaAccount);
        params.put("password", password);
        Reply<BaseResponse<LoginResult>> reply = new Reply<>();
        UserLoginBiz.getInstance(app()).doNormalLogin(params, reply);
        BaseResponse<LoginResult> response = reply.await();
        // "1000" is the success code; only a successful login is stored.
        if ("1000".equals(response.getCode())) {
            LoginUtil.saveLastUsername(app(), oaAccount);
            LoginUtil.saveLoginResult(app(), response.getData());
        }
        return response;
    }

    /**
     * A user who agreed to the privacy terms at an earlier start (so JApplication ran initSdk, as
     * LoginActivity's agree button makes it do) and then logged in.
     */
    public static void agreeToTermsAndLogIn(String account, String password) {
        // commit rather than apply, so the flag is written before initSdk runs.
        app().getSharedPreferences("version", Context.MODE_PRIVATE).edit().putBoolean("is_agree", true).commit();
        JApplication.getInstance().initSdk();
        assertEquals("1000", login(account, password).getCode());
    }

    /** An Observer that keeps what the request gave; {@link #await} waits for it. */
    public static class Reply<T> implements Observer<T> {
        public volatile T value;
        public volatile Throwable error;
        private volatile boolean done;

        @Override
        public void onNext(T t) {
            value = t;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            // error is set before done, so await never sees done with the error still missing.
            done = true;
        }

        @Override
        public void onCompleted() {
            done = true;
        }

        /** Waits for the answer and returns it; fails on a network error. */
        public T await() {
            waitFor(() -> done);
            if (error != null) {
                throw new AssertionError("request failed: " + error, error);
            }
            return value;
        }
    }

    private static void clearStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        // The null target is allowed because the field is static.
        field.set(null, null);
    }
}
