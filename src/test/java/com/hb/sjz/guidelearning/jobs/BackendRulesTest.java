package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.utils.ShareUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The backend stand-in's rules that jobs rest on and that their own tests don't take (issue 7), over HTTP. */
public class BackendRulesTest extends AppTest {

    @Test
    public void smsCodeMustMatchAndExpires() throws Exception {
        String phone = newPhone();
        post("/sendyunpiansms", "mobile", phone);
        String code = server.lastCode(phone);
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("验证码错误", json(post("/mobile/userLogin", "mobile", phone, "authcode", wrong)).get("message").getAsString());
        // a wrong try leaves the code valid; the right one passes (code 1: no account yet) and is used up
        assertEquals(1, json(post("/mobile/userLogin", "mobile", phone, "authcode", code)).get("code").getAsInt());
        assertEquals("验证码已失效，请重新获取", json(post("/mobile/userLogin", "mobile", phone, "authcode", code)).get("message").getAsString());
        long ttl = server.codeTtlMillis;
        server.codeTtlMillis = -1;
        try {
            post("/sendyunpiansms", "mobile", phone);
            assertEquals("验证码已失效，请重新获取", json(post("/mobile/userLogin", "mobile", phone, "authcode",
                    server.lastCode(phone))).get("message").getAsString());
        } finally {
            server.codeTtlMillis = ttl;
        }
    }

    @Test
    public void majorChangesOnlyOnce() throws Exception {
        signIn();
        assertEquals(200, json(post("/info/updatemajor", "major", "2")).get("code").getAsInt());
        assertEquals("专业只可修改一次！", json(post("/info/updatemajor", "major", "3")).get("message").getAsString());
        assertEquals("2", user().get("major").getAsString());
    }

    @Test
    public void photoSearchSpendsFreeThenBoughtSearchesAndIsRefusedWhenNoneLeft() throws Exception {
        signIn();
        int free = user().get("free_nums").getAsInt();
        for (int i = 0; i < free; i++) photoSearch();
        assertEquals(0, user().get("free_nums").getAsInt());
        assertEquals("识题次数已用完，请开通会员", json(photoSearch()).get("message").getAsString());
        post("/createorder", "order_type", "1", "item_id", "1", "order_payment", "1");
        server.markPaid(json(post("/get/mineorder", "order_status", "1", "list", "1")).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("order_no").getAsString());
        int bought = user().get("residue_degree").getAsInt();
        photoSearch();
        assertEquals(bought - 1, user().get("residue_degree").getAsInt());
    }

    @Test
    public void handInScoresTheTypesAnsweredRight() throws Exception {
        signIn();
        post("/question/makequestion", "subject_id", "1", "year", "2020");
        // the 2020 paper scores type 1 and 3 at 10 each and has no type 5
        assertEquals("30", json(post("/question/papers", "type", "1,1,3,5")).get("data").getAsString());
        post("/question/makequestion", "subject_id", "1", "year", "");
        assertEquals("12", json(post("/question/papers", "type", "1,4")).get("data").getAsString());
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static JsonObject user() throws Exception {
        return json(post("/auth/user")).getAsJsonObject("data");
    }

    /** A photo uploaded to the question recognition as AITopicActivity sends it. */
    private static String photoSearch() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("ocr_image", "photo.png",
                RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build();
        Request request = new Request.Builder().url(System.getProperty("backend.base") + "/api/get/phoneocr")
                .header("Authorization", new ShareUtils(RuntimeEnvironment.getApplication()).getToken()).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
