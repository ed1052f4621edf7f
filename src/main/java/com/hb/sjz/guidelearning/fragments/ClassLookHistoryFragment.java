/*
 * Shows a list of viewed courses whose rows come from ConfigDatas.getWrongTopics() rather than
 * from a request. newInstance stores a type string in the arguments, and onCreate reads it back
 * into the type field.
 */
package com.hb.sjz.guidelearning.fragments;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.ClassLookHistoryAdapter;
import com.hb.sjz.guidelearning.base.BaseFragment;
import com.hb.sjz.guidelearning.base.ConfigDatas;

public class ClassLookHistoryFragment extends BaseFragment {
    private String type="";
    private RecyclerView gkls_recy;
    private ClassLookHistoryAdapter  historyAdapter;

    /**
     * Stores the type under the key "value", which onCreate reads from the arguments.
     */
    public static ClassLookHistoryFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("value", type);
        ClassLookHistoryFragment fragment = new ClassLookHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments!=null) {
            type = arguments.getString("value");
            // A missing or null value ends up as an empty string, so type is never null after
            // onCreate.
            if(TextUtils.isEmpty(type)){
                type="";
            }
        }
    }
    @Override
    protected int setLayoutId() {
        return R.layout.fragment_classlookhistory;

    }

    @Override
    protected void initViews() {
        gkls_recy =getView().findViewById(R.id.gkls_recy);
        gkls_recy.setLayoutManager(new LinearLayoutManager(activity));
        historyAdapter=new ClassLookHistoryAdapter(activity);
        gkls_recy.setAdapter(historyAdapter);
        // Fills the adapter once from the bundled ConfigDatas list when the views are created.
        historyAdapter.setAdapterDatas(ConfigDatas.getWrongTopics());
    }

    @Override
    protected void setLisener() {

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    @Override
    protected void initDatas() {

    }
}
