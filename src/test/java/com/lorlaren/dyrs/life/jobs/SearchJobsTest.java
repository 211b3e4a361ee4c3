/*
 * Drives the search screen end to end under Robolectric. Each test logs a user in and creates
 * content through send, then opens SearchActivity from the home bar, the follow tab, a tribe page
 * or the topic square, types a keyword and checks which activity a clicked result starts. The
 * helper search fills the input, fires the keyboard's search action and returns the view of the
 * page being shown. settle then polls until the asynchronous results appear, before any click.
 * Clicks return the Intent they started, so assertions compare its target class or extras. Pages
 * are found by fragment simple name, so renaming a fragment makes page lookups fail with an
 * AssertionError.
 */
package com.lorlaren.dyrs.life.jobs;

import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.click;
import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.first;
import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.clickable;
import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.home;
import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.row;
import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.send;
import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.settle;
import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.startLoggedIn;
import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlaren.dyrs.life.AppTestBase;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.MainActivity;
import com.lorlaren.dyrs.life.pages.attention.bean.ThemeInfo;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicSquareActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.ContentDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.TribalDetailActivity;
import com.lorlaren.dyrs.life.pages.main.search.SearchActivity;
import com.lorlaren.dyrs.life.pages.mine.PersonCardActivity;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Search: its four entries, what each kind of result opens, following from the results. */
public class SearchJobsTest extends AppTestBase {

    @Test
    public void searchFromTheHomeBarOpensEachKindOfResult() {
        // 李娜 writes a tribe thread, a topic and a post that share a word.
        String tag = "搜" + System.nanoTime();
        // The tests treat "1000" as the code of a successful login; the three sends that follow
        // run in that session.
        assertEquals("1000", login("lina", "Ln123456").getCode());
        send("threadCreate", "board_id", "1", "title", "帖子" + tag, "content", "内容");
        send("createTheme", "title", "话题" + tag, "content", "聊聊");
        // The post goes on thread 3, and the comment result's Intent is expected to carry that
        // same thread id.
        send("postCreate", "thread_id", "3", "content", "评论" + tag);

        // A second account does the searching, so the results come from another user's content.
        MainActivity main = startLoggedIn("zhangwei", "Zw123456");
        SearchActivity search = fromHomeBar(main);
        View all = search(search, tag);
        // The aggregate page shows all three kinds at once; topics appear wrapped in # marks, so
        // the lookup must use that exact form.
        settle(() -> text(all, "帖子" + tag) != null && text(all, "#话题" + tag + "#") != null
                && text(all, "评论" + tag) != null);
        // clickable walks from the matched text to a clickable view; click returns the Intent it
        // started and component reduces it to the class name.
        assertEquals(ContentDetailActivity.class.getName(), component(click(clickable(text(all, "帖子" + tag)))));
        assertEquals(TopicDetailActivity.class.getName(), component(click(clickable(text(all, "#话题" + tag + "#")))));
        // A comment opens the topic detail, not the content detail, and carries its parent
        // thread's id as an extra.
        Intent comment = click(clickable(text(all, "评论" + tag)));
        assertEquals(TopicDetailActivity.class.getName(), component(comment));
        assertEquals("3", comment.getStringExtra("thread_id"));

        // The tabs of one kind list them in full: posts (tribe threads) and comments.
        assertEquals(ContentDetailActivity.class.getName(), component(click(firstRow(search, R.id.rb_tab_4, "BlogSearchFragment", "帖子" + tag))));
        // firstRow finds each tab's page by fragment simple name, so the name passed must be the
        // fragment that tab actually shows.
        assertEquals(TopicDetailActivity.class.getName(), component(click(firstRow(search, R.id.rb_tab_6, "CommentSearchFragment", "评论" + tag))));

        // A colleague and a tribe (each a new search, so no answer of the one before arrives late).
        View people = search(fromHomeBar(main), "娜娜");
        settle(() -> text(people, "-同事") != null);
        // Searching only inside the first WJUserHeadImage limits the match to the colleague row
        // rather than other text on the page.
        Intent card = click(clickable(text(first(people, WJUserHeadImage.class), "娜娜")));
        assertEquals(PersonCardActivity.class.getName(), component(card));
        SearchActivity boardSearch = fromHomeBar(main);
        View boards = search(boardSearch, "跑步部落");
        // The "-部落" header showing means the tribe section has answered.
        settle(() -> text(boards, "-部落") != null);
        // Matching on tv_board_name picks the board's name view rather than other places where the
        // keyword appears.
        Intent tribe = click(clickable(named(boards, R.id.tv_board_name, "跑步部落")));
        assertEquals(TribalDetailActivity.class.getName(), component(tribe));
        // The same search activity is reused, so its tribe tab must list the board in full.
        assertEquals(TribalDetailActivity.class.getName(), component(click(firstRow(boardSearch, R.id.rb_tab_3, "TribalSearchFragment", "跑步部落"))));

        // Inside the tribe, the search covers that tribe's threads.
        TribalDetailActivity detail = Robolectric.buildActivity(TribalDetailActivity.class, tribe).setup().get();
        // The search opens once the board's info has come (its name is shown then).
        settle(() -> text(detail.findViewById(R.id.tv_topic_title), "跑步部落") != null);
        // The tribe page's search Intent must carry the tribe's id, which matches the board_id
        // used when the thread was created.
        Intent inTribe = click(detail.findViewById(R.id.head_right_img1));
        assertEquals(1, inTribe.getIntExtra(SearchActivity.TRIBAL_ID, 0));
        SearchActivity tribeSearch = Robolectric.buildActivity(SearchActivity.class, inTribe).setup().get();
        // With TRIBAL_ID above zero, search returns TribalDetailSearchFragment's view instead of a
        // pager page.
        View threads = search(tribeSearch, tag);
        RecyclerView list = threads.findViewById(R.id.recycler_view);
        settle(() -> row(list, "帖子" + tag, null) != null);
        assertEquals(ContentDetailActivity.class.getName(), component(click(row(list, "帖子" + tag, null))));
    }

