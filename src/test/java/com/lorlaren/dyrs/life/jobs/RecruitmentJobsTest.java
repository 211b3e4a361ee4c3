package com.lorlaren.dyrs.life.jobs;

import static com.lorlaren.dyrs.life.jobs.StartAndAccountJobsTest.type;
import static com.lorlaren.dyrs.life.jobs.TopicJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlaren.dyrs.life.AppTestBase;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.LoginResult;
import com.lorlaren.dyrs.life.pages.MainActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.pages.work.RecruitmentActivity;
import com.lorlaren.dyrs.life.pages.work.RecruitmentCreateActivity;
import com.lorlaren.dyrs.life.pages.work.RecruitmentDetailActivity;
import com.lorlaren.dyrs.life.pages.work.RecruitmentManagerActivity;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;
import com.lorlaren.dyrs.life.widget.selectcity.SelectLocationActivity;
import com.raltetor.base.common.widget.HeadView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Recruitment (易贤榜): the list by city, a detail, posting, editing and deleting my posts. */
public class RecruitmentJobsTest extends AppTestBase {

    @Test
    public void postListByCityEditAndDeleteFromTheMineTab() {
        agreeToTermsAndLogIn("lina", "Ln123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_checkout).performClick();
        idle(700);
        main.findViewById(R.id.rb_work_top_tab4).performClick();
        RecruitmentActivity list = follow(RecruitmentActivity.class);
        idle(600);
        // The seeded job showing means the list's first reply has landed, so it cannot overwrite a
        // later city filter.
        await(() -> rowWith(list, "招聘：物业客服专员") != null);

        // Post a job in 成都.
        list.findViewById(R.id.tv_btn_bottom).performClick();
        RecruitmentCreateActivity create = follow(RecruitmentCreateActivity.class);
        // The suffix is nanoTime mod 100000, so 0 to 99999: a nanoTime of 123456789 gives
        // "招聘：前台56789". Reruns against the same backend data then do not find an older row with
        // the same title.
        String title = "招聘：前台" + System.nanoTime() % 100000;
        type(create, R.id.et_recruit_create_name_input, title);
        type(create, R.id.et_recruit_create_info_input, "熟悉接待流程");
        type(create, R.id.et_recruit_create_phone, "028-66668888");
        type(create, R.id.et_recruit_create_email_value, "hr@chengdu.example");
        create.findViewById(R.id.et_recruit_create_city).performClick();
        pickCity(create, "成都");
        assertEquals("成都", text(create, R.id.et_recruit_create_city));
        // The head bar's right text submits the post; the screen finishes only when the post
        // succeeds.
        tapHeadRight(create);
        await(create::isFinishing);

        // The list of 成都 shows it, not the job of 重庆; its detail shows what was typed.
        tapHeadRight(list);
        pickCity(list, "成都");
        await(() -> rowWith(list, title) != null);
        assertNull(rowWith(list, "招聘：物业客服专员"));
        rowWith(list, title).performClick();
        RecruitmentDetailActivity detail = follow(RecruitmentDetailActivity.class);
        idle(600);
        // Only the phone is awaited. The assertions after it rely on the other fields being filled
        // by then too.
        await(() -> "028-66668888".equals(text(detail, R.id.tv_recruit_job_phone_value)));
        assertEquals("成都", text(detail, R.id.tv_recruit_job_city_value));
        assertEquals("hr@chengdu.example", text(detail, R.id.tv_recruit_job_email_value));
        assertEquals("熟悉接待流程", text(detail, R.id.tv_goods_detail_head_info));

        // Mine tab: my posts; edit the title.
        main.findViewById(R.id.rb_operation).performClick();
        idle(100);
        main.findViewById(R.id.tv_mine_recruitment).performClick();
        RecruitmentManagerActivity manager = follow(RecruitmentManagerActivity.class);
        idle(600);
        await(() -> rowWith(manager, title) != null);
        rowWith(manager, title).findViewById(R.id.tv_btn_edit).performClick();
        // Runs what the click posted without moving the clock, so the start is recorded.
        idle(0);
        // started() is used rather than follow() because the same intent is needed again to hand
        // the result back.
        Intent editIntent = started(RecruitmentCreateActivity.class);
        RecruitmentCreateActivity edit = Robolectric.buildActivity(RecruitmentCreateActivity.class,
                editIntent).setup().get();
        // The edit screen fills its fields from a request, so the title shows only after the
        // reply.
        await(() -> title.equals(text(edit, R.id.et_recruit_create_name_input)));
        assertEquals("成都", text(edit, R.id.et_recruit_create_city));
        String edited = title + "（急招）";
        type(edit, R.id.et_recruit_create_name_input, edited);
        tapHeadRight(edit);
        await(edit::isFinishing);
        // Activities built one by one get no results from each other. The edit screen's result
        // code is handed to the manager by hand, and its reload is what the next wait sees.
        shadowOf(manager).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        await(() -> rowWith(manager, edited) != null);

        // Delete it after confirming.
        rowWith(manager, edited).findViewById(R.id.tv_btn_delete).performClick();
        confirm();
        await(() -> rowWith(manager, edited) == null);
        // Picking 成都 again makes the list reload, so the deletion shows there too.
        tapHeadRight(list);
        pickCity(list, "成都");
        await(() -> rowWith(list, edited) == null && rowWith(list, title) == null);
    }

    @Test
    public void theLastCityOfTheBackendsListCanBePicked() {
        // A job in 北京, the last of the backend's four cities.
        agreeToTermsAndLogIn("lina", "Ln123456");
        String title = "招聘：行政助理" + System.nanoTime() % 100000;
        // The job is created by a direct backend call rather than through the create screen.
        HomeJobsTest.send("submitJobCreate", "title", title, "content", "北京办公室", "city_id", "110100", "city_name", "北京");

        RecruitmentActivity list = Robolectric.buildActivity(RecruitmentActivity.class).setup().get();
        idle(600);
        // The list of every city has come, so its reply cannot land after the one of 北京.
        await(() -> rowWith(list, "招聘：物业客服专员") != null);
        tapHeadRight(list);
        pickCity(list, "北京");
        // The list of every city gives way to the list of 北京.
        await(() -> rowWith(list, title) != null && rowWith(list, "招聘：物业客服专员") == null);
    }

    @Test
    public void theSideBarLetterJumpsToItsCity() {
        agreeToTermsAndLogIn("lina", "Ln123456");
        RecruitmentActivity list = Robolectric.buildActivity(RecruitmentActivity.class).setup().get();
        idle(600);
        await(() -> rowWith(list, "招聘：物业客服专员") != null);
        tapHeadRight(list);
        SelectLocationActivity picker = follow(SelectLocationActivity.class);
        ListView cities = picker.findViewById(R.id.listview_all_city);
        // The two header rows and the backend's four cities.
        await(() -> cities.getAdapter().getCount() == 6);

        // The bar shows 定位, B, C and S; a touch at its foot is S, the letter of 上海.
        View bar = picker.findViewById(R.id.side_letter_bar);
        // One pixel above the bar's height is the last point still inside it.
        float foot = bar.getHeight() - 1;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, foot, 0));
        // The UP ends the touch the DOWN began.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, foot, 0));
        idle(0);
        // The list selects the row of 上海, not the one two rows before it.
        int row = cities.getSelectedItemPosition();
        // Rows 0 and 1 are the header rows, so a selected city is at 2 or later.
        assertTrue("no row selected", row >= 2);
        // A fresh row view is built for that position, so the check does not depend on which rows
        // are laid out.
        assertEquals("上海", ((TextView) cities.getAdapter().getView(row, null, cities)
                .findViewById(R.id.tv_item_city_listview_name)).getText().toString());
    }

    @Test
    public void refusedEditShowsTheServerMessageAndAnExpiredLoginSendsToLogin() {
        // chenjie may not edit lina's job: the server's message shows, the screen stays.
        login("chenjie", "Cj123456");
        // With this extra the screen loads that post's fields, as the awaited title shows.
        RecruitmentCreateActivity edit = Robolectric.buildActivity(RecruitmentCreateActivity.class,
                new Intent(app(), RecruitmentCreateActivity.class)
                        .putExtra(RecruitmentCreateActivity.GOODS_BUNDLE_KEY, 1)).setup().get();
        await(() -> "招聘：物业客服专员".equals(text(edit, R.id.et_recruit_create_name_input)));
        type(edit, R.id.et_recruit_create_name_input, "改别人的招聘");
        tapHeadRight(edit);
        await(() -> "只能操作自己发布的内容".equals(toast()));
        assertFalse(edit.isFinishing());

        // A token the server no longer knows (1004): my posts send to LoginActivity.
        LoginResult stale = LoginUtil.getLoginResult(app());
        stale.setToken("expired");
        LoginUtil.saveLoginResult(app(), stale);
        // The screen itself is not kept; only the start of LoginActivity it causes is checked.
        Robolectric.buildActivity(RecruitmentManagerActivity.class).setup();
        idle(600);
        // started() also skips any starts queued before LoginActivity.
        await(() -> started(LoginActivity.class) != null);
    }

    // ------------------------------------------------------------------ helpers

    /** The text of the last ToastView toast. */
    static String toast() {
        // Null before any toast has shown.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Clicks the confirm button of the AlertDialogUtil dialog on screen. */
    static void confirm() {
        click(R.id.tv_dialog_right_btn);
    }

    /** Clicks the view of the latest dialog on screen that has it. */
    static void click(int id) {
        idle(0);
        // The shown dialogs include ones already dismissed, so only those still showing are
        // searched, newest first.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            View right = dialog.isShowing() ? dialog.findViewById(id) : null;
            if (right != null) {
                right.performClick();
                return;
            }
        }
        // The message names the view's resource entry, not its number.
        throw new AssertionError("no dialog shows " + app().getResources().getResourceEntryName(id));
    }

    /** Runs the main looper, letting its clock go on, until the condition holds (10 s at most). */
    static void await(Callable<Boolean> condition) {
        // The deadline is on the wall clock, so moving the looper's clock does not shorten it.
        long end = System.currentTimeMillis() + 20_000;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met within 20 s; last toast: " + toast());
                }
                // Real time passes for work off the main thread, then 50 ms of looper time for
                // what it posted back.
                Thread.sleep(20);
                idle(50);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void idle(long ms) {
        // Runs the main looper's tasks due within ms; 0 runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The latest start of the class (earlier starts are dropped), or null. */
    static Intent started(Class<? extends Activity> cls) {
        Intent next;
        // This consumes the queue. Starts of other classes before the match are lost, starts after
        // it stay, and a second call for the same start returns null.
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** The activity the last click started, created and shown. */
    static <T extends Activity> T follow(Class<T> cls) {
        idle(0);
        Intent next = started(cls);
        assertNotNull(cls.getSimpleName() + " was not started", next);
        // The activity is built from the started intent so its extras reach it.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Picks a city in the SelectLocationActivity the caller started and hands the result back. */
    static void pickCity(Activity caller, String name) {
        idle(0);
        Intent intent = started(SelectLocationActivity.class);
        assertNotNull("the city picker was not started", intent);
        SelectLocationActivity picker = Robolectric.buildActivity(SelectLocationActivity.class, intent)
                .setup().get();
        ListView cities = picker.findViewById(R.id.listview_all_city);
        // Rows from 2 on are the cities, once the backend's list has come.
        await(() -> {
            for (int i = 2; i < cities.getAdapter().getCount(); i++) {
                TextView cityName = cities.getAdapter().getView(i, null, cities).findViewById(R.id.tv_item_city_listview_name);
                if (name.equals(cityName.getText().toString())) {
                    // performClick is true only when the name has a click listener. Until then the
                    // wait goes on.
                    return cityName.performClick();
                }
            }
            return false;
        });
        assertTrue("city " + name + " not picked", picker.isFinishing());
        // receiveResult finds the request by the same intent that started the picker, so that
        // intent must be passed back.
        shadowOf(caller).receiveResult(intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    static TextView headRight(Activity activity) {
        return ((HeadView) activity.findViewById(R.id.head_view)).getRightOneTextView();
    }

    /**
     * Taps the head bar's right text as a person would, more than a second after the previous tap:
     * HeadView drops a tap that comes within one second of the one before.
     */
    static void tapHeadRight(Activity activity) {
        // Both the looper's clock and the wall clock move past one second, so HeadView's gate
        // passes whichever clock it reads.
        idle(1100);
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        headRight(activity).performClick();
    }

    /** The row of the screen's list that shows the text (laid out first), or null. */
    static View rowWith(Activity activity, String text) {
        return rowWith((RecyclerView) activity.findViewById(R.id.recycler_view), text);
    }

    static View rowWith(RecyclerView list, String text) {
        // Without an exact measure and layout the RecyclerView has no child rows. 8000 px lays out
        // many rows, but a row beyond that height is not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static boolean shows(View view, String text) {
        // Only an exact match of the whole text counts, not a part of it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
