/*
 * Shows a study-history screen with two tabs, each backed by a fragment in a ViewPager. initViews
 * binds the title bar and pager, then initTableLayout builds the titles and fragments lists that
 * the inner adapter reads by position, links the tabs to the pager, and has reflex resize every
 * tab once the tabs are laid out. The back button closes the screen.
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
import com.hb.sjz.guidelearning.fragments.ClassLookHistoryFragment;
import com.hb.sjz.guidelearning.fragments.PracticeHistoryFragment;
import com.hb.sjz.guidelearning.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 名称: 学习记录
 */

public class StudyHistoryActivity extends BaseActivity implements View.OnClickListener {

    //切换试图
    private TabLayout action_tablayout;//切换按键
    private ViewPager action_viewpager;//界限切换
    private List<String> titles;
    private List<Fragment> fragments;
    private ClassLookHistoryFragment zjgk_fragment;//最近观看
    private PracticeHistoryFragment zjlx_fragment;//最近练习

    @Override
    protected int setLayoutId() {
        return R.layout.activity_mytask;
    }

    @Override
    protected void initViews() {
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("学习记录");
        ImmersionBar.with(this).keyboardEnable(true).titleBar(titlebarview).statusBarDarkFont(true, 0.1f).init();

        action_tablayout = findViewById(R.id.mytask_tablayout);
        action_viewpager = findViewById(R.id.mytask_viewpager);
        // With only two pages, a limit of one keeps the page next to the current one created, so
        // both fragments stay alive while the user switches tabs.
        action_viewpager.setOffscreenPageLimit(1);

        initTableLayout();
    }

    @Override
    protected void initDatas() {
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(StudyHistoryActivity.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reback_btn://返回
                finish();
                break;
        }
    }

    public void initTableLayout() {
        // Calling this before the tabs exist still works, because reflex only posts its work and
        // the tabs added below are in place by the time the posted Runnable runs.
        reflex(action_tablayout);
        titles = new ArrayList<>();
        titles.add("最近观看");
        titles.add("最近练习");

        fragments = new ArrayList<>();
        zjgk_fragment = ClassLookHistoryFragment.newInstance("1");
        zjlx_fragment = PracticeHistoryFragment.newInstance("2");

        fragments.add(zjgk_fragment);
        fragments.add(zjlx_fragment);

        // Entry i of titles must match entry i of fragments, since the adapter takes the page
        // title and the page fragment from the same index.
        for (int i = 0; i < titles.size(); i++) {
            action_tablayout.addTab(action_tablayout.newTab().setText(titles.get(i)));
        }
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        action_viewpager.setAdapter(adapter);
        // After this call, the tab labels come from the adapter's getPageTitle, so both lists must
        // keep the same length and order.
        action_tablayout.setupWithViewPager(action_viewpager);
        action_tablayout.setTabsFromPagerAdapter(adapter);
    }


    /**
     * Reads the activity's titles and fragments lists directly; getCount follows fragments, so
     * titles must have at least as many entries or getPageTitle throws IndexOutOfBoundsException.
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

        /**
         * The empty body does not call the superclass, so a fragment is not detached when its page
         * leaves the offscreen range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    //修改下底部- 长度
    public void reflex(final TabLayout tabLayout) {
        //了解源码得知 线的宽度是根据 tabView的宽度来设置的
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    // 40dp is converted to pixels once and used as both side margins of every tab.
                    int dp40 = ScreenUtils.dip2px(tabLayout.getContext(), 40);

                    // The first child of the TabLayout is the LinearLayout strip that holds one
                    // view per tab.
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性  tab的字数不固定一定用反射取mTextView
                        Field mTextViewField = tabView.getClass().getDeclaredField("textView");
                        // textView is a private field of the material tab view; if it is renamed,
                        // NoSuchFieldException stops the loop and leaves the remaining tabs
                        // unresized.
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Padding is cleared so that the width set below covers the label and
                        // nothing else.
                        tabView.setPadding(0, 0, 0, 0);

                        //因为我想要的效果是   字多宽线就多宽，所以測量mTextView的宽度
                        int width = 0;
                        // getWidth is 0 while the label has not been laid out yet, so the fallback
                        // measures it with an unspecified spec to get its natural width.
                        width = mTextView.getWidth();
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距 注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Example: at density 3.0, dp40 is 120px, so a label measured at 168px
                        // gives a tab 168px wide with 120px on each side, and the indicator spans
                        // only 168px.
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
