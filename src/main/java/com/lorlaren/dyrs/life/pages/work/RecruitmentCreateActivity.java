/*
 * Lets a user fill in a recruitment post (title, description, city, phone, email) and either
 * create it or update an existing one. The id extra on the launching intent picks the mode: with
 * an id, the form is prefilled through getJobInfo and the publish button calls submitJobUpdate;
 * without one, it calls submitJobCreate. The city id and name are kept in fields apart from the
 * city text box. They are set either by the city picker result or by the fetched record, and both
 * are sent with each submit. The header publish button is enabled only while the four typed fields
 * hold non-blank text, and each submit path re-checks all five fields. On an OK response the
 * screen sets EDIT_SUCCESS_RESULT and finishes.
 */
package com.lorlaren.dyrs.life.pages.work;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.City;
import com.lorlaren.dyrs.life.bean.Recruitment;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.selectcity.SelectLocationActivity;

import rx.Observer;

/**
 * <pre>
 * description: 发布招聘
 * </pre>
 */
public class RecruitmentCreateActivity extends AppBaseActivity implements TextWatcher {

    /**
     * Intent extra key for the recruitment id. initView reads it with a default of -1, and that
     * value means create mode; any other value means edit mode.
     */
    public static final String GOODS_BUNDLE_KEY = "GOODS_BUNDLE_KEY";
    // 编辑
    public static final int EDIT = 1;
    // 创建
    public static final int CREATE = 2;

    /**
     * Result code set just before finishing after a successful create or update, so a caller that
     * used startActivityForResult receives it in its own onActivityResult.
     */
    public static final int EDIT_SUCCESS_RESULT = 0x11;
    // 当前状态
    private int currentState = 0;
    private Context mContext;
    private HeadView mHeadView;

    // 城市
    private EditText etRecruitCreateCity;

    // 电话
    private EditText etRecruitCreatePhone;
    // 电邮
    private EditText etRecruitCreateEmailValue;

    // 城市id
    private String cityId = "";
    // 城市名称
    private String cityName = "";

    // 发布按钮
    private TextView rightOneBtn;

    // 招聘id
    private int recruitId;

