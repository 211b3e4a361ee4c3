package com.lorlaren.dyrs.life.jobs;

import static com.lorlaren.dyrs.life.jobs.GoodsJobsTest.follow;
import static com.lorlaren.dyrs.life.jobs.GoodsJobsTest.pickPhoto;
import static com.lorlaren.dyrs.life.jobs.GoodsJobsTest.settle;
import static com.lorlaren.dyrs.life.jobs.GoodsJobsTest.text;
import static com.lorlaren.dyrs.life.jobs.GoodsJobsTest.type;
import static com.lorlaren.dyrs.life.jobs.GoodsJobsTest.until;
import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.first;
import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.parentRow;
import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlaren.dyrs.life.AppTestBase;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.MainActivity;
import com.lorlaren.dyrs.life.pages.mall.DongCoinRulesActivity;
import com.lorlaren.dyrs.life.pages.mall.DongCoinsActivity;
import com.lorlaren.dyrs.life.pages.mall.DyMallActivity;
import com.lorlaren.dyrs.life.pages.mall.MallAddCommentActivity;
import com.lorlaren.dyrs.life.pages.mall.MallCommentListActivity;
import com.lorlaren.dyrs.life.pages.mall.MallSearchActivity;
import com.lorlaren.dyrs.life.pages.mall.MyOrderActivity;
import com.lorlaren.dyrs.life.pages.mall.ProductAddCommentActivity;
import com.lorlaren.dyrs.life.pages.mall.ProductCommentListActivity;
import com.lorlaren.dyrs.life.pages.mall.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The points mall from the home page (sort, filters, search, detail, exchange, rules, coins, the
 * mall talk) and my orders from the mine tab (copying a code, reviewing with stars, text and a
 * photo, then the product's reviews).
 */
// A tall screen, so that the lists lay out all their rows without scrolling.
@Config(qualifiers = "w360dp-h2400dp")
public class MallJobsTest extends AppTestBase {

    private static final String CUP = "示例家居定制保温杯";
    private static final String HEADSET = "蓝牙耳机";

    @Test
    public void browseSortFilterSearchAndExchange() {
        agreeToTermsAndLogIn("lina", "Ln123456");
        DyMallActivity mall = openMall();
        View root = mall.getWindow().getDecorView();
        until(() -> text(root, HEADSET));
        assertNotNull(text(root, CUP));
        TextView coins = mall.findViewById(R.id.tv_mall_coins_total);
        int before = Integer.parseInt(coins.getText().toString());

        // Sort by price, high first: the headset (450) comes before the cup (100).
        mall.findViewById(R.id.tv_mall_coin_sort).performClick();
        settle();
        View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
        parentRow(text(pop, "价格降序")).performClick();
        waitFor(() -> "价格降序".equals(((TextView) mall.findViewById(R.id.tv_mall_coin_sort)).getText().toString()));
        until(() -> firstProduct(mall).equals(HEADSET) ? mall : null);
        // Discounted only: the cup alone.
        mall.findViewById(R.id.rb_3).performClick();
        until(() -> text(root, HEADSET) == null ? mall : null);
        assertNotNull(text(root, CUP));
        mall.findViewById(R.id.rb_1).performClick();
        until(() -> text(root, HEADSET));

        // Search by a word of the name.
        MallSearchActivity search = follow(mall.findViewById(R.id.head_right_img1), MallSearchActivity.class);
        settle();
        EditText input = search.findViewById(R.id.et_search_input);
        input.setText("耳机");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> text(search.getWindow().getDecorView(), HEADSET));
        assertNull(text(search.getWindow().getDecorView(), CUP));
        search.finish();

        // The cup's detail, then exchanging one: the points go down by its price.
        ProductDetailActivity detail = follow(parentRow(text(root, CUP)), ProductDetailActivity.class);
        TextView price = detail.findViewById(R.id.tv_product_price);
        until(() -> "100".equals(price.getText().toString()) ? price : null);
        assertEquals(CUP, ((TextView) detail.findViewById(R.id.tv_product_name)).getText().toString());
        detail.findViewById(R.id.tv_product_btn_buy).performClick();
        settle();
        assertEquals("合计：100东币", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_product_dialog_total)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_product_dialog_confirm).performClick();
        waitFor(() -> "兑换成功".equals(toast()));
        until(() -> String.valueOf(before - 100).equals(coins.getText().toString()) ? coins : null);

        // Three cups are over its limit of two: the server's refusal is shown.
        for (int i = 0; i < 2; i++) {
            detail.findViewById(R.id.iv_product_btn_plus).performClick();
        }
        assertEquals("3", ((TextView) detail.findViewById(R.id.tv_product_count)).getText().toString());
        detail.findViewById(R.id.tv_product_btn_buy).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_product_dialog_confirm).performClick();
        waitFor(() -> "超出限购数量".equals(toast()));
        detail.finish();

        // My points and their history, from the mall header.
        DongCoinsActivity coinsPage = follow(mall.findViewById(R.id.tv_go_notoice_detail), DongCoinsActivity.class);
        TextView total = coinsPage.findViewById(R.id.tv_coins_total);
        until(() -> String.valueOf(before - 100).equals(total.getText().toString()) ? total : null);
        coinsPage.findViewById(R.id.rb_tab_2).performClick();
        TextView spent = until(() -> text(coinsPage.getWindow().getDecorView(), "兑换 " + CUP));
        assertEquals("-100", ((TextView) parentRow(spent).findViewById(R.id.tv_dong_coin_number)).getText().toString());

        // The rules page shows the server's rules.
        DongCoinRulesActivity rules = follow(mall.findViewById(R.id.iv_mall_coin_rules), DongCoinRulesActivity.class);
        WebView web = until(() -> first(rules.getWindow().getDecorView(), WebView.class));
        until(() -> shadowOf(web).getLastLoadDataWithBaseURL());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("东币规则"));
    }

    @Test
    public void mallTalkPostLikeAndReply() throws Exception {
        agreeToTermsAndLogIn("zhangwei", "Zw123456");
        DyMallActivity mall = openMall();
        View talkEntry = until(() -> {
            View v = mall.findViewById(R.id.rl_comment);
            return v != null && v.isShown() ? v : null;
        });
        assertTrue(talkEntry.performClick());
        ActivityController<MallCommentListActivity> talkController = Robolectric.buildActivity(
                MallCommentListActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        MallCommentListActivity talk = talkController.get();
        View root = talk.getWindow().getDecorView();
        until(() -> text(root, "保温杯质量很好"));

        // Post with a photo.
        MallAddCommentActivity add = follow(talk.findViewById(R.id.tv_send_schedule), MallAddCommentActivity.class);
        String words = "积分换的耳机不错" + System.nanoTime() % 10000;
        type(add, R.id.et_des, words);
        pickPhoto(add, add.findViewById(R.id.aigb));
        add.findViewById(R.id.head_right_text).performClick();
        waitFor(add::isFinishing);
        talkController.pause().resume();
        View row = parentRow(until(() -> text(root, words)));
        assertEquals("the photo is shown", View.VISIBLE, row.findViewById(R.id.grid_image).getVisibility());

        // Like it.
        row.findViewById(R.id.iv_praise_only_btn).performClick();
        until(() -> "1".equals(((TextView) parentRow(text(root, words)).findViewById(R.id.tv_praise)).getText().toString()) ? row : null);

        // Reply to it.
        replyAgree(root, words);

        // With two pages loaded, a reply on page 1 reloads that page alone: the next pull asks for
        // page 3, not page 2 again.
        for (int i = 0; i < 30; i++) {
            HomeJobsTest.send("postMalltcomment", "type", "1", "content", words + "-" + i);
        }
        talkController.pause().resume();
        until(() -> text(root, words + "-29"));
        pullUp(talk);
        RecyclerView list = talk.findViewById(R.id.recycerview_comment);
        int loaded = list.getAdapter().getItemCount();
        assertTrue(loaded > 24);
        replyAgree(root, words + "-29");
        pullUp(talk);
        assertEquals(loaded, list.getAdapter().getItemCount());
    }

    /** Replies "同意" to the talk row showing the words and waits until the row shows the reply. */
    private static void replyAgree(View root, String words) {
        parentRow(text(root, words)).findViewById(R.id.tv_comment_num).performClick();
        settle();
        EditText reply = until(() -> ShadowDialog.getLatestDialog() == null ? null
                : (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_reply_content));
        reply.setText("同意");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send_reply).performClick();
        until(() -> text(parentRow(text(root, words)), "同意"));
    }

    /** Pulls the talk list up, as the finger does at its end, and waits for the page asked. */
    private static void pullUp(MallCommentListActivity talk) throws Exception {
        com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout swipy = talk.findViewById(R.id.swipy_container);
        java.lang.reflect.Field listener = swipy.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        ((com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout.OnRefreshListener) listener.get(swipy))
                .onRefresh(com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection.BOTTOM);
        until(() -> swipy.isRefreshing() ? null : swipy);
    }

    @Test
    public void myOrdersCopyCodeAndReview() throws Exception {
        agreeToTermsAndLogIn("chenjie", "Cj123456");
        // An order to work on, exchanged as DyProductDialogFragment does.
        RequestParams buy = new RequestParams();
        buy.put("id", "1");
        buy.put("num", "1");
        Reply<BaseResponse> bought = new Reply<>();
        GeneralServiceBiz.getInstance(app()).submitProductCreate(buy, bought);
        assertEquals("1000", bought.await().getCode());

        MyOrderActivity orders = follow(MealAndGamesJobsTest.mineRow(R.id.tv_mine_order), MyOrderActivity.class);
        settle();
        View root = orders.getWindow().getDecorView();
        TextView code = until(() -> text(root, "兑换码："));
        View row = parentRow(code);
        assertEquals(CUP, ((TextView) row.findViewById(R.id.tv_order_item_name)).getText().toString());
        assertEquals("未核销", ((TextView) row.findViewById(R.id.tv_order_item_state)).getText().toString());

        // A long press copies the code.
        code.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code.getText().toString().substring("兑换码：".length()),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("兑换码已复制", toast());

        // Review: four stars, words and a photo.
        ProductAddCommentActivity review = follow(row.findViewById(R.id.tv_appraise), ProductAddCommentActivity.class);
        settle();
        View stars = review.findViewById(R.id.rating_bar);
        tap(stars, stars.getWidth() * 0.7f);
        String grade = ((TextView) review.findViewById(R.id.tv_rating_num)).getText().toString();
        String words = "杯子保温效果好" + System.nanoTime() % 10000;
        type(review, R.id.et_des, words);
        pickPhoto(review, review.findViewById(R.id.aigb));
        review.findViewById(R.id.head_right_text).performClick();
        waitFor(review::isFinishing);

        // The order can no longer be reviewed; the product's reviews show it.
        orders.finish();
        MyOrderActivity again = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        settle();
        View againRow = parentRow(until(() -> text(again.getWindow().getDecorView(), "兑换码：")));
        assertEquals(View.GONE, againRow.findViewById(R.id.tv_appraise).getVisibility());

        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new android.content.Intent(app(), ProductDetailActivity.class).putExtra("product_id", 1)).setup().get();
        // "评论(0)" is the layout's own text; the product's name is there only once its info has come.
        until(() -> text(detail.getWindow().getDecorView(), CUP));
        ProductCommentListActivity reviews = follow(detail.findViewById(R.id.ll_grade), ProductCommentListActivity.class);
        View reviewRow = parentRow(until(() -> text(reviews.getWindow().getDecorView(), words)));
        assertEquals(grade, ((TextView) reviewRow.findViewById(R.id.tv_grade)).getText().toString());
        // Its four stars are shown out of five.
        java.lang.reflect.Field starCount = com.lorlaren.dyrs.life.widget.DecimalRatingBar.class.getDeclaredField("starCount");
        starCount.setAccessible(true);
        assertEquals(5, starCount.getInt(reviewRow.findViewById(R.id.rating_bar)));
    }

    // A phone's height: the first page of points fills the list, so the next is asked only on scrolling.
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFailedPageOfPointsIsAskedAgain() {
        // 陈杰 rewards 李娜's thread 21 times, 13 points first: her 21st newest income, on page 2 of 20.
        agreeToTermsAndLogIn("chenjie", "Cj123456");
        HomeJobsTest.send("threadRewardCreate", "thread_id", "4", "point", "13");
        for (int i = 0; i < 20; i++) {
            HomeJobsTest.send("threadRewardCreate", "thread_id", "4", "point", "1");
        }
        login("lina", "Ln123456");
        DongCoinsActivity coins = Robolectric.buildActivity(DongCoinsActivity.class).setup().get();
        RecyclerView list = coins.findViewById(R.id.recycler_view);
        until(() -> text(list, "+1"));

        // Page 2 fails: the last row says so, and a tap on it asks for page 2 again.
        standIn().failNext("api/app/user/point/list");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TextView failed = until(() -> text(list, "加载失败，点击重试"));
        parentRow(failed).performClick();
        until(() -> text(list, "+13"));
    }

    @Test
    public void aLapsedLoginGoesBackToLogin() {
        // The token has lapsed on the server (ended there, still kept on the phone): the server
        // answers 1004 and the mall sends the user to log in again.
        agreeToTermsAndLogIn("lina", "Ln123456");
        Reply<BaseResponse> out = new Reply<>();
        com.lorlaren.dyrs.life.net.UserLoginBiz.getInstance(app()).userLogout(out);
        out.await();
        Robolectric.buildActivity(DyMallActivity.class).setup();
        settle();
        waitFor(() -> "登录已失效，请重新登录".equals(toast()));
        // The login screen opens once the forced logout's own request has come back.
        waitFor(() -> {
            android.content.Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null
                        && next.getComponent().getClassName().endsWith("LoginActivity")) {
                    return true;
                }
            }
            return false;
        });
    }

    private DyMallActivity openMall() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        DyMallActivity mall = follow(main.findViewById(R.id.ll_mall), DyMallActivity.class);
        settle();
        return mall;
    }

    /** Name of the first product in the mall's list. */
    private static String firstProduct(DyMallActivity mall) {
        RecyclerView list = mall.findViewById(R.id.recycler_view_mall);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_mall_item_name);
            if (name != null) {
                return name.getText().toString();
            }
        }
        return "";
    }

    private static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }
}
