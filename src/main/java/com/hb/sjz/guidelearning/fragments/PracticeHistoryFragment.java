/*
 * Shows the list returned by ConfigDatas.getWrongTopics() in a vertical RecyclerView through
 * PracticeHistoryAdapter, filling it once when the views are created, with no network request or
 * refresh. The "value" argument is read into type in onCreate, with null or empty becoming "".
 */
package com.hb.sjz.guidelearning.fragments;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.PracticeHistoryAdapter;
import com.hb.sjz.guidelearning.base.BaseFragment;
import com.hb.sjz.guidelearning.base.ConfigDatas;

public class PracticeHistoryFragment extends BaseFragment {
    private String type = "";

    private RecyclerView gkls_recy;
    private PracticeHistoryAdapter historyAdapter;

    /**
     * Stores the value under "value", the key onCreate reads it back from.
     */
    public static PracticeHistoryFragment newInstance(String fragmentvalue) {
        Bundle args = new Bundle();
        args.putString("value", fragmentvalue);
        PracticeHistoryFragment fragment = new PracticeHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_classlookhistory;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getString("value");
            if (TextUtils.isEmpty(type)) {
                type = "";
            }
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisibleToUser) {

    }

    @Override
    protected void setLisener() {

    }


    @Override
    protected void initViews() {
        gkls_recy = getView().findViewById(R.id.gkls_recy);
        gkls_recy.setLayoutManager(new LinearLayoutManager(activity));
        historyAdapter = new PracticeHistoryAdapter(activity);
        gkls_recy.setAdapter(historyAdapter);
        // The visibility and data hooks are empty, so this is the only point where the adapter
        // receives data.
        historyAdapter.setAdapterDatas(ConfigDatas.getWrongTopics());
    }

    @Override
    protected void initDatas() {

    }
}
