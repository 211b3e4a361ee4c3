/*
 * Backs a city picker list whose first two rows are a location row and a hot-city grid, followed
 * by one row per city, with a letter header above the first city of each initial. The constructor
 * seeds mCities with a single locate entry. addDatas replaces the whole list, rebuilds
 * letterIndexes through initLetters and refreshes. getView maps list position p≥2 to mCities[p-2],
 * while getLetterPosition returns positions already shifted by those two rows, so a side bar can
 * scroll straight to them. Clicks go to one OnCityClickListener, and updateLocateState drives what
 * the location row shows.
 */
package com.lorlaren.dyrs.life.widget.selectcity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.City;
import com.lorlaren.dyrs.life.utils.sputil.LocationSPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SelectCityAdapter extends BaseAdapter {
    /**
     * Must match the three values getItemViewType returns (0 location row, 1 hot-city row, 2 city
     * row) so ListView recycles each kind of row separately.
     */
    private static final int VIEW_TYPE_COUNT = 3;

    private Context mContext;
    private LayoutInflater inflater;

    private List<City> mCities;
    private List<City> mHotCities;
    //保存首字母位置的集合
    private HashMap<String, Integer> letterIndexes;
    /**
     * 111 is the starting value and shows the locating text; a value other than 111, 666 or 888
     * leaves the located-city text as the layout inflated it.
     */
    private int locateState = 111; //666：定位失败  888：定位成功
    /**
     * Set by updateLocateState and overwritten in getView by any saved location; it is read when
     * the location row is tapped in state 888.
     */
    private City locatedCity;

    /**
     * Single receiver for all row clicks; every click path checks it for null, so a tap before
     * setOnCityClickListener does nothing.
     */
    private OnCityClickListener onCityClickListener;

    public SelectCityAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        if (mCities == null) {
            mCities = new ArrayList<>();
        }
        if (mHotCities == null) {
            mHotCities = new ArrayList<>();
        }
        // Runs on the freshly created, still empty list; addDatas later adds cities in the order
        // given, without sorting them.
        Collections.sort(mCities, new Comparator<City>() {
            @Override
            public int compare(City lhs, City rhs) {
                return lhs.getPinyin().compareToIgnoreCase(rhs.getPinyin());
            }
        });
        // Entry with pinyin "0" so the list has one city row before data arrives; addDatas clears
        // it along with everything else.
        City locateCity = new City();
        locateCity.setCity_name("定位");
        locateCity.setPinyin("0");
        mCities.add(0, locateCity);
        initLetters();
    }

    /**
     * Records the first list position of each initial letter, where a city's letter differs from the
     * one before it, counting the two header rows. For example, pinyin A, A, B gives A→2 and B→4. If letters are not grouped, a
     * later run of a repeated letter overwrites the earlier index.
     */
    private void initLetters() {
        int size = mCities.size();
        letterIndexes = new HashMap<>();
        // The locate key maps to position 0, the location row at the top of the list.
        letterIndexes.put("定位", 0);

        for (int i = 0; i < size; i++) {
            City city = mCities.get(i);
            String cityletter = PinyinUtils.getFirstLetter(city.getPinyin());
            //上个城市字母
            String pre_cityletter = "";

            if (i >= 1) {
                City pre_city = mCities.get(i - 1);
                pre_cityletter = PinyinUtils.getFirstLetter(pre_city.getPinyin());
            }

            if (!TextUtils.equals(cityletter, pre_cityletter)) {
                letterIndexes.put(cityletter, i + 2);
            }
        }
    }

    /**
     * Stores the state and city, then notifyDataSetChanged redraws the location row; getView may
     * still replace the city with a saved location and raise the state to 888.
     */
    public void updateLocateState(int state, City city) {
        locateState = state;
        locatedCity = city;
        notifyDataSetChanged();
    }

    /**
     * 根据字母，获取该字母对应的城市的位置
     *
     * @param letter
     * @return 该城市的位置
     */
    public int getLetterPosition(String letter) {
        // Returns -1 for any letter that no city in the current list starts with.
        Integer integer = letterIndexes.get(letter);
        return null == integer ? -1 : integer;
    }

    @Override
    public int getCount() {
        if (mCities == null) {
            return 0;
        }
        // The locate and hot-city rows come before the cities.
        return mCities.size() + 2;
    }

    @Override
    public City getItem(int position) {
        if (mCities == null) {
            return null;
        }
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Positions 0 and 1 return themselves as their type, and every position from 2 up is a city
     * row.
     */
    @Override
    public int getItemViewType(int position) {
        //定位、热门城市、城市
        if (position >= 2) {
            return 2;
        } else {
            return position;
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CityViewHolder holder;
        // The location and hot-city rows are inflated afresh on every call and ignore convertView,
        // while city rows reuse it through CityViewHolder.
        int type = getItemViewType(position);

        switch (type) {
            case 0: {
                convertView = inflater.inflate(R.layout.view_locate_select_city, parent, false);
                ViewGroup layout_locate = convertView.findViewById(R.id.layout_locate);
                TextView tv_located_city = convertView.findViewById(R.id.tv_located_city);
                //点击选择“全国”选项
                TextView tv_all_city = convertView.findViewById(R.id.tv_all_city);
                City location = LocationSPUtil.getLocation(mContext);
                // A saved location, when present, replaces the city passed to updateLocateState. locateState is
                // only ever raised to 888 here and never lowered.
                if (location != null) {
                    locatedCity = location;
                }
                if (locatedCity != null && !TextUtils.isEmpty(locatedCity.getCity_id())) {
                    locateState = 888;
                }
                switch (locateState) {
                    case 111:
                        tv_located_city.setText(mContext.getString(R.string.locating));
                        break;
                    case 666:
                        tv_located_city.setText(R.string.located_failed);
                        break;
                    case 888:
                        tv_located_city.setText(locatedCity.getCity_name());
                        break;
                }
                // The nationwide option always reports onLocateClick, whatever the locate state.
                tv_all_city.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != onCityClickListener) {
                            onCityClickListener.onLocateClick();
                        }
                    }
                });
                layout_locate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While locating or failed, a tap asks the listener to locate again and
                        // resets the row to locating with no city; with no listener nothing
                        // changes. In state 888 the tap hands back locatedCity.
                        if (locateState == 666 || locateState == 111) {
                            //重新定位
                            if (null != onCityClickListener) {
                                onCityClickListener.onLocateClick();
                                SelectCityAdapter.this.updateLocateState(111, null);
                            }
                        } else if (locateState == 888) {
                            if (null != onCityClickListener) {
                                onCityClickListener.onLocateCityClick(locatedCity);
                            }
                        }
                    }
                });
                break;
            }

            case 1:
                convertView = inflater.inflate(R.layout.view_hot_city, parent, false);
                GridView gridView = convertView.findViewById(R.id.gridview_hot_city);
                // A new grid adapter is built from mHotCities on every call, so a grid tap reports
                // that adapter's item at the tapped grid position.
                final HotCityGridAdapter hotCityGridAdapter = new HotCityGridAdapter(mContext, mHotCities);
                gridView.setAdapter(hotCityGridAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (null != onCityClickListener) {
                            onCityClickListener.onCityClick(hotCityGridAdapter.getItem(position));
                        }
                    }
                });
                break;

            case 2:

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_select_city_listview, parent, false);
                    holder = new CityViewHolder();
                    holder.letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
                    holder.name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
                    convertView.setTag(holder);
                } else {
                    holder = (CityViewHolder) convertView.getTag();
                }
                //要减去2个positon(定位,热门城市)
                if (position < 1) {
                    break;
                }
                // Shifts by the two header rows: position 2 maps to mCities index 0.
                final int lastPosition = position - 2;
                City city = mCities.get(lastPosition);
                String name = city.getCity_name();
                holder.name.setText(name);
                //该城市的首字母
                final String letter = PinyinUtils.getFirstLetter(mCities.get(lastPosition).getPinyin());
                // Shows the letter header only when this city's initial differs from the previous
                // city's: with initials A, A, B, indexes 0 and 2 show A and B and index 1 hides
                // it. The first city compares against an empty string. Visibility is set in both
                // branches because the holder's views are reused.
                String nextLetter = "";
                if (lastPosition>= 1) {
                    nextLetter = PinyinUtils.getFirstLetter(mCities.get(lastPosition  - 1).getPinyin());
                }
                if (!TextUtils.equals(letter, nextLetter)) {
                    holder.letter.setVisibility(View.VISIBLE);
                    holder.letter.setText(letter);
                } else {
                    holder.letter.setVisibility(View.GONE);
                }

                // lastPosition is captured, so the tap reports whatever city sits at that index of
                // mCities when it happens.
                holder.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCityClickListener != null) {
                            onCityClickListener.onCityClick(mCities.get(lastPosition));
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    /**
     * Replaces every city, including the constructor's locate entry, and rebuilds letter positions
     * before notifying so getLetterPosition matches the new rows; allcities must not be null.
     */
    public void addDatas(List<City> allcities) {
        mCities.clear();
        mCities.addAll(allcities);
        initLetters();
        notifyDataSetChanged();
    }

    /**
     * Kept in the city row's tag so a recycled row skips the findViewById lookups.
     */
    public static class CityViewHolder {
        TextView letter;
        TextView name;
    }

    /**
     * onCityClick comes from a city row or the hot-city grid; onLocateClick from the nationwide
     * option or a retry in the location row; onLocateCityClick from the location row once it is
     * located.
     */
    public interface OnCityClickListener {
        void onCityClick(City city);

        void onLocateClick();

        void onLocateCityClick(City city);
    }
}
