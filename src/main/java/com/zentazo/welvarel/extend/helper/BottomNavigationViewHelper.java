/*
 * Single stateless helper; it only switches the given view to labeled mode, so selected and
 * unselected items alike keep their labels.
 */
package com.zentazo.welvarel.extend.helper;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

/**
 * 底部导航：关闭位移模式，每一项都显示文字
 */
public class BottomNavigationViewHelper {

    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }
}
