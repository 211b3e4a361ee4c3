package com.lorlaren.dyrs.life.pages;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlaren.analyticslib.AnalyzeAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * Base for the app's fragments, as AppBaseActivity is for the activities: inflates getLayoutId(),
 * hands the view to initView(), and times the page (Umeng and AnalyzeAgent, keyed by getPageId())
 * while it is visible to the user, whether shown by resume/pause or by a pager's user-visible hint.
 */
public abstract class AppBaseFragment extends Fragment {

    protected Context mContext;

    /** Whether the page currently counts as seen by the user. */
    private boolean mVisibleToUser = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pager can resume a page whose hint is false, and a hidden fragment is still resumed,
        // so both must be checked before the page counts as seen.
        if (getUserVisibleHint() && !isHidden()) {
            changeVisible(true, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing always ends visibility; if the page was not visible, changeVisible drops the
        // call, so timing is never ended twice.
        changeVisible(false, true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume the hint is only stored, and onResume reads it back, so timing never
        // starts on a page that is not resumed.
        if (isResumed()) {
            changeVisible(isVisibleToUser, false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            // Show/hide only counts while resumed; a page hidden before resume is caught by the
            // isHidden check in onResume.
            changeVisible(!hidden, false);
        }
    }

    private void changeVisible(boolean visible, boolean invokeInResumeOrPause) {
        // Calls that repeat the current state are dropped, so every page start is matched by
        // exactly one page end.
        if (mVisibleToUser == visible) {
            return;
        }
        mVisibleToUser = visible;
        onVisibleToUserChanged(visible, invokeInResumeOrPause);
    }

    /**
     * Called when the page becomes visible to the user or stops being so. invokeInResumeOrPause
     * tells whether the change came from onResume/onPause rather than from a pager or show/hide.
     * Starts and ends the page timing; subclasses calling super keep it.
     */
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        String pageId = getPageId();
        // Pages with a null or empty id are tracked for visibility but never timed.
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        if (isVisibleToUser) {
            MobclickAgent.onPageStart(pageId);
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            MobclickAgent.onPageEnd(pageId);
            AnalyzeAgent.getInstance().onPageEnd(pageId, null);
        }
    }

    /** Whether the page is currently visible to the user. */
    public boolean isVisibleToUser() {
        return mVisibleToUser;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView);

    public abstract String getPageId();
}
