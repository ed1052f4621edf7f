/*
 * Lets the user crop an image whose file path arrives as the "imagpath" extra, then passes the
 * result on to AITopicActivity. initViews decodes the file, enlarges it through getBitmap so that
 * it covers the screen in both dimensions, and puts it in the crop view. The crop button saves the
 * cropped bitmap with saveFile and forwards that file's path, or forwards the original path when
 * no crop comes back; both routes close this screen.
 */
package com.hb.sjz.guidelearning.activiys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;
import com.gyf.immersionbar.ImmersionBar;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.base.BaseActivity;
import com.hb.sjz.guidelearning.utils.TimeUtils;
import com.hb.sjz.guidelearning.utils.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCaiJianActivity extends BaseActivity implements View.OnClickListener {

    private CropImageView cropImageView;
    private Button caijian_btn;
    /**
     * Source path from the intent; it is also forwarded unchanged when cropping yields no bitmap.
     */
    private String imagpath = "";


    @Override
    protected void initViews() {
        imagpath = getIntent().getStringExtra("imagpath");
        titlebarview = findViewById(R.id.titlebarview);
        reback_btn = findViewById(R.id.reback_btn);
        titleTv = findViewById(R.id.titlebar_title_tv);
        titleTv.setText("图片裁剪");
        ImmersionBar.with(this).keyboardEnable(true).titleBar(titlebarview).statusBarDarkFont(true, 0.1f).init();
        cropImageView = findViewById(R.id.shouimg);
        // getBitmap needs a decoded bitmap: a path that is not a readable image closes the screen.
        Bitmap bitmap = BitmapFactory.decodeFile(imagpath);
        if (bitmap != null) {
            cropImageView.setImageBitmap(getBitmap(bitmap));
        } else {
            ToastUtils.popUpToast("数据格式错误!");
            finish();
        }
        caijian_btn = findViewById(R.id.caijian_btn);
    }

    /**
     * 处理图片：小于屏幕时按较大的比例放大
     */
    public Bitmap getBitmap(Bitmap bitmap) {
        // Works out a scale per axis only where the bitmap is smaller than the screen, then uses
        // the larger one for both axes so the aspect ratio is kept.
        WindowManager manager = (WindowManager) getBaseContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int windowsWidth = manager.getDefaultDisplay().getWidth();
        int windowsHeight = manager.getDefaultDisplay().getHeight();
        int bitmapWidth = bitmap.getWidth();
        float scaleX = 1;
        float scaleY = 1;
        if (bitmapWidth < windowsWidth) {
            scaleX = (float) (windowsWidth) / bitmap.getWidth();
        }

        int bitmapHeight = bitmap.getHeight();
        if (bitmapHeight < windowsHeight) {
            scaleY = (float) (windowsHeight) / bitmap.getHeight();
        }

        // Example on a 1080x1920 screen: a 540x1600 bitmap gives scaleX 2.0 and scaleY 1.2, so 2.0
        // is used and the result is 1080x3200. A bitmap at least screen-sized on both axes keeps
        // scale 1 and is copied at its own size; nothing is ever shrunk.
        float max = scaleX > scaleY ? scaleX : scaleY;
        Matrix matrix = new Matrix();
        matrix.postScale(max, max);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void setLisener() {
        reback_btn.setOnClickListener(this);
        caijian_btn.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_imgecaijian;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reback_btn:
                finish();
                break;
            case R.id.caijian_btn:
                // getCroppedImage returns only the selected area; a null result forwards the
                // uncropped source path instead.
                Bitmap bitmap = cropImageView.getCroppedImage();
                if (bitmap != null) {
                    File file;
                    try {
                        // On IOException the trace is printed and the screen stays open; if the
                        // file is missing after saving, nothing happens either.
                        file = saveFile(bitmap, TimeUtils.getCurrentDayStampTenNumber() + "paizhaosb.png");
                        if (file.exists()) {
                            String filePath = file.getAbsolutePath();
                            startActivity(new Intent(ImageCaiJianActivity.this, AITopicActivity.class).putExtra("imagpath", filePath));
                            finish();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    startActivity(new Intent(ImageCaiJianActivity.this, AITopicActivity.class).putExtra("imagpath", imagpath));
                    finish();
                }
                break;
        }
    }

    /**
     * 创建一个保存图片文件
     */
    public File saveFile(Bitmap bm, String fileName) throws IOException {
        // Writes into a kgdx folder at the external storage root, creating that folder when
        // absent. The bitmap is compressed as JPEG at quality 80, and the stream is closed in
        // finally even when compress or flush throws.
        String path = Environment.getExternalStorageDirectory() + "/kgdx";
        File dirs = new File(path);
        if (!dirs.exists()) {
            dirs.mkdir();
        }
        File file = new File(dirs, fileName);
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(file));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        return file;
    }

    public void bitmapToFile(Bitmap bitmap) {

    }
}
