package com.hb.sjz.guidelearning.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.hb.sjz.guidelearning.fragments.AITopicFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are hidden and shown rather than destroyed, so a fragment stays attached once added,
 * until updateList replaces it.
 */
public class AItopicFragmentAdapter extends FragmentStatePagerAdapter {
    private List<AITopicFragment> fragments;
    private Context context;
    public FragmentManager fm;

    public AItopicFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.fm = fm;
        this.context = context;
        fragments = new ArrayList<>();
    }

    /**
     * Replaces the list without notifying. Call notifyDataSetChanged afterwards if pages are
     * already on screen.
     */
    public void setLists(List<AITopicFragment> fragments) {
        this.fragments = fragments;
    }

    /**
     * Refills the held list in place. Passing the held list itself empties it at clear() before
     * addAll, leaving zero pages.
     */
    public void updateList(List<AITopicFragment> datas) {
        this.fragments.clear();
        this.fragments.addAll(datas);
        this.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment instantiateItem(ViewGroup container, int position) {
        // A page hidden by destroyItem is shown again here. commitAllowingStateLoss avoids an
        // exception when this runs after state is saved.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        //显示fragment
        fm.beginTransaction().show(fragment).commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A page still in the list is only hidden, never removed. A page that updateList replaced
        // goes through super, which removes it and forgets it, so its position gets the new page.
        if (position < fragments.size() && fragments.get(position) == object) {
            Fragment fragment = fragments.get(position);
            //隐藏fragment
            fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
        } else {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        //返回POSITION_NONE，数据变更时重新加载页面
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "做题";
    }
}
