package com.lorlaren.dyrs.life.jobs;

import static com.lorlaren.dyrs.life.jobs.TopicJobsTest.fragment;
import static com.lorlaren.dyrs.life.jobs.TopicJobsTest.has;
import static com.lorlaren.dyrs.life.jobs.TopicJobsTest.idle;
import static com.lorlaren.dyrs.life.jobs.TopicJobsTest.list;
import static com.lorlaren.dyrs.life.jobs.TopicJobsTest.row;
import static com.lorlaren.dyrs.life.jobs.TopicJobsTest.signIn;
import static com.lorlaren.dyrs.life.jobs.TopicJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorlaren.dyrs.life.AppTestBase;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.MainActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.ContentDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.TribalDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.TribalDetailNewsFragment;
import com.lorlaren.dyrs.life.pages.main.message.AttentionMeActivity;
import com.lorlaren.dyrs.life.pages.main.message.CommentMineActivity;
import com.lorlaren.dyrs.life.pages.main.message.MessageCenterActivity;
import com.lorlaren.dyrs.life.pages.main.message.PraiseMineActivity;
import com.lorlaren.dyrs.life.pages.mine.PersonCardActivity;
import com.lorlaren.dyrs.life.pages.mine.homepage.MineBlogFragment;
import com.lorlaren.dyrs.life.pages.mine.homepage.MineCommentFragment;
import com.lorlaren.dyrs.life.pages.mine.homepage.MineTopicFragment;
import com.lorlaren.dyrs.life.pages.mine.homepage.PersonPageActivity;
import com.lorlaren.dyrs.life.pages.work.NewsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** A colleague's card and page with following, and the message center. */
public class ColleagueAndMessageJobsTest extends AppTestBase {