    @Test
    public void aNewKeywordShowsNoResultOfTheKeywordBefore() {
        SearchActivity search = fromHomeBar(startLoggedIn("zhangwei", "Zw123456"));
        View all = search(search, "娜娜");
        settle(() -> text(all, "-同事") != null);
        // The colleague search fails for the next keyword, so it has no colleague to show.
        standIn().failNext("api/app/user/list");
        // The same activity is searched again, so all is still the aggregate page's view from the
        // first search.
        search(search, "跑步部落");
        // Waiting for the tribe header proves the second search has answered; only then does a
        // missing colleague header show that the old results were cleared.
        settle(() -> text(all, "-部落") != null);
        assertNull(text(all, "-同事"));
    }

    @Test
    public void followAndUnfollowTopicsAndColleaguesFromTheResults() {
        String tag = "关" + System.nanoTime();
        assertEquals("1000", login("lina", "Ln123456").getCode());
        send("createTheme", "title", "话题" + tag, "content", "聊聊");
        assertEquals("1000", login("chenjie", "Cj123456").getCode());
        // The session now belongs to the third user, so the unfollow runs as them and clears any
        // follow of user 3 left by earlier runs.
        send("userUnFollow", "id", "3");

        MainActivity main = startLoggedIn("chenjie", "Cj123456");
        click(main.findViewById(R.id.rb_assign));
        // The follow tab's fragment is taken as index 1 of the manager's list, which depends on
        // the order fragments were added.
        View follow = main.getSupportFragmentManager().getFragments().get(1).getView();

        // The follow tab's search (on its topic page) opens on topics: follow, then unfollow.
        Intent open = click(follow.findViewById(R.id.head_right_img1));
        // The default of -1 makes a missing extra fail the assertion instead of matching.
        assertEquals(SearchActivity.TYPE_TOPIC, open.getIntExtra(SearchActivity.SEARCH_TYPE, -1));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        RecyclerView topics = search(search, tag).findViewById(R.id.recycler_view);
        settle(() -> row(topics, "#话题" + tag + "#", null) != null);
        // The follow request is asynchronous, so settle waits on the button's label.
        click(row(topics, "#话题" + tag + "#", null).findViewById(R.id.tv_is_attention));
        settle(() -> "已关注".equals(attention(row(topics, "#话题" + tag + "#", null))));
        // The adapter's data is read directly to get the topic's id; the unique tag makes the
        // tagged topic the only row, so index 0 is it.
        int themeId = ((com.chad.library.adapter.base.BaseQuickAdapter<com.lorlaren.dyrs.life.bean.ThemeBean, ?>) topics.getAdapter()).getData().get(0).getId();
        // themeFollowed asks the server, so the check covers stored state and not just the label.
        assertEquals(1, themeFollowed(themeId));
        click(row(topics, "#话题" + tag + "#", null).findViewById(R.id.tv_is_attention));
        settle(() -> "关注".equals(attention(row(topics, "#话题" + tag + "#", null))));
        assertEquals(0, themeFollowed(themeId));

        // On its colleague page it opens on colleagues: follow 王芳, then unfollow (the row goes).
        click(follow.findViewById(R.id.rb_tab_3));
        Intent mateSearch = click(follow.findViewById(R.id.head_right_img1));
        assertEquals(SearchActivity.TYPE_WORKMATE, mateSearch.getIntExtra(SearchActivity.SEARCH_TYPE, -1));
        SearchActivity searchMates = Robolectric.buildActivity(SearchActivity.class, mateSearch).setup().get();
        RecyclerView people = search(searchMates, "芳芳").findViewById(R.id.recycler_view);
        settle(() -> row(people, "芳芳", null) != null);
        click(row(people, "芳芳", null).findViewById(R.id.tv_attention));
        settle(() -> "已关注".equals(attention(row(people, "芳芳", null))));
        // Unfollowing removes the colleague row instead of relabelling it, so settle waits for the
        // row to vanish.
        click(row(people, "芳芳", null).findViewById(R.id.tv_attention));
        settle(() -> row(people, "芳芳", null) == null);

        // The topic square has the same search, on its topic page.
        TopicSquareActivity square = Robolectric.buildActivity(TopicSquareActivity.class).setup().get();
        Intent fromSquare = click(square.findViewById(R.id.head_right_img1));
        assertEquals(SearchActivity.TYPE_TOPIC, fromSquare.getIntExtra(SearchActivity.SEARCH_TYPE, -1));
    }

