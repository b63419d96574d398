/*
 * Shows the adapter's items as a stack of three reused card views, starting at showingIndex. The
 * top card follows a drag that begins inside its draggable area. The card is removed when released
 * more than a quarter of the panel width away, or when vanishOnBtnClick is called. Removing a card
 * advances showingIndex and rebinds the same three views without reordering them, so cards[0]
 * stays on top. The listener hears onShow once for each new top index, and onCardVanish with the
 * removed index and a direction, 0 for left and 1 for right.
 */
package com.zentazo.welvarel.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 卡片滑动面板：叠放的卡片，向左拖走为不喜欢(0)，向右拖走为喜欢(1)
 */
public class CardSlidePanel extends FrameLayout {

    /**
     * Only three views exist. Items past the third are shown only as cards above them are removed.
     */
    private static final int VIEW_COUNT = 3;

    /**
     * cards[i] shows item showingIndex + i, and cards[0] is the card that can be dragged.
     */
    private final View[] cards = new View[VIEW_COUNT];
    private CardAdapter adapter;
    private CardSwitchListener cardSwitchListener;
    /**
     * Index of the item on the top card. It grows by one for each removed card and setAdapter does
     * not reset it, so a new adapter starts at the current position.
     */
    private int showingIndex = 0;
    /**
     * Last index reported through onShow, -1 before any report. A refresh that leaves the same top
     * item, such as notifyDataSetChanged, does not report it again.
     */
    private int shown = -1;
    private float downX, downY;
    private boolean dragging;
    /**
     * The platform's scaled touch slop: the distance in pixels a finger must move sideways before
     * the panel takes over the gesture from its children.
     */
    private final int touchSlop;

    public CardSlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCardSwitchListener(CardSwitchListener cardSwitchListener) {
        this.cardSwitchListener = cardSwitchListener;
    }

    public void setAdapter(CardAdapter adapter) {
        this.adapter = adapter;
        // This back-reference lets the adapter's notifyDataSetChanged call refresh on this panel.
        adapter.panel = this;
        removeAllViews();
        // 最上面的卡片最后加入
        for (int i = VIEW_COUNT - 1; i >= 0; i--) {
            // attachToRoot is false so that the layout params come from this panel but the view is
            // attached only once, by addView.
            cards[i] = LayoutInflater.from(getContext()).inflate(adapter.getLayoutId(), this, false);
            addView(cards[i]);
        }
        refresh();
    }

    public CardAdapter getAdapter() {
        return adapter;
    }

    /**
     * 从第showingIndex张起依次绑定叠放的卡片
     */
    void refresh() {
        for (int i = 0; i < VIEW_COUNT; i++) {
            int index = showingIndex + i;
            if (index < adapter.getCount()) {
                adapter.bindView(cards[i], index);
                // Each card lower in the stack is 5 percent narrower: 1.0, 0.95 and 0.9 of its
                // width for cards 0, 1 and 2, so the edges of the cards behind show.
                cards[i].setScaleX(1 - 0.05f * i);
                cards[i].setVisibility(View.VISIBLE);
            } else {
                // Near the end, with 5 items and showingIndex 4 for example, only cards[0] gets
                // item 4 and the other two are hidden. Once showingIndex reaches the count, all
                // three hide.
                cards[i].setVisibility(View.GONE);
            }
        }
        // Nothing is reported when no item is left on top.
        if (showingIndex < adapter.getCount() && shown != showingIndex) {
            shown = showingIndex;
            if (cardSwitchListener != null) {
                cardSwitchListener.onShow(showingIndex);
            }
        }
    }

    /**
     * 按钮移走最上面的卡片，type 0:左 1:右
     */
    public void vanishOnBtnClick(int type) {
        // Does nothing when no adapter is set or every card has been removed.
        if (adapter != null && showingIndex < adapter.getCount()) {
            vanish(type);
        }
    }

    private void vanish(int type) {
        // The post-increment keeps the removed card's index for the listener, while showingIndex
        // moves to the next item.
        int index = showingIndex++;
        // The top view is reused for the next item, so its drag offset is cleared before it is
        // rebound.
        cards[0].setTranslationX(0);
        cards[0].setTranslationY(0);
        // refresh runs before onCardVanish, so the listener gets onShow for the new top index
        // before it hears which card left.
        refresh();
        if (cardSwitchListener != null) {
            cardSwitchListener.onCardVanish(index, type);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // A drag can start only while cards remain and the down point lies inside the top
            // card's draggable area. The point is tested in panel coordinates, cut to whole
            // pixels.
            dragging = adapter != null && showingIndex < adapter.getCount()
                    && adapter.obtainDraggableArea(cards[0]).contains((int) downX, (int) downY);
            // The down event is never taken, so the card's own buttons still get taps. The
            // decision to take over comes on later events.
            return false;
        }
        // Takes the gesture only once sideways movement passes the touch slop. Vertical movement
        // alone leaves the events with the children.
        return dragging && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Declining here also declines the rest of a gesture that did not start in the draggable
        // area.
        if (!dragging) {
            return false;
        }
        // dx and the vertical offset are measured from the down point, so the card moves by the
        // finger's total travel.
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                cards[0].setTranslationX(dx);
                cards[0].setTranslationY(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // 松手时拖过四分之一宽度即移走，否则回到原位
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 4) {
                    vanish(dx > 0 ? 1 : 0);
                } else {
                    cards[0].setTranslationX(0);
                    cards[0].setTranslationY(0);
                }
                break;
        }
        return true;
    }

    /**
     * Callbacks for the panel: onShow gives the index of the item that just came on top, and
     * onCardVanish gives the removed index with 0 for left or 1 for right.
     */
    public interface CardSwitchListener {
        void onShow(int index);

        void onCardVanish(int index, int type);
    }
}
