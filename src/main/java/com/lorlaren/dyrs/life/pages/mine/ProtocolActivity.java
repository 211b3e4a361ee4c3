/*
 * Shows the privacy policy as a web page. onCreate sets the layout, sets up the header with a
 * title and a back arrow that closes the activity, then loads the URL held in a string resource
 * into the web view.
 */
package com.lorlaren.dyrs.life.pages.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.MyWebView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;

public class ProtocolActivity extends AppBaseActivity {

    private HeadView mHeadView;


    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initHead and initView, because both look up their views by
        // id in it.
        setContentView(R.layout.activity_protocol);
        initHead();
        initView();
    }

    private void initHead() {
        mHeadView = findViewById(R.id.head_view);

        //设置标题文字颜色
        mHeadView.setTitleColor(R.color.color_text_deep);

        //设置右侧按钮为GONE
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();

        //设置头部居中文案
        mHeadView.setTitle("隐私政策");

        //设置左侧图标
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override public void onClick( View view ) {
                ProtocolActivity.this.finish();
            }
        });
    }

    private void initView( ) {
        MyWebView myWebView = findViewById(R.id.tv_dialog_content);
        // The address comes from the privacy_agreement string resource, so changing the policy
        // page needs no code change here.
        myWebView.loadUrl(getResources().getString(R.string.privacy_agreement));
    }


    /**
     * Starts the screen with a bare intent that carries no extras or result request.
     */
    public static void startActivity( Context context ) {
        Intent intent = new Intent(context, ProtocolActivity.class);

        context.startActivity(intent);
    }


    @Override
    protected void onDestroy( ) {
        super.onDestroy();
    }

    @Override
    public String getPageId() {
        return null;
    }
}
