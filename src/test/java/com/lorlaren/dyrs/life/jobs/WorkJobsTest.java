/*
 * Exercises the work tab's tools under Robolectric: subsidiary news by company and by search, web
 * entries whose addresses come from the fetched config, and the knowledge base's open, view and
 * download flows. Each test logs in through agreeToTermsAndLogIn, builds MainActivity or a page
 * directly, clicks through the UI, and uses follow to build the activity the last click started.
 * Loading is asynchronous, so await polls a condition and idle advances the main looper before
 * views are read; rowWith finds a list row by its text. Helpers also read state that is not on
 * screen: the fragment's jumpUrlMap through reflection, a WebView's loaded address from its
 * shadow, and files written to disk.
 */
package com.lorlaren.dyrs.life.jobs;

import static com.lorlaren.dyrs.life.jobs.RecruitmentJobsTest.await;
import static com.lorlaren.dyrs.life.jobs.RecruitmentJobsTest.follow;
import static com.lorlaren.dyrs.life.jobs.RecruitmentJobsTest.idle;
import static com.lorlaren.dyrs.life.jobs.RecruitmentJobsTest.rowWith;
import static com.lorlaren.dyrs.life.jobs.RecruitmentJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlaren.dyrs.life.AppTestBase;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.MainActivity;
import com.lorlaren.dyrs.life.pages.web.WebViewActivity;
import com.lorlaren.dyrs.life.pages.work.DyWorkFragment;
import com.lorlaren.dyrs.life.pages.work.file.FileDisplayActivity;
import com.lorlaren.dyrs.life.pages.work.file.KnowledgeBaseListActivity;
import com.lorlaren.dyrs.life.pages.work.subcompany.SubCompanyActivity;
import com.lorlaren.dyrs.life.pages.work.subcompany.SubCompanyNewsSearchActivity;
import com.lorlaren.dyrs.life.utils.AppDictSPUtil;
import com.lorlaren.dyrs.life.widget.addphoto.PhotoPageActivity;
import com.raltetor.base.common.widget.HeadView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** The work tab's tools: company web pages, the knowledge base, the subsidiaries' news. */
public class WorkJobsTest extends AppTestBase {

