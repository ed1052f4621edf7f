/*
 * Hosts the user's orders as three swipeable tabs (all, pending payment, paid), each backed by a
 * MyOrder_Fragment created with its tab title. initViews sets up the title bar and calls
 * initTableLayout, which builds the fragments, binds them to the ViewPager through MyPagerAdapter
 * and links the TabLayout. reflex then resizes each tab after layout so the indicator line spans
 * only the tab's text. A static field exposes the running instance to other code.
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
import com.hb.sjz.guidelearning.fragments.MyOrder_Fragment;
import com.hb.sjz.guidelearning.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout action_tablayout;
    private ViewPager action_viewpager;
    private List<MyOrder_Fragment> fragments;
    private List<String> titles;
    /**
     * Assigned in initViews, so it points at the most recently created instance of this screen.
     */
    public static MyOrderActivity myOrderActivity;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_mytask;
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initViews() {
        myOrderActivity = this;

        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("我的订单");
        ImmersionBar.with(MyOrderActivity.this)
                .keyboardEnable(true)
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f)
                .init();

        action_tablayout = findViewById(R.id.mytask_tablayout);
        action_viewpager = findViewById(R.id.mytask_viewpager);

        //设置viewPager预加载页数
        action_viewpager.setOffscreenPageLimit(1);
        //配置Tablayout
        initTableLayout();
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reback_btn:
                finish();
                break;
        }
    }

    //配置Tablayout
    public void initTableLayout() {

        // Called before any tabs exist; the resizing runs later from a posted Runnable, by which
        // time the tabs below have been added.
        reflex(action_tablayout);
        titles = new ArrayList<>();
        titles.add("全部");
        titles.add("待付款");
        titles.add("已付款");

        fragments = new ArrayList<>();

        // Fragments and titles share an index, so position i in the adapter maps to titles.get(i)
        // and fragments.get(i).
        for (String title : titles) {
            MyOrder_Fragment fragment = MyOrder_Fragment.newInstance(title);
            fragments.add(fragment);
        }

        for (int i = 0; i < titles.size(); i++) {
            action_tablayout.addTab(action_tablayout.newTab().setText(titles.get(i)));
        }

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        action_viewpager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, which are the same
        // strings as the tabs added above.
        action_tablayout.setupWithViewPager(action_viewpager);
        action_tablayout.setTabsFromPagerAdapter(adapter);

    }


    /**
     * Serves the prebuilt fragments by position; its count and titles come from the activity's
     * lists, so both must be filled before setAdapter.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {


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

        //不销毁页面，保留Fragment
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }


    /**
     * Posted so it runs after layout, when the tab views exist and may have measured widths; the
     * indicator width follows the tab view's width, so shrinking the view to its text narrows the
     * line.
     */
    public void reflex(final TabLayout tabLayout) {
        //了解源码得知 线的宽度是根据 tabView的宽度来设置的
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    // Converts the 40dp spacing to pixels for this device, and it is applied as
                    // margins on both sides of each tab.
                    int dp40 = ScreenUtils.dip2px(tabLayout.getContext(), 40);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性  tab的字数不固定一定用反射取mTextView
                        Field mTextViewField = tabView.getClass().getDeclaredField("textView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        //因为我想要的效果是   字多宽线就多宽，所以测量mTextView的宽度
                        int width = mTextView.getWidth();
                        // A zero width means the text was not laid out yet; measure(0,0) uses
                        // unspecified specs to get the text's natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距为40dp  注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Margins rather than padding add the spacing, because padding would widen
                        // the tab view and therefore the indicator line.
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
