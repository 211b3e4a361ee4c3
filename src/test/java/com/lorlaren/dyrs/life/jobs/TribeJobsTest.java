package com.lorlaren.dyrs.life.jobs;

import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.first;
import static com.lorlaren.dyrs.life.jobs.RecruitmentJobsTest.toast;
import static com.lorlaren.dyrs.life.jobs.SignInAndActivityJobsTest.points;
import static com.lorlaren.dyrs.life.jobs.TopicJobsTest.clickPopup;
import static com.lorlaren.dyrs.life.jobs.TopicJobsTest.clickText;
import static com.lorlaren.dyrs.life.jobs.TopicJobsTest.follow;
import static com.lorlaren.dyrs.life.jobs.TopicJobsTest.fragment;
import static com.lorlaren.dyrs.life.jobs.TopicJobsTest.has;
import static com.lorlaren.dyrs.life.jobs.TopicJobsTest.idle;
import static com.lorlaren.dyrs.life.jobs.TopicJobsTest.item;
import static com.lorlaren.dyrs.life.jobs.TopicJobsTest.list;
import static com.lorlaren.dyrs.life.jobs.TopicJobsTest.pickPhoto;
import static com.lorlaren.dyrs.life.jobs.TopicJobsTest.row;
import static com.lorlaren.dyrs.life.jobs.TopicJobsTest.signIn;
import static com.lorlaren.dyrs.life.jobs.TopicJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlaren.dyrs.life.AppTestBase;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.LoginResult;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.attention.CommentActivity;
import com.lorlaren.dyrs.life.pages.attention.bean.TribalDetailListInfo;
import com.lorlaren.dyrs.life.pages.attention.tribe.ContentDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.PublishPostActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.RewardListActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.TribalDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.TribalDetailNewsFragment;
import com.lorlaren.dyrs.life.pages.attention.tribe.TribalSquareActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;
import com.raltetor.base.common.widget.HeadView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The tribe jobs: tribe square, follow, publish/like/pin/delete, comments and rewards. */
public class TribeJobsTest extends AppTestBase {

    @Test
    public void tribeSquareFollowPublishLikePinAndDelete() throws Exception {
        signIn("zhangwei", "Zw123456");
        TribalSquareActivity square = Robolectric.buildActivity(TribalSquareActivity.class).setup().get();
        // The tribes list is found inside the container, not the activity's own recycler_view.
        RecyclerView tribes = list(square.findViewById(R.id.fl_tribal_square_container));
        waitFor(() -> row(tribes, "跑步部落") != null);
        row(tribes, "跑步部落").performClick();
        TribalDetailActivity tribe = follow(TribalDetailActivity.class);
        waitFor(() -> "跑步部落".equals(text(tribe, R.id.tv_topic_title)));

        // follow or unfollow (after confirming), then undo it
        TextView followButton = tribe.findViewById(R.id.tv_is_attention);
        String was = followButton.getText().toString();
        // Two taps return the button to where it started. Only leaving a tribe ("已加入") asks for
        // confirmation, so each round checks the text from before its tap.
        for (int i = 0; i < 2; i++) {
            String before = followButton.getText().toString();
            followButton.performClick();
            idle();
            if (before.equals("已加入")) {
                clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            }
            waitFor(() -> !before.equals(followButton.getText().toString()));
        }
        // The tribe is left followed or not, as it was found.
        assertEquals(was, followButton.getText().toString());

        // publish a post with a photo
        String title = "约跑" + System.nanoTime() % 100000;
        // The title keeps the last five digits of nanoTime: 123456789 gives "约跑56789".
        tribe.findViewById(R.id.btn_publish_post).performClick();
        PublishPostActivity publish = follow(PublishPostActivity.class);
        ((EditText) publish.findViewById(R.id.et_post_title)).setText(title);
        ((EditText) publish.findViewById(R.id.et_post_content)).setText("周日晚上江边慢跑5公里");
        pickPhoto(publish, publish.findViewById(R.id.aigb));
        ((HeadView) publish.findViewById(R.id.head_view)).getRightOneTextView().performClick();
        waitFor(publish::isFinishing);
        RecyclerView posts = list(fragment(tribe, TribalDetailNewsFragment.class).getView());
        waitFor(() -> row(posts, title) != null);
        assertEquals(1, thread(posts, title).getPost().getPic_list().size());

        // like it
        row(posts, title).findViewById(R.id.iv_praise_only_btn).performClick();
        waitFor(() -> thread(posts, title).getIs_like() == 1);

        // pin it and unpin it (zhangwei keeps this tribe), then delete it
        row(posts, title).findViewById(R.id.iv_more_item).performClick();
        clickPopup("置顶");
        // Here the pin flag is a String, "1" or "0", unlike the topic post's int.
        waitFor(() -> "1".equals(thread(posts, title).getIs_top()));
        assertEquals(View.VISIBLE, row(posts, title).findViewById(R.id.tv_is_top).getVisibility());
        row(posts, title).findViewById(R.id.iv_more_item).performClick();
        clickPopup("取消置顶");
        waitFor(() -> "0".equals(thread(posts, title).getIs_top()));
        row(posts, title).findViewById(R.id.iv_more_item).performClick();
        clickPopup("删除");
        // clickText idles after its click, so the delete confirmation is already showing.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> thread(posts, title) == null);
    }

