/*
 * Lets the user post content, with optional pictures, under a theme of a topic. startActivity
 * passes a serialized TopicThemeInfo, and the screen shows its default theme as "#title#". When
 * the user picks another theme in SelectTopicActivity, onActivityResult stores the returned
 * ThemeBean and relabels the theme. Publish is enabled only when there is content and the theme
 * label differs from the literal 选择话题. Publishing prefers the picked theme over the default one;
 * on success it logs an analytics event, finishes and posts a JoinTopicEvent.
 */
package com.lorlaren.dyrs.life.pages.attention;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.ThemeBean;
import com.lorlaren.dyrs.life.callback.JoinTopicEvent;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.attention.bean.TopicThemeInfo;
import com.lorlaren.dyrs.life.pages.attention.topic.SelectTopicActivity;
import com.lorlaren.dyrs.life.utils.AnalyzeUtils;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.addphoto.AddImageGridLastButton;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * Implements TextWatcher itself, so one afterTextChanged handles edits to both the content box and
 * the theme label.
 */
public class JoinSelectTopicActivity extends AppBaseActivity implements TextWatcher{

  private EditText etPostContent;
  private AddImageGridLastButton mAigb;
  private TextView tvPostName;

  private String board_id;

  private TextView rightOneBtn;
  /**
   * The topic passed in at launch. Its id becomes board_id, and its default theme is used when no
   * theme has been picked.
   */
  private TopicThemeInfo topicData;
  /**
   * The theme picked in SelectTopicActivity. It stays null until a result arrives and then takes
   * precedence over the default theme.
   */
  private ThemeBean themeBean;


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_join_topic);
    initViews();
  }

  @Override public String getPageId() {
    return null;
  }

  /**
   * initParam must run first, because the default-theme label below reads topicData. initHeadView
   * must run before any watcher fires, because setBtnEnable uses rightOneBtn.
   */
  private void initViews() {
    initParam();
    initHeadView();
    etPostContent = findViewById(R.id.et_post_content);
    mAigb = findViewById(R.id.aigb);
    tvPostName = findViewById(R.id.tv_post_name);
    etPostContent.addTextChangedListener(this);
    tvPostName.addTextChangedListener(this);
    RelativeLayout rlSelectTopic = findViewById(R.id.rl_select_topic);
    rlSelectTopic.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Passes 0 as the current theme id when nothing has been picked yet.
        int theme_id = themeBean != null ? themeBean.getId() : 0;
        SelectTopicActivity.startActivityForResult(JoinSelectTopicActivity.this, board_id,
            String.valueOf(theme_id));
      }
    });
    // Setting the label after the watcher is attached triggers afterTextChanged, which
    // re-evaluates the publish button.
    if (topicData != null && topicData.getDefault_theme() != null
        && topicData.getDefault_theme().getTitle() != null) {
      tvPostName.setText("#" + this.topicData.getDefault_theme().getTitle() + "#");
    }
  }

  private void initHeadView() {
    HeadView mHeadView = findViewById(R.id.head_view);
    mHeadView.setTitle("参与话题");
    mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {

      @Override public void onClick(View view) {
        finish();
      }
    });

    rightOneBtn = mHeadView.getRightOneTextView();
    rightOneBtn.setText("发布");
    setBtnEnable(false);
    rightOneBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        publishComment();
      }
    });
  }

  private void initParam() {
    Intent intent = getIntent();
    if (intent != null) {
      topicData = (TopicThemeInfo) intent.getSerializableExtra("topicThemeInfo");
      // The topic id is kept as a string and forwarded to SelectTopicActivity.
      board_id = String.valueOf(topicData.getId());
    }
  }


  /**
   * The chosen theme id is sent as the thread_id of the request, and its author as ref_user_id.
   */
  private void publishComment() {

    // Example: with no picked theme and a default theme with id 5 and author 9, the request sends
    // thread_id "5" and ref_user_id "9".
    int theme_id = 0;
    int add_user_id = 0;
    if (themeBean != null) {
      theme_id = themeBean.getId();
      add_user_id = themeBean.getAdd_user_id();
    } else {
      if (topicData != null) {
        TopicThemeInfo.DefaultThemeBean defaultThemeBean = topicData.getDefault_theme();
        if (defaultThemeBean != null) {
          theme_id = defaultThemeBean.getId();
          add_user_id = defaultThemeBean.getAdd_user_id();
        }
      }
    }
    // When no theme exists, both values stay 0 and the method returns before the dialog appears,
    // so pressing publish does nothing.
    if (theme_id == 0 && add_user_id == 0) return;

    ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
    RequestParams params = new RequestParams();
    params.put("thread_id", String.valueOf(theme_id));
    params.put("type", "2");
    params.put("ref_user_id", String.valueOf(add_user_id));
    params.put("content", etPostContent.getText().toString().trim());
    params.put("pics", mAigb.getPicsObj());
    // Copied into final locals so the anonymous observer can read them in onNext.
    final int finalAdd_user_id = add_user_id;
    final int finalId = theme_id;
    GeneralServiceBiz.getInstance(this).postCreate(params, new Observer<BaseResponse>() {
      @Override public void onCompleted() {
        ProgressDialogUtil.dismissLoadingDialog();
      }

      @Override public void onError(Throwable throwable) {
        ProgressDialogUtil.dismissLoadingDialog();
      }

      @Override public void onNext(BaseResponse baseResponse) {

        ToastView.showAutoDismiss(JoinSelectTopicActivity.this, baseResponse.getDescription());
        if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
          AnalyEventMap map = new AnalyEventMap();
          // The default theme id is only recorded when the topic has a default theme.
          if (topicData.getDefault_theme() != null) {
            map.put("parent_post_id", topicData.getDefault_theme().getId());
          }
          map.put("ref_user_id", finalAdd_user_id);
          map.put("thread_id", finalId);
          // The topic id is logged separately from the theme id that was sent as thread_id.
          map.put("theme_topic_id", topicData.getId());
          map.put("type", "2");
          AnalyzeUtils.clickEvent("theme_topic_common", "page_topic_add", map);
          // No activity result is set; other screens learn of the new post only through the
          // JoinTopicEvent.
          finish();
          EventBus.getDefault().post(new JoinTopicEvent());
        } else {
          ToastView.showAutoDismiss(JoinSelectTopicActivity.this, baseResponse.getDescription());
        }

      }
    });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result goes to the picture grid first. Only an OK result with request code 17 and
    // non-null data is then treated as a theme pick.
    mAigb.setActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {

      // 返回的themeBean数据回来  设置topic

      if (requestCode == 17 && data != null) {
        themeBean = (ThemeBean) data.getSerializableExtra("themeBean");
        // Setting the label triggers afterTextChanged, so picking a theme can enable publish
        // immediately.
        tvPostName.setText("#" + themeBean.getTitle() + "#");
      }
    }
  }

  /**
   * 设置确认按钮是否可用状态
   *
   * @param enable_flag true 可用，false不可用
   */
  private void setBtnEnable(boolean enable_flag) {
    if (enable_flag) {
      rightOneBtn.setEnabled(true);
      rightOneBtn.setBackgroundResource(R.drawable.shape_gradient_red_corner_bg);
      rightOneBtn.setTextColor(getResources().getColor(R.color.color_white));
      rightOneBtn.setPadding(DensityUtil.dp2px(JoinSelectTopicActivity.this, 20),
          DensityUtil.dp2px(JoinSelectTopicActivity.this, 6),
          DensityUtil.dp2px(JoinSelectTopicActivity.this, 20),
          DensityUtil.dp2px(JoinSelectTopicActivity.this, 6));
    } else {
      rightOneBtn.setEnabled(false);
      rightOneBtn.setBackgroundResource(R.drawable.shape_btn_no_click);
      rightOneBtn.setTextColor(getResources().getColor(R.color.color_text_light));
      rightOneBtn.setPadding(DensityUtil.dp2px(JoinSelectTopicActivity.this, 20),
          DensityUtil.dp2px(JoinSelectTopicActivity.this, 6),
          DensityUtil.dp2px(JoinSelectTopicActivity.this, 20),
          DensityUtil.dp2px(JoinSelectTopicActivity.this, 6));
    }
  }

  /**
   * Uses plain startActivity, so no result comes back. The topic travels in the intent as a
   * Serializable extra.
   */
  public static void startActivity(Context context, TopicThemeInfo topicThemeInfo) {
    Intent intent = new Intent();
    intent.putExtra("topicThemeInfo",topicThemeInfo);
    intent.setClass(context, JoinSelectTopicActivity.class);
    context.startActivity(intent);
  }


  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override public void afterTextChanged(Editable s) {
    // Example: content "hi" with the label "#Running#" enables publish. The same content with the
    // label 选择话题 disables it, and so does blank content with any label.
    if (!TextUtils.isEmpty(etPostContent.getText().toString().trim()) && !(tvPostName.getText()
        .toString()
        .equals("选择话题"))) {
      setBtnEnable(true);
    } else {
      setBtnEnable(false);
    }
  }
}
