package com.hb.sjz.guidelearning.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.hb.sjz.guidelearning.AppTest;
import com.hb.sjz.guidelearning.MainActivity;
import com.hb.sjz.guidelearning.R;
import com.hb.sjz.guidelearning.activiys.ExameResultActivity;
import com.hb.sjz.guidelearning.alipay.OrderInfoUtil2_0;
import com.hb.sjz.guidelearning.entitys.NewsEntity;
import com.hb.sjz.guidelearning.livedatas.LiveDataBus;
import com.hb.sjz.guidelearning.utils.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/** The rules that jobs rest on and that their own tests don't take (issue 4). */
public class RulesTest extends AppTest {

    @Test
    public void answerThatDoesNotParseGivesNoEntity() {
        assertNull(JsonUtils.getObject("<html>502 Bad Gateway</html>", NewsEntity.class));
        assertNull(JsonUtils.getObject("{\"code\":200,\"data\":\"none\"}", NewsEntity.class));
        assertNull(JsonUtils.getObject("{\"code\":200,\"data\":[", NewsEntity.class));
    }

    @Test
    public void majorChangeOnTheBusReloadsTheQuestionBank() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_newcar_ll).performClick();
        TextView subject = main.findViewById(R.id.quesiotn_name_tv);
        waitFor(() -> "计算机应用基础".equals(subject.getText().toString()));
        post("/info/updatemajor", "major", "2");
        LiveDataBus.get().with("BIDPRICE").postValue("success");
        waitFor(() -> "大学英语".equals(subject.getText().toString()));
    }

    @Test
    public void orderSignVerifiesWithThePublicKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String privateKey = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap("2021000000000000", true, "会员识题30次", "会员", "9.90");
        String orderInfo = OrderInfoUtil2_0.buildOrderParam(params) + "&" + OrderInfoUtil2_0.getSign(params, privateKey, true);
        // read back as the payment service does: the sign over the other params, decoded and sorted by key
        Map<String, String> got = new TreeMap<>();
        for (String pair : orderInfo.split("&")) {
            got.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        }
        byte[] sign = Base64.getDecoder().decode(got.remove("sign"));
        assertEquals("RSA2", got.get("sign_type"));
        assertTrue(got.get("biz_content").contains("\"total_amount\":\"9.90\""));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(keys.getPublic());
        verifier.update(got.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.joining("&")).getBytes("UTF-8"));
        assertTrue(verifier.verify(sign));
    }

    @Test
    public void examResultShowsTheMinutesSinceTheExamBegan() {
        String began = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() - 45 * 60000));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExameResultActivity.class)
                .putExtra("title", "2020计算机应用基础").putExtra("exameTime", began);
        ExameResultActivity result = Robolectric.buildActivity(ExameResultActivity.class, intent).setup().get();
        String used = ((TextView) result.findViewById(R.id.jiaojuanusetime_tv)).getText().toString();
        assertTrue(used, used.equals("总共用时：45") || used.equals("总共用时：46")); // 46 if a minute turns meanwhile
    }
}
