package com.lorlaren.dyrs.life.jobs;

import static com.lorlaren.dyrs.life.jobs.GoodsJobsTest.until;
import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.click;
import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.clickable;
import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.row;
import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.send;
import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.settle;
import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.startLoggedIn;
import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.text;
import static com.lorlaren.dyrs.life.jobs.SearchJobsTest.component;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorlaren.dyrs.life.AppTestBase;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.pages.attention.bean.FollowPersonInfo;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.MainActivity;
import com.lorlaren.dyrs.life.pages.attention.AttentionWorkMateActivity;
import com.lorlaren.dyrs.life.pages.attention.DyAttentionFragment;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicSquareActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.TribalSquareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The follow feed (tab 2): followed topics, tribes and colleagues, their dynamics and likes. */
public class FollowFeedJobsTest extends AppTestBase {

    @Test
    public void followFeedShowsWhatIFollowAndLikes() {
        // 陈杰 follows a new topic, the photo tribe and 李娜; 李娜 posts in both.
        String tag = String.valueOf(System.nanoTime());
        assertEquals("1000", login("chenjie", "Cj123456").getCode());
        send("createTheme", "title", "关注话题" + tag, "content", "聊聊");
        int themeId = newestThemeId("关注话题" + tag);
        // Board 2 is the photo tribe and user 2 is 李娜, as the strip check and followsLina show.
        send("boardFollowCreate", "id", "2");
        send("userFollow", "id", "2");
        // Logging in switches which user the following sends act as.
        assertEquals("1000", login("lina", "Ln123456").getCode());
        send("postCreate", "thread_id", String.valueOf(themeId), "content", "话题里的新动态" + tag);
        send("threadCreate", "board_id", "2", "title", "摄影作品" + tag, "content", "晚霞" + tag);

        MainActivity main = startLoggedIn("chenjie", "Cj123456");
        click(main.findViewById(R.id.rb_assign));
        // The follow tab's fragment is the second in the manager's list. The cast fails if that
        // order changes.
        DyAttentionFragment follow = (DyAttentionFragment) main.getSupportFragmentManager().getFragments().get(1);
        View page = follow.getView();
        View tab2 = page.findViewById(R.id.rb_tab_2);
        View tab3 = page.findViewById(R.id.rb_tab_3);

        // Topics: the followed topic in the strip, 李娜's post in the feed; like it; "more".
        View topics = child(follow, 0).getView();
        RecyclerView topicFeed = topics.findViewById(R.id.rv_waterfall_view);
        // The strip is the header of the feed's list: it is there once the list has laid it out.
        RecyclerView topicStrip = until(() -> topics.findViewById(R.id.rv_top_view));
        settle(() -> text(topicStrip, "关注话题" + tag) != null && row(topicFeed, "话题里的新动态" + tag, null) != null);
        click(row(topicFeed, "话题里的新动态" + tag, null).findViewById(R.id.iv_praise_only_btn));
        // The post is new and has only this like, so its count goes from 0 to 1.
        settle(() -> "1".equals(praise(row(topicFeed, "话题里的新动态" + tag, null))));
        assertEquals(TopicSquareActivity.class.getName(), component(click(topicStrip.findViewById(R.id.fl_shadow))));

        // Tribes: the photo tribe in the strip, 李娜's thread in the feed; like it; "more".
        click(tab2);
        View tribes = child(follow, 1).getView();
        RecyclerView tribeFeed = tribes.findViewById(R.id.rv_waterfall_view);
        RecyclerView tribeStrip = until(() -> tribes.findViewById(R.id.rv_top_view));
        settle(() -> text(tribeStrip, "摄影部落") != null && row(tribeFeed, "摄影作品" + tag, null) != null);
        click(row(tribeFeed, "摄影作品" + tag, null).findViewById(R.id.iv_praise_only_btn));
        settle(() -> "1".equals(praise(row(tribeFeed, "摄影作品" + tag, null))));
        assertEquals(TribalSquareActivity.class.getName(), component(click(tribeStrip.findViewById(R.id.fl_shadow))));

        // Colleagues: 李娜 in the strip, her post and her thread in the feed.
        click(tab3);
        View mates = child(follow, 2).getView();
        RecyclerView mateFeed = mates.findViewById(R.id.rv_waterfall_view);
        RecyclerView strip = until(() -> mates.findViewById(R.id.rv_top_view));
        settle(() -> text(strip, "娜娜") != null && row(mateFeed, "话题里的新动态" + tag, null) != null
                && row(mateFeed, "摄影作品" + tag, null) != null);
        // The colleague page was built next to the tribe page, before that like: the post's like
        // shows; take it back from here.
        assertEquals("1", praise(row(mateFeed, "话题里的新动态" + tag, null)));
        click(row(mateFeed, "话题里的新动态" + tag, null).findViewById(R.id.iv_praise_only_btn));
        settle(() -> "0".equals(praise(row(mateFeed, "话题里的新动态" + tag, null))));

        // "More" lists the colleagues I follow, where following 李娜 is undone.
        strip.scrollToPosition(strip.getAdapter().getItemCount() - 1);
        settle(() -> text(strip, "更多同事") != null);
        Intent more = click(clickable(text(strip, "更多同事")));
        assertEquals(AttentionWorkMateActivity.class.getName(), component(more));
        AttentionWorkMateActivity list = Robolectric.buildActivity(AttentionWorkMateActivity.class, more).setup().get();
        RecyclerView people = list.findViewById(R.id.recycler_view);
        settle(() -> row(people, "娜娜", null) != null);
        click(row(people, "娜娜", null).findViewById(R.id.tv_attention));
        // Unfollowing removes her row from the list of colleagues followed.
        settle(() -> row(people, "娜娜", null) == null);
        assertFalse("李娜 is no longer followed", followsLina());
    }