    /** The search bar of the home page opens the search. */
    private static SearchActivity fromHomeBar(MainActivity main) {
        Intent open = click(home(main).getView().findViewById(R.id.ll_search));
        // Checked before building, so a wrong target fails here with a clear class mismatch.
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, open).setup().get();
    }

    /** Types the keyword and presses the keyboard's search key; returns the current page's view. */
    private static View search(SearchActivity search, String keyword) {
        EditText input = search.findViewById(R.id.et_search_input);
        input.setText(keyword);
        // onEditorAction with IME_ACTION_SEARCH triggers the activity's editor listener just as
        // the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        android.support.v4.view.ViewPager pager = search.findViewById(R.id.viewPager);
        // The array order must match the view pager's page order, because the current item picks
        // the name; for example, item 3 gives BlogSearchFragment.
        String[] pages = {"AggregateSearchFragment", "TopicSearchFragment", "TribalSearchFragment",
                "BlogSearchFragment", "WorkmateSearchFragment", "CommentSearchFragment"};
        // Inside a tribe the search shows one fragment and has no pager page to choose.
        return search.getIntent().getIntExtra(SearchActivity.TRIBAL_ID, 0) > 0
                ? page(search, "TribalDetailSearchFragment").getView()
                : page(search, pages[pager.getCurrentItem()]).getView();
    }

    /** Switches to the tab and returns its result row showing the text. */
    private static View firstRow(SearchActivity search, int tab, String page, String text) {
        click(search.findViewById(tab));
        RecyclerView list = page(search, page).getView().findViewById(R.id.recycler_view);
        // The tab's list loads asynchronously; after settle, row is called again to return the
        // live view.
        settle(() -> row(list, text, null) != null);
        return row(list, text, null);
    }

    private static Fragment page(SearchActivity search, String name) {
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            // The first fragment whose simple class name matches is returned; a page not yet
            // created ends in the AssertionError below.
            if (f.getClass().getSimpleName().equals(name)) {
                return f;
            }
        }
        throw new AssertionError(name + " not created");
    }

    /** The first shown TextView with this id and text (the section headers repeat the keyword). */
    private static TextView named(View view, int id, String text) {
        // An invisible view is skipped along with all its children, so hidden copies of the text
        // are never returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            // The search is depth first over children in order, so the earliest match in layout
            // order wins.
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = named(((android.view.ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String attention(View row) {
        // Topic rows use tv_is_attention and colleague rows use tv_attention; the fallback lets
        // one helper read both labels.
        View button = row.findViewById(R.id.tv_is_attention);
        if (button == null) {
            button = row.findViewById(R.id.tv_attention);
        }
        return ((TextView) button).getText().toString();
    }

    static String component(Intent intent) {
        // A null Intent gives null, so assertEquals reports a mismatch instead of throwing.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** is_follow of the topic for the logged-in user, as the stand-in stored it. */
    private static int themeFollowed(int themeId) {
        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(themeId));
        // Reply collects the callback and await blocks until it arrives; the follow test expects 1
        // after following and 0 after unfollowing.
        Reply<BaseResponse<ThemeInfo>> reply = new Reply<>();
        GeneralServiceBiz.getInstance(app()).getThemeInfo(params, reply);
        return reply.await().getData().getIs_follow();
    }
}
