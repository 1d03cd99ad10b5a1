package com.ralletix.ma.util.tool.anim;

/**
 * 动画监听
 */

public interface AnimListener {
    /**
     * 动画结束
     */
    void onAnimationEnd();
}
