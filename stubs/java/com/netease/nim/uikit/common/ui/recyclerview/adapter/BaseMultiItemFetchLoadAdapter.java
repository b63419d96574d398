// Stand-in for the IM UI kit's BaseMultiItemFetchLoadAdapter: the message list of a session or chat
// room on a RecyclerView, one item view holder per message, chosen by the class of its attachment
// (NimUIKit.registerMsgItemViewHolder; text and unregistered ones: MsgViewHolderText).
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds and shows the list only: unlike the UI kit's adapter, nothing here fetches earlier history
 * when the list is scrolled up.
 */
public class BaseMultiItemFetchLoadAdapter extends RecyclerView.Adapter<BaseMultiItemFetchLoadAdapter.Holder> {
    public static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> holders = new HashMap<>();

    private final RecyclerView list;
    private final List<IMMessage> messages = new ArrayList<>();
    private final List<Class<? extends MsgViewHolderBase>> types = new ArrayList<>();

    public BaseMultiItemFetchLoadAdapter(RecyclerView list) {
        this.list = list;
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(this);
    }

    public void setMessages(List<? extends IMMessage> history) {
        messages.clear();
        messages.addAll(history);
        notifyDataSetChanged();
        scrollToBottom();
    }

    public void addMessage(IMMessage message) {
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
        scrollToBottom();
    }

    public void scrollToBottom() {
        if (!messages.isEmpty()) {
            list.scrollToPosition(messages.size() - 1);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        MsgAttachment attachment = messages.get(position).getAttachment();
        Class<? extends MsgViewHolderBase> type = attachment == null ? null : holders.get(attachment.getClass());
        if (type == null) {
            // An unregistered attachment falls back to the text holder here, while the UI kit
            // shows such messages with its unknown-message holder.
            type = MsgViewHolderText.class;
        }
        if (!types.contains(type)) {
            types.add(type);
        }
        return types.indexOf(type);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            MsgViewHolderBase item = types.get(viewType).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
            return new Holder(item, parent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.item.bind(messages.get(position));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase item;

        Holder(MsgViewHolderBase item, ViewGroup parent) {
            super(item.create(parent));
            this.item = item;
        }
    }
}
