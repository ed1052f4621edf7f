/*
 * Lists the stored wrong questions from ConfigDatas.getWrongTopics() and switches between a
 * browsing mode and a selection mode. The right title button swaps the back and right buttons for
 * cancel and select-all text buttons plus a bottom bar, and sets the adapter status to "2". Cancel
 * reverses each of those visibility changes and sets the status to "1". isSelectAll records which
 * way the select-all button acts next and which label it shows.
 */
package com.hb.sjz.guidelearning.activiys;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.AITopicHistoryAdapter;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.base.ConfigDatas;

/**
 * AI错题
 */
public class AITopicHistoryActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView cuoti_recy;
    /**
     * True after select-all was pressed; it decides whether the next press selects every item or
     * clears them all.
     */
    private boolean isSelectAll = false;
    private AITopicHistoryAdapter topicAdapter;
    private Button deleteall_btn;
    private LinearLayout topic_bottom;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_wrongtopic;
    }

    @Override
    protected void initDatas() {
    }

    @Override
    protected void initViews() {
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);

        RIGHT_btn = findViewById(R.id.RIGHT_btn);
        // This button is the way into selection mode in onClick.
        RIGHT_btn.setVisibility(View.VISIBLE);
        right_imge = findViewById(R.id.right_imge);
        right_imge.setImageResource(R.mipmap.sandian_icon);

        LEFT_Text_btn = findViewById(R.id.LEFT_Text_btn);
        left_Text_tv = findViewById(R.id.left_Text_tv);
        left_Text_tv.setText("取消");

        RIGHT_Text_btn = findViewById(R.id.RIGHT_Text_btn);
        right_Text_tv = findViewById(R.id.right_Text_tv);
        right_Text_tv.setText("全选");
        titleTv.setText("历史记录");

        ImmersionBar.with(this)
                .keyboardEnable(true)
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f)
                .init();
        topic_bottom = findViewById(R.id.topic_bottom);
        deleteall_btn = findViewById(R.id.deleteall_btn);

        cuoti_recy = findViewById(R.id.cuoti_recy);
        cuoti_recy.setLayoutManager(new LinearLayoutManager(this));
        topicAdapter = new AITopicHistoryAdapter(this);
        cuoti_recy.setAdapter(topicAdapter);
        // The list is filled once, when the views are built.
        topicAdapter.setAdapterDatas(ConfigDatas.getWrongTopics());
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        RIGHT_btn.setOnClickListener(this);
        LEFT_Text_btn.setOnClickListener(this);
        RIGHT_Text_btn.setOnClickListener(this);
        deleteall_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.reback_btn:
                finish();
                break;
            case R.id.RIGHT_btn:
                RIGHT_Text_btn.setVisibility(View.VISIBLE);
                LEFT_Text_btn.setVisibility(View.VISIBLE);
                topic_bottom.setVisibility(View.VISIBLE);
                reback_btn.setVisibility(View.GONE);
                RIGHT_btn.setVisibility(View.GONE);
                // Each visibility change here is undone in the LEFT_Text_btn case, so the two
                // cases must be kept in step.
                topicAdapter.setStatus("2");
                break;
            case R.id.LEFT_Text_btn:
                RIGHT_Text_btn.setVisibility(View.GONE);
                LEFT_Text_btn.setVisibility(View.GONE);
                reback_btn.setVisibility(View.VISIBLE);
                RIGHT_btn.setVisibility(View.VISIBLE);
                topic_bottom.setVisibility(View.GONE);
                topicAdapter.setStatus("1");
                break;
            case R.id.RIGHT_Text_btn:
                // Example: the first press sets isSelectAll to true, selects all items and
                // relabels the button 取消全选; a second press clears the selection and restores 全选.
                if(isSelectAll){
                    isSelectAll = false;
                    right_Text_tv.setText("全选");
                    topicAdapter.setDatasNotSelectAll();
                }else {
                    isSelectAll = true;
                    topicAdapter.setDatasSelectAll();
                    right_Text_tv.setText("取消全选");
                }
                break;
        }
    }
}
