/*
 * Drives a payment in two steps and reports each stage to one registered PayCallback. pay()
 * accepts at most one call per second, sends user, device and platform details through
 * HttpManager, and signals onPayStartGetPayInfo. The server reply arrives as a PayResponseBean
 * EventBus event, and onReceive signals stop, then confirm or error. The caller then passes the
 * confirmed bean to payConfirm, which hands the payorder string to the WeChat SDK or runs the
 * Alipay SDK on a pooled thread. WeChat results come back through onWeixinpaySuccess and
 * onWeixinPayFail, and Alipay results come straight from the worker thread.
 */
package com.selvator.zhaopianhuifu.dao;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.selvator.zhaopianhuifu.bean.http.response.PayResponseBean;
import com.selvator.zhaopianhuifu.dao.bean.PayResult;
import com.selvator.zhaopianhuifu.http.HttpManager;
import com.selvator.zhaopianhuifu.ui.ImageRecoverApplication;
import com.selvator.zhaopianhuifu.util.PublicUtil;
import com.rallavex.gsonlibrary.GsonUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PayDao {
    private static PayDao payDao;
    private volatile PayCallback payCallback;
    /**
     * Read on the executor thread when the Alipay task runs, so set it before payConfirm picks
     * Alipay; volatile because it is written and read on different threads.
     */
    private volatile Activity activity;
    /**
     * Cached pool that runs the blocking Alipay payV2 call off the calling thread.
     */
    private final Executor executor = Executors.newCachedThreadPool();
    private final IWXAPI iwxapi;
    AtomicLong time = new AtomicLong(0);


    private PayDao() {
        iwxapi = WXAPIFactory.createWXAPI(ImageRecoverApplication.getContext(), null);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        EventBus.getDefault().register(this);
    }

    public static PayDao getInstance() {
        if (payDao == null)
            synchronized (PayDao.class) {
                if (payDao == null)
                    payDao = new PayDao();
            }
        return payDao;
    }

    public PayDao setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
        return this;
    }

    public PayDao setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void pay(String imgcount, PayEnum payEnum) {
        // Same one-second throttle as the order path: a second tap 400 ms after the first is
        // ignored.
        if (System.currentTimeMillis() - time.get() >= 1000) {
            time.set(System.currentTimeMillis());
            HashMap<String, String> map = new HashMap<>();
            map.put("imgcount", "" + imgcount);
            map.put("userid", ImageRecoverApplication.userid());
            // payEnum must be non-null; its code, e.g. "1000" for ALIPAY, tells the server which
            // platform to prepare the order for.
            map.put("payplatformno", "" + payEnum.getPaycode());
            map.put("deviceplatformno", "" + "2000");
            map.put("devicename", Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE);
            map.put("softname", "img_recover");
            map.put("payapppackage", "com.dfjof.imagerecover.imageva");
            map.put("payappname", "照片恢复");
            map.put("devicechannel", "baidu_tuiguang");
            map.put("paydesc", getPaydesc());
            map.put("payversion", "2");
            HttpManager.instance().Pay(GsonUtil.gson().toJson(map));
            onPayStartGetPayInfo();
        }
    }

    /**
     * Reports by package name whether each of the two payment apps is installed, e.g. both present
     * gives "有 支付宝；有 微信。".
     */
    private String getPaydesc() {
        StringBuffer buffer = new StringBuffer();
        if (PublicUtil.checkApkExist("com.eg.android.AlipayGphone")) {
            buffer.append("有 支付宝；");
        } else {
            buffer.append("无 支付宝；");
        }

        if (PublicUtil.checkApkExist("com.tencent.mm")) {
            buffer.append("有 微信。");
        } else {
            buffer.append("无 微信。");
        }

        return buffer.toString();
    }

    /**
     * 开始获取支付预订单
     */
    private void onPayStartGetPayInfo() {
        if (payCallback != null)
            payCallback.onPayStartGetPayInfo();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onReceive(PayResponseBean bean) {
        // Stop is signalled first for every reply, failures included, so progress started by pay()
        // ends before the outcome is reported.
        onPayStopGetPayInfo();
        if (bean != null && bean.getHead() != null && "0".equals(bean.getHead().getResultCode())) {
            onPayConfirm(bean);
        } else if (bean != null && bean.getHead() != null) {
            onPayError(bean.getHead().getResultCode(), bean.getHead().getResultMsg());
        } else {
            // A missing bean or head gets code "-1" to mark a network failure.
            onPayError("-1", "网络错误");
        }

    }

    private void onPayConfirm(PayResponseBean bean) {
        if (payCallback != null)
            payCallback.onPayConfirm(bean);
    }

    /**
     * Maps the reply's payplatformno back to a PayEnum; only WEIXINPAY and ALIPAY start a payment,
     * and WEBPAY does nothing here.
     */
    public void payConfirm(PayResponseBean bean) {
        PayEnum payEnum = PayEnum.payEnumOf(bean.getData().getPayplatformno());
        switch (payEnum) {
            case WEIXINPAY:
                goWeixinPay(bean.getData().getPayorder());
                break;
            case ALIPAY:
                goAlipay(bean.getData().getPayorder());
                break;
        }
    }

    /**
     * The payorder string must be a JSON object whose fields fill the PayReq. Missing keys become
     * empty strings through optString, and text that does not parse is reported as a data error
     * with an empty code.
     */
    private void goWeixinPay(String payorder) {
        try {
            JSONObject jsonObject = new JSONObject(payorder);
            PayReq request = new PayReq();
            request.appId = jsonObject.optString("appid");
            request.partnerId = jsonObject.optString("partnerid");
            request.prepayId = jsonObject.optString("prepayid");
            request.packageValue = jsonObject.optString("package");
            request.nonceStr = jsonObject.optString("noncestr");
            request.timeStamp = jsonObject.optString("timestamp");
            request.sign = jsonObject.optString("sign");
            iwxapi.sendReq(request);
        } catch (JSONException e) {
            e.printStackTrace();
            onPayError("", "数据错误");
        }

    }

    /**
     * Entry points for the WeChat result; they lead to the same callback methods that the Alipay
     * path uses.
     */
    public void onWeixinpaySuccess() {
        notifyPaySuccess();
    }

    public void onWeixinPayFail(String code, String message) {
        onPayError(code, message);
    }

    private void onPayStopGetPayInfo() {
        if (payCallback != null)
            payCallback.onPayStopGetPayInfo();
    }

    private void goAlipay(final String orderInfo) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread, so every Alipay outcome below reaches the callback
                // on that worker thread.
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                PayResult payResult = new PayResult(result);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {//支付成功
                    notifyPaySuccess();
                } else if (TextUtils.equals(resultStatus, "6001")) {//支付取消
                    onPayError("", "用户取消");
                } else if (TextUtils.equals(resultStatus, "6002")) {//网络错误
                    onPayError("", "网络错误");
                } else {//支付失败
                    // Any other status is reported as a generic failure with an empty code.
                    notifyPayFail(resultInfo);
                }
            }
        });
    }

    public void onPayError(String resultCode, String resultMsg) {
        if (payCallback != null) {
            payCallback.onPayError(resultCode, resultMsg);
        }
    }

    private void notifyPayFail(String resultInfo) {
        if (payCallback != null) {
            payCallback.onPayError("", "支付失败");
        }
    }

    private void notifyPaySuccess() {
        if (payCallback != null) {
            payCallback.onPaySuccess();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        EventBus.getDefault().unregister(this);
    }

    // 支付类型
    public enum PayEnum {
        /**
         * Each constant pairs the platform code sent to the server, and matched again by
         * payEnumOf, with a display name.
         */
        ALIPAY("1000", "支付宝支付"),
        WEIXINPAY("2000", "微信支付"),
        WEBPAY("3000", "WEB支付");

        private final String paycode;
        private final String payname;

        PayEnum(String paycode, String payname) {
            this.paycode = paycode;
            this.payname = payname;
        }

        public String getPaycode() {
            return paycode;
        }

        public String getPayname() {
            return payname;
        }

        /**
         * Linear match on paycode; returns null when nothing matches, including for a null
         * argument.
         */
        public static PayEnum payEnumOf(String paycode) {
            for (PayEnum pe : PayEnum.values()) {
                if (pe.getPaycode().equals(paycode)) {
                    return pe;
                }
            }
            return null;
        }
    }


    /**
     * onPayStartGetPayInfo runs on pay()'s calling thread; stop, confirm and server errors run on
     * an EventBus background thread, and Alipay outcomes run on an executor thread.
     */
    public interface PayCallback {

        void onPayStartGetPayInfo();

        void onPayStopGetPayInfo();

        void onPayError(String resultCode, String resultMsg);

        void onPaySuccess();

        void onPayConfirm(PayResponseBean bean);
    }
}
