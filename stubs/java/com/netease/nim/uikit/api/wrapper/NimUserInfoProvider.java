// Stand-in for the IM UI kit's NimUserInfoProvider: names and avatars come from the app's API
// server, and the in-memory IM service asks for none.
package com.netease.nim.uikit.api.wrapper;

import android.content.Context;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class NimUserInfoProvider implements UserInfoProvider {

    public NimUserInfoProvider(Context context) {
    }
}
