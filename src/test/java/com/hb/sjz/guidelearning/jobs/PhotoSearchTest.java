/*
 * Runs photo search end to end, with native graphics so real bitmaps can be drawn and compressed.
 * A JPEG of a question line is written where the camera was told to save. It is then cropped and
 * recognised into questions, the search is repeated with a second photo, and the result is turned
 * into a help request. photo renders one line of text into a JPEG file. upload posts a multipart
 * form with a one-byte picture and the stored token straight to the local test server.
 */
package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.MainActivity;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.AITopicActivity;
import com.hb.sjz.guidelearning.activiys.ImageCaiJianActivity;
import com.hb.sjz.guidelearning.activiys.TopicAskHelpActivity;
import com.hb.sjz.guidelearning.entitys.AITopicEntity;
import com.hb.sjz.guidelearning.fragments.AITopicFragment;
import com.hb.sjz.guidelearning.utils.ShareUtils;
import com.yancy.gallerypick.activity.GalleryPickHelperActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSearchTest extends AppTest {

    @Test
    public void photoIsCroppedRecognisedAndAskedAbout() throws Exception {
        signIn();
        // Storage, camera and audio permissions are granted up front, so no permission request
        // interrupts the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.home_aist_img).performClick();
        // The picker helper starts a camera capture for a result. Its EXTRA_OUTPUT Uri says where
        // the picture is expected.
        Activity picker = Robolectric.buildActivity(GalleryPickHelperActivity.class, waitForNext(main)).setup().get();
        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // content://<provider>/external/<path>: the camera writes there
        // substring(9) drops the nine characters of the leading "/external" segment, leaving the
        // path relative to external storage.
        photo("Which word is the opposite", new File(Environment.getExternalStorageDirectory(), output.getPath().substring(9)));
        // The result carries no data, since the picture was already written to the output file.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);

        Activity crop = Robolectric.buildActivity(ImageCaiJianActivity.class, waitForNext(main)).setup().get();
        crop.findViewById(R.id.caijian_btn).performClick();
        Intent found = waitForNext(crop);
        ActivityController<AITopicActivity> aiController = Robolectric.buildActivity(AITopicActivity.class, found).setup();
        AITopicActivity ai = aiController.get();
        RecyclerView numbers = ai.findViewById(R.id.aitopicnum_recy);
        // Recognition is asynchronous. Once numbers appear, there must be one per recognised
        // question, and the first question's answer must be loaded into the WebView.
        waitFor(() -> numbers.getAdapter().getItemCount() > 0);
        assertEquals(ai.aiTopics.size(), numbers.getAdapter().getItemCount());
        assertEquals("8", ai.aiTopics.get(0).id);
        assertEquals("B", shadowOf((WebView) ai.findViewById(R.id.topicwrite_answer_tv)).getLastLoadDataWithBaseURL().data);
        assertTrue(post("/auth/user").contains("\"free_nums\":9"));

        File second = new File(Environment.getExternalStorageDirectory(), "second.jpg"); // another photo, back from the crop screen
        photo("Which of the following words are nouns", second);
        // newIntent hands the running screen a new imagpath, as when the crop screen returns with
        // another photo. The first question must then become id 9.
        aiController.newIntent(new Intent().putExtra("imagpath", second.getPath()));
        waitFor(() -> "9".equals(ai.aiTopics.get(0).id));
        settle();
        // Finds the one AITopicFragment that is added and not hidden, and reads the question
        // passed in its value argument.
        assertEquals("9", ((AITopicEntity.AITopicData) ai.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AITopicFragment && f.isAdded() && !f.isHidden()).findFirst().get()
                .getArguments().getSerializable("value")).id); // the new question's page shows

        ai.findViewById(R.id.pzst_wtqz_rel).performClick();
        Intent askIntent = waitForNext(ai);
        // The help request must carry the current photo's path, which is now the second one.
        assertEquals(second.getPath(), askIntent.getStringExtra("imagpath"));
        TopicAskHelpActivity ask = Robolectric.buildActivity(TopicAskHelpActivity.class, askIntent).setup().get();
        ask.findViewById(R.id.RIGHT_Text_btn).performClick();
        assertEquals("请输入问题描述", toast());
        ((EditText) ask.findViewById(R.id.wenti_edt)).setText("这道题怎么做？");
        ask.findViewById(R.id.RIGHT_Text_btn).performClick();
        waitForToast("发布成功");
        assertTrue(ask.isFinishing());
        assertTrue(post("/get/minequizask", "type", "1", "list", "1").contains("这道题怎么做？"));

        // Built without an imagpath extra, the help screen must refuse to post even when text is
        // entered.
        TopicAskHelpActivity noPicture = Robolectric.buildActivity(TopicAskHelpActivity.class).setup().get();
        ((EditText) noPicture.findViewById(R.id.wenti_edt)).setText("这道题怎么做？");
        noPicture.findViewById(R.id.RIGHT_Text_btn).performClick();
        assertEquals("问题图片不可为空", toast());
    }

    @Test
    public void anUnreadablePictureClosesTheCropScreen() throws Exception {
        // createTempFile creates an empty file. The crop screen must then finish and show the
        // toast.
        File notAPicture = File.createTempFile("photo", ".jpg"); // empty: the camera wrote nothing
        Activity crop = Robolectric.buildActivity(ImageCaiJianActivity.class, new Intent().putExtra("imagpath", notAPicture.getPath())).setup().get();
        assertTrue(crop.isFinishing());
        assertEquals("数据格式错误!", toast());
    }

    /** A JPEG photo of this line of text. */
    private static void photo(String text, File file) throws Exception {
        // A white 900 by 300 bitmap with text in Paint's default black at size 44 gives
        // recognition a legible line.
        Bitmap photo = Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(44);
        canvas.drawText(text, 170, 165, paint);
        // try-with-resources closes the stream, so the file is complete before the app reads it.
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    /** A multipart post with a one-byte picture, as the app uploads one, with the stored token. */
    static void upload(String path, String fileField, String... params) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(fileField, "x.jpg", RequestBody.create(MediaType.get("image/jpeg"), new byte[1]));
        // params alternate name and value. An odd count makes params[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) body.addFormDataPart(params[i], params[i + 1]);
        // Sends the request straight to the test server on localhost, with Authorization set to
        // the token ShareUtils holds. The response is closed without being checked.
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + server.port() + "/api" + path)
                .header("Authorization", new ShareUtils(RuntimeEnvironment.getApplication()).getToken())
                .post(body.build()).build()).execute().close();
    }
}
