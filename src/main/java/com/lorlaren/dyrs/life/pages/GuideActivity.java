/*
 * Shows four full-screen guide images in a pager that advances on its own every TIME milliseconds.
 * From the last page a button leads to the main screen if a user is logged in, or to the login
 * screen if not. One adapter object also acts as the page-change listener, so each selected page
 * updates the indicator dots and the entry button. Pages 0 to 2 mark one dot and hide the button,
 * and page 3 hides the dots and shows the button. A handler runnable reschedules itself to drive
 * the auto-advance, and onDestroy removes it.
 */
package com.lorlaren.dyrs.life.pages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;

public class GuideActivity extends AppBaseActivity {
    /**
     * Delay in milliseconds before the first automatic advance and between each later one.
     */
    private static final int TIME = 3000;

    private ViewPager vp;

    /**
     * One indicator per guide image; onPageSelected swaps their backgrounds to mark the current
     * page.
     */
    private View vGuideDot1, vGuideDot2, vGuideDot3,vGuideDot4;

    /**
     * 按钮
     */
    private Button btGuideIn;

    /**
     * 装载点的容器
     */
    private LinearLayout llGuideDotPanel;


    /**
     * 记录上次点的位置
     */
    private int lastX = 0;

    /**
     * 当前页的index
     */
    private int currentIndex = 0;

    /**
     * Runs runnableForViewPager; onDestroy removes that runnable's callbacks from this handler.
     */
    private Handler mHandler = new Handler();

    /**
     * Used only by jumpPages to post the version preference write.
     */
    private Handler handler = new Handler();

    /**
     * Auto-advance counter that only grows; the pager shows it modulo 4, so the values 1, 2, 3, 4,
     * 5 select pages 1, 2, 3, 0, 1.
     */
    private int itemPosition;

    /**
     * 每隔TIME毫秒自动切换到下一页
     */
    Runnable runnableForViewPager = new Runnable() {
        @Override
        public void run() {
            try {
                // The next tick is scheduled before the page changes, so an exception from
                // setCurrentItem, which is caught below, does not end the cycle. For example, the
                // fourth tick raises itemPosition to 4, and 4 % 4 brings back page 0.
                itemPosition++;
                mHandler.postDelayed(this, TIME);
                vp.setCurrentItem(itemPosition % 4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        vp = findViewById(R.id.guide_pager);
        // The same instance is adapter and page listener, so the dot and button updates follow
        // exactly the pages this adapter supplies.
        MyViewpager viewpager = new MyViewpager();
        vp.setAdapter(viewpager);
        vp.addOnPageChangeListener(viewpager);

        llGuideDotPanel = findViewById(R.id.ll_guide_dot_panel);

        vGuideDot1 = findViewById(R.id.v_guide_dot_1);
        vGuideDot2 = findViewById(R.id.v_guide_dot_2);
        vGuideDot3 = findViewById(R.id.v_guide_dot_3);
        vGuideDot4 = findViewById(R.id.v_guide_dot_4);
        btGuideIn = findViewById(R.id.bt_guide_in);
        btGuideIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpPages();
            }
        });
        // Starts the cycle; the runnable posts every later tick itself.
        mHandler.postDelayed(runnableForViewPager, TIME);


    }

    /**
     * Calls LoginUtil.deleteAllWithoutLastUserName on the caller's context before launching the
     * guide.
     */
    public static void startActivity(Context context) {
        LoginUtil.deleteAllWithoutLastUserName(context);
        context.startActivity(new Intent(context, GuideActivity.class));
    }

