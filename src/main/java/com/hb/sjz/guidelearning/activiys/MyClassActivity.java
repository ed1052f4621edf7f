/*
 * Shows the signed-in user's courses in a vertical list, or an empty-state image when there are
 * none. initViews builds the title bar and attaches MyClassAdapter to the RecyclerView, and
 * initDatas calls getClassList, whose response hands the data to the adapter. The only click
 * handled is the back button, which closes the screen.
 */
package com.hb.sjz.guidelearning.activiys;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.adapters.MyClassAdapter;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.MyClassEntity;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MyClassActivity extends BaseActivity implements View.OnClickListener {

    private ImageView myclass_null_img;
    private RecyclerView myclss_recy;
    private MyClassAdapter classAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_myclass;
    }

    @Override
    protected void initViews() {
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("我的课程");
        ImmersionBar.with(this).keyboardEnable(true).titleBar(titlebarview).statusBarDarkFont(true, 0.1f).init();

        myclass_null_img = findViewById(R.id.myclass_null_img);
        myclss_recy = findViewById(R.id.myclss_recy);
        // LinearLayoutManager with the default orientation gives a vertical single-column list.
        myclss_recy.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty and is filled later by setAdapterDatas from getClassList's
        // response.
        classAdapter = new MyClassAdapter(this);
        myclss_recy.setAdapter(classAdapter);
    }

    @Override
    protected void initDatas() {
        // Loads the list during setup; nothing else in this class reloads it.
        getClassList();
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reback_btn:
                MyClassActivity.this.finish();
                break;
            default:
                break;
        }
    }

    public void getClassList() {
        showLoadingDialog();
        OkHttpUtils.post()
                .url(ReqestUrl.MYCLASS_URL)
                .addHeader("Authorization", shareUtils.getToken())
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialog();
                        ToastUtils.popUpToast(R.string.request_fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hideLoadingDialog();
                        if (ReqestUrl.rebacRequestJson(response, MyClassActivity.this) == null) return;
                        MyClassEntity entity = JsonUtils.getObject(response, MyClassEntity.class);
                        if (entity != null) {
                            if (entity.code == 200) {
                                // A null list and an empty list are treated the same: the empty
                                // image appears and the adapter is not called.
                                if (entity.data != null &&
                                        entity.data.size() > 0) {
                                    classAdapter.setAdapterDatas(entity.data);
                                    myclass_null_img.setVisibility(View.GONE);
                                } else {
                                    myclass_null_img.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A non-200 code gets the same "数据格式错误!" toast as an unparseable
                                // body, so the server's message is not shown.
                                ToastUtils.popUpToast("数据格式错误!");
                            }
                        } else {
                            ToastUtils.popUpToast("数据格式错误!");
                        }

                    }
                });
    }
}
