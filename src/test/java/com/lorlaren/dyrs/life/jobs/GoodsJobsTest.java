package com.lorlaren.dyrs.life.jobs;

import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.parentRow;
import static com.lorlaren.dyrs.life.jobs.HomeJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlaren.dyrs.life.AppTestBase;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.MainActivity;
import com.lorlaren.dyrs.life.pages.mall.GoodsCreateActivity;
import com.lorlaren.dyrs.life.pages.mall.GoodsDetailActivity;
import com.lorlaren.dyrs.life.pages.mall.GoodsManagerActivity;
import com.lorlaren.dyrs.life.pages.mall.UnusedGoodsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Second-hand goods from the home page: publishing with a photo, the list and a detail, and my
 * goods (edit, off the shelf, delete). The package-level helpers here drive the screens for the
 * other job tests of this package too.
 */
// A tall screen, so that the lists lay out all their rows without scrolling.
@Config(qualifiers = "w360dp-h2400dp")
public class GoodsJobsTest extends AppTestBase {

    /**
     * One test walks the whole life of an item, because each step acts on the item the step before
     * made. The title carries a number from this run, so items left by earlier runs on the same
     * server are not matched.
     */
    @Test
    public void publishBrowseAndManageGoods() throws Exception {
        agreeToTermsAndLogIn("chenjie", "Cj123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        View entry = main.findViewById(R.id.ll_btn_yizhiqu);
        assertNotNull("the home page shows the goods entry", entry);
        UnusedGoodsActivity list = follow(entry, UnusedGoodsActivity.class);
        settle();

        // Publish: title, text, prices and one photo from the picker.
        list.findViewById(R.id.tv_btn_bottom).performClick();
        // The create screen was started for a result. It is built from that very intent so the
        // result can be handed back to the list further on.
        ShadowActivity.IntentForResult toCreate = shadowOf(list).getNextStartedActivityForResult();
        GoodsCreateActivity create = Robolectric.buildActivity(GoodsCreateActivity.class, toCreate.intent).setup().get();
        // nanoTime % 100000 is 0 to 99999, e.g. 123456789012 gives "闲置台灯89012".
        String name = "闲置台灯" + System.nanoTime() % 100000;
        type(create, R.id.et_goods_create_name_input, name);
        type(create, R.id.et_goods_create_info_input, "八成新，自提");
        type(create, R.id.tv_tv_goods_create_price, "30");
        type(create, R.id.tv_goods_create_original_price, "120");
        pickPhoto(create, (ViewGroup) create.findViewById(R.id.aigb));
        TextView publish = create.findViewById(R.id.head_view).findViewById(R.id.head_right_text);
        // Clicking a disabled button does nothing, so wait until publish is enabled.
        waitFor(() -> publish.isEnabled());
        publish.performClick();
        waitFor(create::isFinishing);
        // Robolectric does not deliver the result when the create screen finishes. receiveResult
        // hands it to the list, which then shows the new item.
        shadowOf(list).receiveResult(toCreate.intent, shadowOf(create).getResultCode(), null);

        // The list shows it; its detail shows title, price and the photo.
        TextView cell = until(() -> text(list.getWindow().getDecorView(), name));
        // parentRow climbs from the title to the RecyclerView item view, the view that takes the
        // click.
        GoodsDetailActivity detail = follow(parentRow(cell), GoodsDetailActivity.class);
        settle();
        View head = detail.getWindow().getDecorView();
        until(() -> text(head, "八成新，自提"));
        assertEquals("30", ((TextView) detail.findViewById(R.id.tv_goods_detail_price)).getText().toString());
        // On one's own item the call button is INVISIBLE. On someone else's it is VISIBLE (see
        // sellersNumberAndRefusals).
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_unused_btn_call).getVisibility());
        RecyclerView pics = detail.findViewById(R.id.recycler_view);
        // The adapter counts a header row as well, so one photo gives 2.
        assertEquals("header + one photo", 2, pics.getAdapter().getItemCount());