    /**
     * 跳转到Main 或Login
     */
    private void jumpPages() {
        // The preference write is posted, so it runs after this method returns, that is after the
        // next screen has been started and finish() has been called; commit() then writes on the
        // handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = getSharedPreferences("version",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("version", "1.9.6");
                editor.commit();
            }
        });
        // The destination depends only on LoginUtil.isUserLogin, and both branches use the same
        // flags and fade transition.
        if (LoginUtil.isUserLogin(this)) {
            /*跳转主页*/
            Intent intent = new Intent(GuideActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            /*跳转登陆页*/
            Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }


        // Finishing the guide after either launch means Back from the next screen does not return
        // here.
        finish();
    }


    @Override
    protected void onDestroy() {
        // Stops the self-rescheduling runnable before teardown; otherwise it would keep calling
        // setCurrentItem on the pager of a destroyed activity every TIME milliseconds.
        mHandler.removeCallbacks(runnableForViewPager);
        super.onDestroy();
    }


    /**
     * Supplies one image page per entry in imgs and reacts to page selection. Its count of 4 must
     * match the % 4 in the auto-advance and the four cases in onPageSelected.
     */
    class MyViewpager extends PagerAdapter implements ViewPager.OnPageChangeListener {
        int[] imgs = new int[]{R.mipmap.def_guide_1, R.mipmap.def_guide_2, R.mipmap.def_guide_3, R.mipmap.def_guide_4};
        int currentPage = 0;

        public MyViewpager() {
        }

        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflates with no parent and adds the view itself. The returned view is the key that
            // isViewFromObject compares by identity and destroyItem removes.
            View item = View.inflate(GuideActivity.this, R.layout.view_guide_pager, null);
            ImageView iv_item = item.findViewById(R.id.guide_imageView1);
            iv_item.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_item.setImageResource(imgs[position]);
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            //滚动时

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            //滚动中

        }

        @Override
        public void onPageSelected(final int position) {
            //滚动完毕
            currentPage = position;
            // Everything is set visible first, and the switch then hides what the page does not
            // need. For example, page 1 hides the button, gives the second dot the rect background
            // and gives the others the half-dot one, while page 3 shows the button and makes all
            // four dots invisible.
            btGuideIn.setVisibility(View.VISIBLE);
            vGuideDot1.setVisibility(View.VISIBLE);
            vGuideDot2.setVisibility(View.VISIBLE);
            vGuideDot3.setVisibility(View.VISIBLE);
            vGuideDot4.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    btGuideIn.setVisibility(View.GONE);
                    vGuideDot1.setBackgroundResource(R.drawable.shape_bg_white_rect);
                    vGuideDot2.setBackgroundResource(R.drawable.shape_bg_white_half_dot);
                    vGuideDot3.setBackgroundResource(R.drawable.shape_bg_white_half_dot);
                    vGuideDot4.setBackgroundResource(R.drawable.shape_bg_white_half_dot);
                    break;
                case 1:
                    btGuideIn.setVisibility(View.GONE);
                    vGuideDot1.setBackgroundResource(R.drawable.shape_bg_white_half_dot);
                    vGuideDot2.setBackgroundResource(R.drawable.shape_bg_white_rect);
                    vGuideDot3.setBackgroundResource(R.drawable.shape_bg_white_half_dot);
                    vGuideDot4.setBackgroundResource(R.drawable.shape_bg_white_half_dot);
                    break;
                case 2:
                    btGuideIn.setVisibility(View.GONE);
                    vGuideDot1.setBackgroundResource(R.drawable.shape_bg_white_half_dot);
                    vGuideDot2.setBackgroundResource(R.drawable.shape_bg_white_half_dot);
                    vGuideDot3.setBackgroundResource(R.drawable.shape_bg_white_rect);
                    vGuideDot4.setBackgroundResource(R.drawable.shape_bg_white_half_dot);
                    break;
                case 3:
                    btGuideIn.setVisibility(View.VISIBLE);
                    vGuideDot1.setVisibility(View.INVISIBLE);
                    vGuideDot2.setVisibility(View.INVISIBLE);
                    vGuideDot3.setVisibility(View.INVISIBLE);
                    vGuideDot4.setVisibility(View.INVISIBLE);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Null turns off the base class's page-level analytics for this screen.
     */
    @Override
    public String getPageId() {
        return null;
    }

}
