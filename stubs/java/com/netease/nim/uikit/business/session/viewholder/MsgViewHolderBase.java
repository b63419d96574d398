// Stand-in for the IM UI kit's MsgViewHolderBase: one message item of the list, the sender's
// account above the content that each subclass inflates and binds.
package com.netease.nim.uikit.business.session.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {
    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected IMMessage message;
    private View view;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    /** A long press on the content; true when the holder handled it. */
    protected boolean onItemLongClick() {
        return false;
    }

    protected <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }

    public View create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        view = inflater.inflate(R.layout.nim_message_item, parent, false);
        ViewGroup content = view.findViewById(R.id.message_item_content);
        inflater.inflate(getContentResId(), content, true);
        content.setOnLongClickListener(v -> onItemLongClick());
        inflateContentView();
        return view;
    }

    public void bind(IMMessage message) {
        this.message = message;
        ((TextView) findViewById(R.id.message_item_nickname)).setText(message.getFromAccount());
        bindContentView();
    }
}
