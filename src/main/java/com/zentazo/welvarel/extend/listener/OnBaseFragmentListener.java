/*
 * Callbacks for a fragment turning visible, flagged when first, or hidden.
 */
package com.zentazo.welvarel.extend.listener;

public interface OnBaseFragmentListener {
    void fragmentVisible(boolean isFirstVisible);
    void fragmentGone();
}
