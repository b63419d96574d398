/*
 * Adds nothing of its own; all behaviour comes from WXCallbackActivity.
 */
package com.zentazo.welvarel.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
