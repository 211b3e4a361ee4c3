package com.lorlaren.dyrs.life.pages.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.MyWebView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.callback.WjAppJavascriptInterface;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;

/**
 * Shows a web address under a head bar with its title; links open inside the page, and back goes
 * back through the page history first.
 */
public class WebViewActivity extends AppBaseActivity {

    private MyWebView webView;

    /**
     * @param from the page it is opened from, kept with the intent; every caller passes ""
     */
    public static void startActivity(Context context, String url, String title, String from) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("from", from);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle(getIntent().getStringExtra("title"));
        headView.setBackgroundColor(Color.parseColor("#ffffff"));
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                // The head bar's back button goes through the same history step as the system back
                // key.
                onBackPressed();
            }
        });

        webView = findViewById(R.id.web_view);
        // The interface added below works only with JavaScript enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Pages reach WjAppJavascriptInterface under the name "wjapp".
        webView.addJavascriptInterface(new WjAppJavascriptInterface(this), "wjapp");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps it inside this view instead of
                // handing it to a browser.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; the activity closes only when there is none left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public String getPageId() {
        return "page_web_view";
    }
}
