/*
 * Bottom-anchored dialog that shows a list of companies so the user can pick one, and hands the
 * picked child entry to the caller. The caller sets the title, the list and the id of the current
 * choice before showing it. initView reads all three once when the dialog is created and passes
 * the list and id to NewsCompanyListAdapter. A pick is relayed from the adapter's callback to the
 * caller's ChooseCallBack, after which the dialog closes.
 */
package com.lorlaren.dyrs.life.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.azhon.appupdate.utils.DensityUtil;
import com.azhon.appupdate.utils.ScreenUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.CompanyNameBean;
import com.lorlaren.dyrs.life.pages.work.subcompany.NewsCompanyListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择公司
 */
public class WJNewsCompanyListDialogFragment extends DialogFragment {
    private NewsCompanyListAdapter adapter;
    private RecyclerView recyclerView;
    private TextView tv_top_title;
    private ImageView iv_close;
    /**
     * Starts empty so the view can be built even if setDataList is never called; whatever list is
     * set here is handed to the adapter when the view is built.
     */
    private List<CompanyNameBean> dataList = new ArrayList<>();
    private String titleStr;
    /**
     * Id of the current choice, passed to the adapter when the view is built.
     */
    private String select_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // Full width and the screen height minus 150 dp, pinned to the bottom, which makes it 50
        // dp taller than the comment list dialog.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ScreenUtil.getHeight(getActivity()) - DensityUtil.dip2px(getActivity(), 150));
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(initView());
        return dialog;
    }

    private View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_wj_news_company_dialog, null);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setBackgroundResource(R.color.color_white);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        adapter = new NewsCompanyListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewData(dataList);
        adapter.setSelect_id(select_id);
        // The adapter reports a pick through this inner callback, which forwards it to the
        // caller's callback.
        adapter.setChooseCallBack(new ChooseCallBack() {
            @Override
            public void backText(CompanyNameBean.CompanyNameChildBean item) {
                // If no caller callback is set, a pick does nothing and the dialog stays open.
                if (chooseCallBack != null) {
                    chooseCallBack.backText(item);
                    dismiss();
                }
            }
        });
        tv_top_title = view.findViewById(R.id.tv_top_title);
        tv_top_title.setText(titleStr);
        iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * This and the next two setters take effect only if called before the dialog view is built,
     * since initView reads each value once.
     */
    public void setSelect_id(String select_id) {
        this.select_id = select_id;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public void setDataList(List<CompanyNameBean> dataList) {
        this.dataList = dataList;
    }

    public interface ChooseCallBack {
        void backText(CompanyNameBean.CompanyNameChildBean item);
    }

    private ChooseCallBack chooseCallBack;

    public void setChooseCallBack(ChooseCallBack chooseCallBack) {
        this.chooseCallBack = chooseCallBack;
    }
}
