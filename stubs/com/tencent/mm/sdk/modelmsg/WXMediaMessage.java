/* 微信 SDK 的替身（stand-in）：只含本模块调用的成员，真实应用换用微信 SDK。 */
package com.tencent.mm.sdk.modelmsg;

/**
 * 分享内容：标题、描述、缩略图与网页
 */
public class WXMediaMessage {

	public String title;
	public String description;
	public byte[] thumbData;
	public WXWebpageObject mediaObject;
}
