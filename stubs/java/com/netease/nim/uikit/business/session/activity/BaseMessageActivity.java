// Stand-in for the IM UI kit's BaseMessageActivity: a session screen; its content view and its
// message fragment come from the subclass, the session id from the "account" extra.
package com.netease.nim.uikit.business.session.activity;

import android.os.Bundle;

import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.activity.UI;

public abstract class BaseMessageActivity extends UI {
    protected String sessionId;

    protected abstract MessageFragment fragment();

    protected abstract int getContentViewId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        sessionId = getIntent().getStringExtra("account");
        MessageFragment fragment = fragment();
        getSupportFragmentManager().beginTransaction().replace(fragment.getContainerId(), fragment).commitNow();
    }
}