    @Test
    public void commentReplyLikeDeleteAndRewardAPostThenSeeTheRanking() throws Exception {
        // zhangwei rewarded the thread 20 points before her
        login("zhangwei", "Zw123456");
        // This reward by the seed owner must be larger than the 10 given below, so the ranking
        // order asserted at the end follows.
        HomeJobsTest.send("threadRewardCreate", "thread_id", "2", "point", "20");
        signIn("lina", "Ln123456");
        // The balance before the reward; the drop is checked against it.
        int points = points();
        TribalDetailActivity tribe = Robolectric.buildActivity(TribalDetailActivity.class,
                new Intent().putExtra("board_id", "2")).setup().get();
        RecyclerView threads = list(fragment(tribe, TribalDetailNewsFragment.class).getView());
        waitFor(() -> row(threads, "冬日晨光") != null);
        row(threads, "冬日晨光").performClick();
        ContentDetailActivity content = follow(ContentDetailActivity.class);
        waitFor(() -> "冬日晨光".equals(text(content, R.id.tv_title)));

        // comment through CommentActivity, which hands its result back
        String comment = "拍得真好" + System.nanoTime() % 100000;
        content.findViewById(R.id.tv_btn_bottom).performClick();
        // The comment screen is started for a result; it is built by hand from that intent and its
        // result code is handed back, with no data.
        Intent commentIntent = shadowOf(content).getNextStartedActivityForResult().intent;
        CommentActivity write = Robolectric.buildActivity(CommentActivity.class, commentIntent).setup().get();
        ((EditText) write.findViewById(R.id.et_post_content)).setText(comment);
        ((HeadView) write.findViewById(R.id.head_view)).getRightOneTextView().performClick();
        waitFor(write::isFinishing);
        shadowOf(content).receiveResult(commentIntent, shadowOf(write).getResultCode(), null);
        RecyclerView posts = content.findViewById(R.id.recycler_view);
        waitFor(() -> row(posts, comment) != null);

        // reply to it, like it, delete it
        row(posts, comment).findViewById(R.id.tv_comment_num).performClick();
        idle();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et_reply_content)).setText("谢谢");
        reply.findViewById(R.id.tv_send_reply).performClick();
        waitFor(() -> item(posts, comment).getSub_post().getTotal() == 1);
        row(posts, comment).findViewById(R.id.iv_praise_only_btn).performClick();
        waitFor(() -> item(posts, comment).getIs_like() == 1);
        row(posts, comment).findViewById(R.id.tv_topic_delete).performClick();
        idle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> item(posts, comment) == null);

        // reward the author 10 points: they leave lina's account, the ranking shows her below
        // zhangwei's larger reward
        content.findViewById(R.id.iv_reward).performClick();
        idle();
        View rewardDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // "10东币" picks the amount; "打赏" sends it, and the confirm dialog follows.
        assertTrue(clickText(rewardDialog, "10东币"));
        assertTrue(clickText(rewardDialog, "打赏"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The balance must drop by exactly 10, e.g. 120 gives 110.
        waitFor(() -> points() == points - 10);
        content.findViewById(R.id.tv_reward_the_list).performClick();
        RewardListActivity ranking = follow(RewardListActivity.class);
        // The later, smaller reward ranks second, with the earlier 20-point reward first.
        waitFor(() -> "李娜".equals(text(ranking, R.id.tv_silver_name)));
        assertEquals("张伟", text(ranking, R.id.tv_gold_name));
    }

    @Test
    public void ownerPinsAMembersPostRefusedRewardsShowTheServersMessageExpiredLoginGoesToLogin() throws Exception {
        // lina posts in zhangwei's tribe: he may pin it but not delete it
        login("lina", "Ln123456");
        String title = "求跑伴" + System.nanoTime() % 100000;
        RequestParams params = new RequestParams();
        params.put("board_id", "1");
        params.put("title", title);
        params.put("content", "有人一起夜跑吗");
        Reply<BaseResponse> created = new Reply<>();
        GeneralServiceBiz.getInstance(app()).threadCreate(params, created);
        // The thread is created through the service, not the screen; the test goes on only when
        // the answer's code is "1000".
        assertEquals("1000", created.await().getCode());
        signIn("zhangwei", "Zw123456");
        int points = points();
        TribalDetailActivity tribe = Robolectric.buildActivity(TribalDetailActivity.class,
                new Intent().putExtra("board_id", "1")).setup().get();
        RecyclerView threads = list(fragment(tribe, TribalDetailNewsFragment.class).getView());
        waitFor(() -> row(threads, title) != null);
        // The owner sees the menu on a member's post.
        assertEquals(View.VISIBLE, row(threads, title).findViewById(R.id.iv_more_item).getVisibility());
        row(threads, title).findViewById(R.id.iv_more_item).performClick();
        idle();
        // The popup is laid out as clickPopup does, but kept, so the missing delete can be
        // asserted first.
        View menu = shadowOf(app()).getLatestPopupWindow().getContentView();
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
        // The owner may pin a member's post but is not offered delete.
        assertFalse(has(menu, "删除"));
        assertTrue(clickText(menu, "置顶"));
        waitFor(() -> "1".equals(thread(threads, title).getIs_top()));

        // rewards: not his own thread, not more points than he has
        waitFor(() -> row(threads, "周末滨江跑团集合") != null);
        row(threads, "周末滨江跑团集合").performClick();
        ContentDetailActivity own = follow(ContentDetailActivity.class);
        waitFor(() -> "周末滨江跑团集合".equals(text(own, R.id.tv_title)));

        // his own thread
        reward(own, "10");
        waitFor(() -> "不能打赏自己".equals(toast()));
        // more points than he has
        ContentDetailActivity.startActivity(own, "2");
        ContentDetailActivity other = follow(ContentDetailActivity.class);
        waitFor(() -> "冬日晨光".equals(text(other, R.id.tv_title)));
        // Asks one point more than the balance: 120 points asks 121.
        reward(other, String.valueOf(points + 1));
        waitFor(() -> "东币不足".equals(toast()));
        // A refused reward leaves the balance as it was.
        assertEquals(points, points());

        // the login has expired (logged in elsewhere): the tribe's list sends the user to log in
        LoginResult stale = LoginUtil.getLoginResult(app());
        // Only the stored token changes; the rest of the login stays, so the next request goes out
        // with a token the server no longer accepts.
        stale.setToken("expired");
        LoginUtil.saveLoginResult(app(), stale);
        // Clears earlier starts, so the peek below can see only starts made after this.
        shadowOf(app()).clearNextStartedActivities();
        Robolectric.buildActivity(TribalDetailActivity.class, new Intent().putExtra("board_id", "1")).setup();
        waitFor(() -> {
            // peek leaves the start in place instead of consuming it.
            Intent next = shadowOf(app()).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /** Opens the reward dialog, types the amount, rewards and confirms. */
    private static void reward(ContentDetailActivity content, String amount) {
        content.findViewById(R.id.iv_reward).performClick();
        idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The amount goes into the first EditText of the dialog.
        first(dialog, EditText.class).setText(amount);
        assertTrue(clickText(dialog, "打赏"));
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
    }

    @SuppressWarnings("unchecked")
    private static TribalDetailListInfo thread(RecyclerView rv, String title) {
        // Same search as item() but for tribe threads; the first exact title match wins.
        for (Object o : ((BaseQuickAdapter<Object, ?>) rv.getAdapter()).getData()) {
            if (title.equals(((TribalDetailListInfo) o).getTitle())) {
                return (TribalDetailListInfo) o;
            }
        }
        return null;
    }
}
