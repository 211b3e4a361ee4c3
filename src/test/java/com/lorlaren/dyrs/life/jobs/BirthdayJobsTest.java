package com.lorlaren.dyrs.life.jobs;

import static com.lorlaren.dyrs.life.jobs.SignInAndActivityJobsTest.clickItem;
import static com.lorlaren.dyrs.life.jobs.SignInAndActivityJobsTest.follow;
import static com.lorlaren.dyrs.life.jobs.SignInAndActivityJobsTest.home;
import static com.lorlaren.dyrs.life.jobs.SignInAndActivityJobsTest.list;
import static com.lorlaren.dyrs.life.jobs.SignInAndActivityJobsTest.open;
import static com.lorlaren.dyrs.life.jobs.SignInAndActivityJobsTest.points;
import static com.lorlaren.dyrs.life.jobs.SignInAndActivityJobsTest.text;
import static com.lorlaren.dyrs.life.jobs.SignInAndActivityJobsTest.texts;
import static com.lorlaren.dyrs.life.jobs.SignInAndActivityJobsTest.toastText;
import static org.junit.Assert.assertEquals;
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
import com.lorlaren.dyrs.life.pages.main.birth.BirthDayActivity;
import com.lorlaren.dyrs.life.pages.main.birth.GiftListActivity;
import com.lorlaren.dyrs.life.pages.main.birth.GiftReceiveFragment;
import com.lorlaren.dyrs.life.pages.main.birth.GiftSendFragment;

import org.junit.Test;

/** Birthdays: from the home page's block to a gift with words, and the gift lists. */
public class BirthdayJobsTest extends AppTestBase {

    @Test
    public void sendABirthdayGiftAndSeeItInTheGiftLists() {
        Activity main = home("zhangwei", "Zw123456");
        int before = points();
        ViewGroup block = main.findViewById(R.id.view_birthday);
        waitFor(() -> block.getVisibility() == View.VISIBLE && texts(block).contains("今日寿星（2）"));
        block.getChildAt(0).performClick();
        BirthDayActivity birthday = follow(BirthDayActivity.class);
        RecyclerView rows = birthday.findViewById(R.id.recycler_view);
        waitFor(() -> texts(rows).contains("娜娜") && texts(rows).contains("杰哥"));

        // 娜娜's row (below the date header): wish, pick the cake (20 points), write, send.
        row(rows, 1).findViewById(R.id.tv_wish).performClick();
        View form = row(rows, 1);
        assertTrue(texts(form).contains("我有" + before + "东币"));
        clickItem(form.findViewById(R.id.gift_list), 1);
        String words = "娜娜生日快乐！" + System.nanoTime();
        ((EditText) form.findViewById(R.id.et_wish_words)).setText(words);
        form.findViewById(R.id.tv_send).performClick();
        waitFor(() -> row(rows, 1).findViewById(R.id.tv_whis) != null);
        assertEquals(words, text(row(rows, 1).findViewById(R.id.tv_whis)));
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
        assertTrue(texts(received).contains("阿伟"));
    }

    @Test
    public void giftFormRules() {
        home("chenjie", "Cj123456");
        BirthDayActivity birthday = open(BirthDayActivity.class, new Intent());
        RecyclerView rows = birthday.findViewById(R.id.recycler_view);
        waitFor(() -> texts(rows).contains("杰哥"));
        row(rows, 2).findViewById(R.id.tv_wish).performClick();
        View form = row(rows, 2);

        form.findViewById(R.id.tv_send).performClick();
        assertEquals("请选择礼物", toastText());
        clickItem(form.findViewById(R.id.gift_list), 0);
        EditText words = form.findViewById(R.id.et_wish_words);
        words.setText("");
        form.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入祝福语", toastText());

        // 杰哥's own birthday: the server refuses, and the form stays.
        words.setText("祝自己生日快乐");
        form.findViewById(R.id.tv_send).performClick();
        waitFor(() -> "不能给自己送礼物".equals(toastText()));
        assertNotNull(row(rows, 2).findViewById(R.id.tv_send));
    }

    /** The list's row at this adapter position, laid out. */
    private static View row(RecyclerView rows, int position) {
        texts(rows);
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }
}
