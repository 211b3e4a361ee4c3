package com.lorlaren.dyrs.life.jobs;

import static com.lorlaren.dyrs.life.jobs.RecruitmentJobsTest.toast;
import static com.lorlaren.dyrs.life.jobs.SignInAndActivityJobsTest.click;
import static com.lorlaren.dyrs.life.jobs.SignInAndActivityJobsTest.clickItem;
import static com.lorlaren.dyrs.life.jobs.SignInAndActivityJobsTest.follow;
import static com.lorlaren.dyrs.life.jobs.SignInAndActivityJobsTest.home;
import static com.lorlaren.dyrs.life.jobs.SignInAndActivityJobsTest.list;
import static com.lorlaren.dyrs.life.jobs.SignInAndActivityJobsTest.open;
import static com.lorlaren.dyrs.life.jobs.SignInAndActivityJobsTest.points;
import static com.lorlaren.dyrs.life.jobs.SignInAndActivityJobsTest.text;
import static com.lorlaren.dyrs.life.jobs.SignInAndActivityJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlaren.dyrs.life.AppTestBase;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.AskHelpBean;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.User;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.net.UserLoginBiz;
import com.lorlaren.dyrs.life.pages.ask.MineAskHelpActivity;
import com.lorlaren.dyrs.life.pages.main.help.AnswerQuestionsActivity;
import com.lorlaren.dyrs.life.pages.main.help.AskHelpActivity;
import com.lorlaren.dyrs.life.pages.main.help.AskHelpDetailActivity;
import com.lorlaren.dyrs.life.pages.main.help.PostAskHelpActivity;
import com.lorlaren.dyrs.life.pages.main.help.SolveHelpFragment;
import com.lorlaren.dyrs.life.pages.main.help.UnSolveHelpFragment;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;
import com.lorlaren.dyrs.life.widget.addphoto.AddImageGridLastButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Help Q&A from the home page: ask, answer, accept (the points move), my questions, delete. */
public class HelpJobsTest extends AppTestBase {

    /**
     * The asker's offer is taken when the question is posted. Accepting charges nothing more and
     * gives the offer to the one who answered.
     */
    @Test
    public void askWithPhotoAnswerAndAccept() throws Exception {
        // 陈杰 asks for help with a photo, offering 30 points.
        Activity main = home("chenjie", "Cj123456");
        // Balances are compared before and after, since earlier tests on the same server change
        // them.
        int askerBefore = points();
        click(main, R.id.ll_btn_help);
        AskHelpActivity help = follow(AskHelpActivity.class);
        help.findViewById(R.id.tv_send_schedule).performClick();
        PostAskHelpActivity post = follow(PostAskHelpActivity.class);
        String info = "会议室投影仪怎么连？" + System.nanoTime();
        ((EditText) post.findViewById(R.id.et_des)).setText(info);
        ((EditText) post.findViewById(R.id.et_dong_money)).setText("30");
        AddImageGridLastButton grid = post.findViewById(R.id.aigb);
        GoodsJobsTest.pickPhoto(post, grid);
        // A chosen photo is not yet enough: publish only once the grid's data holds an uploaded
        // "file_path".
        waitFor(() -> grid.getPicsObj().contains("file_path"));
        post.findViewById(R.id.head_right_text).performClick();
        waitFor(post::isFinishing);
        // The 30-point offer is taken at posting time.
        assertEquals(askerBefore - 30, points());
        RecyclerView unsolved = list(help, UnSolveHelpFragment.class);
        waitFor(() -> texts(unsolved).contains(info));

        // 张伟 answers it.
        loginAs("zhangwei", "Zw123456");
        // This balance is read after switching user, so it belongs to the one who answers.
        int answererBefore = points();
        // A new screen, so its list loads under the new login.
        AskHelpActivity help2 = open(AskHelpActivity.class, new Intent());
        RecyclerView unsolved2 = list(help2, UnSolveHelpFragment.class);
        waitFor(() -> texts(unsolved2).contains(info));
        AskHelpBean ask = find(unsolved2, info);
        // The photo posted with the question is listed with it.
        assertEquals(1, ask.getPic_list().size());
        // The index in the adapter's data is used as the click position.
        clickItem(unsolved2, index(unsolved2, info));
        AskHelpDetailActivity detail = follow(AskHelpDetailActivity.class);
        RecyclerView answers = detail.findViewById(R.id.recycler_view);
        waitFor(() -> texts(answers).contains(info));
        detail.findViewById(R.id.tv_send_schedule).performClick();
        AnswerQuestionsActivity answer = follow(AnswerQuestionsActivity.class);
        String reply = "把HDMI线插到墙上的接口，按遥控器的信号源。";
        ((EditText) answer.findViewById(R.id.et_des)).setText(reply);
        answer.findViewById(R.id.head_right_text).performClick();
        waitFor(answer::isFinishing);
        waitFor(() -> texts(answers).contains(reply));
        // Only the asker sees the accept button; for the one answering it is GONE.
        assertEquals(View.GONE, answerButton(answers).getVisibility()); // only the asker accepts

        // 陈杰 accepts it from his questions: the 30 points go to 张伟.
        loginAs("chenjie", "Cj123456");
        AskHelpActivity help3 = open(AskHelpActivity.class, new Intent());
        help3.findViewById(R.id.head_right_text).performClick();
        MineAskHelpActivity mine = follow(MineAskHelpActivity.class);
        RecyclerView mineList = mine.findViewById(R.id.recycler_view);
        waitFor(() -> texts(mineList).contains(info));
        // "参与：1人" counts the one answer.
        assertTrue(texts(mineList).contains("参与：1人"));
        clickItem(mineList, index(mineList, info));
        AskHelpDetailActivity own = follow(AskHelpDetailActivity.class);
        RecyclerView ownAnswers = own.findViewById(R.id.recycler_view);
        waitFor(() -> texts(ownAnswers).contains("采纳"));
        answerButton(ownAnswers).performClick();
        waitFor(() -> texts(ownAnswers).contains("已采纳"));
        // Accepting takes nothing more from the asker.
        assertEquals(askerBefore - 30, points());

        // Now among the solved questions; 张伟 has the points.
        AskHelpActivity help4 = open(AskHelpActivity.class, new Intent());
        ((TextView) help4.findViewById(R.id.rb_tab_2)).performClick();
        RecyclerView solved = list(help4, SolveHelpFragment.class);
        RecyclerView unsolved4 = list(help4, UnSolveHelpFragment.class);
        // The open list reloads on resume; its spinner stops only once that answer is in.
        waitFor(() -> texts(solved).contains(info) && VideoJobsTest.settled(help4, unsolved4));
        assertFalse(texts(unsolved4).contains(info));
        loginAs("zhangwei", "Zw123456");
        // The one who answered has gained exactly the 30 points.
        assertEquals(answererBefore + 30, points());
    }