    // 输入框
    private EditText etRecruitCreateNameInput;
    /**
     * The description box; it is one of the four fields whose text drives the publish button.
     */
    private EditText etRecruitCreateInfoInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruit_create);
        setStatusBar(R.color.color_white, R.color.color_black);
        mContext = this;
        // initHead must run before initView: initView sets the title on mHeadView, and the text
        // watcher it registers calls setBtnEnable, which needs rightOneBtn to exist.
        initHead();
        initView();
    }

    private void initView() {
        etRecruitCreateNameInput = findViewById(R.id.et_recruit_create_name_input);
        etRecruitCreateInfoInput = findViewById(R.id.et_recruit_create_info_input);
        etRecruitCreateCity = findViewById(R.id.et_recruit_create_city);
        etRecruitCreatePhone = findViewById(R.id.et_recruit_create_phone);
        etRecruitCreateEmailValue = findViewById(R.id.et_recruit_create_email_value);
        TextView tvRecruitCreateRules = findViewById(R.id.tv_recruit_create_rules);
        // The rules text comes from a string resource and is rendered as HTML, so markup in that
        // resource shows as styling rather than as raw tags.
        tvRecruitCreateRules.setText(Html.fromHtml(getString(R.string.recruit_create_rules)));

        String nameHint = "招贤标题（最多20个字）";
        SpannableString nameSpaString = new SpannableString(nameHint);
        // With an exclusive end, indices 4 to 10 are shrunk to 80%: the opening parenthesis at
        // index 4 through the last character before the closing parenthesis. The closing
        // parenthesis at index 11 keeps full size.
        nameSpaString.setSpan(new RelativeSizeSpan(0.8f), 4, 11,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  // 缩小括号内提示文字
        etRecruitCreateNameInput.setHint(nameSpaString);

        // The watcher is registered before fetchData, so the setText calls made when edit data
        // arrives also run afterTextChanged and can enable the publish button.
        addListener();
        // Tapping the city field opens the location picker; onActivityResult handles only request
        // code 276 for its reply.
        etRecruitCreateCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectLocationActivity.startActivityForResult(RecruitmentCreateActivity.this);
            }
        });
        // Only -1 counts as "no id". Any other value, including 0, puts the screen in edit mode
        // and starts a fetch for that id.
        recruitId = getIntent().getIntExtra(GOODS_BUNDLE_KEY, -1);
        if (recruitId != -1) {
            currentState = EDIT;
            fetchData();
        } else {
            currentState = CREATE;
        }
        // The title is chosen after currentState is settled, so it matches the mode that the
        // publish click and getPageId will use.
        if (currentState == EDIT) {
            mHeadView.setTitle("编辑招贤信息");
        } else {
            mHeadView.setTitle("发布招贤信息");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The resultCode is not checked; any reply with request code 276 and non-null data is
        // read.
        super.onActivityResult(requestCode, resultCode, data);
        // 城市选择返回
        if (requestCode == 276 && data != null) {
            // The picker returns the city as a JSON string under "city". If it parses to null, the
            // city text, cityId and cityName all keep their previous values.
            String cityString = data.getStringExtra("city");
            City city = JsonConverter.parseObjectFromJsonString(cityString, City.class);
            if (city != null) {
                etRecruitCreateCity.setText(city.getCity_name());
                cityId = city.getCity_id();
                cityName = city.getCity_name();
            }
        }

    }

    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_white);
        mHeadView.setTitleColor(R.color.color_text_deep);
        // Both right buttons are hidden. The first one's text view is then reused below as the
        // publish button.
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();

        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                RecruitmentCreateActivity.this.finish();
            }
        });

        rightOneBtn = mHeadView.getRightOneTextView();
        rightOneBtn.setText("发布");
        // The button starts disabled; afterTextChanged enables it once the four watched fields are
        // filled.
        setBtnEnable(false);
        // The click dispatches on currentState, which initView has already set to EDIT or CREATE
        // by the time the screen can be tapped.
        rightOneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentState == EDIT) {
                    submitEdit();
                } else if (currentState == CREATE) {
                    submitGoods();
                }
            }
        });
    }

    /**
     * Toggles the enabled flag, background and text colour together, so the look always matches
     * whether a click will act.
     */
    private void setBtnEnable(boolean isEnable) {
        if (isEnable) {
            rightOneBtn.setEnabled(true);
            rightOneBtn.setBackgroundResource(R.drawable.shape_gradient_red_corner_bg);
            rightOneBtn.setTextColor(getResources().getColor(R.color.color_white));
            // Padding is set again after each background change because setting a background
            // resource can replace a view's padding with the drawable's. This restores 20dp
            // horizontal and 6dp vertical padding.
            rightOneBtn.setPadding(DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 6),
                    DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 6));
        } else {
            rightOneBtn.setEnabled(false);
            rightOneBtn.setBackgroundResource(R.drawable.shape_btn_no_click);
            rightOneBtn.setTextColor(getResources().getColor(R.color.color_text_light));
            rightOneBtn.setPadding(DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 6),
                    DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 6));
        }

    }

    /**
     * 创建招聘
     */
    private void submitGoods() {
        String title = etRecruitCreateNameInput.getText().toString().trim();
        String content = etRecruitCreateInfoInput.getText().toString().trim();
        String city = etRecruitCreateCity.getText().toString().trim();
        String phone = etRecruitCreatePhone.getText().toString().trim();
        String email = etRecruitCreateEmailValue.getText().toString().trim();

        // Fields are checked in order: title, content, city, phone, email. Only the first empty
        // one is reported, and nothing is sent.
        if (TextUtils.isEmpty(title)) {
            ToastView.showAutoDismiss(mContext, "请填写招聘标题");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastView.showAutoDismiss(mContext, "请填写招聘描述");
            return;
        }
        if (TextUtils.isEmpty(city)) {
            ToastView.showAutoDismiss(mContext, "请选择城市");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastView.showAutoDismiss(mContext, "请填写电话");
            return;
        }
        if (TextUtils.isEmpty(email)) {
            ToastView.showAutoDismiss(mContext, "请填写邮箱");
            return;
        }

        // The loading dialog opened here is closed in onCompleted or onError, whichever the
        // request ends with.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("title", title);
        params.put("content", content);
        // The city is sent as cityId and cityName from the fields, not from the city text box that
        // the check above looked at.
        params.put("city_id", cityId);
        params.put("city_name", cityName);
        params.put("phone", phone);
        params.put("email", email);
        GeneralServiceBiz.getInstance(mContext).submitJobCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(RecruitmentCreateActivity.this.mContext, e);
            }

            @Override
            public void onNext(BaseResponse result) {
                // On OK, the server's description is toasted, the success result is set and the
                // screen closes. On RELOGIN, the user is sent to login. NO_PERMISSIONS and any
                // other code only toast the description and leave the form open for another try.
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    RecruitmentCreateActivity.this.setResult(EDIT_SUCCESS_RESULT);
                    RecruitmentCreateActivity.this.finish();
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
     * 校验参数并提交
     */
    private void submitEdit() {
        // Validation matches submitGoods field for field; the update differs only by the added id
        // and by calling submitJobUpdate.
        String title = etRecruitCreateNameInput.getText().toString().trim();
        String content = etRecruitCreateInfoInput.getText().toString().trim();
        String city = etRecruitCreateCity.getText().toString().trim();
        String phone = etRecruitCreatePhone.getText().toString().trim();
        String email = etRecruitCreateEmailValue.getText().toString().trim();


        if (TextUtils.isEmpty(title)) {
            ToastView.showAutoDismiss(mContext, "请填写招聘标题");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastView.showAutoDismiss(mContext, "请填写招聘描述");
            return;
        }
        if (TextUtils.isEmpty(city)) {
            ToastView.showAutoDismiss(mContext, "请选择城市");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastView.showAutoDismiss(mContext, "请填写电话");
            return;
        }
        if (TextUtils.isEmpty(email)) {
            ToastView.showAutoDismiss(mContext, "请填写邮箱");
            return;
        }

        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        // The id comes from the launching intent's extra, so the server knows which existing post
        // to replace.
        params.put("id", String.valueOf(recruitId));
        params.put("title", title);
        params.put("content", content);
        params.put("city_id", cityId);
        params.put("city_name", cityName);
        params.put("phone", phone);
        params.put("email", email);
        GeneralServiceBiz.getInstance(mContext).submitJobUpdate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(RecruitmentCreateActivity.this.mContext, e);
            }

            @Override
            public void onNext(BaseResponse result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    RecruitmentCreateActivity.this.setResult(EDIT_SUCCESS_RESULT);
                    RecruitmentCreateActivity.this.finish();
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
     * 加载数据
     */
    private void fetchData() {
        // Loads the existing post for edit mode. It is called once from initView, and the dialog
        // is closed by onCompleted or onError.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(recruitId));
        GeneralServiceBiz.getInstance(mContext).getJobInfo(params, new Observer<BaseResponse<Recruitment>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse<Recruitment> result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    Recruitment data = result.getData();
                    // Each setText triggers afterTextChanged, so a complete record enables the
                    // publish button without any typing.
                    etRecruitCreateNameInput.setText(data.getTitle());
                    etRecruitCreateInfoInput.setText(data.getContent());
                    etRecruitCreateCity.setText(data.getCity_name());
                    etRecruitCreatePhone.setText(data.getPhone());
                    etRecruitCreateEmailValue.setText(data.getEmail());
                    // The city id is turned into a String so it is sent the same way as an id that
                    // comes from the picker.
                    cityId = String.valueOf(data.getCity_id());
                    cityName = data.getCity_name();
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
     * The screen is always opened for result with request code 0, and productId becomes the edit
     * id. Passing -1 opens the create form. The caller must be an Activity because
     * startActivityForResult is used.
     */
    public static void startActivity(Activity context, int productId) {
        Intent intent = new Intent(context, RecruitmentCreateActivity.class);
        intent.putExtra(GOODS_BUNDLE_KEY, productId);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A page start is reported only when a page id exists. onPause ends it under the same id.
        if (!TextUtils.isEmpty(this.getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    @Override
    public String getPageId() {
        // The analytics id follows currentState, so edit and create sessions are reported under
        // different page ids.
        if (this.currentState == EDIT) {
            return "page_talents_edit";
        }
        return "page_talents_add";
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(this.getPageId())) {
            AnalyzeAgent.getInstance().onPageEnd(this.getPageId(), null);
        }
    }

    /**
     * Required by TextWatcher; all of the button logic lives in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The same check runs whichever field changed, and s is not read. Text that is only
        // whitespace counts as empty after trim. The city field is not part of this check.
        if (!TextUtils.isEmpty(etRecruitCreateNameInput.getText().toString().trim())
                && !TextUtils.isEmpty(etRecruitCreateInfoInput.getText().toString().trim())
                && !TextUtils.isEmpty(etRecruitCreatePhone.getText().toString().trim())
                && !TextUtils.isEmpty(etRecruitCreateEmailValue.getText().toString().trim())) {
            setBtnEnable(true);
        } else {
            setBtnEnable(false);
        }
    }

    /**
     * All four watched fields share this activity as their one TextWatcher. The city field is not
     * watched; it is only filled by the picker or the fetch.
     */
    private void addListener() {
        etRecruitCreateNameInput.addTextChangedListener(this);
        etRecruitCreateInfoInput.addTextChangedListener(this);
        etRecruitCreatePhone.addTextChangedListener(this);
        etRecruitCreateEmailValue.addTextChangedListener(this);
    }
}
