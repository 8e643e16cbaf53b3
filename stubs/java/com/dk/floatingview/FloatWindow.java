/*
 * Stand-in for the in-app floating window library's FloatWindow (not served by any registry):
 * with(context).setLayoutId(id).build() inflates that layout into the one floating window, and
 * get() hands that window back.
 */
package com.dk.floatingview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class FloatWindow {

    private static DkFloatingView sFloatingView;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * 获取已创建的悬浮窗，未 build 时为 null
     */
    public static DkFloatingView get() {
        return sFloatingView;
    }

    public static class Builder {
        private final Context context;
        private int layoutId;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public void build() {
            View view = LayoutInflater.from(context).inflate(layoutId, null);
            sFloatingView = new DkFloatingView(context, view);
        }
    }
}