    @Test
    public void deleteMyOpenQuestionGivesThePointsBack() {
        home("chenjie", "Cj123456");
        int before = points();
        PostAskHelpActivity post = open(PostAskHelpActivity.class, new Intent());
        TextView publish = post.findViewById(R.id.head_right_text);
        EditText words = post.findViewById(R.id.et_des);
        EditText offer = post.findViewById(R.id.et_dong_money);
        String info = "谁有多余的工牌套？" + System.nanoTime();
        words.setText(info);
        // Publish stays disabled while the offer field is empty.
        assertFalse(publish.isEnabled()); // needs both text and points
        // An offer of 101 is refused with a toast and nothing is published. The limit of 100
        // itself is not tried.
        offer.setText("101");
        publish.performClick();
        assertEquals("悬赏不能超过100东币", toast());
        offer.setText("20");
        publish.performClick();
        waitFor(post::isFinishing);
        assertEquals(before - 20, points());

        MineAskHelpActivity mine = open(MineAskHelpActivity.class, new Intent());
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        waitFor(() -> texts(list).contains(info));
        int position = index(list, info);
        // The result is not used. Rows must be laid out before findViewHolderForAdapterPosition,
        // which returns null for a position that has no bound view.
        texts(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_btn_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除吗？", text(confirm.findViewById(R.id.tv_dialog_content)));
        confirm.findViewById(R.id.tv_dialog_right_btn).performClick();
        waitFor(() -> !texts(list).contains(info));
        // Deleting the question while it is still open gives the 20 points back, so the balance is
        // as before.
        assertEquals(before, points()); // deleted while open: the offer comes back
    }

    /** Logs in as LoginActivity does, keeping the profile the lists read. */
    private static void loginAs(String account, String password) {
        // Only code "1000" counts as a successful login, as in HomeJobsTest.send.
        assertEquals("1000", login(account, password).getCode());
        // The profile is fetched and saved after the login so that screens opened next read the
        // current user.
        Reply<BaseResponse<User>> profile = new Reply<>();
        UserLoginBiz.getInstance(app()).getUserInfo(new RequestParams(), profile);
        LoginUtil.saveUserInfo(app(), profile.await().getData());
    }

    @SuppressWarnings("unchecked")
    private static List<AskHelpBean> asks(RecyclerView list) {
        // getData is the adapter's item list. Its indexes do not count header rows.
        return ((BaseQuickAdapter<AskHelpBean, ?>) list.getAdapter()).getData();
    }

    private static AskHelpBean find(RecyclerView list, String info) {
        return asks(list).get(index(list, info));
    }

    /**
     * Exact match on getInfo, and the first match wins. When nothing matches, the AssertionError
     * names the missing text.
     */
    private static int index(RecyclerView list, String info) {
        for (int i = 0; i < asks(list).size(); i++) {
            if (info.equals(asks(list).get(i).getInfo())) {
                return i;
            }
        }
        throw new AssertionError(info + " not listed");
    }

    /** The accept button of the only answer (below the question's header). */
    private static TextView answerButton(RecyclerView answers) {
        // Result not used; see deleteMyOpenQuestionGivesThePointsBack.
        texts(answers);
        // The only answer sits right after the header rows, so its position is the header count.
        RecyclerView.ViewHolder row = answers.findViewHolderForAdapterPosition(
                ((BaseQuickAdapter) answers.getAdapter()).getHeaderLayoutCount());
        assertNotNull(row);
        return row.itemView.findViewById(R.id.tv_button);
    }
}
