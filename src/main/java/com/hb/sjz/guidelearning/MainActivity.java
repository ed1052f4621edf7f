/*
 * Hosts the app's main screen: a bottom bar of four tabs, each with an icon and a label, switches
 * between four pages that share one container. The pages are all added once in initFragments and
 * then only shown or hidden, so each keeps its state while another tab is active; tab index 0 to 3
 * drives both the page transaction and the icon and colour state. On every resume it asks for an
 * app update and, when the stored first-running flag is set, fetches the user's counts and stores
 * their sum. A back press must be repeated within three seconds to close the screen.
 */
package com.hb.sjz.guidelearning;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.entitys.UserInfoEntity;
import com.hb.sjz.guidelearning.fragments.ClassFragment;
import com.hb.sjz.guidelearning.fragments.HomeFragment;
import com.hb.sjz.guidelearning.fragments.MineFragment;
import com.hb.sjz.guidelearning.fragments.QuestionBankFragment;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.utils.JsonUtils;
import com.hb.sjz.guidelearning.utils.SysUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;
import com.hb.sjz.guidelearning.utils.UpdateAppHttpUtil;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/***
 *   项目的主页面
 */

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab containers in index order 0 to 3 (home, newcar, oldcar, mine); onClick maps each one to
     * that index.
     */
    private LinearLayout main_home_ll, main_newcar_ll, main_oldcar_ll, main_mine_ll;

    /**
     * Tab icons in the same index order; setMenuNomarl and setMenuSelect swap their off and on
     * images.
     */
    private ImageView main_home_img, main_newcar_img, main_oldcar_img, main_mine_img;

    private TextView main_home_tv, main_newcar_tv, main_oldcar_tv, main_mine_tv;

    //四个打开的fragment
    private HomeFragment homeFragment;
    /**
     * Pages for indexes 1 to 3; all four are created and added together in initFragments, so none
     * of them is null after initDatas.
     */
    private QuestionBankFragment questionBankFragment;
    private ClassFragment classFragment;
    private MineFragment mineFragment;
    private FragmentManager fragmentManager;

    //设置再点击一次返回键退出应用
    private long previousBack = 0;

    @Override
    protected void initViews() {
        // These views must be bound before initDatas runs, because initFragments ends in
        // setMenuSelect, which writes to the icons and labels.
        main_home_ll = findViewById(R.id.main_home_ll);
        main_newcar_ll = findViewById(R.id.main_newcar_ll);
        main_oldcar_ll = findViewById(R.id.main_oldcar_ll);
        main_mine_ll = findViewById(R.id.main_mine_ll);

        main_home_img = findViewById(R.id.main_home_img);
        main_newcar_img = findViewById(R.id.main_newcar_img);
        main_oldcar_img = findViewById(R.id.main_oldcar_img);
        main_mine_img = findViewById(R.id.main_mine_img);

        main_home_tv = findViewById(R.id.main_home_tv);
        main_newcar_tv = findViewById(R.id.main_newcar_tv);
        main_oldcar_tv = findViewById(R.id.main_oldcar_tv);
        main_mine_tv = findViewById(R.id.main_mine_tv);
    }

    @Override
    protected void initDatas() {
        initFragments();
    }

    @Override
    protected void setLisener() {
        // All four tabs share this activity as listener, and onClick tells them apart by view id.
        main_home_ll.setOnClickListener(this);
        main_newcar_ll.setOnClickListener(this);
        main_oldcar_ll.setOnClickListener(this);
        main_mine_ll.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_home_ll:
                setCurrentFragment(0);
                break;
            case R.id.main_newcar_ll:
                setCurrentFragment(1);
                break;
            case R.id.main_oldcar_ll:
                setCurrentFragment(2);
                break;
            case R.id.main_mine_ll:
                setCurrentFragment(3);
                break;
        }
    }

    private void initFragments() {
        //fragment管理器
        fragmentManager = getSupportFragmentManager();
        // A recreated activity adds four new pages: the ones restored with it leave the container.
        for (Fragment restored : fragmentManager.getFragments()) {
            // Each removal commits on its own before the add transaction below is committed, and
            // commits run in order, so the old pages leave before the new ones arrive.
            if (restored.getId() == R.id.contentContainer) fragmentManager.beginTransaction().remove(restored).commit();
        }

        homeFragment = new HomeFragment();
        questionBankFragment = new QuestionBankFragment();
        classFragment = new ClassFragment();
        mineFragment = new MineFragment();
        //开启一个事务，同时加载四个，但是先显示home
        fragmentManager.beginTransaction()
                .add(R.id.contentContainer, homeFragment)
                .add(R.id.contentContainer, questionBankFragment)
                .add(R.id.contentContainer, classFragment)
                .add(R.id.contentContainer, mineFragment)
                .commit();
        // The add transaction starts with all four pages visible; this second commit hides all but
        // home, so the screen opens on index 0.
        setCurrentFragment(0);
    }

    //设置当前的fragment 显示
    public void setCurrentFragment(int index) {
        // The tab bar is updated before the page transaction. For an index outside 0 to 3 every
        // tab goes to its off state, but no case matches below, so the page already shown stays
        // visible.
        setMenuSelect(index);
        switch (index) {
            case 0:
                // Each case shows one page and hides the other three by name, so any index from 0
                // to 3 leaves exactly one page visible.
                fragmentManager.beginTransaction()
                        .show(homeFragment)
                        .hide(questionBankFragment)
                        .hide(classFragment)
                        .hide(mineFragment)
                        .commit();
                break;
            case 1:
                fragmentManager.beginTransaction()
                        .show(questionBankFragment)
                        .hide(homeFragment)
                        .hide(classFragment)
                        .hide(mineFragment)
                        .commit();
                break;
            case 2:
                fragmentManager.beginTransaction()
                        .show(classFragment)
                        .hide(homeFragment)
                        .hide(questionBankFragment)
                        .hide(mineFragment)
                        .commit();
                break;
            case 3:
                fragmentManager.beginTransaction()
                        .show(mineFragment)
                        .hide(homeFragment)
                        .hide(questionBankFragment)
                        .hide(classFragment)
                        .commit();
                break;
        }
    }

    public void setMenuSelect(int index) {
        // Every tab is reset first, so at most one tab is highlighted after the switch, even when
        // the same index is chosen twice.
        setMenuNomarl();
        switch (index) {
            case 0:
                main_home_img.setImageResource(R.mipmap.home_on);
                main_home_tv.setTextColor(ContextCompat.getColor(this, R.color.mian_color3));
                break;
            case 1:
                main_newcar_img.setImageResource(R.mipmap.tiku_on);
                main_newcar_tv.setTextColor(ContextCompat.getColor(this, R.color.mian_color3));
                break;
            case 2:
                main_oldcar_img.setImageResource(R.mipmap.kecheng_on);
                main_oldcar_tv.setTextColor(ContextCompat.getColor(this, R.color.mian_color3));
                break;
            case 3:
                main_mine_img.setImageResource(R.mipmap.wode_on);
                main_mine_tv.setTextColor(ContextCompat.getColor(this, R.color.mian_color3));
                break;
        }
    }


    public void setMenuNomarl() {
        // Pairs each icon with its off image and each label with the normal colour; setMenuSelect
        // uses the matching on image for the chosen tab.
        main_home_img.setImageResource(R.mipmap.home_off);
        main_newcar_img.setImageResource(R.mipmap.tiku_off);
        main_oldcar_img.setImageResource(R.mipmap.kecheng_off);
        main_mine_img.setImageResource(R.mipmap.wode_off);
        main_home_tv.setTextColor(ContextCompat.getColor(this, R.color.mian_color2));
        main_newcar_tv.setTextColor(ContextCompat.getColor(this, R.color.mian_color2));
        main_oldcar_tv.setTextColor(ContextCompat.getColor(this, R.color.mian_color2));
        main_mine_tv.setTextColor(ContextCompat.getColor(this, R.color.mian_color2));
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is handled here, and it returns true, so the default back
        // handling never runs. Key-up and other keys go to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // previousBack starts at 0, so the first press always takes the else branch. Example:
            // a press at 10000 ms stores 10000, and a second press at 12500 gives 2500, which is
            // within 3000, so the screen finishes. A second press at 13500 gives 3500, so it only
            // resets the time and shows the toast again.
            if (System.currentTimeMillis() - previousBack <= 3000L) {
                finish();
            } else {
                previousBack = System.currentTimeMillis();
                ToastUtils.popUpToast("再按一次退出应用");
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        //当界面起来的时候就检查更新信息
        //初始化版本更新功能
        updateVersion();
        //获取考试次数信息
        if (shareUtils.getIsFirstRunning())
            getUserInfo();


    }


    //设置版本更新
    public void updateVersion() {
        // The builder sends the check to the update address through UpdateAppHttpUtil; the result
        // arrives in one of the two callbacks below.
        new UpdateAppManager
                .Builder()
                //当前Activity
                .setActivity(this)
                .setHttpManager(new UpdateAppHttpUtil())
                .dismissNotificationProgress()
                //更新地址
                .setUpdateUrl(ReqestUrl.UPDATEVERSION_URL)
                .setTopPic(R.mipmap.top_3)
                .setThemeColor(ContextCompat.getColor(this, R.color.blue_medium))
                .build()
                .checkNewApp(new UpdateCallback() {
                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        //判断与现在版本号是否一致
                        if (!SysUtils.getVersionName(MainActivity.this).equals(updateApp.getNewVersion())) {
                            updateAppManager.showDialogFragment();
                        }
                    }

                    @Override
                    protected void noNewApp(String error) {
                        super.noNewApp(error);
                    }
                });
    }


    //获取用户考试次数信息
    public void getUserInfo() {
        // The stored token goes as the Authorization header; tagging the request with this
        // activity lets OkHttpUtils cancel it by that tag.
        String authToken = shareUtils.getToken();
        OkHttpUtils
                .post()
                .url(ReqestUrl.USERINFO_URL)
                .addHeader("Authorization", authToken)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.popUpToast(R.string.request_fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // The response is used only when rebacRequestJson returns non-null; when
                        // it returns null, this callback does nothing further.
                        if (ReqestUrl.rebacRequestJson(response, MainActivity.this) != null) {
                            UserInfoEntity userInfoEntity = JsonUtils.getObject(response, UserInfoEntity.class);
                            if (userInfoEntity != null) {
                                if (userInfoEntity.code == 200 && userInfoEntity.data != null) {
                                    // The stored total is the free count plus the remaining count;
                                    // for example free_nums 2 and residue_degree 3 store 5.
                                    shareUtils.setSTCS(userInfoEntity.data.free_nums + userInfoEntity.data.residue_degree);

                                } else {
                                    // A parsed reply with a code other than 200, or with no data,
                                    // shows the server's message and stores nothing.
                                    ToastUtils.popUpToast(userInfoEntity.message);

                                }

                            } else {
                                // Reached when the response passed the check above but could not
                                // be parsed into UserInfoEntity.
                                ToastUtils.popUpToast("数据格式错误!");
                            }
                        }
                    }

                });


    }

}
