/*
 * Base fragment. onAttach keeps the host as a BaseActivity and makes a ShareUtils. onCreateView
 * loads two asset fonts, inflates the layout on the first call and reuses that view on later
 * calls, builds the loading dialog, and then runs initViews, initDatas and setLisener.
 * setUserVisibleHint turns visibility hints into onFragmentVisibleChange calls. A hint that
 * arrives before the view exists is replayed in onCreateView. isFirst is read but not set in this
 * class, so while it stays false every visible hint with a view yields
 * onFragmentVisibleChange(true).
 */
package com.hb.sjz.guidelearning.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.dialogs.DialogHelper;
import com.hb.sjz.guidelearning.utils.ShareUtils;

public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected View mRootView;
    protected Typeface tfRegular, tfLight;
    public Bundle savedInstanceState;
    protected BaseActivity activity;
    public RelativeLayout reback_btn, titlebar_rel ,titleRight1Rel,titleRight2Rel;
    public TextView  titleTv,titleRightTv;
    public ImageView titleRightImg,titleRebackImg,titleCenterRightImg;
    public ShareUtils shareUtils;
    /** view第一次加载 */
    public boolean isFirst;
    /** fragment的view是否可见 */
    private boolean isFragmentVisible;
    // 一个弹出提示框
    protected Dialog mLoadingDialog = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        this.activity = (BaseActivity) activity;
        this.shareUtils = new ShareUtils(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;

        // Both fonts are reloaded from assets on every onCreateView call, and each asset file must
        // exist.
        tfRegular = Typeface.createFromAsset(activity.getAssets(), "OpenSans-Regular.ttf");
        tfLight = Typeface.createFromAsset(activity.getAssets(), "OpenSans-Light.ttf");

        // The view is kept across calls. A reused view is first detached from its old parent so
        // the new container can add it, since a view with a parent cannot be added again.
        if (mRootView == null) {
            mRootView = createView(inflater, container, savedInstanceState);
        } else if (mRootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        mContext = mRootView.getContext();

        mLoadingDialog =  DialogHelper.getLoadingDialog(getActivity());

        //页面第一次可见
        if (isFragmentVisible && isFirst == false) {
            onFragmentVisibleChange(true);
        }

        // The hooks run on every onCreateView call, including when the view is reused, so they
        // must tolerate repeated calls.
        initViews();
        initDatas();
        setLisener();

        return mRootView;
    }

    /**
     * 设置需要展示的界面
     */
    protected abstract int setLayoutId();

    /**
     * 视图数据初始化
     */
    protected abstract void initDatas();

    /**
     * view初始化
     */
    protected abstract void initViews();

    /**
     * 事件设置
     */
    protected abstract void setLisener();


    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(setLayoutId(), container, false);
    }

    /**
     * 获取Fragment的View对象
     */
    @Override
    public View getView() {
        return mRootView;
    }


    /**
     * 判断当前Fragment的View对象是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            isFragmentVisible = true;
        }

        // Without a view, only the flag is recorded; onCreateView later reports the visibility.
        if (mRootView == null) {
            return;
        }

        //页面第一次可见
        if (isFirst == false &&  isVisibleToUser) {
            onFragmentVisibleChange(true);
            return;
        }
        //页面不可见
        if (isFragmentVisible) {
            onFragmentVisibleChange(false);
            isFragmentVisible = false;
        }

    }

    /**
     * 当前Fragment的View对象是否可见
     * 如果需要自己手动进行viewpager来进行多tab切换的需求，则Override本方法。
     * if(isVisible==true){执行第一次进入界面逻辑,此处逻辑可根据实际需求来定}
     *
     * @param isVisible true  不可见 -> 可见
     *                  false 可见  -> 不可见
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void showLoadingDialog() {
        if(mLoadingDialog!=null){
            mLoadingDialog.show();
        }

    }
    protected void showLoadingDialog(String msg) {
        if(mLoadingDialog!=null){
            TextView loadDialogTv = mLoadingDialog.findViewById(R.id.tv_load_dialog);
            loadDialogTv.setText(msg);
            mLoadingDialog.show();
        }
    }

    protected void hideLoadingDialog() {
        if(mLoadingDialog!=null &&  mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }
}
