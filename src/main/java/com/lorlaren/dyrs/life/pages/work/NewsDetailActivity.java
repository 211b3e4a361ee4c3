/*
 * Shows one news article: 500 ms after creation it requests the article by newsId and, separately,
 * the comment total. The article's HTML is wrapped with an image-width style and loaded into an
 * AgentWeb WebView. When the page finishes loading, injected JavaScript collects every img source
 * into picPathList/contentPicList and makes each image call JsCallJavaObj, which opens a photo
 * pager at the matching index. The same response fills a collapsible attachment list and sets
 * is_open_comment, which gates the comment input dialog. finish() can relaunch MainActivity, and
 * the pause/resume/destroy callbacks forward to the WebView and report page analytics.
 */
package com.lorlaren.dyrs.life.pages.work;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.ImageModel;
import com.lorlaren.dyrs.life.bean.NewsCommentResponseData;
import com.lorlaren.dyrs.life.bean.NewsInfo;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.MainActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.pages.work.file.AttachmentFileUtil;
import com.lorlaren.dyrs.life.pages.work.file.bean.FileBean;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.MyRecyclerView;
import com.lorlaren.dyrs.life.widget.WJNewsCommentListDialogFragment;
import com.lorlaren.dyrs.life.widget.WJReplyDialogFragment;
import com.lorlaren.dyrs.life.widget.addphoto.PhotoPageActivity;
import com.just.agentweb.AgentWeb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observer;

/**
 * @description 新闻详情页面
 */

public class NewsDetailActivity extends AppBaseActivity {

    /**
     * Set to this in onCreate, and used by the network callbacks and by JsCallJavaObj, which
     * cannot use NewsDetailActivity.this directly as a context.
     */
    private Context mContext;
    /**
     * Created on first use and reused on later opens; shown under the tag "bottom".
     */
    private WJNewsCommentListDialogFragment bottomListDialog; //弹出框列表
    /**
     * Created on first use and reused; dismissed from submitCommentCreate only after the server
     * accepts the comment.
     */
    private WJReplyDialogFragment bottomInputDialog;          //评论编辑 弹出框

    private TextView tvNewsTitle;
    private TextView tvNewsDate;
    private HeadView mHeadView;

    private AgentWeb mAgentWeb;

    // 新闻ID
    private String newsId = "";
    // 来源
    private int pageType = 0;

    // 评论入口
    private TextView tv_comment_num;
    private FrameLayout fl_comment_num;
    private LinearLayout ll_comment_input;

    /**
     * Stays 0 until fetchData gets an OK response, so posting is refused with a toast until then;
     * any non-zero value allows the input dialog.
     */
    private int is_open_comment;

    private LinearLayout llFiles;
    private NewsDetailFileAdapter fileAdapter;
    /**
     * Holds all attachments from the response; the adapter shows either a two-item subList view of
     * it or the whole list.
     */
    private List<FileBean> fileList = new ArrayList<>();
    private MyRecyclerView myFilesRV;
    private TextView tvFileExp;
    private Drawable ic_file_exp_downm;
    private Drawable ic_file_exp_up;
    /**
     * True while the full attachment list is shown; toggled only by fileExpFun.
     */
    private boolean is_file_exp = false;

    /**
     * Filled together by getWebViewImage so index i in picPathList matches index i in
     * contentPicList; both stay null until a loaded page reports images.
     */
    private List<String> picPathList;
    private List<ImageModel> contentPicList;

    /**
     * 连续点击限制
     */
    long lastClickTime;
    /**
     * In milliseconds: a comment submission within 1500 ms of the last accepted one is dropped.
     * For example, after a send accepted at uptime 10,000, a second send at 11,200 gives 1,200 ≤
     * 1500 and returns, while one at 11,600 goes through.
     */
    long intervalTime = 1500;

