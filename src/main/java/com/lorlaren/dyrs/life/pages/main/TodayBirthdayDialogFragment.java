/*
 * Shows the today-birthday layout as a centered, full-width dialog with the logged-in user's
 * nickname and avatar read through LoginUtil. onCreateDialog wraps the view from initView in a
 * no-title dialog, and onResume sizes the window each time the fragment resumes. With no stored
 * user, the layout is shown without nickname or avatar.
 */
package com.lorlaren.dyrs.life.pages.main;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.User;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;

public class TodayBirthdayDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //点击editText不会自动弹出输入法
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing runs in onResume, after onCreateDialog has created the dialog, so getDialog
        // returns it here.
        Window window = getDialog().getWindow();
        // 设置宽度为屏宽、位置居中
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 必须在setContentView之前调用
        dialog.setCancelable(false);// 不能通过返回键关闭
        dialog.setCanceledOnTouchOutside(true);// 用户可以点击外部关闭
        dialog.setContentView(initView());
        return dialog;
    }

    private View initView() {
        // Inflated with a null parent; the dialog's setContentView then attaches the view to the
        // window.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_today_birthday, null);
        TextView tvNickname = view.findViewById(R.id.tv_nickname);
        ImageView ivCover = view.findViewById(R.id.iv_cover);
        User user = LoginUtil.getUserInfo(getContext());
        // When no user is stored, both views keep their layout defaults.
        if (user != null) {
            tvNickname.setText(user.getNickname());
            ImageManager.getInstance().showImage(getContext(), user.getHead_img(), ivCover, R.mipmap.default_head_big);
        }
        return view;
    }
}
