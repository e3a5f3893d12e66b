/*
 * Three-step contract the indicator pager views implement: prepare, start, then end.
 */
package com.bu54.view;

//动画视图接口
public interface AnimationView {
    public void startAnimation();
    public void prepareAnimation();
    public void endAnimation();
}
