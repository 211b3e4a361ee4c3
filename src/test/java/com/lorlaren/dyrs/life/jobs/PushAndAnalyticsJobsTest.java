package com.lorlaren.dyrs.life.jobs;

import static com.lorlaren.dyrs.life.jobs.StartAndAccountJobsTest.agreeAndLogin;
import static com.lorlaren.dyrs.life.jobs.StartAndAccountJobsTest.nextStarted;
import static com.lorlaren.dyrs.life.jobs.StartAndAccountJobsTest.text;
import static com.lorlaren.dyrs.life.jobs.TopicJobsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorlaren.dyrs.life.AppTestBase;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.GuideActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.TribalSquareActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.TribalDetailActivity;
import com.lorlaren.dyrs.life.pages.main.hitchhiking.HitchhikingActivity;
import com.lorlaren.dyrs.life.pages.mall.DongCoinsActivity;
import com.lorlaren.dyrs.life.pages.mall.ProductDetailActivity;
import com.lorlaren.dyrs.life.pages.mall.RewardDialogActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Push messages and deep links through the Umeng stand-in, and usage analytics. */
public class PushAndAnalyticsJobsTest extends AppTestBase {

    @Test
    public void pushClickOpensTheScreenItsRouteNames() throws Exception {
        agreeAndLogin("zhangwei", "Zw123456");
        UMessage msg = push("go_custom", "{\"url\":\"dyrs://app/shop_detail?id=1\"}");

        PushAgent.getInstance(app()).getNotificationClickHandler().handleMessage(app(), msg);
        Intent opened = nextStarted();
        assertEquals(ProductDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("product_id", 0));
        // Started from the application context, outside any activity, so NEW_TASK is required.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // it fetches 500 ms after resume
        waitFor(() -> "示例家居定制保温杯".equals(text(product.findViewById(R.id.tv_product_name))));
    }