        // My goods: edit the title, take it off the shelf, delete it.
        list.findViewById(R.id.head_right_text).performClick();
        ShadowActivity.IntentForResult toManager = shadowOf(list).getNextStartedActivityForResult();
        GoodsManagerActivity manager = Robolectric.buildActivity(GoodsManagerActivity.class, toManager.intent).setup().get();
        settle();
        View row = parentRow(until(() -> text(manager.getWindow().getDecorView(), name)));
        row.findViewById(R.id.tv_goods_manager_btn_edit).performClick();
        ShadowActivity.IntentForResult toEdit = shadowOf(manager).getNextStartedActivityForResult();
        GoodsCreateActivity edit = Robolectric.buildActivity(GoodsCreateActivity.class, toEdit.intent).setup().get();
        EditText info = edit.findViewById(R.id.et_goods_create_info_input);
        // The edit screen fills its fields only after the item has loaded, so wait for the text
        // instead of reading it at once.
        until(() -> info.getText().toString().equals("八成新，自提") ? info : null);
        // The stored price comes back formatted: "30" is shown as "¥30".
        assertEquals("¥30", ((EditText) edit.findViewById(R.id.tv_tv_goods_create_price)).getText().toString());
        String renamed = name + "改";
        type(edit, R.id.et_goods_create_name_input, renamed);
        edit.findViewById(R.id.head_view).findViewById(R.id.head_right_text).performClick();
        waitFor(edit::isFinishing);
        assertEquals("修改成功", toast());
        // Hands the edit result to the manager, as at the publish, so it shows the new title.
        shadowOf(manager).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), null);

        View renamedRow = parentRow(until(() -> text(manager.getWindow().getDecorView(), renamed)));
        renamedRow.findViewById(R.id.tv_goods_manager_btn_remove).performClick();
        // Taking an item off the shelf shows "已下架" and turns its button into "上架".
        until(() -> text(manager.getWindow().getDecorView(), "已下架"));
        // The row is looked up again because the list may have bound new views since the click.
        View offRow = parentRow(text(manager.getWindow().getDecorView(), renamed));
        assertEquals("上架", ((TextView) offRow.findViewById(R.id.tv_goods_manager_btn_remove)).getText().toString());

        offRow.findViewById(R.id.tv_goods_manager_btn_delete).performClick();
        settle();
        // Delete asks for confirmation first. The right button of the dialog confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_dialog_right_btn).performClick();
        waitFor(() -> text(manager.getWindow().getDecorView(), renamed) == null);
        assertEquals("删除成功", toast());

        // Back on the list, it is gone.
        manager.finish();
        // The manager's result goes back to the list, which reloads from it.
        shadowOf(list).receiveResult(toManager.intent, shadowOf(manager).getResultCode(), null);
        settle();
        // Until its reload has come the list still shows what it loaded after the publish: the
        // stroller and the item under its first title.
        waitFor(() -> text(list.getWindow().getDecorView(), name) == null
                && text(list.getWindow().getDecorView(), "九成新婴儿推车") != null);
        // The new title must not show on the list either.
        assertNull(text(list.getWindow().getDecorView(), renamed));
    }

    @Test
    public void sellersNumberAndRefusals() throws Exception {
        // Someone else's goods: the call button dials the seller; a deleted or unknown item shows
        // the server's words.
        agreeToTermsAndLogIn("lina", "Ln123456");
        // Item 1 belongs to another user, so this user sees the call button.
        Intent intent = new Intent(app(), GoodsDetailActivity.class).putExtra(GoodsDetailActivity.PRODUCT_ID, 1);
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        settle();
        until(() -> text(detail.getWindow().getDecorView(), "九成新婴儿推车"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_unused_btn_call).getVisibility());
        detail.findViewById(R.id.tv_unused_btn_call).performClick();
        Intent call = shadowOf(app()).getNextStartedActivity();
        // The call goes out as an intent with a tel: URI holding the seller's number.
        assertEquals("tel:13800000004", call.getData().toString());

        // No item has id 99999. The screen shows the server's refusal as a toast.
        intent = new Intent(app(), GoodsDetailActivity.class).putExtra(GoodsDetailActivity.PRODUCT_ID, 99999);
        Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup();
        settle();
        // The toast comes only once the request has answered, so wait for it.
        waitFor(() -> "内容不存在或已删除".equals(toast()));
    }

    // ---------------------------------------------------------------- helpers for the job tests

    /** Runs the main looper with the clock moving, so posted and delayed work is done. */
    static void settle() {
        // Moving the clock one second runs posted work and delayed work that falls due within that
        // second. Anything due later stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits (moving the clock) until the lookup finds something, and returns it. */
    static <T> T until(Callable<T> lookup) {
        // A lambda cannot assign a local variable, so each poll stores what it found in this
        // one-slot array.
        Object[] found = new Object[1];
        waitFor(() -> {
            // Each poll moves the clock 100 ms, so delayed work advances between lookups.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            found[0] = lookup.call();
            return found[0] != null;
        });
        // found[0] only ever gets the value lookup returned, so it holds a T.
        @SuppressWarnings("unchecked")
        T t = (T) found[0];
        return t;
    }

    /** Clicks the view and builds the activity the click started, which must be of that class. */
    static <T extends Activity> T follow(View view, Class<T> expected) {
        // performClick returns false when no click listener is set, so a row that only shows text
        // fails here.
        assertTrue("clickable", view.performClick());
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("the click starts a screen", next);
        // The screen is compared by the component's class name.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The shown TextView whose text contains the words, or null. */
    static TextView text(View root, String words) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // EditTexts are skipped so typed input never counts as shown text. Matching is by
        // contains, unlike HomeJobsTest.text, which needs the exact text.
        if (root instanceof TextView && !(root instanceof EditText)
                && ((TextView) root).getText().toString().contains(words)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Depth first: the first match in child order wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), words);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into an EditText as a user does, one character at a time. */
    static void type(Activity activity, int id, String text) {
        EditText edit = activity.findViewById(id);
        // The field is cleared first, so it ends up holding exactly the given text.
        edit.setText("");
        for (char c : text.toCharArray()) {
            // Inserting one character at a time at the cursor fires the text watchers once per
            // character. getSelectionEnd is negative when there is no cursor, and then the
            // character is appended at the end.
            edit.getText().insert(edit.getSelectionEnd() < 0 ? edit.length() : edit.getSelectionEnd(), String.valueOf(c));
        }
    }

    /**
     * Picks one photo in an AddImageGridLastButton as a user does: the add tile, "从相册选择",
     * the picker answering with a PNG file; then waits for its upload.
     */
    static void pickPhoto(Activity activity, ViewGroup grid) throws Exception {
        // Lets the grid lay out its add tile before it is looked up.
        settle();
        View add = grid.findViewById(R.id.imageView);
        add.performClick();
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        text(sheet.getWindow().getDecorView(), "从相册选择").performClick();
        settle();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The picker's answer is delivered under the request it was started with, and the check
        // here is that this request code is 233.
        assertEquals(233, picker.requestCode);
        File png = File.createTempFile("photo", ".png");
        // An 8×6 RGB PNG is written with desktop ImageIO, since the test runs on the JVM.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 6,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png.getAbsolutePath());
        // The picker answers with absolute file paths under "SELECTED_PHOTOS".
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
        // The upload is done when the photo cell shows its delete icon and the progress bar is
        // GONE.
        until(() -> {
            View delete = grid.findViewById(R.id.iv_delete); // of the first cell: the photo
            return delete != null && delete.getVisibility() == View.VISIBLE
                    && grid.findViewById(R.id.progressBar).getVisibility() == View.GONE ? delete : null;
        });
    }
}
