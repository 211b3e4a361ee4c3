package com.lorlaren.dyrs.life.pages.mall;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.ProductDetail;
import com.lorlaren.dyrs.life.callback.ExchangeSuccess;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * ProductDetailActivity's "buy": shows what the order of the chosen count costs in points and
 * creates it. The points are spent by the server; the mall list refreshes on ExchangeSuccess.
 */
public class DyProductDialogFragment extends DialogFragment {

    private ProductDetail product;
    /**
     * Both fields are read from the arguments in onCreateDialog. They are null and 0 until then.
     */
    private int count;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        product = (ProductDetail) getArguments().getSerializable(ProductDetailActivity.PRODUCT_BUNDLE_KEY);
        // One item when the caller sets no count.
        count = getArguments().getInt(ProductDetailActivity.COUNT_BUNDLE_KEY, 1);

        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle_DialogFragment);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(initView());
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after DialogFragment has shown the dialog in onStart, so the window is already
        // attached. The full-width, bottom-anchored sizing applies to that shown window.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    private View initView() {
        // No parent is given; the Dialog's setContentView supplies the container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_dy_product, null);
        TextView tvConfirm = view.findViewById(R.id.tv_product_dialog_confirm);
        view.findViewById(R.id.tv_product_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Without a product (tapped before the detail arrived) nothing can be bought.
        if (product == null) {
            tvConfirm.setEnabled(false);
            return view;
        }
        ((TextView) view.findViewById(R.id.tv_product_dialog_name)).setText(product.getName());
        ((TextView) view.findViewById(R.id.tv_product_dialog_count)).setText("数量：" + count);
        ((TextView) view.findViewById(R.id.tv_product_dialog_total)).setText("合计：" + product.getPrice_real() * count + "东币");
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    private void submit() {
        RequestParams params = new RequestParams();
        // Only id and count are sent; the server prices the order and spends the points.
        params.put("id", String.valueOf(product.getId()));
        params.put("num", String.valueOf(count));
        // Dismissed again in onCompleted or onError.
        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
        GeneralServiceBiz.getInstance(getContext()).submitProductCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    ToastView.showAutoDismiss(getContext().getApplicationContext(), "兑换成功");
                    // Posted before dismiss so the mall list refreshes. The dialog stays open on
                    // any failure, allowing another try.
                    EventBus.getDefault().post(new ExchangeSuccess());
                    dismiss();
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    ToastView.showAutoDismiss(getContext().getApplicationContext(), response.getDescription());
                    // Expired session: the message is shown, then login is forced.
                    LoginActivity.startActivityForceExit(getContext().getApplicationContext());
                } else {
                    ToastView.showAutoDismiss(getContext().getApplicationContext(), response.getDescription());
                }
            }
        });
    }
}
