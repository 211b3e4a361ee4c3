package com.lorlaren.dyrs.life.widget.selectcity;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlaren.dyrs.life.bean.City;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot cities as a grid of name cells.
 */
public class HotCityGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<City> mCities;

    public HotCityGridAdapter(Context context, List<City> cities) {
        this.mContext = context;
        // A null list is treated as empty. A non-null list is used as passed, not copied.
        this.mCities = cities == null ? new ArrayList<City>() : cities;
    }

    @Override
    public int getCount() {
        return mCities.size();
    }

    @Override
    public City getItem(int position) {
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        // Only views built below are reused. Their styling is set once, and a reused view only
        // gets new text.
        if (convertView instanceof TextView) {
            view = (TextView) convertView;
        } else {
            float density = mContext.getResources().getDisplayMetrics().density;
            view = new TextView(mContext);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.round(36 * density)));
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setTextColor(Color.parseColor("#333333"));
            view.setBackgroundColor(Color.WHITE);
        }
        view.setText(getItem(position).getCity_name());
        return view;
    }
}
