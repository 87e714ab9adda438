/*
 * WeChat starts this activity with a result in its intent. onCreate, or onNewIntent for a later
 * intent, hands it to the SDK, which calls onResp. Only pay-type responses reach PayDao's shared
 * instance: errCode 0 as success, anything else as a failure carrying the code and its text. The
 * activity finishes after every response, pay or not.
 */
package com.selvator.zhaopianhuifu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvator.zhaopianhuifu.dao.PayDao;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果: the screen WeChat opens after paying; hands its answer to PayDao.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses the api object made in onCreate, so a second intent to the live instance is
        // handled the same way.
        iwxapi.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                PayDao.getInstance().onWeixinpaySuccess();
            } else {
                PayDao.getInstance().onWeixinPayFail(String.valueOf(resp.errCode), resp.errStr);
            }
        }
        finish();
    }
}
