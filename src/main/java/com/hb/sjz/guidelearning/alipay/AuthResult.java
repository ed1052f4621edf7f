package com.hb.sjz.guidelearning.alipay;

import java.util.Map;

/**
 * The map that an Alipay auth returns: resultStatus and result, where result is "key=value"
 * pairs joined by '&' holding result_code ("200" is granted) and auth_code.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    /** removeBrackets: strip the quotes around the values inside result. */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) return;
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String value = pair.substring(eq + 1);
            if (removeBrackets && value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            String key = pair.substring(0, eq);
            if (key.equals("result_code")) resultCode = value;
            else if (key.equals("auth_code")) authCode = value;
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
