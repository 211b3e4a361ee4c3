package com.lorlaren.dyrs.life.jobs;

import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.textOf;
import static com.lorlaren.dyrs.life.jobs.RecruitmentJobsTest.await;
import static com.lorlaren.dyrs.life.jobs.RecruitmentJobsTest.click;
import static com.lorlaren.dyrs.life.jobs.RecruitmentJobsTest.follow;
import static com.lorlaren.dyrs.life.jobs.RecruitmentJobsTest.headRight;
import static com.lorlaren.dyrs.life.jobs.RecruitmentJobsTest.idle;
import static com.lorlaren.dyrs.life.jobs.RecruitmentJobsTest.pickCity;
import static com.lorlaren.dyrs.life.jobs.RecruitmentJobsTest.rowWith;
import static com.lorlaren.dyrs.life.jobs.RecruitmentJobsTest.tapHeadRight;
import static com.lorlaren.dyrs.life.jobs.RecruitmentJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lorlaren.dyrs.life.AppTestBase;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.MainActivity;
import com.lorlaren.dyrs.life.pages.main.hitchhiking.HitchhikingActivity;
import com.lorlaren.dyrs.life.pages.main.hitchhiking.HitchhikingHistoryFragment;
import com.lorlaren.dyrs.life.pages.main.hitchhiking.HitchhikingPassengersFragment;
import com.lorlaren.dyrs.life.pages.main.hitchhiking.SendScheduleActivity;
import com.lorlaren.dyrs.life.pages.main.hitchhiking.SendScheduleDriverFragment;
import com.lorlaren.dyrs.life.pages.main.hitchhiking.SendSchedulePassengersFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Hitchhiking (顺风车): the rides of a city, publishing as passenger and driver, rating my trip. */
public class HitchhikingJobsTest extends AppTestBase {

    /**
     * All rides use a number from this run, so rides left by earlier runs are not matched.
     */
    @Test
    public void publishRidesInACityAndRateMyTrip() {
        agreeToTermsAndLogIn("lina", "Ln123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the work tab of the main screen, and waits for it before tapping its middle
        // tab.
        main.findViewById(R.id.rb_checkout).performClick();
        idle(700);
        main.findViewById(R.id.rb_work_middle_tab3).performClick();
        HitchhikingActivity hitch = follow(HitchhikingActivity.class);
        tapHeadRight(hitch);
        pickCity(hitch, "成都");
        // 0 to 99999, appended to the places so this run's rides can be told apart.
        String mark = String.valueOf(System.nanoTime() % 100000);

        // A passenger looks for a ride in 成都: it lists among the rides of 成都.
        hitch.findViewById(R.id.tv_send_schedule).performClick();
        SendScheduleActivity send = follow(SendScheduleActivity.class);
        // The send screen takes over the city picked on the list and shows it in its head.
        assertEquals("成都", headRight(send).getText().toString());
        // The second tab is the passenger form. view finds it by fragment class.
        send.findViewById(R.id.rb_tab_2).performClick();
        View form = view(send, SendSchedulePassengersFragment.class);
        fill(form, "春熙路" + mark, "双流机场", "2");
        form.findViewById(R.id.tv_send_schedule).performClick();
        await(send::isFinishing);
        RecyclerView rides = view(hitch, HitchhikingPassengersFragment.class).findViewById(R.id.recycler_view);
        await(() -> rowWith(rides, "春熙路" + mark) != null);
        // A passenger's seats are shown as "2人"; a driver's further on as "3座".
        assertEquals("2人", textOf(rowWith(rides, "春熙路" + mark), R.id.tv_seating_num));
        tapHeadRight(hitch);
        pickCity(hitch, "重庆");
        // After switching to 重庆 the 成都 ride must drop out of the list.
        await(() -> rowWith(rides, "春熙路" + mark) == null);

        // A driver offers 3 free seats.
        hitch.findViewById(R.id.tv_send_schedule).performClick();
        send = follow(SendScheduleActivity.class);
        form = view(send, SendScheduleDriverFragment.class);
        fill(form, "天府三街" + mark, "集团总部", "3");
        form.findViewById(R.id.iv_hitch_free).performClick();
        form.findViewById(R.id.tv_send_schedule).performClick();
        await(send::isFinishing);

        // My trips (opened again) hold both; rating the driver's trip shows the rating under it.
        hitch = openHitchhiking(main);
        hitch.findViewById(R.id.rb_tab_2).performClick();
        RecyclerView mine = view(hitch, HitchhikingHistoryFragment.class).findViewById(R.id.recycler_view);
        await(() -> rowWith(mine, "天府三街" + mark) != null && rowWith(mine, "春熙路" + mark) != null);
        assertEquals("3座", textOf(rowWith(mine, "天府三街" + mark), R.id.tv_seating_num));
        rowWith(mine, "天府三街" + mark).findViewById(R.id.tv_call).performClick();
        idle(0);
        click(R.id.iv_hitch_start_4);
        // More than one dialog may be shown, so the rating dialog is found by its content field.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            EditText content = d.findViewById(R.id.et_hitchhiking_content);
            if (content != null) {
                content.setText("准时，车很干净" + mark);
            }
        }
        click(R.id.tv_hitchhiking_submit);
        await(() -> rowWith(mine, "准时，车很干净" + mark) != null);
        assertEquals("提交成功", toast());
    }

