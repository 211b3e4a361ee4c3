/*
 * Shows a centered, full-width work-anniversary dialog for the logged-in user: avatar, nickname, a
 * tilted crown image, the years since the join date, and a four-line greeting. onCreateDialog
 * wraps initView in a no-title dialog that ignores the back key but closes on an outside touch,
 * and onResume sizes the window. The year count comes from DateTimeUtils.getDiffYear on the stored
 * join date. It appears as digits in one view and through DataUtils.int2chineseNum inside the
 * greeting.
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
import com.lorlaren.dyrs.life.utils.DataUtils;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;

public class TodayJoinDyDialogFragment extends DialogFragment {


    private ImageView mIv_user_head;
    private ImageView iv_crown;
    private TextView mTv_name;
    private TextView mTv_year_number;
    private TextView mTv_des;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //点击editText不会自动弹出输入法
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog is set once onCreateDialog has run, which happens before onResume.
        Window window = getDialog().getWindow();
        // 设置宽度为屏宽、位置居中
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//必须在setContentView之前调用
        dialog.setCancelable(false);//不能通过返回键关闭
        dialog.setCanceledOnTouchOutside(true);//用户可以点击外部关闭
        dialog.setContentView(initView());
        return dialog;
    }

    private View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_today_join_dy, null);
        mIv_user_head = view.findViewById(R.id.iv_user_head);
        iv_crown = view.findViewById(R.id.iv_crown);
        mTv_name = view.findViewById(R.id.tv_name);
        mTv_year_number = view.findViewById(R.id.tv_year_number);
        mTv_des = view.findViewById(R.id.tv_des);
        // Tilts the crown 5 degrees clockwise, since setRotation takes degrees.
        iv_crown.setRotation(5);
        User user = LoginUtil.getUserInfo(getContext());
        if (user != null) {
            mTv_name.setText(user.getNickname());
            ImageManager.getInstance().showImage(getContext(), user.getHead_img(), mIv_user_head, R.mipmap.default_head_big);

            // The same number feeds the digit view and both greeting lines; for example, 3 shows
            // as "3" here and in Chinese numeral form in the text.
            int number = DateTimeUtils.getDiffYear(user.getJoin_date());
            // Concatenating with an empty string selects the CharSequence overload; setText(int)
            // would treat the number as a string resource id.
            mTv_year_number.setText("" + number);

            // Lines are joined with newline characters so the description shows four lines; it is
            // left untouched when no user is stored.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Hi，亲爱的\n");
            stringBuilder.append("今天是你入职" + DataUtils.int2chineseNum(number) + "周年哦 \n");
            stringBuilder.append("感谢" + DataUtils.int2chineseNum(number) + "年来的付出\n");
            stringBuilder.append("也期待未来与你“易”路同行!");

            mTv_des.setText(stringBuilder.toString());
        }
        return view;
    }
}
