package com.hb.sjz.guidelearning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.Glide;
import com.google.gson.JsonParser;
import com.hb.sjz.guidelearning.internet.ReqestUrl;
import com.hb.sjz.guidelearning.livedatas.LiveDataBus;
import com.hb.sjz.guidelearning.utils.ShareUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Payments;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Base of the app's tests: one backend stand-in per test JVM, on a free port of this machine,
 * with ReqestUrl pointed at it through the "backend.base" setting before ReqestUrl loads
 * (a run that gives the setting itself uses the backend it names).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;
    private static final OkHttpClient http = new OkHttpClient();
    private static int phones = 0;
    private static String base;
    private static final Map<String, Interceptor> nextAnswers = new ConcurrentHashMap<>();

    /** Each Robolectric sandbox (one per configuration) has its own copy of these classes, so its own stand-in. */
    @BeforeClass
    public static void startBackend() throws Exception {
        if (server == null && (System.getProperty("backend.base") == null || Boolean.getBoolean("backend.own"))) {
            server = BackendServer.start(0);
            System.setProperty("backend.base", "http://127.0.0.1:" + server.port());
            System.setProperty("backend.own", "true");
        }
        // ReqestUrl reads the setting when it loads: load it now, while the setting names this sandbox's stand-in
        if (base == null) base = ReqestUrl.BASE2;
    }

    /**
     * The app's message bus is static: each test starts without the messages and observers of the last one's screens.
     * So is FileProvider's cache of its roots, which name the last test's own file folders.
     */
    @Before
    public void clearStaticState() {
        ((Map<?, ?>) ReflectionHelpers.getField(LiveDataBus.get(), "bus")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        nextAnswers.clear();
    }

    /** The app's next request to this URL path is answered by this interceptor instead of the stand-in. */
    protected static void interceptNext(String path, Interceptor answer) {
        OkHttpUtils utils = OkHttpUtils.getInstance();
        if (utils.getOkHttpClient().interceptors().isEmpty()) {
            ReflectionHelpers.setField(utils, "client", utils.getOkHttpClient().newBuilder().addInterceptor(chain -> {
                Interceptor next = nextAnswers.remove(chain.request().url().encodedPath());
                return next != null ? next.intercept(chain) : chain.proceed(chain.request());
            }).build());
        }
        nextAnswers.put(path, answer);
    }

    /** The app's next request to this API path gets this body, as a failing server might send it (null: the connection drops). */
    protected static void answerNext(String apiPath, String body) {
        interceptNext("/api" + apiPath, chain -> {
            if (body == null) throw new IOException("connection dropped");
            return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json"), body)).build();
        });
    }

    /** Each test's requests and image loads answer within it, not in the next test's set-up. */
    @After
    public void settleRequests() {
        settle();
        Glide.tearDown(); // waits for its image loads, which post their results to the main looper
        settle();
    }

    /**
     * Waits until the app's client has no queued or running call and the main looper has nothing left to run
     * (running the looper can start new calls).
     */
    protected static void settle() {
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        waitFor(() -> dispatcher.queuedCallsCount() + dispatcher.runningCallsCount() == 0 && looper.isIdle());
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The list's row at this position, once the list has laid it out. */
    protected static View row(RecyclerView list, int i) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame, for the list to lay out its rows
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** Waits for the activity to start another screen and returns its intent. */
    protected static Intent waitForNext(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String newPhone() {
        return String.format("139%08d", ++phones + (int) (System.nanoTime() % 1000) * 10000);
    }

    /** Registers a new account at the stand-in and stores its session as LoginTwoActivity does. */
    protected static String signIn() throws Exception {
        String phone = newPhone();
        post("/sendyunpiansms", "mobile", phone);
        post("/mobile/userLogin", "mobile", phone, "authcode", server.lastCode(phone));
        String answer = post("/set/usermessage", "mobile", phone, "password", "123456",
                "school", "school", "education", "1", "major", "1");
        String token = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data")
                .get("access_token").getAsString();
        ShareUtils shareUtils = new ShareUtils(RuntimeEnvironment.getApplication());
        shareUtils.setToken(token);
        shareUtils.setIsFirstRunning(true);
        return phone;
    }

    /** Orders this course (WeChat pay, which sends nothing here) and marks the new order paid, by test code alone. */
    protected static void buyCourse(String courseId) throws Exception {
        post("/createorder", "order_type", "2", "item_id", courseId, "order_payment", "2");
        Payments.markPaid(server, JsonParser.parseString(post("/get/mineorder")).getAsJsonObject().getAsJsonArray("data")
                .get(0).getAsJsonObject().get("order_no").getAsString());
    }

    /** A form post to the stand-in's API, as the app sends it; answers the body. */
    protected static String post(String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
        String token = new ShareUtils(RuntimeEnvironment.getApplication()).getToken();
        Request request = new Request.Builder().url(base + "/api" + path)
                .header("Authorization", token).post(form.build()).build();
        try (okhttp3.Response response = http.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
