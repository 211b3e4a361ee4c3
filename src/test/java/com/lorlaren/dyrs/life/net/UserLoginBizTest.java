package com.lorlaren.dyrs.life.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lorlaren.dyrs.life.AppTestBase;
import com.lorlaren.dyrs.life.bean.AskHelpBean;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.LoginResult;
import com.lorlaren.dyrs.life.bean.User;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;

import org.junit.Test;

/** Logging in with OA account and password through UserLoginBiz, against the stand-in's seed. */
public class UserLoginBizTest extends AppTestBase {

    /** 张伟, a user of the stand-in's seed (stubs/server/.../standin/seed.json). */
    static final String OA_ACCOUNT = "zhangwei";
    static final String PASSWORD = "Zw123456";
    /**
     * Must match the id that login returns for OA_ACCOUNT.
     */
    static final String USER_ID = "1";

    @Test
    public void rightPasswordGivesLoginResultThatLoginUtilKeeps() {
        BaseResponse<LoginResult> response = login(OA_ACCOUNT, PASSWORD);

        assertEquals("1000", response.getCode());
        assertTrue(LoginUtil.isUserLogin(app()));
        assertEquals(USER_ID, LoginUtil.getUserId(app()));
        assertFalse(LoginUtil.getAppToken(app()).isEmpty());
        assertEquals(OA_ACCOUNT, LoginUtil.getLastUsername(app()));

        // The kept token is what the next request sends: the stand-in answers with this user.
        Reply<BaseResponse<User>> info = new Reply<>();
        UserLoginBiz.getInstance(app()).getUserInfo(new RequestParams(), info);
        assertEquals("1000", info.await().getCode());
        // The returned User's code is the OA account, which proves the token named this user.
        assertEquals(OA_ACCOUNT, info.value.getData().getCode());
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void wrongPasswordIsRefused() {
        // Only the password differs, so the refusal comes from the password alone.
        BaseResponse<LoginResult> response = login(OA_ACCOUNT, PASSWORD + "x");

        assertNotEquals("1000", response.getCode());
        // A refusal carries a message for the user.
        assertFalse(response.getDescription().isEmpty());
        assertFalse(LoginUtil.isUserLogin(app()));
    }

    @Test
    public void unknownAccountIsRefused() {
        BaseResponse<LoginResult> response = login("no-such-account", PASSWORD);

        assertNotEquals("1000", response.getCode());
        assertFalse(LoginUtil.isUserLogin(app()));
    }

    @Test
    public void unknownTokenGets1004() {
        LoginResult stale = new LoginResult();
        stale.setUser_id(USER_ID);
        stale.setToken("not-a-token-the-backend-gave");
        // Saving a LoginResult directly makes the app look logged in with a token the backend
        // never issued.
        LoginUtil.saveLoginResult(app(), stale);

        Reply<BaseResponse<User>> info = new Reply<>();
        UserLoginBiz.getInstance(app()).getUserInfo(new RequestParams(), info);
        assertEquals("1004", info.await().getCode());

        // A second service is checked to show that 1004 comes back for any request with this
        // token.
        Reply<BaseResponse<BaseListResponseData<AskHelpBean>>> asks = new Reply<>();
        GeneralServiceBiz.getInstance(app()).getUserAskList(new RequestParams(), asks);
        assertEquals("1004", asks.await().getCode());
    }
}
