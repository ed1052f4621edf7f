/*
 * Shows a local document inside the app with the Tencent TBS reader. The file path comes from the
 * "url" extra and the title from the "title" extra. The reader is built only when the path is
 * non-empty and the file exists; otherwise the screen shows just the title bar. displayFile sizes
 * the reader to fill rl_root and takes the file type from the extension. It opens the file only if
 * preOpen accepts that type, and onDestroy stops the reader if one was created.
 */
package com.hb.sjz.guidelearning.activiys;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * 文件展示界面
 */

public class ShowFileActivity extends BaseActivity implements View.OnClickListener {
    private TbsReaderView tbsReaderView;
    private RelativeLayout rl_root;
    private String url = "";
    private String name = "";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_showfile;
    }

    @Override
    public void initViews() {
        url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("title");
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText(name);

        ImmersionBar.with(this).keyboardEnable(true)//解决软键盘与底部输入框冲突问题
                .titleBar(titlebarview)//解决状态栏和布局重叠问题
                .statusBarDarkFont(true, 0.1f)//状态栏字体是否为深色
                .init();

        // Despite its name, url must be a local file path; it is wrapped in a File and checked for
        // existence.
        if (!TextUtils.isEmpty(url)) {//根据本地路径
            File file = new File(url);
            if (file.exists()) {
                displayFile(url);
            }
        }
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
    }

    /**
     * 展示文件
     *
     * @param filePath
     */
    public void displayFile(String filePath) {
        //初始化加载文件的容器
        rl_root = findViewById(R.id.rl_root);
        // The callback ignores every reader action.
        tbsReaderView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {

            }
        });
        rl_root.addView(tbsReaderView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 获取文件类型，如doc,docx,xls,xlsx,ppt,pptx等等
        String type = getFileType(filePath);
        //通过bundle来加载需要打开文件的路径
        Bundle bundle = new Bundle();
        // "filePath" names the file to open and "tempPath" a temp folder on external storage. Both
        // are keys of the TBS reader's bundle.
        bundle.putString("filePath", filePath);//本地文件
        //临时文件路径
        bundle.putString("tempPath", Environment.getExternalStorageDirectory() + File.separator + "temp");
        // preOpen checks the type against what the reader supports; false leaves the reader empty
        // and openFile is skipped.
        boolean res = tbsReaderView.preOpen(type, false);
        if (res) {
            tbsReaderView.openFile(bundle);
        }
    }


    //获取文件类型
    private String getFileType(String paramString) {
        String str = "";

        if (TextUtils.isEmpty(paramString)) {
            Log.d("print", "paramString---->null");
            return str;
        }
        Log.d("print", "paramString:" + paramString);
        // Takes the text after the last dot, for example "report.docx" gives "docx". A path with
        // no dot gives "". A dot only in a folder name gives the rest of the path, for example
        // "/a.b/file" gives "b/file".
        int i = paramString.lastIndexOf('.');
        if (i <= -1) {
            Log.d("print", "i <= -1");
            return str;
        }
        str = paramString.substring(i + 1);
        Log.d("print", "paramString.substring(i + 1)------>" + str);
        return str;
    }

    //    获取文件名称
    private String getFileName(String paramString) {
        String str = "";

        if (TextUtils.isEmpty(paramString)) {
            Log.d("print", "paramString---->null");
            return str;
        }
        Log.d("print", "paramString:" + paramString);
        int i = paramString.lastIndexOf('/');
        if (i <= -1) {
            Log.d("print", "i <= -1");
            return str;
        }
        // The result keeps the leading slash: "/sdcard/a.pdf" gives "/a.pdf". A path with no slash
        // gives "".
        str = paramString.substring(i, paramString.length());
        Log.d("print", "paramString.substring(i + 1)------>" + str);
        return str;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // tbsReaderView stays null when no file was displayed, so the check avoids calling onStop
        // on nothing.
        if (tbsReaderView != null) {
            tbsReaderView.onStop();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reback_btn:
                finish();
                break;
        }
    }
}
