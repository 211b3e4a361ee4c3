package com.lorlaren.dyrs.life.jobs;

import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.first;
import static com.lorlaren.dyrs.life.jobs.VideoJobsTest.dialog;
import static com.lorlaren.dyrs.life.jobs.VideoJobsTest.layout;
import static com.lorlaren.dyrs.life.jobs.VideoJobsTest.lastToast;
import static com.lorlaren.dyrs.life.jobs.VideoJobsTest.row;
import static com.lorlaren.dyrs.life.jobs.VideoJobsTest.send;
import static com.lorlaren.dyrs.life.jobs.VideoJobsTest.startMain;
import static com.lorlaren.dyrs.life.jobs.VideoJobsTest.text;
import static com.lorlaren.dyrs.life.jobs.VideoJobsTest.tick;
import static com.lorlaren.dyrs.life.jobs.VideoJobsTest.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorlaren.dyrs.life.AppTestBase;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.MainActivity;
import com.lorlaren.dyrs.life.pages.mall.DyMallActivity;
import com.lorlaren.dyrs.life.pages.web.WebViewActivity;
import com.lorlaren.dyrs.life.pages.work.DyWorkFragment;
import com.lorlaren.dyrs.life.pages.work.NewsDetailActivity;
import com.lorlaren.dyrs.life.pages.work.NewsListActivity;
import com.lorlaren.dyrs.life.pages.work.file.FileDisplayActivity;
import com.lorlaren.dyrs.life.widget.addphoto.PhotoPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Company news on the work tab: banner, group news, news lists, a news page and its comments. */
public class NewsJobsTest extends AppTestBase {

    private static final String GROUP_NEWS = "集团召开2026年度工作会议";

    @Test
    public void bannerListsDetailAndComments() throws Exception {
        MainActivity main = startMain("chenjie", "Cj123456");
        // Returns only once the work fragment exists and has a view, so the finds below cannot hit
        // a null view.
        DyWorkFragment tab = workTab(main);
        RecyclerView news = tab.getView().findViewById(R.id.recycler_view);

        // the group news list (type 3) and the banner of the work tab (type 2 banners)
        waitForRow(main, news, GROUP_NEWS);
        // A row whose title is not in this list must not be shown there.
        assertNull(row(news, "重庆公司新项目开盘"));
        ViewGroup convenientBanner = tab.getView().findViewById(R.id.convenientBanner);
        // The banner's first child is its ViewPager and the second holds the page dots, one per
        // page.
        ViewPager banner = (ViewPager) convenientBanner.getChildAt(0);
        // Banner pages are only added after a layout pass, so each poll lays the screen out again.
        waitFor(() -> {
            layout(main);
            return banner.getChildCount() > 0;
        });
        assertEquals(2, ((ViewGroup) convenientBanner.getChildAt(1)).getChildCount()); // one dot a page
        // Each page click queues one started intent; a missing "url" extra turns into "null" in
        // the string, which is what the mall entry expects.
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            Intent started = shadowOf(app()).getNextStartedActivity();
            opened.add(started.getComponent().getClassName() + " " + started.getStringExtra("url"));
        }
        // The banner's page order is not fixed, so the checks use contains rather than positions.
        assertTrue(opened.toString(), opened.contains(DyMallActivity.class.getName() + " null"));
        assertTrue(opened.toString(), opened.contains(WebViewActivity.class.getName() + " " + standIn().getBaseUrl() + "web/care"));

        // the news list of each entry of the work tab
        tab.getView().findViewById(R.id.rb_work_top_tab2).performClick();
        // Reads the intent the tab click just queued, so it must come straight after that click.
        newsList(2, "指点迷津", "物业重庆获评优秀服务团队");
        tab.getView().findViewById(R.id.rb_work_middle_tab2).performClick();
        newsList(5, "品牌家族", "差旅管理办法（2026修订）");