    @Test
    public void avatarOpensCardThenPageWithTopicsBlogsCommentsFollowAndUnfollow() {
        // zhangwei joins a theme (so his page has a topic of his), then chenjie looks him up
        login("zhangwei", "Zw123456");
        // The nanoTime suffix keeps this run's topic apart from ones posted by earlier runs, so
        // the row found later is this one.
        String topic = "会议少而精" + System.nanoTime() % 100000;
        post("4", topic);
        signIn("chenjie", "Cj123456");
        TribalDetailActivity tribe = Robolectric.buildActivity(TribalDetailActivity.class,
                new Intent().putExtra("board_id", "1")).setup().get();
        RecyclerView threads = list(fragment(tribe, TribalDetailNewsFragment.class).getView());
        waitFor(() -> row(threads, "周末滨江跑团集合") != null);
        row(threads, "周末滨江跑团集合").findViewById(R.id.user_header_view).performClick();
        PersonCardActivity card = follow(PersonCardActivity.class);
        waitFor(() -> "阿伟".equals(text(card, R.id.tv_name)));

        // follow / unfollow on the card, twice, ending as it began
        View followButton = card.findViewById(R.id.tv_person_btn_attention);
        View followedButton = card.findViewById(R.id.ll_person_btn_attention_ed);
        // The starting state comes from the server and is not fixed. The test only toggles
        // relative to it, and two toggles bring it back.
        boolean followed = followedButton.getVisibility() == View.VISIBLE;
        for (int i = 0; i < 2; i++) {
            // Each round waits until both buttons have swapped visibility, so the next click lands
            // on the right one.
            boolean before = followedButton.getVisibility() == View.VISIBLE;
            (before ? followedButton : followButton).performClick();
            waitFor(() -> (followedButton.getVisibility() == View.VISIBLE) != before
                    && (followButton.getVisibility() == View.VISIBLE) == before);
        }
        assertEquals(followed, followedButton.getVisibility() == View.VISIBLE);

        // his page: topics, blogs, comments
        card.findViewById(R.id.tv_person_btn_to_page).performClick();
        // The card starts the page for a result. The intent is kept so the result can be handed
        // back at the end.
        Intent pageIntent = shadowOf(card).getNextStartedActivityForResult().intent;
        PersonPageActivity page = Robolectric.buildActivity(PersonPageActivity.class, pageIntent).setup().get();
        assertEquals("张伟的主页", ((TextView) page.findViewById(R.id.head_view).findViewById(R.id.head_text_title)).getText().toString());
        RecyclerView topics = list(fragment(page, MineTopicFragment.class).getView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the page loads its lists after 500 ms
        waitFor(() -> row(topics, topic) != null);
        RecyclerView blogs = list(fragment(page, MineBlogFragment.class).getView());
        waitFor(() -> row(blogs, "周末滨江跑团集合") != null);
        ((RadioButton) page.findViewById(R.id.rb_tab_3)).setChecked(true);
        RecyclerView comments = list(fragment(page, MineCommentFragment.class).getView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> row(comments, "恭喜恭喜") != null);

        // follow or unfollow on the page; back on the card the change shows
        View pageFollow = page.findViewById(followed ? R.id.ll_person_btn_attention_ed : R.id.ll_mine_top_my_page);
        assertEquals(View.VISIBLE, pageFollow.getVisibility());
        pageFollow.performClick();
        waitFor(() -> pageFollow.getVisibility() == View.GONE);
        page.finish();
        // The page reports the change by its result code. receiveResult feeds that code back to
        // the card, which then shows the new state.
        assertEquals(PersonPageActivity.CHANGE_FOLLOW_RESULT, shadowOf(page).getResultCode());
        shadowOf(card).receiveResult(pageIntent, shadowOf(page).getResultCode(), null);
        // The card must show the opposite of the start. The click after this undoes it, so the
        // next run begins as this one did.
        waitFor(() -> (followedButton.getVisibility() == View.VISIBLE) == !followed);
        (followed ? followButton : followedButton).performClick();
        waitFor(() -> (followedButton.getVisibility() == View.VISIBLE) == followed);
    }

    @Test
    public void messageCenterFromTheMineTabOpensNoticesFollowersCommentsAndLikesAndMarksRead() {
        // lina comments on zhangwei's thread; lina follows him and likes that thread in the seed
        login("lina", "Ln123456");
        // The suffix makes the comment unique per run, as with the topic above.
        String comment = "几点集合？" + System.nanoTime() % 100000;
        post("1", comment);
        signIn("zhangwei", "Zw123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_operation).performClick();
        // Lets the tab switch finish before its message entry is clicked.
        idle();
        main.findViewById(R.id.tv_mine_message).performClick();
        MessageCenterActivity center = follow(MessageCenterActivity.class);
        RecyclerView notices = center.findViewById(R.id.recycler_view);
        waitFor(() -> row(notices, "关于元旦放假安排的通知") != null);
        // The count must show first, so that GONE after marking all read is a change and not a
        // list still loading.
        waitFor(() -> center.findViewById(R.id.tv_pinglun_num).getVisibility() == View.VISIBLE);

        // a notice opens its page
        row(notices, "关于元旦放假安排的通知").performClick();
        // Only the intent is checked here; the news page is never built.
        Intent notice = nextStarted();
        assertEquals(NewsDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("3", notice.getStringExtra("newsId"));

        // new followers: lina, whose avatar opens her card
        center.findViewById(R.id.iv_guanzhu).performClick();
        AttentionMeActivity fans = follow(AttentionMeActivity.class);
        RecyclerView fanList = fans.findViewById(R.id.recycler_view);
        waitFor(() -> row(fanList, "娜娜") != null);
        row(fanList, "娜娜").findViewById(R.id.iv_wj_head_img).performClick();
        Intent fanCard = nextStarted();
        assertEquals(PersonCardActivity.class.getName(), fanCard.getComponent().getClassName());
        assertEquals(2, fanCard.getIntExtra("USER_KEY", 0));

        // comments on me: lina's comment opens the thread at it
        center.findViewById(R.id.iv_pinglun).performClick();
        CommentMineActivity talks = follow(CommentMineActivity.class);
        RecyclerView talkList = talks.findViewById(R.id.recycler_view);
        waitFor(() -> row(talkList, comment) != null);
        row(talkList, comment).performClick();
        ContentDetailActivity thread = follow(ContentDetailActivity.class);
        waitFor(() -> "周末滨江跑团集合".equals(text(thread, R.id.tv_title)));

        // likes on me: lina's like opens the thread
        center.findViewById(R.id.iv_zan).performClick();
        PraiseMineActivity likes = follow(PraiseMineActivity.class);
        RecyclerView likeList = likes.findViewById(R.id.recycler_view);
        waitFor(() -> row(likeList, "娜娜") != null);
        // The click goes to ll_post inside the row, not to the row itself.
        row(likeList, "娜娜").findViewById(R.id.ll_post).performClick();
        Intent liked = nextStarted();
        assertEquals(ContentDetailActivity.class.getName(), liked.getComponent().getClassName());

        // all read: the counts go, and stay gone on the next visit
        center.findViewById(R.id.head_view).findViewById(R.id.head_right_text).performClick();
        waitFor(() -> center.findViewById(R.id.tv_pinglun_num).getVisibility() == View.GONE);
        assertEquals(View.GONE, center.findViewById(R.id.tv_guanzhu_num).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.tv_zan_num).getVisibility());
        // A fresh message center checks that the read state was kept, not just hidden in the old
        // screen. Waiting for the notices first stops the count check from passing before the page
        // has loaded.
        MessageCenterActivity again = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        waitFor(() -> row(again.findViewById(R.id.recycler_view), "关于元旦放假安排的通知") != null);
        assertEquals(View.GONE, again.findViewById(R.id.tv_pinglun_num).getVisibility());
    }

    /** Posts a top-level reply to a thread as the logged-in user (what JoinTopicActivity sends). */
    private static void post(String threadId, String content) {
        RequestParams params = new RequestParams();
        params.put("thread_id", threadId);
        params.put("type", "2");
        params.put("content", content);
        Reply<BaseResponse> reply = new Reply<>();
        GeneralServiceBiz.getInstance(app()).postCreate(params, reply);
        // Fails here, before any screen opens, unless the reply code is "1000".
        assertEquals("1000", reply.await().getCode());
    }

    // ---------------------------------------------------------------- helpers

    /** The next activity started, passing over the permission requests the main screen makes. */
    private static Intent nextStarted() {
        idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Intents with no component are skipped until one names an activity or none are left.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(app()).getNextStartedActivity();
        }
        return intent;
    }

    /** Builds the activity the last click started, checking its class. */
    private static <T extends Activity> T follow(Class<T> cls) {
        Intent intent = nextStarted();
        // Gives a clear failure instead of a NullPointerException on the next line.
        assertNotNull("nothing was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
