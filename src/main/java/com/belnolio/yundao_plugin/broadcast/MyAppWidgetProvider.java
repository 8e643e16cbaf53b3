/*
 * Home-screen widget provider. When it receives its custom update action, it replaces the text of
 * every placed instance of this widget with a fixed message. Its other lifecycle overrides only
 * pass through to the base class.
 */
package com.belnolio.yundao_plugin.broadcast;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.belnolio.yundao_plugin.R;

public class MyAppWidgetProvider extends AppWidgetProvider {
    private static final String UPDATE_ACTION = "appwidget.UPDATE_APP_WIDGET";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this custom action is handled in this method; intents with any other action reach
        // it and are left unhandled here.
        if (UPDATE_ACTION.equals(intent.getAction())) {
            // The widget is drawn by the home-screen host, so changes are sent as RemoteViews
            // built from the little_control layout.
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.little_control);
            views.setTextViewText(R.id.content_show, "来了广播");
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Naming the provider class makes updateAppWidget apply the views to all instances of
            // this widget at once.
            ComponentName component = new ComponentName(context, MyAppWidgetProvider.class);
            manager.updateAppWidget(component, views);
        }
    }
    /**
     *每次窗口小部件被更新的时候都调用一次该方法
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
    /**
     *当小部件大小改变时
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }
    /**
     *当小部件从备份恢复时调用该方法
     */
    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }
    /**
     *每删除一个窗口小部件就调用一次
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }
    /**
     *当第一个该窗口小部件被添加时调用该方法
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }
    /**
     *当删除所有窗口小部件的时候调用一次
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

}
