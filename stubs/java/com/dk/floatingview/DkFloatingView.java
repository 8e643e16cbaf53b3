/*
 * Stand-in for the in-app floating window library's DkFloatingView (not served by any registry):
 * holds the inflated layout, reports clicks on the layout's child views by id, and puts the view
 * on screen through the WindowManager.
 */
package com.dk.floatingview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class DkFloatingView {

    /**
     * 子控件单击回调，参数为被点击控件的 id
     */
    public interface ViewClickListener {
        void onClick(int viewId);
    }

    private final Context context;
    private final View view;
    private boolean showing;

    DkFloatingView(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setOnClickListener(ViewClickListener listener) {
        if (view instanceof ViewGroup) {
            bindChildren((ViewGroup) view, listener);
        }
    }

    private void bindChildren(ViewGroup group, ViewClickListener listener) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() != View.NO_ID) {
                child.setOnClickListener(v -> listener.onClick(v.getId()));
            }
            if (child instanceof ViewGroup) {
                bindChildren((ViewGroup) child, listener);
            }
        }
    }

    /**
     * 显示悬浮窗，已显示时不重复添加
     */
    public void show() {
        if (showing) {
            return;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(view, params);
        showing = true;
    }
}
