/*
 * Backs a city picker ListView: position 0 is a location header that shows the current locate
 * state and handles taps, and each later position is a city row with an optional letter label and
 * a check mark for the selected city id. mCities holds placeholder rows and cities in display
 * order; initLetters rebuilds letterIndexes from it after each load, so an index bar can jump to a
 * letter through getLetterPosition. Taps go to one OnCityClickListener, while updateLocateState
 * and setSelectionCityId change state and redraw.
 */
package com.lorlaren.dyrs.life.widget.selectcity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.City;
import com.lorlaren.dyrs.life.utils.sputil.LocationSPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CityListAdapter extends BaseAdapter {

    /**
     * Matches getItemViewType, which yields 0 for the header and 1 for city rows.
     */
    private static final int VIEW_TYPE_COUNT = 2; // 总共view类型

    private Context mContext;
    private LayoutInflater inflater;
    private List<City> mCities;
    private List<City> mHotCities;
    private HashMap<String, Integer> letterIndexes;
    /**
     * One of the LocateState codes; the header shows the locating text until updateLocateState or
     * a stored location changes it.
     */
    private int locateState = LocateState.LOCATING;
    private OnCityClickListener onCityClickListener;
    private City locatedCity;//定位的城市
    /**
     * City id drawn as selected; null makes every city row look selected, since the check in
     * getView passes for null.
     */
    private String selectedId = "";
    /**
     * Chooses between letter labels on each section and a single label on position 1; set only by
     * addAllCityDatas.
     */
    private boolean isShowSection;

    public CityListAdapter(Context mContext) {
        super();
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        if (mCities == null) {
            mCities = new ArrayList<>();
        }
        if (mHotCities == null) {
            mHotCities = new ArrayList<>();
        }

        // Placeholder rows at 0 and 1 use pinyin "0" and "1", which PinyinUtils maps to the "定位"
        // and "全部城市" keys that initLetters fixes at those positions.
        City locatedCity = new City();
        locatedCity.setCity_name("定位");
        locatedCity.setPinyin("0");
        mCities.add(0, locatedCity);
        City hotCity = new City();
        hotCity.setCity_name("全部城市");
        hotCity.setPinyin("1");
        hotCity.setCity_id("-1");
        mCities.add(1, hotCity);

        initLetters();
    }

    /**
     * 初始化索引数据
     */
    private void initLetters() {
        int size = mCities.size();
        letterIndexes = new HashMap<>();
        letterIndexes.put("定位", 0);
        letterIndexes.put("全部城市", 1);

        for (int i = 2; i < size; i++) {
            String currentLetter = PinyinUtils.getFirstLetter(mCities.get(i).getPinyin());
            String previousLetter = i >= 1 ? PinyinUtils.getFirstLetter(mCities.get(i - 1).getPinyin()) : "";

            if (!TextUtils.equals(currentLetter, previousLetter)) {
                letterIndexes.put(currentLetter, i);
            }
        }
    }

    /**
     * Stores the new state and city and redraws; the header can still show success, because
     * getView checks for a stored location first.
     */
    public void updateLocateState(int locateState, City location) {
        this.locateState = locateState;
        this.locatedCity = location;
        notifyDataSetChanged();
    }

    /**
     * 获取首字母位置
     */
    public int getLetterPosition(String letter) {
        Integer integer = letterIndexes.get(letter);
        return integer == null ? -1 : integer;
    }

    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public City getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return position >= 1 ? 1 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        switch (getItemViewType(position)) {
            case 0:// 头部-定位
                // The header is inflated anew on each call, and convertView is not reused for it.
                convertView = inflater.inflate(R.layout.view_locate_city, parent, false);
                ViewGroup locateBar = convertView.findViewById(R.id.layout_locate);
                TextView tvLocated = convertView.findViewById(R.id.tv_located_city);
                // A stored location with a non-empty city id sets locateState to SUCCESS on every
                // bind of the header, so it wins over a state passed to updateLocateState.
                City storedCity = LocationSPUtil.getLocation(mContext);
                if (storedCity != null && !TextUtils.isEmpty(storedCity.getCity_id())) {
                    locatedCity = storedCity;
                    locateState = LocateState.SUCCESS;
                }
                switch (locateState) {
                    case LocateState.LOCATING:
                        tvLocated.setText(mContext.getString(R.string.locating));
                        break;
                    case LocateState.SUCCESS:
                        tvLocated.setText(locatedCity.getCity_name());
                        break;
                    case LocateState.FAILED:
                        tvLocated.setText(R.string.located_failed);
                        break;
                }
                locateBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In the failed or locating state a tap asks the listener to locate again
                        // and resets the header to the locating text; with no listener the tap
                        // does nothing.
                        if (locateState == LocateState.FAILED || locateState == LocateState.LOCATING) {// 定位失败，重新定位
                            if (null != onCityClickListener) {
                                onCityClickListener.onLocateClick();
                                updateLocateState(LocateState.LOCATING, null);
                            }
                        } else if (locateState == LocateState.SUCCESS) {
                            if (null != onCityClickListener) {
                                onCityClickListener.onLocateCityClick(locatedCity);
                            }
                        }
                    }
                });
                break;

            case 1:// 列表城市
                CityViewHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_city_listview, parent, false);
                    holder = new CityViewHolder();
                    holder.letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
                    holder.name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
                    holder.ivChecked = convertView.findViewById(R.id.iv_checked);
                    convertView.setTag(holder);
                } else {
                    holder = (CityViewHolder) convertView.getTag();
                }
                String name = mCities.get(position).getCity_name();
                holder.name.setText(name);
                // The selected row gets the theme color and the check mark; the else branch resets
                // both, which recycled rows need.
                if (selectedId == null || selectedId.equals(mCities.get(position).getCity_id())) {
                    holder.name.setTextColor(mContext.getResources().getColor(R.color.color_theme));
                    holder.ivChecked.setVisibility(View.VISIBLE);
                } else {
                    holder.name.setTextColor(mContext.getResources().getColor(R.color.color_content));
                    holder.ivChecked.setVisibility(View.GONE);
                }

                String currentLetter;
                // With sections on, a label appears where the first letter differs from the
                // previous row's. Example: position 1 (pinyin "1") shows "全部城市" because position 0
                // gives "定位", while a row after another A city shows none.
                if (isShowSection) {
                    currentLetter = PinyinUtils.getFirstLetter(mCities.get(position).getPinyin());
                    String previousLetter = position >= 1 ? PinyinUtils.getFirstLetter(mCities.get(position - 1).getPinyin()) : "";
                    if (!TextUtils.equals(currentLetter, previousLetter)) {
                        holder.letter.setVisibility(View.VISIBLE);
                        holder.letter.setText(currentLetter);
                    } else {
                        holder.letter.setVisibility(View.GONE);
                    }
                } else {
                    // Without sections, only position 1 carries a label, and its text is fixed.
                    if (position == 1) {
                        holder.letter.setVisibility(View.VISIBLE);
                        holder.letter.setText("覆盖区域");
                    } else {
                        holder.letter.setVisibility(View.GONE);
                    }
                }
                holder.name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCityClickListener != null) {
                            onCityClickListener.onCityClick(mCities.get(position));
                        }
                    }
                });

                break;
            default:
                break;
        }
        return convertView;
    }


    /**
     * Redraws the list so the check mark moves to the row with this city id.
     */
    public void setSelectionCityId(String id) {
        this.selectedId = id;
        notifyDataSetChanged();
    }

    public interface OnCityClickListener {
        void onCityClick(City city);

        void onLocateCityClick(City city);

        void onLocateClick();
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    /**
     * Replaces the city list with allcities sorted by pinyin, ignoring case, and does nothing if
     * either list is null. No placeholder rows are added here, and the "全部城市" entry with id "0" is
     * inserted at the head of the caller's own hotcities list before it is copied into mHotCities.
     */
    public void addDatas(List<City> allcities, List<City> hotcities) {
        if (allcities == null || hotcities == null) {
            return;
        }

        mCities.clear();
        mCities.addAll(allcities);
        mHotCities.clear();
        City hotCity = new City();
        hotCity.setCity_id("0");
        hotCity.setCity_name("全部城市");
        hotCity.setPinyin("1");
        hotcities.add(0, hotCity);
        mHotCities.addAll(hotcities);
        Collections.sort(mCities, new Comparator<City>() {
            @Override
            public int compare(City lhs, City rhs) {
                return lhs.getPinyin().compareToIgnoreCase(rhs.getPinyin());
            }
        });
        initLetters();
        notifyDataSetChanged();
    }

    /**
     * Replaces the list with allcities in the given order, without sorting, then re-adds the "定位"
     * and "全部城市" rows at 0 and 1 so the header and letter keys line up; allcities must not be
     * null.
     */
    public void addAllCityDatas(List<City> allcities, boolean showSection) {
        isShowSection = showSection;
        mCities.clear();
        mCities.addAll(allcities);
        City locatedCity = new City();
        locatedCity.setCity_id("0");
        locatedCity.setPinyin("0");
        locatedCity.setCity_name("定位");
        mCities.add(0, locatedCity);
        City hotCity = new City();
        hotCity.setCity_id("0");
        hotCity.setPinyin("1");
        hotCity.setCity_name("全部城市");
        hotCity.setCity_id("-1");
        mCities.add(1, hotCity);

        initLetters();
        notifyDataSetChanged();
    }


    public static class CityViewHolder {
        TextView name, letter;
        ImageView ivChecked;
    }

}
