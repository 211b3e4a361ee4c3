/*
 * An Android screen that either publishes a new goods listing or edits an existing one. The mode
 * depends on whether the launch Intent carries a product id other than -1 under GOODS_BUNDLE_KEY;
 * in edit mode fetchData loads the listing from the server and fills the form. The header's
 * publish button is enabled only while the title, description, both prices and the image grid's
 * cover URL are all non-empty. Two callbacks re-check this: afterTextChanged on every input, and
 * the grid's loadSuccess. Publishing goes to submitGoods or submitEdit, which validate, send the
 * shared isCheck and uploadPhotoBean state and, on success, return EDIT_SUCCESS_RESULT and finish.
 */
package com.lorlaren.dyrs.life.pages.mall;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.GoodsInfo;
import com.lorlaren.dyrs.life.bean.UploadPhotoBean;
import com.lorlaren.dyrs.life.bean.User;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;
import com.lorlaren.dyrs.life.widget.addphoto.AddImageGridLastButton;
import com.lorlaren.dyrs.life.widget.addphoto.ISetCoverListener;

import java.util.List;

import rx.Observer;

/**
 * Implements TextWatcher itself so that a single afterTextChanged, registered on all four inputs
 * by addListener, decides whether publishing is allowed.
 */
public class GoodsCreateActivity extends AppBaseActivity implements TextWatcher {
    //创建或编辑成功 返回码
    public static final int EDIT_SUCCESS_RESULT = 17;
    private Context mContext;

