/*
 * Builds a signed order string from the app ID, title and description, then runs the payment SDK
 * call on a new background thread. The method returns at once. The outcome reaches the rest of the
 * app only as a PayEvent posted on the default EventBus, with action 5 for status 9000 and action
 * 6 for anything else.
 */
package com.valroria.charging.alipay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.valroria.charging.events.PayEvent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AliPay {
    private static final String APPID = "YOUR_ALIPAY_APP_ID";


    public static void pay(Activity context, String title, String desc, String price) {
        // The flag is true for any non-empty third argument and false only for an empty one. The
        // same string is later passed to getSign as the signing key, so both the parameter map and
        // the signature depend on it.
        boolean rsa2 = (price.length() > 0); //rsa2
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(APPID, rsa2, title, desc);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        String privateKey = price;
        String sign = OrderInfoUtil2_0.getSign(params, privateKey, rsa2);
        final String orderInfo = orderParam + "&" + sign;


        //异步处理
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d("AliPay", "开始支付宝支付");
                PayTask alipay = new PayTask(context);
                // payV2 blocks until the payment flow finishes, which is why this runs on the
                // thread started below rather than on the caller's thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Log.i("msp", result.toString());

                //获取通知结果
                String resultStatus = result.get("resultStatus"); //返回码

                //判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {

                    PayEvent ev = new PayEvent();
                    ev.setAction(5);
                    EventBus.getDefault().post(ev);

                } else {

                    // Any other status lands here, including a missing resultStatus key, because
                    // TextUtils.equals treats null as unequal to "9000".
                    PayEvent ev = new PayEvent();
                    ev.setAction(6);
                    EventBus.getDefault().post(ev);
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