    @Test
    public void coinPushInFrontOpensRewardDialogAndItsDetailButtonTheCoins() throws Exception {
        agreeAndLogin("zhangwei", "Zw123456");
        // A resumed activity puts the app in front, where a coin push opens the reward dialog
        // instead of a notification.
        Robolectric.buildActivity(GuideActivity.class).setup();
        UMessage msg = push("go_custom",
                "{\"url\":\"dyrs://app/coin_detail\",\"extra\":{\"coin_default\":\"20\",\"message\":\"签到奖励\"}}");

        PushAgent.getInstance(app()).getMessageHandler().handleMessage(app(), msg);
        RewardDialogActivity reward = Robolectric.buildActivity(RewardDialogActivity.class, nextStarted()).setup().get();
        assertEquals("20", text(reward.findViewById(R.id.tv_score)));
        assertEquals("签到奖励", text(reward.findViewById(R.id.tv_reward_dialog_content)));
        reward.findViewById(R.id.tv_reward_dialog_to_detail).performClick();
        assertTrue(reward.isFinishing());
        assertEquals(DongCoinsActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The dialog replaces the notification; it is not shown in addition to it.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void otherPushesAndPushesInTheBackgroundBecomeNotifications() throws Exception {
        agreeAndLogin("zhangwei", "Zw123456");
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        PushAgent.getInstance(app()).getMessageHandler()
                .handleMessage(app(), push("go_custom", "{\"url\":\"dyrs://app/sign\"}"));
        // Even in front, a route other than coin_detail becomes a notification.
        assertEquals(1, notifications().size());

        // After stop the app is in the background, so even a coin push becomes a notification and
        // starts no activity.
        guide.pause().stop();
        PushAgent.getInstance(app()).getMessageHandler().handleMessage(app(), push("go_custom",
                "{\"url\":\"dyrs://app/coin_detail\",\"extra\":{\"coin_default\":\"5\",\"message\":\"m\"}}"));
        assertEquals(2, notifications().size());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void pushWithoutUrlInFrontBecomesANotification() throws Exception {
        agreeAndLogin("zhangwei", "Zw123456");
        Robolectric.buildActivity(GuideActivity.class).setup();
        // A push in front whose custom names no route gets the default notification, no dialog.
        PushAgent.getInstance(app()).getMessageHandler()
                .handleMessage(app(), push("go_custom", "{\"extra\":{\"message\":\"签到奖励\"}}"));
        assertEquals(1, notifications().size());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void pageStartsAndEndsAndCustomEventsReachTheCollectorWithTheUserId() throws Exception {
        // chenjie (user 4) is no member of the seed's tribe 1.
        agreeAndLogin("chenjie", "Cj123456");
        // Only posts after this index are searched, so posts from earlier tests cannot match.
        int before = standIn().analyticsPosts().size();
        ActivityController<TribalDetailActivity> controller = Robolectric.buildActivity(TribalDetailActivity.class,
                new Intent(app(), TribalDetailActivity.class).putExtra("board_id", "1")).setup();
        TribalDetailActivity tribe = controller.get();
        // "加入" is also the placeholder set in onCreate: wait for the board info (its name) too.
        waitFor(() -> "跑步部落".equals(text(tribe.findViewById(R.id.tv_topic_title)))
                && "加入".equals(text(tribe.findViewById(R.id.tv_is_attention))));

        tribe.findViewById(R.id.tv_is_attention).performClick();
        JSONObject join = waitForPost(before, "custom", "tribe_join", "page_tribe_detail");
        assertEquals(1, join.getJSONObject("params").getInt("tribe_id"));

        // Leaving again (with its confirmation) puts the seed back.
        tribe.findViewById(R.id.tv_is_attention).performClick();
        idle();
        // Leaving asks for confirmation; the right button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        waitForPost(before, "custom", "tribe_canceljoin", "page_tribe_detail");

        // Pausing ends the page and sends its page post with a duration.
        controller.pause();
        JSONObject page = waitForPost(before, "page", "", "page_tribe_detail");
        assertEquals("1", page.getJSONObject("params").getString("board_id"));
        assertTrue(page.getLong("duration") >= 0);
        // Stopping the last visible activity sends app_end.
        controller.stop();
        waitForPost(before, "app_end", "", "");
    }

    @Test
    public void tribeSquareCoinsAndHitchhikingTimeTheirPages() throws Exception {
        agreeAndLogin("chenjie", "Cj123456");
        int before = standIn().analyticsPosts().size();
        // Each activity is paused straight after setup so that its page post is sent.
        Robolectric.buildActivity(TribalSquareActivity.class).setup().pause();
        Robolectric.buildActivity(DongCoinsActivity.class).setup().pause();
        Robolectric.buildActivity(HitchhikingActivity.class).setup().pause();
        for (String page : new String[] {"page_tribe_ground", "page_coin_detail", "page_hitch_root"}) {
            waitForPost(before, "page", "", page);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** A push as the Umeng service hands it over: custom holds the app's PushBean JSON. */
    private static UMessage push(String afterOpen, String custom) throws Exception {
        JSONObject body = new JSONObject().put("title", "员工生活").put("text", "您有一条新消息")
                .put("after_open", afterOpen).put("custom", custom);
        // nanoTime gives each push its own msg_id.
        return new UMessage(new JSONObject().put("msg_id", "m" + System.nanoTime()).put("body", body));
    }

    private static List<?> notifications() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A copy, so later notifications do not change a list already read.
        return new ArrayList<>(shadowOf(manager).getAllNotifications());
    }

    /** Waits for a post after the first {@code from} with the event, tag and page, sent for user 4. */
    private static JSONObject waitForPost(int from, String event, String tag, String pageId) throws Exception {
        // A one-element array carries the match out of the lambda, which can capture only
        // effectively final locals.
        JSONObject[] found = new JSONObject[1];
        waitFor(() -> {
            List<String> posts = standIn().analyticsPosts();
            for (String post : posts.subList(from, posts.size())) {
                JSONObject json = new JSONObject(post);
                if (event.equals(json.getString("event")) && tag.equals(json.getString("tag"))
                        && pageId.equals(json.getString("page_id"))) {
                    found[0] = json;
                    return true;
                }
            }
            return false;
        });
        // Every matched post must carry user 4 and the app id.
        assertEquals("4", found[0].getString("user_id"));
        assertEquals("dyrs_life", found[0].getString("app_id"));
        return found[0];
    }
}
