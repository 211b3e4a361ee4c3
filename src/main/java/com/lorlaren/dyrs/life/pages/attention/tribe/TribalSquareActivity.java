package com.lorlaren.dyrs.life.pages.attention.tribe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.raltetor.base.common.widget.HeadView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.main.search.TribalSearchFragment;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.utils.AppEventsUtil;

/**
 * 部落广场: every tribe, in the grid of TribalSearchFragment asked with an empty keyword; a tribe
 * opens TribalDetailActivity.
 */
public class TribalSquareActivity extends AppBaseActivity {

    /**
     * Found again after the activity is recreated, so the restored fragment is reused instead of a
     * second one being added over it.
     */
    private TribalSearchFragment tribalFragment;
    /**
     * Per activity instance: onStart runs on every return to the foreground, but the list is
     * fetched only on the first. A recreated activity starts false again and fetches once more.
     */
    private boolean loaded = false;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, TribalSquareActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribal_square);
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle(getString(R.string.tribal_square));
        headView.setBackgroundColor(Color.parseColor("#ffffff"));
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tribalFragment = (TribalSearchFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fl_tribal_square_container);
        if (tribalFragment == null) {
            tribalFragment = new TribalSearchFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_tribal_square_container, tribalFragment)
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment's views exist from here on; the list is fetched once.
        if (!loaded) {
            loaded = true;
            // The empty keyword asks for every tribe rather than a search result.
            tribalFragment.refresh("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    @Override
    protected void onPause() {
        // Ends the page view that onResume started, under the same page id.
        super.onPause();
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    @Override
    public String getPageId() {
        return AppEventsUtil.PAGE_TRIBE_GROUND;
    }
}
