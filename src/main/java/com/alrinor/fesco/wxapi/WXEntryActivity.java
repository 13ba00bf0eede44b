package com.alrinor.fesco.wxapi;

import com.alrinor.fesco.auth.WXCallbackActivity;

/**
 * 微信回调界面，微信按 应用包名.wxapi.WXEntryActivity 启动它
 */
public class WXEntryActivity extends WXCallbackActivity {
}
