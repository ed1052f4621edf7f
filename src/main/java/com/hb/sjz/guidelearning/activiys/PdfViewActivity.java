/*
 * Shows a PDF stored on the device: initViews takes an absolute path from the "url" extra and a
 * title from "title", and loads the file into the PDFView only if the path is non-empty and the
 * file exists; otherwise the view stays blank. The activity registers itself as page-change, load
 * and draw listener, with empty bodies for all three. downLoadFile separately fetches a URL into
 * FILEPATH with a progress dialog and logs the saved path.
 */
package com.hb.sjz.guidelearning.activiys;

import android.app.ProgressDialog;
import android.graphics.Canvas;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class PdfViewActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener, OnDrawListener {
    private PDFView pdfView;
    /**
     * Static folder that downLoadFile writes into, together with the filename field.
     */
    private static String FILEPATH = Environment.getExternalStorageDirectory() + "/FACESIGNFiles/";
    private String filename = "";
    private String url = "", name = "";

    @Override
    protected void initViews() {
        url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("title");
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText(name);
        ImmersionBar.with(this).keyboardEnable(true)
                .titleBar(titlebarview).statusBarDarkFont(true, 0.1f).init();
        pdfView = findViewById(R.id.pdf_view);
        // The extra is treated as a file path, not a web address, so it must already point to a
        // file on the device.
        if (!TextUtils.isEmpty(url)) {
            File file = new File(url);
            if (file.exists()) {
                displayFromFile(file);
            }
        }

    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.act_pdf_view;
    }

    /**
     * Same viewer setup as displayFromFile, but reads the PDF from the app's assets by name.
     */
    private void displayFromAssets(String assetFileName) {
        pdfView.fromAsset(assetFileName)
                .defaultPage(1)
                .onPageChange(this)
                .onLoad(this)
                .onDraw(this)
                .showMinimap(false)
                .swipeVertical(false)
                .enableSwipe(true)
                .load();
    }

    private void displayFromFile(File file) {
        // Opens on page 1 with horizontal swiping and no minimap, reporting page, load and draw
        // events to this activity.
        pdfView.fromFile(file)
                .defaultPage(1)
                .onPageChange(this)
                .onLoad(this)
                .onDraw(this)
                .showMinimap(false)
                .swipeVertical(false)
                .enableSwipe(true)
                .load();
    }


    /**
     * 下载文件
     */
    public void downLoadFile(String url) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在打开");
        progressDialog.setMessage("请稍后...");
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.show();
        progressDialog.setCancelable(false);
        // The GET result is saved to FILEPATH/filename; the dialog is dismissed on both error and
        // success.
        OkHttpUtils.get().url(url).build()
                .execute(new FileCallBack(FILEPATH, filename) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // The library's fractional progress, for example 0.5, is scaled to 50 on
                        // the 0 to 100 dialog.
                        progressDialog.setProgress((int) (progress * 100));
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Log.e("info: ", "onResponse :" + file.getAbsolutePath());
                    }
                });

    }


    /**
     * These empty methods satisfy the three listener interfaces the viewer is given in
     * displayFromFile and displayFromAssets.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
    }

    @Override
    public void loadComplete(int nbPages) {
    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
    }
}