    private HeadView mHeadView;
    private TextView rightOneBtn, tvGoodsCreateRules, tvGoodsCreateNow, tvGoodsCreateDiscount, tvGoodsCreateOriginal;
    private EditText etGoodsCreateNameInput, tvGoodsCreatePrice, tvGoodsCreateOriginalPrice, etGoodsCreateInfoInput;
    private AddImageGridLastButton mAigb;
    private View vGoodsCreateInputLine, vGoodsCreateLine, rlGoodsCreateCharityPanel;
    private ImageView ivGoodsBtnJoinCharity;
    /**
     * Charity toggle, flipped only by initBtnJoinCharity; submits send it as is_love 1 when true
     * and 0 when false.
     */
    private boolean isCheck;
    public static final String GOODS_BUNDLE_KEY = "GOODS_BUNDLE_KEY";
    /**
     * Cover data delivered by the grid's onSetCoverBean callback; while it is null, submits send
     * no cover_img fields.
     */
    private UploadPhotoBean uploadPhotoBean;
    public static final int EDIT = 1;
    public static final int CREATE = 2;
    /**
     * Stays 0 until initView picks EDIT or CREATE; while 0, a publish click does nothing and
     * getPageId reports the add page.
     */
    private int currentState = 0;//0 初始化
    /**
     * Read from the launch Intent; -1 means a new listing.
     */
    private int productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_create);
        setStatusBar(R.color.color_white, R.color.color_black);
        mContext = this;
        // initHead must run before initView, because initView sets the header title and the grid
        // callback calls setBtnEnable, which uses rightOneBtn assigned in initHead.
        initHead();
        initView();
    }

    private void initView() {

        etGoodsCreateNameInput = findViewById(R.id.et_goods_create_name_input);
        vGoodsCreateInputLine = findViewById(R.id.v_goods_create_input_line);
        etGoodsCreateInfoInput = findViewById(R.id.et_goods_create_info_input);
        tvGoodsCreateNow = findViewById(R.id.tv_goods_create_now);
        tvGoodsCreateOriginal = findViewById(R.id.tv_goods_create_original);
        tvGoodsCreateDiscount = findViewById(R.id.tv_goods_create_discount);
        vGoodsCreateLine = findViewById(R.id.v_goods_create_line);
        tvGoodsCreateRules = findViewById(R.id.tv_goods_create_rules);
        tvGoodsCreatePrice = findViewById(R.id.tv_tv_goods_create_price);
        tvGoodsCreateOriginalPrice = findViewById(R.id.tv_goods_create_original_price);
        rlGoodsCreateCharityPanel = findViewById(R.id.rl_goods_create_charity_panel);
        tvGoodsCreateRules.setText(Html.fromHtml(getString(R.string.goods_create_rules)));
        // The span from index 4 up to, but not including, 11 covers the opening parenthesis
        // through 字, so the length note shows at 80% size while the closing parenthesis stays full
        // size.
        SpannableString ss = new SpannableString("商品标题（最多20个字）");
        ss.setSpan(new RelativeSizeSpan(0.8f), 4, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        etGoodsCreateNameInput.setHint(ss);
        // Attaches the shared publish-button watcher to all four inputs before the price-specific
        // watchers below are added.
        addListener();
        tvGoodsCreatePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Acts only when exactly one character was inserted. It strips every ¥ and puts a
                // single one back in front: typing 3 into ¥12 gives ¥123, and typing 5 into an
                // empty field gives ¥5. Deletions (count 0) and multi-character pastes are left as
                // they are.
                if (count == 1) {
                    String str = s.toString().replace("¥", "");
                    tvGoodsCreatePrice.setText("¥" + str);
                    // After the text is replaced, the cursor is moved to the end so the next
                    // keystroke is appended.
                    tvGoodsCreatePrice.setSelection(tvGoodsCreatePrice.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvGoodsCreateOriginalPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same one-character ¥-prefix handling as the current-price field above.
                if (count == 1) {
                    String str = s.toString().replace("¥", "");
                    tvGoodsCreateOriginalPrice.setText("¥" + str);
                    tvGoodsCreateOriginalPrice.setSelection(tvGoodsCreateOriginalPrice.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mAigb = findViewById(R.id.aigb);
        ivGoodsBtnJoinCharity = findViewById(R.id.iv_goods_btn_join_charity);
        mAigb.setLoadSuccess(new AddImageGridLastButton.LoadSuccess() {
            @Override
            public void loadSuccess() {
                // Repeats the afterTextChanged check, because a cover URL appearing in the grid
                // does not change any text field and so fires no text watcher.
                if (TextUtils.isEmpty(etGoodsCreateNameInput.getText().toString().trim())
                        || TextUtils.isEmpty(etGoodsCreateInfoInput.getText().toString().trim())
                        || TextUtils.isEmpty(tvGoodsCreatePrice.getText().toString().trim().replace("¥", ""))
                        || TextUtils.isEmpty(tvGoodsCreateOriginalPrice.getText().toString().trim().replace("¥", ""))
                        || TextUtils.isEmpty(mAigb.getCoverUrl())) {
                    setBtnEnable(false);
                } else {
                    setBtnEnable(true);
                }
            }
        });
        mAigb.setBtnVisiable(new ISetCoverListener() {
            @Override
            public void onSetCoverBean(UploadPhotoBean uploadPhotoBean) {
                // Keeps the latest cover data for the submit methods; the plain URL from
                // onSetCover is ignored, since the button check reads mAigb.getCoverUrl() instead.
                GoodsCreateActivity.this.uploadPhotoBean = uploadPhotoBean;
            }

            @Override
            public void onSetCover(String coverUrl) {

            }
        });

        // startActivity always puts this extra, so a caller passing -1 gets create mode, and any
        // other id switches to edit mode.
        productId = getIntent().getIntExtra(GOODS_BUNDLE_KEY, -1);
        if (productId != -1) {
            currentState = EDIT;
            // The request is asynchronous; the form is filled later in fetchData's onNext.
            fetchData();
        } else {
            currentState = CREATE;
        }

        if (currentState == EDIT) {
            mHeadView.setTitle("编辑宝贝");
        } else {
            mHeadView.setTitle("发布宝贝");
        }

        ivGoodsBtnJoinCharity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initBtnJoinCharity();
            }
        });
        User user = LoginUtil.getUserInfo(this);
        // The charity panel is made visible only for a logged-in user whose product_manager is 1;
        // otherwise it keeps its layout visibility.
        if (user != null && user.getProduct_manager() == 1) {
            rlGoodsCreateCharityPanel.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 切换是否加入爱心的选中状态
     */
    private void initBtnJoinCharity() {
        // Each call flips isCheck and shows the matching icon; fetchData relies on this flip to
        // land on the server's value.
        if (isCheck) {
            ivGoodsBtnJoinCharity.setImageResource(R.mipmap.icon_hitch_free);
            isCheck = false;
        } else {
            ivGoodsBtnJoinCharity.setImageResource(R.mipmap.icon_hitch_price);
            isCheck = true;
        }
    }

    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_white);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the screen without setting a result.
                finish();
            }
        });
        rightOneBtn = mHeadView.getRightOneTextView();
        rightOneBtn.setText("发布");
        // Starts disabled until every required input and a cover URL are present.
        setBtnEnable(false);
        rightOneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In state 0 neither branch runs, so the click is ignored.
                if (currentState == EDIT) {
                    submitEdit();
                } else if (currentState == CREATE) {
                    submitGoods();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, whatever its request code, is handed to the image grid.
        mAigb.setActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置发布按钮点击状态
     */
    private void setBtnEnable(boolean isEnable) {
        if (isEnable) {
            rightOneBtn.setEnabled(true);
            rightOneBtn.setBackgroundResource(R.drawable.shape_gradient_red_corner_bg);
            rightOneBtn.setTextColor(getResources().getColor(R.color.color_white));
            // The same 20dp by 6dp padding is applied after each background change, so both button
            // states keep an identical size whatever padding the drawable sets.
            rightOneBtn.setPadding(DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 6), DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 6));
        } else {
            rightOneBtn.setEnabled(false);
            rightOneBtn.setBackgroundResource(R.drawable.shape_btn_no_click);
            rightOneBtn.setTextColor(getResources().getColor(R.color.color_text_light));
            rightOneBtn.setPadding(DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 6), DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 6));

        }
    }

    /**
     * 提交创建宝贝
     */
    private void submitGoods() {
        String name = etGoodsCreateNameInput.getText().toString().trim();
        String info = etGoodsCreateInfoInput.getText().toString().trim();
        // Strips the ¥ prefix added by the price watchers so only the number is sent.
        String priceReal = tvGoodsCreatePrice.getText().toString().trim().replace("¥", "");
        String priceSource = tvGoodsCreateOriginalPrice.getText().toString().trim().replace("¥", "");
        // Checks run in field order and stop at the first empty value with a toast; the cover is
        // not checked here, only through the button state.
        if (TextUtils.isEmpty(name)) {
            ToastView.showAutoDismiss(mContext, "请填写商品标题");
            return;
        }
        if (TextUtils.isEmpty(info)) {
            ToastView.showAutoDismiss(mContext, "请填写商品描述");
            return;
        }
        if (TextUtils.isEmpty(priceReal)) {
            ToastView.showAutoDismiss(mContext, "请填写商品价格");
            return;
        }
        if (TextUtils.isEmpty(priceSource)) {
            ToastView.showAutoDismiss(mContext, "请填写商品原价格");
            return;
        }

        // The dialog is closed in onCompleted or onError, whichever terminal event the Observer
        // receives.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("info", info);
        params.put("price_source", priceSource);
        params.put("price_real", priceReal);
        if (isCheck) {
            params.put("is_love", String.valueOf(1));
        } else {
            params.put("is_love", String.valueOf(0));
        }
        if (uploadPhotoBean != null) {
            params.put("cover_img", uploadPhotoBean.getFile_path());
            params.put("cover_img_width", String.valueOf(uploadPhotoBean.getFile_width()));
            params.put("cover_img_height", String.valueOf(uploadPhotoBean.getFile_height()));
        }
        String str = mAigb.getPicsObj();
        // pics is sent only when the grid returns something other than an empty string or the
        // empty JSON array "[]".
        if (!TextUtils.isEmpty(str) && !str.equals("[]")) {
            params.put("pics", mAigb.getPicsObj());
        }
        GeneralServiceBiz.getInstance(mContext).submitUnusedGoodsCreate(params, new Observer<BaseResponse>() {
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
            public void onNext(BaseResponse result) {
                // Only RESPONSE_OK sets the result and closes the screen. RESPONSE_RELOGIN
                // additionally sends the user to login, and every other code just shows the
                // server's description.
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    // The application context is used because finish() follows immediately after
                    // the toast.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    setResult(EDIT_SUCCESS_RESULT);
                    finish();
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
     * 提交编辑宝贝
     */
    private void submitEdit() {
        // Same validation and ¥ stripping as submitGoods; the only difference in the request is
        // the extra id field.
        String name = etGoodsCreateNameInput.getText().toString().trim();
        String info = etGoodsCreateInfoInput.getText().toString().trim();
        String priceReal = tvGoodsCreatePrice.getText().toString().trim().replace("¥", "");
        String priceSource = tvGoodsCreateOriginalPrice.getText().toString().trim().replace("¥", "");
        if (TextUtils.isEmpty(name)) {
            ToastView.showAutoDismiss(mContext, "请填写商品标题");
            return;
        }
        if (TextUtils.isEmpty(info)) {
            ToastView.showAutoDismiss(mContext, "请填写商品描述");
            return;
        }
        if (TextUtils.isEmpty(priceReal)) {
            ToastView.showAutoDismiss(mContext, "请填写商品价格");
            return;
        }
        if (TextUtils.isEmpty(priceSource)) {
            ToastView.showAutoDismiss(mContext, "请填写商品原价格");
            return;
        }
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);

        RequestParams params = new RequestParams();
        // productId is never -1 here, since this method is reached only in EDIT state.
        params.put("id", String.valueOf(productId));
        params.put("name", name);
        params.put("info", info);
        params.put("price_source", priceSource);
        params.put("price_real", priceReal);
        if (isCheck) {
            params.put("is_love", String.valueOf(1));
        } else {
            params.put("is_love", String.valueOf(0));
        }
        if (uploadPhotoBean != null) {
            params.put("cover_img", uploadPhotoBean.getFile_path());
            params.put("cover_img_width", String.valueOf(uploadPhotoBean.getFile_width()));
            params.put("cover_img_height", String.valueOf(uploadPhotoBean.getFile_height()));
        }
        String str = mAigb.getPicsObj();
        if (!TextUtils.isEmpty(str) && !str.equals("[]")) {
            params.put("pics", mAigb.getPicsObj());
        }
        // Response handling matches submitGoods.
        GeneralServiceBiz.getInstance(mContext).submitUnusedGoodsEdit(params, new Observer<BaseResponse>() {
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
            public void onNext(BaseResponse result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    setResult(EDIT_SUCCESS_RESULT);
                    finish();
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
     * 获取商品详情
     */
    private void fetchData() {
        // Loading dialog stays up until onCompleted or onError dismisses it.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(productId));
        GeneralServiceBiz.getInstance(mContext).getUnusedGoodsInfo(params, new Observer<BaseResponse<GoodsInfo>>() {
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
            public void onNext(BaseResponse<GoodsInfo> result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    GoodsInfo info = result.getData();
                    // Each setText fires afterTextChanged, so the publish button is re-evaluated
                    // as the form fills.
                    etGoodsCreateNameInput.setText(info.getName());
                    etGoodsCreateInfoInput.setText(info.getInfo());
                    // Prices are written with the same ¥ prefix that the watchers maintain and
                    // that the submit methods strip.
                    tvGoodsCreatePrice.setText("¥" + info.getPrice_real());
                    tvGoodsCreateOriginalPrice.setText("¥" + info.getPrice_source());

                    List<GoodsInfo.PicsBean> pics = info.getPics();
                    // The grid's photos are replaced only when the server returns at least one
                    // picture.
                    if (pics != null && pics.size() > 0) {
                        mAigb.setNetPhotoData(pics);
                    }

                    // isCheck is set to the opposite of the wanted state because
                    // initBtnJoinCharity flips it. With is_love 0, isCheck becomes true, then
                    // flips to false with the free icon. With is_love 1, it becomes false, then
                    // flips to true with the price icon. Any other value leaves the current state
                    // to be flipped.
                    int is_up = info.getIs_love();
                    if (is_up == 0) {
                        isCheck = true;
                    } else if (is_up == 1) {
                        isCheck = false;
                    }
                    initBtnJoinCharity();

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

    @Override
    public String getPageId() {
        // Both branches return a non-empty id, so the analytics calls in onResume and onPause
        // always run.
        if (currentState == EDIT) {
            return "page_sale_edit";
        } else {
            return "page_sale_add";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the page start; onPause pairs it with onPageEnd under the id for the current mode.
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    /**
     * The result comes back to the caller under request code 0, with EDIT_SUCCESS_RESULT after a
     * successful save.
     */
    public static void startActivity(Activity context, int productId) {
        Intent intent = new Intent(context, GoodsCreateActivity.class);
        intent.putExtra(GOODS_BUNDLE_KEY, productId);
        context.startActivityForResult(intent, 0);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The publish button is enabled only when all four inputs, with the ¥ prefix removed from
        // the prices, are non-empty and the grid reports a cover URL. A price field holding just
        // "¥" counts as empty.
        if (TextUtils.isEmpty(etGoodsCreateNameInput.getText().toString().trim())
                || TextUtils.isEmpty(etGoodsCreateInfoInput.getText().toString().trim())
                || TextUtils.isEmpty(tvGoodsCreatePrice.getText().toString().trim().replace("¥", ""))
                || TextUtils.isEmpty(tvGoodsCreateOriginalPrice.getText().toString().trim().replace("¥", ""))
                || TextUtils.isEmpty(mAigb.getCoverUrl())) {
            setBtnEnable(false);
        } else {
            setBtnEnable(true);
        }
    }

    /**
     * 监听编辑框
     */
    private void addListener() {
        // The activity's own afterTextChanged is attached to each field so that any edit re-checks
        // the publish button.
        etGoodsCreateNameInput.addTextChangedListener(this);
        etGoodsCreateInfoInput.addTextChangedListener(this);
        tvGoodsCreatePrice.addTextChangedListener(this);
        tvGoodsCreateOriginalPrice.addTextChangedListener(this);
    }
}
