/*
 * Holds app ids and secrets for WeChat, Weibo and QQ as mutable statics, all empty until a setter
 * runs. WX_APP_ID is read each time WeChat is registered, so setWXKey must run before any WeChat
 * share or callback.
 */
package com.alrinor.fesco.auth;

public class Constants {
	
	public static String WX_APP_ID="";
	
	public static String WX_APP_SECRET="";
	
	public static String WB_APP_ID="";
	
	public static String WB_APP_SECRET="";

    public static String QQ_APP_ID="";
	
	public static String QQ_APP_SECRET="";

    /**
     * 设置微信参数
     * @param wx_app_id
     * @param wx_app_secret
     */
	public static void setWXKey(String wx_app_id,String wx_app_secret){
		WX_APP_ID=wx_app_id;
		WX_APP_SECRET=wx_app_secret;
	}

    /**
     * 设置微博参数
     * @param wb_app_id
     * @param wb_app_secret
     */
	public static void setWBKey(String wb_app_id,String wb_app_secret){
		WB_APP_ID=wb_app_id;
		WB_APP_SECRET=wb_app_secret;
	}

    /**
     * 设置QQ参数
     * @param qq_app_id
     * @param qq_app_secret
     */
	public static void setQQKey(String qq_app_id,String qq_app_secret){
        QQ_APP_ID=qq_app_id;
        QQ_APP_SECRET=qq_app_secret;
    }
}
