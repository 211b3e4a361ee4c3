package com.lorlaren.dyrs.life.jobs;

import static com.lorlaren.dyrs.life.jobs.GoodsJobsTest.follow;
import static com.lorlaren.dyrs.life.jobs.GoodsJobsTest.settle;
import static com.lorlaren.dyrs.life.jobs.GoodsJobsTest.text;
import static com.lorlaren.dyrs.life.jobs.GoodsJobsTest.until;
import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.parentRow;
import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorlaren.dyrs.life.AppTestBase;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.MainActivity;
import com.lorlaren.dyrs.life.pages.mall.MyOrderMealActivity;
import com.lorlaren.dyrs.life.pages.mine.points.ActivityListActivity;
import com.lorlaren.dyrs.life.pages.mine.points.GrabPointsActivity;
import com.lorlaren.dyrs.life.pages.mine.points.ShakeAwardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Staff meals and the annual-meeting games, both reached from the mine tab. */
// A tall screen, so that the lists lay out all their rows without scrolling.
@Config(qualifiers = "w360dp-h2400dp")
public class MealAndGamesJobsTest extends AppTestBase {

    @Test
    public void orderAStaffMeal() {
        agreeToTermsAndLogIn("lina", "Ln123456");
        MyOrderMealActivity meal = follow(mineRow(R.id.tv_mine_meal), MyOrderMealActivity.class);
        settle();
        View root = meal.getWindow().getDecorView();
        until(() -> text(root, "晚餐"));
        assertNotNull(text(root, "午餐"));
        // The names' reply also started the list's first load: let it come back before ordering.
        waitFor(() -> VideoJobsTest.settled(meal, meal.findViewById(R.id.recycler_view)));

        // The second choice, then 下单 and the confirmation.
        parentRow(text(root, "晚餐")).findViewById(R.id.rl_meal_head_panel2).performClick();
        meal.findViewById(R.id.tv_btn_bottom).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        until(() -> text(root, "总计：12元"));
        assertEquals("下单成功", toast());
        TextView button = meal.findViewById(R.id.tv_btn_bottom);
        assertEquals("今日已订", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, meal.findViewById(R.id.tv_meal_head_tag2).getVisibility());

        // Coming back the same day, the meal of today is kept and no second order can be placed.
        MyOrderMealActivity again = Robolectric.buildActivity(MyOrderMealActivity.class).setup().get();
        settle();
        until(() -> text(again.getWindow().getDecorView(), "今日已订"));
        assertFalse(again.findViewById(R.id.tv_btn_bottom).isEnabled());
    }

    @Test
    public void grabARedPacketAndSeeTheRanking() {
        agreeToTermsAndLogIn("chenjie", "Cj123456");
        ActivityListActivity list = follow(mineRow(R.id.tv_mine_activity), ActivityListActivity.class);
        TextView item = until(() -> text(list.getWindow().getDecorView(), "开工红包"));
        GrabPointsActivity grab = follow(parentRow(item), GrabPointsActivity.class);
        list.finish();
        TextView button = grab.findViewById(R.id.tv_btn_grab);
        until(() -> "开抢".equals(button.getText().toString()) && button.isShown() ? button : null);

        grab.findViewById(R.id.rl_btn_grab).performClick();
        View root = grab.getWindow().getDecorView();
        TextView mine = until(() -> text(root, "陈杰"));
        String points = ((TextView) parentRow(mine).findViewById(R.id.tv_rp_value)).getText().toString();
        assertEquals(points, ((TextView) grab.findViewById(R.id.tv_get_point)).getText().toString());
        assertEquals(View.GONE, button.getVisibility());
        // The result dialog shows the same points.
        TextView score = until(() -> ShadowDialog.getLatestDialog() == null ? null
                : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_score));
        assertEquals(points, score.getText().toString());
        grab.finish();
    }

    @Test
    public void shakeLotteryApplyAndWinners() {
        agreeToTermsAndLogIn("lina", "Ln123456");
        ActivityListActivity list = follow(mineRow(R.id.tv_mine_activity), ActivityListActivity.class);
        View listRoot = list.getWindow().getDecorView();

        // Open for applying: 报名, then waiting for the draw.
        ShakeAwardActivity open = follow(parentRow(until(() -> text(listRoot, "年终摇奖"))), ShakeAwardActivity.class);
        TextView tip = open.findViewById(R.id.tv_tip);
        // "报名" is also the layout's own text: wait for the status (it names the number who applied).
        until(() -> "报名".equals(tip.getText().toString())
                && text(open.getWindow().getDecorView(), "人参加") != null ? tip : null);
        open.findViewById(R.id.ll_take_award).performClick();
        until(() -> "等待开奖".equals(tip.getText().toString()) ? tip : null);
        // Leaving the screen at once stops it; the sign-in notice still closes itself 2 s later.
        new android.app.Instrumentation().callActivityOnStop(open);
        until(() -> open.getSupportFragmentManager().findFragmentByTag("dialog") == null ? tip : null);
        until(() -> text(open.getWindow().getDecorView(), "已有1人参加"));
        open.finish();

        // Drawn already: lina (applied) won the first gift; the winners list names both winners.
        ShakeAwardActivity drawn = follow(parentRow(until(() -> text(listRoot, "元旦摇奖"))), ShakeAwardActivity.class);
        list.finish();
        TextView drawnTip = drawn.findViewById(R.id.tv_tip);
        until(() -> "恭喜中得蓝牙耳机".equals(drawnTip.getText().toString()) ? drawnTip : null);
        assertEquals("兑换码 A001", ((TextView) drawn.findViewById(R.id.tv_code)).getText().toString());
        ((RadioGroup) drawn.findViewById(R.id.rg_tab)).check(R.id.rb_tab_2);
        View root = drawn.getWindow().getDecorView();
        until(() -> text(root, "陈杰"));
        assertNotNull(text(root, "李娜"));
        assertNotNull(text(root, "定制保温杯"));
        drawn.finish();
    }

    /** Starts the main screen, opens the mine tab and returns the row with that id. */
    static View mineRow(int id) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        RadioGroup tabs = main.findViewById(R.id.rg_tab);
        tabs.getChildAt(4).performClick();
        return until(() -> {
            View row = main.findViewById(id);
            return row != null && row.isShown() ? row : null;
        });
    }
}