    @Test
    public void subsidiaryNewsFromTheHomeStripByCompanyAndSearched() {
        agreeToTermsAndLogIn("zhangwei", "Zw123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView strip = main.findViewById(R.id.view_sub_company).findViewById(R.id.recycerview);
        // The strip fills after its request answers; clicking before this wait would find no row.
        await(() -> rowWith(strip, "子公司动态") != null);
        rowWith(strip, "子公司动态").performClick();
        SubCompanyActivity sub = follow(SubCompanyActivity.class);
        RecyclerView news = sub.findViewById(R.id.recycler_view);
        RecyclerView companies = sub.findViewById(R.id.recycerview_two_tab);

        // 子公司动态 opens on its first subsidiary, 重庆公司; 物业重庆 has no news yet.
        await(() -> rowWith(news, "重庆公司新项目开盘") != null);
        // Switching to a company with no news must empty the list, so the wait is for the row to
        // disappear.
        rowWith(companies, "物业重庆").performClick();
        await(() -> rowWith(news, "重庆公司新项目开盘") == null);

        // Searching the subsidiaries' news.
        ((HeadView) sub.findViewById(R.id.head_view)).getRightOneBtn().performClick();
        // follow builds the news search activity that the head view's right button started.
        SubCompanyNewsSearchActivity search = follow(SubCompanyNewsSearchActivity.class);
        EditText keyword = search.findViewById(R.id.et_search_input);
        keyword.setText("开盘");
        // IME_ACTION_SEARCH on the input runs the search just as the keyboard's key would.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.recycler_view);
        await(() -> rowWith(found, "重庆公司新项目开盘") != null);

        // 示例家居头条 lists every company's news until a company is chosen in the dialog.
        ViewGroup tabs = (ViewGroup) ((TabLayout) sub.findViewById(R.id.tab_layout)).getChildAt(0);
        // The TabLayout's first child holds the tab views; child 1 is the second column.
        tabs.getChildAt(1).performClick();
        await(() -> rowWith(news, "员工生活App 2.1.0发布") != null
                && rowWith(news, "成都公司项目获评年度精品工程") != null);
        // After the click, idle(0) runs pending main-looper work so the company dialog is showing
        // before dialogList looks for it.
        sub.findViewById(R.id.iv_more_two_tab).performClick();
        idle(0);
        RecyclerView groups = dialogList();
        View group = rowWith(groups, "示例家居地产");
        // Companies are nested by group: each group row holds its own company_recycler.
        rowWith((RecyclerView) group.findViewById(R.id.company_recycler), "成都公司").performClick();
        // Once a company is chosen, only its news remain, so the release item goes while that
        // company's item stays.
        await(() -> rowWith(news, "员工生活App 2.1.0发布") == null);
        assertNotNull(rowWith(news, "成都公司项目获评年度精品工程"));
    }

    @Test
    public void subsidiaryNewsWithoutCompaniesOrChildColumnsStillLists() {
        agreeToTermsAndLogIn("zhangwei", "Zw123456");
        // The server lists no companies, and 子公司动态 comes without its child columns.
        String data = "{\"company_list\":[],\"news\":[{\"type\":\"4\",\"name\":\"示例家居头条\"},"
                + "{\"type\":\"100\",\"name\":\"子公司动态\",\"child_column\":[]}]}";
        // The JSON goes in as the "data" extra, with an empty company_list and an empty
        // child_column as the edge cases.
        SubCompanyActivity sub = Robolectric.buildActivity(SubCompanyActivity.class, new android.content.Intent()
                .putExtra("data", data)).setup().get();
        RecyclerView news = sub.findViewById(R.id.recycler_view);
        await(() -> rowWith(news, "员工生活App 2.1.0发布") != null);
        ((ViewGroup) ((TabLayout) sub.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(1).performClick();
        // The second tab must still load news even without child columns.
        await(() -> rowWith(news, "重庆公司新项目开盘") != null);
    }

    @Test
    public void webEntriesOpenTheAddressesOfTheConfig() {
        agreeToTermsAndLogIn("zhangwei", "Zw123456");
        // The config the app fetched at start is not kept yet: the work tab fetches it itself.
        await(() -> AppDictSPUtil.getConfigItemByColumn(app(), "job_index") != null);
        AppDictSPUtil.clearSp(app());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The expected addresses are built from the server's base URL, so they hold on whatever
        // port it runs.
        String web = standIn().getBaseUrl() + "web/";

        main.findViewById(R.id.rb_checkout).performClick();
        // idle(700) advances the looper 700 ms, letting the tab switch and any delayed work run.
        idle(700);
        // The config is stored (on the request's thread) before the work tab's callback, run later
        // on the main looper, puts its addresses in the tab's entries: wait for the entries.
        await(() -> (web + "yixue").equals(workEntryUrl(main, "易学")));
        main.findViewById(R.id.rb_work_top_tab3).performClick();
        // openedPage builds the WebViewActivity the click started, checks its title and returns
        // the address it loaded.
        assertEquals(web + "yixue", openedPage("易学"));
        main.findViewById(R.id.rb_work_middle_tab1).performClick();
        assertEquals(web + "mail", openedPage("企业邮箱"));
        main.findViewById(R.id.rb_work_middle_tab4).performClick();
        assertEquals(web + "oa", openedPage("OA"));

        main.findViewById(R.id.rb_my).performClick();
        idle(100);
        // The mine tab's study entry must reach the same configured address as the work tab's
        // entry.
        main.findViewById(R.id.ll_study).performClick();
        assertEquals(web + "yixue", openedPage("易学"));
    }

    @Test
    public void knowledgeBaseOpensAndDownloadsFiles() throws Exception {
        agreeToTermsAndLogIn("zhangwei", "Zw123456");
        // Permissions are granted up front so opening and downloading do not stop at a permission
        // request.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_checkout).performClick();
        idle(700);
        main.findViewById(R.id.rb_work_top_tab1).performClick();
        KnowledgeBaseListActivity base = follow(KnowledgeBaseListActivity.class);
        RecyclerView files = base.findViewById(R.id.recycler_view);
        await(() -> rowWith(files, "员工手册.txt") != null && rowWith(files, "园区导览图.png") != null);
        // A listed name with a .txt ending still being absent shows the list filters on something
        // besides the name.
        assertNull("files of another type are not listed", rowWith(files, "安全规范.txt"));

        // A document opens in FileDisplayActivity, fetched into the cache first.
        rowWith(files, "员工手册.txt").performClick();
        FileDisplayActivity display = follow(FileDisplayActivity.class);
        // The document is expected in the activity's cache directory under its display name.
        File cached = new File(display.getCacheDir(), "员工手册.txt");
        // The file gets its name on OkHttp's thread before onSuccess is posted to open it.
        await(() -> cached.isFile() && "跳转".equals(RecruitmentJobsTest.headRight(display).getText().toString()));
        assertEquals("示例家居集团员工手册（2026版）\n第一章 总则\n……\n", read(cached));
        assertEquals("跳转", RecruitmentJobsTest.headRight(display).getText().toString());

        // A picture opens in the photo pager.
        rowWith(files, "园区导览图.png").performClick();
        PhotoPageActivity photo = follow(PhotoPageActivity.class);
        assertEquals("1/1", ((TextView) photo.findViewById(R.id.tv_index)).getText().toString());

        // Downloading from the row's menu saves the file in Download/dyrs.
        rowWith(files, "报销流程.txt").findViewById(R.id.iv_more).performClick();
        // The row's menu is a PopupWindow; the latest one shown holds its item list.
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        RecyclerView items = menu.getContentView().findViewById(R.id.recycerview);
        rowWith(items, "下载").performClick();
        await(() -> toast() != null && toast().startsWith("文件已保存到"));
        // The toast carries the saved path after its prefix, so removing the prefix leaves the
        // file to read.
        File saved = new File(toast().substring("文件已保存到".length()));
        assertEquals("费用报销流程：填写报销单 -> 部门负责人审批 -> 财务审核 -> 出纳付款。\n", read(saved));
    }

    // ------------------------------------------------------------------ helpers

    /** The address the WebViewActivity the last click started loads, checking its title. */
    private static String openedPage(String title) {
        WebViewActivity page = follow(WebViewActivity.class);
        // shows checks that the page's head view displays the entry's title.
        assertTrue(RecruitmentJobsTest.shows(page.findViewById(R.id.head_view), title));
        WebView webView = page.findViewById(R.id.web_view);
        assertNotNull(webView);
        // The shadow records the address last passed to loadUrl.
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The address DyWorkFragment opens for the entry (its jumpUrlMap). */
    @SuppressWarnings("unchecked")
    private static String workEntryUrl(MainActivity main, String entry) throws Exception {
        // Reading the private field by reflection makes a rename of jumpUrlMap fail here with
        // NoSuchFieldException.
        Field urls = DyWorkFragment.class.getDeclaredField("jumpUrlMap");
        urls.setAccessible(true);
        return ((Map<String, String>) urls.get(TopicJobsTest.fragment(main, DyWorkFragment.class))).get(entry);
    }

    /** The company list of the WJNewsCompanyListDialogFragment on screen. */
    private static RecyclerView dialogList() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a dialog still showing and containing tv_top_title counts, so dialogs that were
            // shown earlier and closed are passed over.
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_top_title) != null) {
                return dialog.findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("the company dialog is not shown");
    }

    private static String read(File file) throws Exception {
        // The bytes are decoded as UTF-8 so the Chinese text compares exactly.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
