// Stand-in for the WeChat app (a host program and a billing service) behind the WeChat SDK: the
// IWXAPI that WXAPIFactory makes is replaced (the SDK's own BaseWXApiImplV10 cannot be
// instrumented by Robolectric). sendReq answers a PayReq as WeChat would, by starting the app's
// WXPayEntryActivity with a PayResp in its extras: unpaid (-2), unless a test's own call to
// answerPaid makes it answer paid (0). handleIntent hands that PayResp to the handler, in place of
// the SDK's check of the WeChat app's signature. The other members answer as with no WeChat
// installed.
package stubs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.ILog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WXAPIFactory.class)
public class ShadowWXAPIFactory {
    private static volatile boolean paid;

    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature, int launchMode) {
        return new WeixinApp();
    }

    private static class WeixinApp implements IWXAPI {
        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) return false;
            PayResp resp = new PayResp();
            resp.prepayId = ((PayReq) req).prepayId;
            resp.errCode = paid ? 0 : -2;
            resp.errStr = paid ? null : "未支付";
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Context app = RuntimeEnvironment.getApplication();
            app.startActivity(new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXPayEntryActivity")
                    .putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }

        /**
         * Unlike the SDK, which returns false for an intent that did not come from WeChat, this
         * reads a PayResp from any intent, even one with no extras, hands it to the handler and
         * always returns true.
         */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            handler.onResp(new PayResp(intent.getExtras()));
            return true;
        }

        @Override public boolean registerApp(String appId) { return false; }
        @Override public boolean registerApp(String appId, long flags) { return false; }
        @Override public void unregisterApp() { }
        @Override public boolean isWXAppInstalled() { return false; }
        @Override public int getWXAppSupportAPI() { return 0; }
        @Override public boolean openWXApp() { return false; }
        @Override public boolean sendResp(BaseResp resp) { return false; }
        @Override public void detach() { }
        @Override public void setLogImpl(ILog log) { }
    }
}
