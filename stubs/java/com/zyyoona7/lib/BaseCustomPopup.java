// Stand-in for EasyPopup's BaseCustomPopup (com.zyyoona7.lib), a library that is not served: a
// PopupWindow whose content is inflated from a layout, shown against an anchor view.
package com.zyyoona7.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

@SuppressWarnings("unchecked")
public abstract class BaseCustomPopup {
    private final Context context;
    private final PopupWindow popup;
    private int layoutId;
    private View view;

    protected BaseCustomPopup(Context context) {
        this.context = context;
        popup = new PopupWindow(context);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Sets the layout, animation and focus (the setters below). */
    protected abstract void initAttributes();

    /** Binds the inflated content. */
    protected abstract void initViews(View view);

    public <T> T setContentView(int layoutId) {
        this.layoutId = layoutId;
        return (T) this;
    }

    public <T> T setAnimationStyle(int style) {
        popup.setAnimationStyle(style);
        return (T) this;
    }

    /** Focusable, and closed by a touch outside it. */
    public <T> T setFocusAndOutsideEnable(boolean enable) {
        popup.setFocusable(enable);
        popup.setOutsideTouchable(enable);
        return (T) this;
    }

    public <T extends View> T getView(int id) {
        return view.findViewById(id);
    }

    public <T extends BaseCustomPopup> T createPopup() {
        initAttributes();
        view = LayoutInflater.from(context).inflate(layoutId, null);
        popup.setContentView(view);
        initViews(view);
        return (T) this;
    }

    /**
     * vertGravity 2 (below the anchor) with horizGravity 3 (left edges aligned), the only
     * placement the app asks for, is the drop-down position; x and y shift it.
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity, int x, int y) {
        popup.showAsDropDown(anchor, x, y);
    }

    public void dismiss() {
        popup.dismiss();
    }
}
