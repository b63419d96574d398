package com.zentazo.welvarel.extend.view;

import android.graphics.Paint;

/**
 * @name： PraiseAnimationBean
 * @describe：点赞动画对象
 */

public class PraiseAnimationBean {

    /**
     * The fields are package-private and are read and written directly by code in this package.
     */
    int X;              // 横坐标 单位 px
    int Y;              // 纵坐标 单位 px
    float radius;       // 圆的半径 单位 px
    int alpha;          // 透明度
    Paint paint;        // 画笔
}
