package com.lorlaren.dyrs.life.jobs;

import static com.lorlaren.dyrs.life.jobs.RecruitmentJobsTest.toast;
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
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorlaren.dyrs.life.AppTestBase;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.BirthDayBean;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.net.UserLoginBiz;
import com.lorlaren.dyrs.life.pages.main.birth.BirthDayActivity;
import com.lorlaren.dyrs.life.pages.main.birth.GiftListActivity;
import com.lorlaren.dyrs.life.pages.main.birth.GiftReceiveFragment;
import com.lorlaren.dyrs.life.pages.main.birth.GiftSendFragment;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Birthdays: from the home page's block to a gift with words, and the gift lists. */
public class BirthdayJobsTest extends AppTestBase {

    /**
     * The cake costs 20 points, so the balance must drop by exactly 20.
     */
    @Test
    public void sendABirthdayGiftAndSeeItInTheGiftLists() {
        // 娜娜 was born on this day, 杰哥 two days later.
        bornOn("lina", "Ln123456", 0);
        bornOn("chenjie", "Cj123456", 2);
        Activity main = home("zhangwei", "Zw123456");
        int before = points();
        Reply<BaseResponse<BaseListResponseData<BirthDayBean>>> today = new Reply<>();
        // Asks the backend directly for today's birthdays. The block's count must match that list,
        // and 杰哥 is absent because his birthday is two days off.
        GeneralServiceBiz.getInstance(app()).getBirthday(new RequestParams(), today);
        List<String> names = new ArrayList<>();
        for (BirthDayBean b : today.await().getData().getList()) {
            names.add(b.getNickname());
        }
        assertTrue(names.contains("娜娜") && !names.contains("杰哥"));
        ViewGroup block = main.findViewById(R.id.view_birthday);
        waitFor(() -> block.getVisibility() == View.VISIBLE && texts(block).contains("今日寿星（" + names.size() + "）"));
        // The block's first child opens the birthday list.
        block.getChildAt(0).performClick();
        BirthDayActivity birthday = follow(BirthDayActivity.class);
        RecyclerView rows = birthday.findViewById(R.id.recycler_view);
        waitFor(() -> texts(rows).contains("娜娜"));
        assertFalse(texts(rows).contains("杰哥"));

        // 娜娜's row: wish, pick the cake (20 points), write, send.
        int at = positionOf(rows, "娜娜");
        // Tapping "wish" turns the row into the gift form. The row is fetched again afterwards
        // because the list may have rebound it.
        row(rows, at).findViewById(R.id.tv_wish).performClick();
        View form = row(rows, at);
        assertTrue(texts(form).contains("我有" + before + "东币"));
        clickItem(form.findViewById(R.id.gift_list), 1);
        // The nanoTime suffix makes the words unique, so any match found in a list comes from this
        // run.
        String words = "娜娜生日快乐！" + System.nanoTime();
        ((EditText) form.findViewById(R.id.et_wish_words)).setText(words);
        form.findViewById(R.id.tv_send).performClick();
        // tv_whis only appears once the send has gone through and the row shows the sent words.
        waitFor(() -> row(rows, at).findViewById(R.id.tv_whis) != null);
        assertEquals(words, text(row(rows, at).findViewById(R.id.tv_whis)));
        assertEquals(before - 20, points());

        birthday.findViewById(R.id.head_right_text).performClick();
        GiftListActivity mine = follow(GiftListActivity.class);
        RecyclerView sent = list(mine, GiftSendFragment.class);
        waitFor(() -> texts(sent).contains(words));
        assertTrue(texts(sent).contains("娜娜"));

        // 娜娜 finds it among the gifts she received.
        login("lina", "Ln123456");
        GiftListActivity hers = open(GiftListActivity.class, new Intent());
        RecyclerView received = list(hers, GiftReceiveFragment.class);
        waitFor(() -> texts(received).contains(words));
        // 阿伟 is the sender's nickname.
        assertTrue(texts(received).contains("阿伟"));
    }

    @Test
    public void giftFormRules() {
        bornOn("chenjie", "Cj123456", 0);
        home("chenjie", "Cj123456");
        BirthDayActivity birthday = open(BirthDayActivity.class, new Intent());
        RecyclerView rows = birthday.findViewById(R.id.recycler_view);
        waitFor(() -> texts(rows).contains("杰哥"));
        int at = positionOf(rows, "杰哥");
        row(rows, at).findViewById(R.id.tv_wish).performClick();
        View form = row(rows, at);

        form.findViewById(R.id.tv_send).performClick();
        // With no gift picked, the gift check fires before the words are looked at.
        assertEquals("请选择礼物", toast());
        clickItem(form.findViewById(R.id.gift_list), 0);
        EditText words = form.findViewById(R.id.et_wish_words);
        // Clears the words so that only the missing words can be refused.
        words.setText("");
        form.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入祝福语", toast());

        // 杰哥's own birthday: the server refuses, and the form stays.
        words.setText("祝自己生日快乐");
        form.findViewById(R.id.tv_send).performClick();
        waitFor(() -> "不能给自己送礼物".equals(toast()));
        // After the refusal the send button is still there, which shows the form did not close.
        assertNotNull(row(rows, at).findViewById(R.id.tv_send));
    }

    /** Sets the user's birthday, days after today's, through the profile update the backend takes. */
    static void bornOn(String account, String password, int daysAfterToday) {
        login(account, password);
        RequestParams params = new RequestParams();
        // withYear keeps month and day and only fixes the year. Because 1992 is a leap year, a Feb
        // 29 "today" stays valid. toString gives yyyy-MM-dd.
        params.put("birth_date", LocalDate.now().plusDays(daysAfterToday).withYear(1992).toString());
        Reply<BaseResponse> reply = new Reply<>();
        UserLoginBiz.getInstance(app()).submitUserInfo(params, reply);
        // Fails the test unless the backend accepts the update with code 1000.
        assertEquals("1000", reply.await().getCode());
    }

    /** The adapter position of the row that shows the name. */
    private static int positionOf(RecyclerView rows, String name) {
        // A position whose row is not laid out has no holder, and row() fails the test on it
        // rather than skipping it.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            if (texts(row(rows, i)).contains(name)) {
                return i;
            }
        }
        // Throws an AssertionError so the failure names the missing person.
        throw new AssertionError(name + " is not listed");
    }

    /** The list's row at this adapter position, laid out. */
    private static View row(RecyclerView rows, int position) {
        // The result is not used. The call is made so the rows are laid out before the holder
        // lookup, which returns null for unlaid positions.
        texts(rows);
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }
}
