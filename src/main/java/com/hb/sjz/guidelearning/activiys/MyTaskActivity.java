/*
 * Shows a screen with a back button and two swipeable pages, paired with tabs, each page a
 * MyTask_QZWT_Fragment built with a different argument. initViews finds the views, sets up the
 * status bar and calls initTableLayout. initTableLayout fills the parallel titles and fragments
 * lists that the inner adapter reads by index. reflex posts a step that resizes each tab to its
 * text width plus fixed side margins, reaching the tab's private text view by reflection.
 */
package com.hb.sjz.guidelearning.activiys;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.fragments.MyTask_QZWT_Fragment;
import com.hb.sjz.guidelearning.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MyTaskActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout action_tablayout;
    private ViewPager action_viewpager;
    private List<MyTask_QZWT_Fragment> fragments;
    private List<String> titles;
    private MyTask_QZWT_Fragment qzwt_fragment;
    private MyTask_QZWT_Fragment wdhd_fragment;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_mytask;
    }

    @Override
    protected void initViews() {
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("贡献答案");
        ImmersionBar.with(this).keyboardEnable(true).titleBar(titlebarview).statusBarDarkFont(true, 0.1f).init();

        action_tablayout = findViewById(R.id.mytask_tablayout);
        action_viewpager = findViewById(R.id.mytask_viewpager);

        // With only two pages, a limit of one keeps the neighbouring page alive, so both fragments
        // stay created while swiping.
        action_viewpager.setOffscreenPageLimit(1);
        // Must run after the tab layout and pager are looked up above, since it uses both fields.
        initTableLayout();
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.reback_btn:
                finish();
                break;
        }
    }

    /**
     * Serves the pre-built fragments rather than creating new ones. titles and fragments must have
     * the same size, because the count comes from fragments while titles is read at the same
     * position.
     */
    class  MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Left empty, so the base adapter does not detach a fragment when its page leaves the
         * offscreen range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    public void initTableLayout(){
        // Called before any tab exists, but the posted runnable runs only after this method has
        // finished adding the tabs below.
        reflex(action_tablayout);
        titles = new ArrayList<>();
        titles.add("求助问题");
        titles.add("我的回答");

        fragments = new ArrayList<>();
        qzwt_fragment = MyTask_QZWT_Fragment.newInstance("1");
        wdhd_fragment = MyTask_QZWT_Fragment.newInstance("2");
        fragments.add(qzwt_fragment);
        fragments.add(wdhd_fragment);

        for (int i = 0; i < titles.size(); i++) {
            action_tablayout.addTab(action_tablayout.newTab().setText(titles.get(i)));
        }
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        action_viewpager.setAdapter(myPagerAdapter);
        // Links tab selection and page position in both directions, with the tab text taken from
        // getPageTitle.
        action_tablayout.setupWithViewPager(action_viewpager);
        action_tablayout.setTabsFromPagerAdapter(myPagerAdapter);
    }

    public void reflex(final TabLayout tabLayout) {
        // 将每个tabView的宽度设为其文字宽度，并设置左右间距
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    // The same margin goes on both sides. For example, if this comes to 120px and
                    // a tab's text is 150px wide, the tab takes 150px plus 240px of margins.
                    int dp40 = ScreenUtils.dip2px(tabLayout.getContext(),40);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("textView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        // Padding is cleared so that the layout width set below equals the text
                        // width alone.
                        tabView.setPadding(0, 0, 0, 0);
                        int width = 0;
                        width = mTextView.getWidth();
                        // A text view not yet laid out reports a width of 0. measure(0, 0) uses
                        // UNSPECIFIED for both dimensions, which gives the text's natural width
                        // instead.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = dp40;
                        params.rightMargin = dp40;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
