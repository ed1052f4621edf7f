/*
 * Confirmation screen opened after a successful Alipay payment. The back and view-order buttons
 * just close it. The class button also finishes the order-list screen if MyOrderActivity's static
 * field holds an instance, then opens MyClassActivity and closes itself.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.base.BaseActivity;

/**
 *  支付成功
 */
public class MyOrderPaySuccessActivity extends BaseActivity implements View.OnClickListener{

    private TextView paycg_class_tv,paycg_order_tv;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_myorderpaysuccess;
    }

    @Override
    protected void initDatas() {
    }

    @Override
    protected void initViews() {
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        //返回
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("支付成功");

        ImmersionBar.with(this)//初始化，默认透明状态栏和黑色导航栏
                .keyboardEnable(true)//解决软键盘与底部输入框冲突问题
                .titleBar(titlebarview)
                .statusBarDarkFont(true, 0.1f)
                .init();

        paycg_order_tv = findViewById(R.id.paycg_order_tv);
        paycg_class_tv = findViewById(R.id.paycg_class_tv);

    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        paycg_order_tv.setOnClickListener(this);
        paycg_class_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.reback_btn:
                finish();
                break;
            case R.id.paycg_order_tv:
                finish();
                break;
            case R.id.paycg_class_tv:
                // The static field can be null, so the order list is closed only when an instance
                // is recorded.
                if(MyOrderActivity.myOrderActivity!=null){
                    MyOrderActivity.myOrderActivity.finish();
                }
                startActivity(new Intent(this, MyClassActivity.class));
                finish();
                break;
        }
    }
}
