/*
 * Stand-in for GalleryPick's picking screens (com.yancy.gallerypick), written from the app's
 * calls: a see-through activity that lets the system pick a picture or take one, crops it when
 * asked to, and hands the file paths to the configured IHandlerCallBack.
 */
package com.yancy.gallerypick.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GalleryPickHelperActivity extends Activity {

    public static final String EXTRA_CAMERA = "camera";
    private static final int PICK = 1, CROP = 2;

    private GalleryConfig config;
    private File photo, cropped;
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = GalleryPick.getInstance().getGalleryConfig();
        config.getIHandlerCallBack().onStart();
        boolean camera = getIntent().getBooleanExtra(EXTRA_CAMERA, false);
        Intent capture = null;
        if (camera || config.isShowCamera()) {
            photo = newFile();
            capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, config.getProvider(), photo))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.isMultiSelect());
        startActivityForResult(camera ? capture : capture == null ? pick
                : Intent.createChooser(pick, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture}), PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IHandlerCallBack callBack = config.getIHandlerCallBack();
        List<String> paths = new ArrayList<>();
        try {
            if (resultCode != RESULT_OK) {
                callBack.onCancel();
            } else if (requestCode == CROP) {
                paths.add(cropped.getAbsolutePath());
            } else if (data == null || data.getData() == null && data.getClipData() == null) {
                paths.add(photo.getAbsolutePath()); // the camera wrote the photo
            } else if (data.getClipData() != null) {
                ClipData clip = data.getClipData();
                for (int i = 0; i < clip.getItemCount() && i < config.getMaxSize(); i++) paths.add(copy(clip.getItemAt(i).getUri()));
            } else {
                paths.add(copy(data.getData()));
            }
        } catch (IOException e) {
            callBack.onError();
        }
        if (requestCode == PICK && paths.size() == 1 && config.isCrop() && crop(paths.get(0))) return;
        if (!paths.isEmpty()) callBack.onSuccess(paths);
        callBack.onFinish();
        finish();
    }

    /** Starts the system's crop screen if the device has one; otherwise the picture goes on uncropped. */
    private boolean crop(String path) {
        cropped = newFile();
        Uri out = FileProvider.getUriForFile(this, config.getProvider(), cropped);
        Intent crop = new Intent("com.android.camera.action.CROP")
                .setDataAndType(FileProvider.getUriForFile(this, config.getProvider(), new File(path)), "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", config.getAspectX())
                .putExtra("aspectY", config.getAspectY())
                .putExtra("outputX", config.getOutputX())
                .putExtra("outputY", config.getOutputY())
                .putExtra(MediaStore.EXTRA_OUTPUT, out)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        crop.setClipData(ClipData.newRawUri(null, out));
        if (crop.resolveActivity(getPackageManager()) == null) return false;
        startActivityForResult(crop, CROP);
        return true;
    }

    private File newFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), config.getFilePath());
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + "_" + count++ + ".jpg");
    }

    private String copy(Uri uri) throws IOException {
        File file = newFile();
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int len; (len = in.read(buf)) != -1; ) out.write(buf, 0, len);
        }
        return file.getAbsolutePath();
    }
}