    /** 统计标识 */
    private AnalyEventMap eventData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initHead must run before the delayed post because the post uses mHeadView's handler;
        // initView reads newsId, which both delayed requests send.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        setStatusBar(R.color.color_white, R.color.color_black);
        mContext = this;
        initHead();
        initView();
        mHeadView.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData();
                getCommentTotal();
            }
        }, 500);
    }

    private void initView() {
        tvNewsTitle = findViewById(R.id.tv_news_title);
        tvNewsDate = findViewById(R.id.tv_news_date);

        // 评论入口
        tv_comment_num = findViewById(R.id.tv_comment_num);
        fl_comment_num = findViewById(R.id.fl_comment_num);
        ll_comment_input = findViewById(R.id.ll_comment_input);

        llFiles = findViewById(R.id.ll_files);
        tvFileExp = findViewById(R.id.tv_file_exp);
        myFilesRV = findViewById(R.id.recycler_view_files);
        // setCompoundDrawables draws a drawable only within its bounds, so both arrows get their
        // intrinsic size here before fileExpFun swaps them.
        ic_file_exp_downm = getResources().getDrawable(R.mipmap.ic_file_exp_downm);
        ic_file_exp_up = getResources().getDrawable(R.mipmap.ic_file_exp_up);
        ic_file_exp_downm.setBounds(0, 0, ic_file_exp_downm.getIntrinsicWidth(), ic_file_exp_downm.getIntrinsicHeight());
        ic_file_exp_up.setBounds(0, 0, ic_file_exp_up.getIntrinsicWidth(), ic_file_exp_up.getIntrinsicHeight());


        LinearLayout llBaseView = findViewById(R.id.ll_base_view);
        // The WebView fills the parent's width (-1) and wraps its height (-2), and starts on an
        // empty URL; the article is loaded later by fetchData through loadDataWithBaseURL.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(llBaseView, new LinearLayout.LayoutParams(-1, -2))
                .closeIndicator()
                .createAgentWeb()
                .ready()
                .go("");

        mAgentWeb.getWebCreator().getWebView().setLayerType(View.LAYER_TYPE_NONE, null);
        mAgentWeb.getWebCreator().getWebView().setVerticalScrollBarEnabled(false);
        mAgentWeb.getWebCreator().getWebView().setHorizontalScrollBarEnabled(false);

        // 点击图片
        listenPicClick();

        // Without extras, newsId stays "" and pageType 0, and both are still sent to the server
        // and to analytics.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            newsId = bundle.getString("newsId");
            pageType = bundle.getInt("pageType");
        }

        //页面统计信息
        eventData = new AnalyEventMap();

        fl_comment_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentList();
            }
        });

        ll_comment_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_open_comment == 0) {
                    ToastView.showAutoDismiss(NewsDetailActivity.this, "此文章禁止发表评论");
                } else {
                    showCommentDialog();
                }
            }
        });

        fileAdapter = new NewsDetailFileAdapter();
        myFilesRV.setAdapter(fileAdapter);

        tvFileExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileExpFun();
            }
        });
    }

    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_white);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle("详情");
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The same fragment receives the current news id and comment flag before each show. Its
     * callback returns a count as text, and the badge is updated only when that count is above 0;
     * it is never hidden here.
     */
    private void showCommentList() {
        if (bottomListDialog == null) {
            bottomListDialog = new WJNewsCommentListDialogFragment();
        }
        bottomListDialog.setNews_id(newsId);
        bottomListDialog.setIs_open_comment(is_open_comment);
        bottomListDialog.show(getSupportFragmentManager(), "bottom");
        bottomListDialog.setEditTextCallBack(new WJReplyDialogFragment.EditTextCallBack() {
            @Override
            public void backText(String text) {
                if (!TextUtils.isEmpty(text)) {
                    if (Integer.valueOf(text) > 0) {
                        tv_comment_num.setVisibility(View.VISIBLE);
                        tv_comment_num.setText(text);
                    }
                }
            }
        });
    }

    /**
     * Text submitted in the input dialog goes to submitCommentCreate; the dialog stays open until
     * the server confirms.
     */
    private void showCommentDialog() {
        if (bottomInputDialog == null) {
            bottomInputDialog = new WJReplyDialogFragment();
        }
        bottomInputDialog.show(getSupportFragmentManager(), "bottom");
        bottomInputDialog.setFull_hint_str("我来说几句…");
        bottomInputDialog.setEditTextCallBack(new WJReplyDialogFragment.EditTextCallBack() {
            @Override
            public void backText(String text) {
                submitCommentCreate(text);
            }
        });
    }

    /**
     * 提交评论
     *
     * @param content
     */
    private void submitCommentCreate(String content) {
        // 点击太快判断
        long currentClick = SystemClock.uptimeMillis();
        if (currentClick - lastClickTime <= intervalTime) {
            return;
        }
        lastClickTime = currentClick;

        // Dismissed in both onCompleted and onError, so the loading dialog closes on success and
        // on failure.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);

        RequestParams params = new RequestParams();
        params.put("news_id", newsId);
        params.put("content", content);
        GeneralServiceBiz.getInstance(this).postNewsCommentCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onNext(BaseResponse result) {
                // On OK, close the input and refetch the total so the badge reflects the new
                // comment. For any other code the dialog stays open without a message.
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    ToastView.showAutoDismiss(NewsDetailActivity.this, "评论成功");
                    bottomInputDialog.dismiss();
                    getCommentTotal();
                }
            }
        });
    }

    /**
     * JavaScript is enabled here because both injected scripts need it. The client's
     * onPageFinished closes the loading dialog left open by a successful fetchData, then collects
     * the image list before attaching click handlers.
     */
    private void listenPicClick() {
        final WebView webView = mAgentWeb.getWebCreator().getWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ProgressDialogUtil.dismissLoadingDialog();
                getWebViewImage(webView);
                setWebImageClick(view);
            }
        });

    }

    /**
     * The first call defines getImages() in the page; the second calls it and receives its string
     * result JSON-encoded, which is why the surrounding quotes are stripped before splitting.
     */
    private void getWebViewImage(WebView webView) {
        //注入js函数监听
        webView.evaluateJavascript("function getImages() {\n" +
                "\tvar imgs = document.getElementsByTagName('img');\n" +
                "\tvar imgScr = '';\n" +
                "\tfor (var i = 0; i < imgs.length; i++) {\n" +
                "\t\tif (i == 0) {\n" +
                "\t\t\timgScr = imgs[i].src;\n" +
                "\t\t} else {\n" +
                "\t\t\timgScr = imgScr + '---' + imgs[i].src;\n" +
                "\t\t}\n" +
                "\t};\n" +
                "\treturn imgScr;\n" +
                "};", null);

        webView.evaluateJavascript("javascript:getImages()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // A "null" or empty result leaves both lists as they were. For a page with a.png
                // and b.png the script returns a.png---b.png, which splits into [a.png, b.png].
                if (value != null && !value.equals("") && !value.equals("null")) {
                    value = value.replace("\"", "");
                    String[] picUrls = value.split("---");
                    // Arrays.asList gives a fixed-size list backed by the split array; it is only
                    // read afterwards.
                    picPathList = Arrays.asList(picUrls);
                    contentPicList = new ArrayList<ImageModel>();
                    for (int i = 0; i < picPathList.size(); i++) {
                        // One URL serves as file, large and small path, so the pager shows the
                        // same image source the page used.
                        ImageModel model = new ImageModel();
                        model.setFile_path(picPathList.get(i));
                        model.setPath_big(picPathList.get(i));
                        model.setPath_small(picPathList.get(i));
                        contentPicList.add(model);
                    }
                }
            }
        });
    }

    /**
     * The script sets an onclick on every img that passes its src to
     * window.jsCallJavaObj.showBigImg; the bridge object is registered under that same name.
     */
    public void setWebImageClick(WebView webView) {
        webView.loadUrl("javascript:(function(){" +
                "var imgs=document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<imgs.length;i++){" +
                "imgs[i].onclick=function(){" +
                "window.jsCallJavaObj.showBigImg(this.src);" +
                "}}})()");
        webView.addJavascriptInterface(new JsCallJavaObj(), "jsCallJavaObj");
    }

    public class JsCallJavaObj {
        @JavascriptInterface
        public void showBigImg(String imgUrl) {
            List<String> paths = picPathList;
            List<ImageModel> pics = contentPicList;
            if (paths == null || pics == null) {
                return;
            }
            // Lookup is by exact URL, taking the first match for duplicates. A src not in the
            // list, or an index past contentPicList, opens nothing. Clicking b.png in [a.png,
            // b.png] opens the pager at index 1.
            int index = paths.indexOf(imgUrl);
            if (index < 0 || index >= pics.size()) {
                return;
            }
            PhotoPageActivity.startActivity(mContext, pics, index, false);
        }
    }


    private void fetchData() {
        // On an OK response this dialog is not closed here; it stays up until onPageFinished, so
        // the user waits until the article has rendered.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", newsId);
        GeneralServiceBiz.getInstance(mContext).getNewsInfo(params, new Observer<BaseResponse<NewsInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse<NewsInfo> result) {
                // Non-OK codes close the loading dialog at once because no page load will follow
                // to close it.
                if (!Constants.RESPONSE_OK.equals(result.getCode())) {
                    ProgressDialogUtil.dismissLoadingDialog();
                }
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    tvNewsTitle.setText(result.getData().getTitle());
                    String date = DateUtils.getDay(result.getData().getAdd_date());
                    tvNewsDate.setText(date);
                    String content = result.getData().getContent();

                    // The style caps every image inside the wrapper at the container's width with
                    // auto height, so wide pictures scale down instead of overflowing the WebView.
                    String fixContent= "<div class=\"content-box\">"+content+"</div>" +
                            "<style>" +
                            ".content-box img{max-width:100%;height:auto}" +
                            "</style>";

                    // Read before the content loads, so the comment input gate is already correct
                    // once the page appears.
                    is_open_comment = result.getData().getIs_open_comment();

                    // With a null base URL the HTML is loaded as standalone data; relative links
                    // inside the content have no base to resolve against.
                    mAgentWeb.getUrlLoader().loadDataWithBaseURL(null, fixContent, "text/html", "UTF-8", null);
                    setFileData(result);
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                }
            }
        });
    }

    /**
     * Appends to fileList rather than replacing it. With more than two files, the first two are
     * shown and the expand label states the total: 5 files shows 2 rows and "共5个附件，展开". The click
     * handler passes the adapter's current data, so the position matches the visible rows.
     */
    private void setFileData(BaseResponse<NewsInfo> result) {
        if (result.getData() != null && result.getData().getFiles() != null && result.getData().getFiles().size() > 0) {
            fileList.addAll(result.getData().getFiles());
            if (fileList.size() > 2) {
                fileAdapter.setNewData(fileList.subList(0, 2));
                tvFileExp.setVisibility(View.VISIBLE);
                tvFileExp.setText("共" + fileList.size() + "个附件，展开");
            } else {
                fileAdapter.setNewData(fileList);
            }
            fileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    AttachmentFileUtil.setFileItemClick(NewsDetailActivity.this, position, fileAdapter.getData());
                }
            });
            llFiles.setVisibility(View.VISIBLE);
        } else {
            // Hidden when the response has no data, no file list or an empty one.
            llFiles.setVisibility(View.GONE);
        }
    }


    /**
     * Asks for page 1 with page_size 1 only to read total. A positive total shows the badge;
     * errors and a zero total leave it unchanged.
     */
    private void getCommentTotal() {

        RequestParams params = new RequestParams();
        params.put("page_size", "1");
        params.put("news_id", newsId);
        params.put("page", "1");
        GeneralServiceBiz.getInstance(this).getNewsCommentList(params, new Observer<BaseResponse<NewsCommentResponseData>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse<NewsCommentResponseData> result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    if (result.getData() != null) {
                        if (!TextUtils.isEmpty(result.getData().getTotal())) {
                            if (Integer.valueOf(result.getData().getTotal()) > 0) {
                                tv_comment_num.setVisibility(View.VISIBLE);
                                tv_comment_num.setText(result.getData().getTotal());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Toggles between the two-item view and the full list. Collapsing re-slices only when there
     * are more than two files, and the label always shows the full count with the matching arrow.
     */
    private void fileExpFun() {
        if (is_file_exp) {
            is_file_exp = false;
            if (fileList.size() > 2) {
                fileAdapter.setNewData(fileList.subList(0, 2));
            }
            tvFileExp.setCompoundDrawables(null, null, ic_file_exp_downm, null);
            tvFileExp.setText("共" + fileList.size() + "个附件，展开");
        } else {
            is_file_exp = true;
            fileAdapter.setNewData(fileList);
            tvFileExp.setCompoundDrawables(null, null, ic_file_exp_up, null);
            tvFileExp.setText("共" + fileList.size() + "个附件，收起");
        }
    }

    /**
     * After finishing, this checks the root activity of the current task; the page can be started
     * with NEW_TASK from elsewhere. If MainActivity is not the root, it is started with
     * FLAG_ACTIVITY_CLEAR_TASK. Any exception, such as an empty task list, is logged and does not
     * stop the finish.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        try {
            ActivityManager.RunningTaskInfo task = am.getRunningTasks(1).get(0);
            ComponentName root = task.baseActivity;
            if (!root.getClassName().equals(MainActivity.class.getName())) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            JLog.e(NewsDetailActivity.class.getName(), e.getLocalizedMessage());
        }
    }

    @Override
    protected void onPause() {
        // The WebView is paused before super.onPause, matching onResume, which resumes it before
        // super.onResume.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();

        // Both values are sent as strings; pageType comes from the "pageType" extra and newsId
        // from "newsId".
        eventData.put("type_id", "" + pageType);
        eventData.put("news_id", "" + newsId);
        // 统计结束
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context. The extra keys must match
     * the ones initView reads.
     */
    public static void startActivity(Context mContext, String newsId,int pageType) {
        Intent intent = new Intent(mContext, NewsDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("newsId", newsId);
        intent.putExtra("pageType", pageType);
        mContext.startActivity(intent);
    }

    @Override
    protected void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }

        super.onResume();

        // getPageId here returns a fixed non-empty id, so page start is always reported and pairs
        // with onPageEnd in onPause.
        if (!TextUtils.isEmpty(getPageId())) {
            // 统计开始
            AnalyzeAgent.getInstance().onPageStart();
        }

    }

    @Override
    protected void onDestroy() {
        if (mAgentWeb != null) {
            // The WebView is torn down before the activity's own destroy runs.
            mAgentWeb.getWebLifeCycle().onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public String getPageId() {
        // Used as the page key for both the onResume check and the onPageEnd report.
        return "page_new_detail";
    }
}
