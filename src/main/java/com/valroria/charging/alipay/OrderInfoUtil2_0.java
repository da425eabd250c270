package com.valroria.charging.alipay;

import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Builds and signs the order string of the Alipay app payment (method alipay.trade.app.pay).
 */
public class OrderInfoUtil2_0 {

    /**
     * The order's parameters, sorted by key; biz_content holds the amount, the subject, a new trade
     * number and the product code.
     */
    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, String amount, String subject) {
        Map<String, String> biz = new LinkedHashMap<>();
        biz.put("total_amount", amount);
        biz.put("subject", subject);
        biz.put("out_trade_no", UUID.randomUUID().toString().replace("-", ""));
        biz.put("product_code", "QUICK_MSECURITY_PAY");

        Map<String, String> params = new TreeMap<>();
        params.put("app_id", appId);
        params.put("biz_content", new JSONObject(biz).toString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /**
     * key=value pairs with URL-encoded values, joined with "&".
     */
    public static String buildOrderParam(Map<String, String> params) {
        return join(params, true);
    }

    /**
     * "sign=" and the URL-encoded Base64 signature of the parameters sorted by key, made with the
     * Base64 PKCS#8 private key: SHA256withRSA for rsa2, else SHA1withRSA. A key that cannot be
     * read gives an empty sign.
     */
    public static String getSign(Map<String, String> params, String privateKey, boolean rsa2) {
        try {
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
            signature.update(join(new TreeMap<>(params), false).getBytes("UTF-8"));
            return "sign=" + encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
        } catch (Exception e) {
            Log.e("OrderInfoUtil2_0", "订单签名失败", e);
            return "sign=";
        }
    }

    private static String join(Map<String, String> params, boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(encode ? encode(entry.getValue()) : entry.getValue());
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
