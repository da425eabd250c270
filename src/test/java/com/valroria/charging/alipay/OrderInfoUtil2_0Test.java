/*
 * Checks OrderInfoUtil2_0 against a freshly generated RSA key pair, for both RSA2 and RSA. The
 * order string must decode back to the same parameter map with the expected fields. The sign must
 * verify with the public key over the parameters sorted by key and not URL-encoded. A second test
 * checks that each order gets its own trade number and that a key which cannot be read gives an
 * empty sign.
 */
package com.valroria.charging.alipay;

import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoUtil2_0Test {

    /**
     * Non-ASCII characters and a space, so the URL-encoding round trip is put to work.
     */
    private static final String SUBJECT = "充电音效购买 音效1";

    @Test
    public void theOrderStringCarriesTheOrderAndASignThatTheKeyVerifies() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // DEFAULT inserts line breaks, which getSign's Base64 decode must accept.
        String privateKey = Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.DEFAULT);
        for (boolean rsa2 : new boolean[]{true, false}) {
            Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap("app-id", rsa2, "2.00", SUBJECT);
            Map<String, String> order = new HashMap<>();
            // Splitting on & and on the first = is sound because URLEncoder encodes those
            // characters inside values.
            for (String pair : OrderInfoUtil2_0.buildOrderParam(params).split("&")) {
                String[] kv = pair.split("=", 2);
                order.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            assertEquals(params, order);
            assertEquals("app-id", order.get("app_id"));
            assertEquals("alipay.trade.app.pay", order.get("method"));
            assertEquals(rsa2 ? "RSA2" : "RSA", order.get("sign_type"));
            JSONObject biz = new JSONObject(order.get("biz_content"));
            assertEquals("2.00", biz.getString("total_amount"));
            assertEquals(SUBJECT, biz.getString("subject"));
            assertEquals("QUICK_MSECURITY_PAY", biz.getString("product_code"));

            String sign = OrderInfoUtil2_0.getSign(params, privateKey, rsa2);
            assertTrue(sign.startsWith("sign="));
            StringBuilder content = new StringBuilder();
            // Rebuilds the exact bytes getSign signs: sorted keys, raw values and no encoding.
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                content.append(content.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
            Signature verifier = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            verifier.initVerify(keys.getPublic());
            verifier.update(content.toString().getBytes("UTF-8"));
            // substring(5) drops sign=, and URL-decoding restores the Base64 characters that
            // encoding escaped.
            assertTrue(verifier.verify(Base64.decode(URLDecoder.decode(sign.substring(5), "UTF-8"), Base64.DEFAULT)));
        }
    }

    @Test
    public void eachOrderHasItsOwnTradeNumberAndAnUnreadableKeyGivesAnEmptySign() throws Exception {
        Map<String, String> first = OrderInfoUtil2_0.buildOrderParamMap("app-id", true, "2.00", SUBJECT);
        Map<String, String> second = OrderInfoUtil2_0.buildOrderParamMap("app-id", true, "2.00", SUBJECT);
        assertNotEquals(new JSONObject(first.get("biz_content")).getString("out_trade_no"),
                new JSONObject(second.get("biz_content")).getString("out_trade_no"));
        // The failure is caught inside getSign, which then returns the bare prefix.
        assertEquals("sign=", OrderInfoUtil2_0.getSign(first, "YOUR_ALIPAY_PRIVATE_KEY", true));
    }
}
