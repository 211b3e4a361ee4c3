package com.lorlaren.dyrs.life.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.lorlaren.dyrs.life.AppTestBase;
import com.lorlaren.dyrs.life.bean.AskHelpBean;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;

import org.junit.Test;

/** A GeneralServiceBiz round trip: a help question created through the app is listed back. */
public class GeneralServiceBizTest extends AppTestBase {

    @Test
    public void askCreatedIsListedBack() {
        assertEquals("1000", login(UserLoginBizTest.OA_ACCOUNT, UserLoginBizTest.PASSWORD).getCode());
        // The nanoTime suffix makes the text unique, so find matches this run's question and not
        // one left by an earlier run.
        String info = "打印机卡纸了，谁会修？" + System.nanoTime();

        // What PostAskHelpActivity sends.
        RequestParams create = new RequestParams();
        create.put("info", info);
        create.put("points", "0");
        create.put("pics", "[]");
        Reply<BaseResponse> created = new Reply<>();
        GeneralServiceBiz.getInstance(app()).SubmitAskCreate(create, created);
        assertEquals("1000", created.await().getCode());

        // What MineAskHelpActivity asks for.
        RequestParams list = new RequestParams();
        list.put("page", "1");
        // Only this first page of 24 is searched, so the new question must be among them.
        list.put("page_size", "24");
        Reply<BaseResponse<BaseListResponseData<AskHelpBean>>> mine = new Reply<>();
        GeneralServiceBiz.getInstance(app()).getUserAskList(list, mine);
        assertEquals("1000", mine.await().getCode());
        AskHelpBean found = find(mine.value.getData(), info);
        assertNotNull("the new question is in my list", found);
        // add_user_id is numeric and LoginUtil keeps the id as text, so it is compared as a
        // string.
        assertEquals(LoginUtil.getUserId(app()), String.valueOf(found.getAdd_user_id()));
        // A new question starts unfinished.
        assertEquals(0, found.getIs_finish());
    }

    @Test
    public void askWithoutLoginIsRefusedWith1004() {
        RequestParams create = new RequestParams();
        create.put("info", "没有登录的提问");
        create.put("points", "0");
        create.put("pics", "[]");
        Reply<BaseResponse> created = new Reply<>();
        GeneralServiceBiz.getInstance(app()).SubmitAskCreate(create, created);
        // A missing login gives the same 1004 as an unknown token.
        assertEquals("1004", created.await().getCode());
    }

    @Test
    public void askWithoutTextIsRefused() {
        assertEquals("1000", login(UserLoginBizTest.OA_ACCOUNT, UserLoginBizTest.PASSWORD).getCode());
        RequestParams create = new RequestParams();
        create.put("info", "");
        create.put("points", "0");
        create.put("pics", "[]");
        Reply<BaseResponse> created = new Reply<>();
        GeneralServiceBiz.getInstance(app()).SubmitAskCreate(create, created);
        // Only the refusal is fixed here, not its code.
        assertNotEquals("1000", created.await().getCode());
    }

    /**
     * Returns null when the data, its list or a matching question is missing.
     */
    private static AskHelpBean find(BaseListResponseData<AskHelpBean> data, String info) {
        if (data != null && data.getList() != null) {
            for (AskHelpBean ask : data.getList()) {
                if (info.equals(ask.getInfo())) {
                    return ask;
                }
            }
        }
        return null;
    }
}