        // a news page: title, body with its pictures, attachments
        row(news, GROUP_NEWS).performClick();
        // The intent queued by the row click; the detail screen is built from it so it gets the
        // same extras.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, next).setup().get();
        View page = detail.getWindow().getDecorView();
        // The body WebView is found by its type inside the page's base view.
        WebView body = first(page.findViewById(R.id.ll_base_view), WebView.class);
        ShadowWebView web = shadowOf(body);
        // Loops the main looper until the page hands its HTML to loadDataWithBaseURL.
        waitFor(() -> {
            tick();
            return web.getLastLoadDataWithBaseURL() != null;
        });
        assertEquals(GROUP_NEWS, text(page, R.id.tv_news_title));
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("集团召开年度工作会议"));
        String picture = standIn().getBaseUrl() + "files/news1.png";
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains(picture));
        // the page has loaded: the browser hands over its pictures, and a tap on one opens it large
        web.getWebViewClient().onPageFinished(body, "about:blank");
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + picture + "\"");
        ((NewsDetailActivity.JsCallJavaObj) web.getJavascriptInterface("jsCallJavaObj")).showBigImg(picture);
        assertEquals(PhotoPageActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        RecyclerView files = page.findViewById(R.id.recycler_view_files);
        View file = waitForRow(detail, files, "会议纪要.txt");
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_files).getVisibility());
        file.performClick();
        next = shadowOf(app()).getNextStartedActivity();
        assertEquals(FileDisplayActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("path").endsWith("files/报销流程.txt"));

        // comments: the list with its replies; comment; like
        page.findViewById(R.id.fl_comment_num).performClick();
        // The comment sheet is a DialogFragment fetched with the tag "bottom".
        DialogFragment comments = dialog(detail, "bottom");
        View sheet = comments.getDialog().getWindow().getDecorView();
        RecyclerView list = sheet.findViewById(R.id.recycler_view);
        View seed = waitForRow(detail, list, "会议精神要好好学习！");
        RecyclerView replies = seed.findViewById(R.id.replay_recycler);
        // The nested reply list is laid out by hand at 600 by 400 so its rows get created.
        layout(replies, 600, 400);
        assertTrue(row(replies, "阿伟 : 同感，收获很大。") != null);

        // nanoTime keeps the comment unique, so an older run's comment on the same server cannot
        // match.
        String mine = "学习了 " + System.nanoTime();
        sheet.findViewById(R.id.ll_bottom_comment).performClick();
        send(detail, mine);
        View myComment = waitForRow(detail, list, mine);
        String total = text(sheet, R.id.tv_top_title);
        // For example "共3条评论" gives "3" once non-digits are stripped, and the count on the page
        // must show the same "3".
        assertEquals("共" + total.replaceAll("\\D", "") + "条评论", total);
        assertEquals(total.replaceAll("\\D", ""), text(page, R.id.tv_comment_num));
        // a like that fails says so; the next tap likes
        standIn().failNext("api/app/news/comment/like/create");
        myComment.findViewById(R.id.iv_like).performClick();
        waitFor(() -> {
            tick();
            return lastToast().contains("500");
        });
        myComment.findViewById(R.id.iv_like).performClick();
        waitFor(() -> {
            tick();
            // The sheet is laid out again and the row looked up each poll, as the list may rebind
            // it after the like.
            layout(sheet);
            return "1".equals(text(row(list, mine), R.id.tv_good_num));
        });
    }

    @Test
    public void closedCommentsAndMissingNews() {
        startMain("chenjie", "Cj123456");
        // news 3 is closed to comments: the input says so and the dialog offers none
        NewsDetailActivity closed = detail("3");
        // is_open_comment is 0 until the news answers: wait for the answer before checking it
        waitFor(() -> "关于元旦放假安排的通知".equals(text(closed.getWindow().getDecorView(), R.id.tv_news_title)));
        // Tapping the input is refused with a toast rather than opening a comment box.
        closed.findViewById(R.id.ll_comment_input).performClick();
        assertEquals("此文章禁止发表评论", lastToast());
        closed.findViewById(R.id.fl_comment_num).performClick();
        View sheet = dialog(closed, "bottom").getDialog().getWindow().getDecorView();
        assertEquals(View.GONE, sheet.findViewById(R.id.ll_bottom_comment).getVisibility());

        // a news that no longer exists: the server's message is shown
        NewsDetailActivity missing = detail("999");
        waitFor(() -> {
            tick();
            return "内容不存在或已删除".equals(lastToast());
        });
        // When the news is missing, the title is left empty.
        assertEquals("", text(missing.getWindow().getDecorView(), R.id.tv_news_title));
    }

    /**
     * The static starter only queues an intent in the app; the activity is built from it, then the
     * main looper is run for one second of clock time so delayed tasks posted during setup can
     * run.
     */
    private static NewsDetailActivity detail(String id) {
        NewsDetailActivity.startActivity(app(), id, 3);
        Intent next = shadowOf(app()).getNextStartedActivity();
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, next).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return detail;
    }

    /** Follows the work tab's click to NewsListActivity and checks its title and news. */
    private static void newsList(int type, String title, String newsTitle) {
        // An absent "type" extra reads as 0, which fails the check against the expected type.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(NewsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getIntExtra("type", 0));
        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, next).setup().get();
        assertEquals(title, text(list.getWindow().getDecorView(), R.id.head_text_title));
        waitForRow(list, list.findViewById(R.id.recycler_view), newsTitle);
        list.finish();
    }

    /**
     * Selects the work tab and polls with fresh layouts until its fragment has a view.
     */
    private static DyWorkFragment workTab(MainActivity main) {
        main.findViewById(R.id.rb_checkout).performClick();
        waitFor(() -> {
            layout(main);
            return work(main) != null && work(main).getView() != null;
        });
        return work(main);
    }

    /**
     * Returns null while no DyWorkFragment has been added to the activity.
     */
    private static DyWorkFragment work(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DyWorkFragment) {
                return (DyWorkFragment) f;
            }
        }
        return null;
    }
}