    @Test
    public void aRideIsNotSentWithoutTimeOrPrice() {
        agreeToTermsAndLogIn("chenjie", "Cj123456");
        SendScheduleActivity send = Robolectric.buildActivity(SendScheduleActivity.class,
                new Intent(app(), SendScheduleActivity.class)
                        .putExtra("cityId", "500100").putExtra("cityName", "重庆")).setup().get();
        View form = view(send, SendScheduleDriverFragment.class);
        ((EditText) form.findViewById(R.id.et_address_up)).setText("南坪");
        ((EditText) form.findViewById(R.id.et_address_down)).setText("江北");
        ((EditText) form.findViewById(R.id.et_num)).setText("1");
        form.findViewById(R.id.tv_send_schedule).performClick();
        // The start time is checked first. The form stays open after each refusal.
        assertEquals("请输入出发时间", toast());

        form.findViewById(R.id.et_start_time).performClick();
        idle(0);
        click(R.id.dialog_right_btn);
        // iv_hitch_price marks the ride as paid, which then needs an amount.
        form.findViewById(R.id.iv_hitch_price).performClick();
        form.findViewById(R.id.tv_send_schedule).performClick();
        assertEquals("请输入金额", toast());
        assertFalse(send.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Types the places and seats, and picks the start time the date dialog offers. */
    private static void fill(View form, String from, String to, String seats) {
        ((EditText) form.findViewById(R.id.et_address_up)).setText(from);
        ((EditText) form.findViewById(R.id.et_address_down)).setText(to);
        ((EditText) form.findViewById(R.id.et_num)).setText(seats);
        form.findViewById(R.id.et_start_time).performClick();
        idle(0);
        click(R.id.dialog_right_btn);
        // Fails here if the date dialog left the start time empty.
        assertFalse(textOf(form, R.id.et_start_time).isEmpty());
    }

    /** The view of the activity's fragment of that class. */
    private static View view(FragmentActivity activity, Class<? extends Fragment> cls) {
        // Lets pending fragment transactions run before the fragments are listed.
        idle(0);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                // A fragment that has not created its view fails here rather than giving null.
                assertNotNull(fragment.getView());
                return fragment.getView();
            }
        }
        throw new AssertionError(cls.getSimpleName() + " is not shown");
    }

    /** Goes from the work tab of the main screen to the hitchhiking screen. */
    private static HitchhikingActivity openHitchhiking(MainActivity main) {
        // A new HitchhikingActivity, so its lists load afresh.
        main.findViewById(R.id.rb_work_middle_tab3).performClick();
        return follow(HitchhikingActivity.class);
    }
}
