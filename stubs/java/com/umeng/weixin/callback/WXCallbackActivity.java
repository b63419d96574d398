// Stand-in for Umeng's WeChat callback activity base: empty, no WeChat app answers here.
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
