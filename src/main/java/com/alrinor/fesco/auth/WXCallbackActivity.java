/*
 * Base activity that WeChat opens with its replies. Each intent goes to IWXAPI.handleIntent, which
 * calls onReq or onResp; both pass the data to the shared AuthLoginHelper and then finish. If no
 * helper exists yet, get(this) makes this activity the helper's static activity. onResume also
 * finishes, so the screen closes even when the intent holds no reply.
 */
package com.alrinor.fesco.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调界面
 */
public abstract class WXCallbackActivity extends Activity implements IWXAPIEventHandler{

    private IWXAPI api;
    private AuthLoginHelper authLoginHelper;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authLoginHelper = AuthLoginHelper.get(this);
        //创建微信api实例
        api = WXAPIFactory.createWXAPI(getApplicationContext(), Constants.WX_APP_ID, true);
        //注册应用
        api.registerApp(Constants.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
        if (authLoginHelper==null) {
            authLoginHelper = AuthLoginHelper.get(this);
        }
    }

    public void onReq(BaseReq req) {
        if (authLoginHelper!=null) {
            authLoginHelper.onWXReq(req);
        }
        finish();
    }

    public void onResp(BaseResp resp) {
        if (authLoginHelper!=null) {
            authLoginHelper.onWXResp(resp);
        }
        //处理完回调后关闭页面
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
