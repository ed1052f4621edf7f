/*
 * Two-level course category picker. initDatas fetches the category tree; the parent list shows
 * top-level entries and the child list shows the children of whichever parent is selected, with
 * the first parent preselected on load. Tapping a child opens ClassAllActivity, or, when the
 * "flag" extra is "1", returns category_id and name to the caller with result code 1000. Both
 * paths finish this page.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.TypeSelectChildAdapter;
import com.hb.sjz.guidelearning.adapters.TypeSelectParentAdapter;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.ClassTypeEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 选择课程分类
 */
public class ClassTypeSelectActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView parent_recy, child_recy;
    private TypeSelectParentAdapter parentAdapter;
    private TypeSelectChildAdapter childAdapter;
    /**
     * Read from the "flag" intent extra. If the extra is absent this becomes null, "1".equals
     * fails, and a child tap starts ClassAllActivity instead of returning a result.
     */
    private String flag = "";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_classtypeselect;
    }

    @Override
    protected void initViews() {
        flag = getIntent().getStringExtra("flag");
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("课程分类");
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f)
                .init();
        parent_recy = findViewById(R.id.parent_recy);
        parent_recy.setLayoutManager(new LinearLayoutManager(this));
        parentAdapter = new TypeSelectParentAdapter(this);
        parent_recy.setAdapter(parentAdapter);
        child_recy = findViewById(R.id.child_recy);
        child_recy.setLayoutManager(new LinearLayoutManager(this));
        childAdapter = new TypeSelectChildAdapter(this);
        child_recy.setAdapter(childAdapter);
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        parentAdapter.setOnItemClicer(new TypeSelectParentAdapter.OnItemClicer() {
            @Override
            public void selectItem(int pos) {
                // Clears every parent's selection before marking the tapped one, so exactly one
                // parent stays highlighted. The child list switches to that parent's children.
                parentAdapter.setAllNotSelect();
                parentAdapter.returnDatas().get(pos).setSelect(true);
                childAdapter.setAdapterDatas(parentAdapter.returnDatas().get(pos).children);
                // Redraws the parent list so the cleared and new highlights show.
                parentAdapter.notifyDataSetChanged();
            }
        });

        childAdapter.setOnItemClicer(new TypeSelectChildAdapter.OnItemClicer() {
            @Override
            public void selectItem(int pos) {
                // Guards against an empty child list before indexing it with pos.
                if(childAdapter.returnDatas().size()>0){
                    if("1".equals(flag)){
                        Intent mIntent = new Intent(ClassTypeSelectActivity.this, ClassAllActivity.class);
                        mIntent.putExtra("category_id",childAdapter.returnDatas().get(pos).id);
                        mIntent.putExtra("name",childAdapter.returnDatas().get(pos).text);
                        // Result code 1000 with category_id and name extras is what the calling
                        // screen receives when flag is "1".
                        setResult(1000, mIntent);
                        finish();
                    }else{
                        // Any other flag opens the course list directly with the same two extras
                        // and then closes the picker.
                        startActivity(new Intent(ClassTypeSelectActivity.this,ClassAllActivity.class).
                                putExtra("category_id",childAdapter.returnDatas().get(pos).id).
                                putExtra("name",childAdapter.returnDatas().get(pos).text));
                        finish();
                    }
                }
            }
        });

    }

    @Override
    protected void initDatas() {
        getClassTypeList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reback_btn:
                finish();
                break;
        }
    }

    /**
     * 获取分类
     */
    public void getClassTypeList() {
        // Unlike the search and pay requests, this request is posted with no parameters and no
        // Authorization header.
        showLoadingDialog();
        OkHttpUtils.post().url(ReqestUrl.CLASS_TYPE_URL).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtils.popUpToast(R.string.request_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoadingDialog();
                if (ReqestUrl.rebacRequestJson(response, ClassTypeSelectActivity.this) != null) {
                    ClassTypeEntity parentEntity = JsonUtils.getObject(response, ClassTypeEntity.class);
                    if (parentEntity != null && parentEntity.code == 200) {
                        // A 200 reply with no categories leaves both lists unchanged. Otherwise
                        // the first parent is marked selected before its adapter is filled, so its
                        // highlight and the child list agree on first display.
                        if (parentEntity.data != null && parentEntity.data.size() > 0) {
                            parentEntity.data.get(0).setSelect(true);
                            parentAdapter.setAdapterDatas(parentEntity.data);
                            childAdapter.setAdapterDatas(parentEntity.data.get(0).children);
                        }
                    } else {
                        ToastUtils.popUpToast("数据格式错误!");
                    }
                }
            }
        });
    }

}
