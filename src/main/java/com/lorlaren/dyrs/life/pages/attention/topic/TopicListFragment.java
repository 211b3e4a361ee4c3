/*
 * Shows a grid of topics taken from the "data" parcelable list argument through
 * TopicListFragmentSubAdapter. A tap is passed on as its grid position to the listener set with
 * setOnClickTopicItemListener. Without arguments no adapter or click handling is installed.
 */
package com.lorlaren.dyrs.life.pages.attention.topic;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.adapter.TopicListFragmentSubAdapter;

import java.util.ArrayList;

public class TopicListFragment extends AppBaseFragment {
    GridView grid;
    private OnClickTopicItemListener mListener;
    /**
     * Public so holders can reach it; it stays null until initView runs with arguments.
     */
    public TopicListFragmentSubAdapter topicListFragmentAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_topic_list_fragment;
    }

    @Override
    protected void initView(View content) {
        grid = content.findViewById(R.id.grid);
        Bundle arguments = getArguments();
        if (arguments != null) {
            ArrayList arrayList = arguments.getParcelableArrayList("data");
            topicListFragmentAdapter = new TopicListFragmentSubAdapter(mContext,arrayList);
            grid.setAdapter(topicListFragmentAdapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The listener is read at tap time, so it may be set after the view is built.
                    // Taps are ignored while none is set.
                    if (mListener != null) {
                        mListener.onClickItem(position);
                    }
                }
            });
        }

    }
    @Override
    public String getPageId() {
        return null;
    }

    public interface OnClickTopicItemListener {
        void onClickItem(int position);
    }

    /**
     * Replaces any earlier listener; passing null turns tap forwarding off.
     */
    public void setOnClickTopicItemListener(OnClickTopicItemListener listener) {
        this.mListener = listener;
    }

}
