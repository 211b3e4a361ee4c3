// Stand-in for AgentWeb: puts an android.webkit.WebView (under an optional thin progress bar) into
// the parent view given and loads the URL, with the builder chain the app calls:
// AgentWeb.with(activity).setAgentWebParent(parent, lp).useDefaultIndicator()/closeIndicator()
//     .createAgentWeb().ready().go(url)
package com.just.agentweb;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A WebView placed in a parent view, with access to the view, a loader and its life cycle.
 */
public class AgentWeb {

    private final FrameLayout container;
    private final WebView webView;
    private final WebCreator webCreator;
    private final UrlLoader urlLoader;
    private final WebLifeCycle webLifeCycle;

    private AgentWeb(Activity activity, ViewGroup parent, ViewGroup.LayoutParams lp, boolean indicator) {
        container = new FrameLayout(activity);
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wrap-content parent gets a wrap-content page, so the page's own height shows.
        int height = lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT
                ? FrameLayout.LayoutParams.WRAP_CONTENT : FrameLayout.LayoutParams.MATCH_PARENT;
        container.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        if (indicator) {
            final ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            int barHeight = (int) (2 * activity.getResources().getDisplayMetrics().density + 0.5f);
            container.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, barHeight));
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    bar.setProgress(newProgress);
                    bar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            });
        }
        if (lp != null) {
            parent.addView(container, lp);
        } else {
            parent.addView(container);
        }
        webCreator = new WebCreator();
        urlLoader = new UrlLoader();
        webLifeCycle = new WebLifeCycle();
    }

    /** Starts the builder for a page shown in the given activity. */
    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public UrlLoader getUrlLoader() {
        return urlLoader;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    /** First builder step: where the page goes. */
    public static class AgentBuilder {
        private final Activity activity;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            return new IndicatorBuilder(activity, parent, lp);
        }
    }

    /** Second builder step: with or without the loading progress bar. */
    public static class IndicatorBuilder {
        private final Activity activity;
        private final ViewGroup parent;
        private final ViewGroup.LayoutParams lp;

        IndicatorBuilder(Activity activity, ViewGroup parent, ViewGroup.LayoutParams lp) {
            this.activity = activity;
            this.parent = parent;
            this.lp = lp;
        }

        /** A thin progress bar shows at the top while a page loads. */
        public CommonBuilder useDefaultIndicator() {
            return new CommonBuilder(activity, parent, lp, true);
        }

        /** No progress bar. */
        public CommonBuilder closeIndicator() {
            return new CommonBuilder(activity, parent, lp, false);
        }
    }

    /** Last builder step. */
    public static class CommonBuilder {
        private final Activity activity;
        private final ViewGroup parent;
        private final ViewGroup.LayoutParams lp;
        private final boolean indicator;

        CommonBuilder(Activity activity, ViewGroup parent, ViewGroup.LayoutParams lp, boolean indicator) {
            this.activity = activity;
            this.parent = parent;
            this.lp = lp;
            this.indicator = indicator;
        }

        /** Builds the WebView and adds it to the parent. */
        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(activity, parent, lp, indicator));
        }
    }

    /** A built AgentWeb that has not loaded anything yet. */
    public static class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        /** Loads the URL (an empty one loads nothing) and hands back the AgentWeb. */
        public AgentWeb go(String url) {
            if (!TextUtils.isEmpty(url)) {
                agentWeb.urlLoader.loadUrl(url);
            }
            return agentWeb;
        }
    }

    /** Gives the WebView itself. */
    public class WebCreator {
        public WebView getWebView() {
            return webView;
        }
    }

    /** Loads content into the WebView. */
    public class UrlLoader {
        public void loadUrl(String url) {
            webView.loadUrl(url);
        }

        public void loadData(String data, String mimeType, String encoding) {
            webView.loadData(data, mimeType, encoding);
        }

        public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /** Passes the page's life cycle on to the WebView. */
    public class WebLifeCycle {
        /**
         * Resumes only this WebView. AgentWeb also calls resumeTimers here, undoing the pause
         * above.
         */
        public void onResume() {
            webView.onResume();
        }

        /**
         * In this stub only the WebView is paused. AgentWeb's own life cycle also calls
         * pauseTimers here, which stops JavaScript timers in every WebView of the process.
         */
        public void onPause() {
            webView.onPause();
        }

        /** Takes the page out of its parent and frees the WebView. */
        public void onDestroy() {
            ViewGroup parent = (ViewGroup) container.getParent();
            if (parent != null) {
                parent.removeView(container);
            }
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.destroy();
        }
    }
}