    /** The like count of a row, as the screen shows it. */
    private static String praise(View row) {
        return ((TextView) row.findViewById(R.id.tv_praise)).getText().toString();
    }

    /** The page of the follow tab's pager (0 topics, 1 tribes, 2 colleagues). */
    private static Fragment child(DyAttentionFragment follow, int index) {
        for (Fragment f : follow.getChildFragmentManager().getFragments()) {
            String name = f.getClass().getSimpleName();
            // index picks the expected class name: 0 topics, 1 tribes, 2 colleagues. Any other
            // index throws ArrayIndexOutOfBoundsException.
            if (name.equals(new String[] {"AttentionTopicFragment", "AttentionTribeFragment", "AttentionWorkMateFragment"}[index])) {
                return f;
            }
        }
        throw new AssertionError("page " + index + " not created");
    }

    private static int newestThemeId(String title) {
        RequestParams params = new RequestParams();
        params.put("keyword", title);
        Reply<BaseResponse<BaseListResponseData<com.lorlaren.dyrs.life.bean.ThemeBean>>> reply = new Reply<>();
        GeneralServiceBiz.getInstance(app()).getAppThemeList(params, reply);
        // Takes the first match. The tagged title makes it this run's theme, and an empty list
        // throws IndexOutOfBoundsException.
        return reply.await().getData().getList().get(0).getId();
    }

    private static boolean followsLina() {
        RequestParams params = new RequestParams();
        params.put("page", "1");
        // Only the first 50 followed people are checked.
        params.put("page_size", "50");
        Reply<BaseResponse<BaseListResponseData<FollowPersonInfo>>> reply = new Reply<>();
        GeneralServiceBiz.getInstance(app()).getFollowPersonalList(params, reply);
        for (FollowPersonInfo p : reply.await().getData().getList()) {
            // User id 2 is 李娜.
            if (p.getUser_id() == 2) {
                return true;
            }
        }
        return false;
    }
}
