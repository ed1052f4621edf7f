/*
 * Base screen whose onCreate runs a fixed sequence: it hides the status bar, builds the loading
 * dialog, inflates the layout id the subclass returns, and records the status-bar height and
 * display metrics. It then arms a one-shot layout listener and registers the screen with
 * BaseApplication. Last, it calls the subclass hooks initViews, initDatas and setLisener in that
 * order. onDestroy unregisters the screen. The listener calls onGlobalLayoutCompleted once, after
 * the first layout pass, when view sizes are known. The loading-dialog helpers show, relabel and
 * dismiss one dialog per screen.
 */
package com.hb.sjz.guidelearning.base;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.dialogs.DialogHelper;
import com.hb.sjz.guidelearning.utils.ShareUtils;
import com.hb.sjz.guidelearning.utils.WindowUtil;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * These title-bar views are not assigned in this class, so they stay null unless a subclass
     * sets them.
     */
    public RelativeLayout reback_btn,RIGHT_btn,RIGHT_Text_btn ,titlebarview,RIGHTtwo_btn,LEFT_Text_btn;
    public ImageView right_imge,righttwo_imge;
    public TextView titleTv,right_Text_tv,left_Text_tv ;

    public ShareUtils shareUtils;
    protected int mStatusBarHeight; // 状态栏高度
    protected DisplayMetrics mDisplayMetrics = new DisplayMetrics(); // 屏幕宽高
    // 一个弹出提示框
    protected Dialog mLoadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtil.hideWindowStatusBar(getWindow());
        // Created before the layout and the hooks, so the show and hide helpers work from inside
        // initViews and later.
        mLoadingDialog =  DialogHelper.getLoadingDialog(this);

        // The layout must be set before the metrics, the content-view listener and the hooks that
        // look up views.
        setContentView(setLayoutId());
        initStatusBarHeight();
        getDisplayMetrics();
        setGlobalLayoutListener();

        shareUtils = new ShareUtils(BaseActivity.this);

        // Adds this screen to the application's shared list so exitAllActivity can finish it;
        // onDestroy takes it out again.
        BaseApplication.getInstance().addActivity(this);
        // Subclass hooks run last, after the dialog, ShareUtils, status-bar height and display
        // metrics are ready.
        initViews();
        initDatas();
        setLisener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().removeActivity(this);
    }

    private void setGlobalLayoutListener() {
        // 获取当前activity的根view
        final View layout = findViewById(android.R.id.content);
        // 通过获取viewTreeObserver，添加View树的一些listener，来监听view树的一些改变
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            // 当一个view树中的组件完成布局时，会回调这个方法
            @Override
            public void onGlobalLayout() {
                // 移除监听
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // 布局完成的通知
                onGlobalLayoutCompleted();
            }
        });
    }

    /**
     * 当view布局完成时执行这个方法，用已获取view的高度和宽度。子类可以根据需要重写次方法
     */
    protected void onGlobalLayoutCompleted() {
    }

    /**
     * 设置需要展示的界面
     */
    protected abstract int setLayoutId();

    /**
     *view初始化
     */
    protected abstract void initViews();

    /**
     * 视图数据初始化
     */
    protected abstract void initDatas();

    /**
     * 事件设置
     */
    protected abstract void setLisener();


    private void getDisplayMetrics() {
        // Fills the existing mDisplayMetrics object in place rather than replacing it.
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
    }

    private void initStatusBarHeight() {
        mStatusBarHeight = WindowUtil.getSystemStatusBarHeight(this);
    }

    protected void showLoadingDialog() {
        if(mLoadingDialog!=null){
            mLoadingDialog.show();
        }
    }

    protected void showLoadingDialog(String msg) {
        if(mLoadingDialog!=null){
            // Relies on the dialog's layout containing R.id.tv_load_dialog; the text stays set for
            // later calls to the no-argument show.
            TextView loadDialogTv = mLoadingDialog.findViewById(R.id.tv_load_dialog);
            loadDialogTv.setText(msg);
            mLoadingDialog.show();
        }

    }

    protected void hideLoadingDialog() {
        // Does nothing when the dialog is already hidden.
        if(mLoadingDialog!=null &&  mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }
}
