/*
 * Widget broadcast receiver that hands every redraw to one background job instead of drawing
 * inside the callbacks. onUpdate calls updateAll, which schedules WidgetUpdateService's unique
 * worker, and a size change saves the new bounds and then goes through onUpdate. That worker later
 * calls updateWidget for each saved id; updateWidget loads the stored config and starts a
 * WidgetUpdater. Deleting widgets removes their stored configs.
 */
package app.geoloc.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Bundle
import android.util.Log
import app.geo.WidgetUpdater
import app.geoloc.ui.getAppInstance

class WidgetProvider : AppWidgetProvider() {
    companion object {
        fun updateAll() {
            // The global app instance is used instead of a callback context. If it is null,
            // nothing is scheduled.
            val ctx = getAppInstance ?: return
            WidgetUpdateService.ensureWorkScheduled(ctx)
        }
    }

    fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, id: Int) {
        Log.wtf("WIDGET_PROVIDER", "update $id")
        // A widget with no saved config, for example one whose setup screen was never saved, is
        // skipped without drawing.
        val config = WidgetConfig.get(id) ?: return
        config.hasMember

        WidgetUpdater(
            config,
            id,
            appWidgetManager,
            context
        ).start()
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        Log.wtf("WIDGET_PROVIDER", "onUpdate")
        // The ids are not used here: every configured widget is refreshed by the single scheduled
        // worker.
        updateAll()
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        Log.wtf("WIDGET_PROVIDER", "onEnabled")
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        Log.wtf("WIDGET_PROVIDER", "onDisabled")
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        Log.wtf("WIDGET_PROVIDER", "onDeleted")

        // A null array removes nothing.
        if (appWidgetIds == null) return

        for (id in appWidgetIds) {
            WidgetConfig.remove(id)
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        Log.wtf("WIDGET_PROVIDER", "onAppWidgetOptionsChanged")

        super.onAppWidgetOptionsChanged(
            context,
            appWidgetManager,
            appWidgetId,
            newOptions
        )
        // A missing bundle gives 100 for both values. A bundle that lacks the key gives
        // Bundle.getInt's default of 0 instead.
        val maxH = newOptions?.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) ?: 100
        val minW = newOptions?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) ?: 100
        // Only widgets that already have a config get the new size saved before the update is
        // scheduled.
        val config = WidgetConfig.get(appWidgetId) ?: return
        config.copy(minWidth = minW, maxHeight = maxH).save(appWidgetId)
        onUpdate(context, appWidgetManager, intArrayOf(appWidgetId))
    }
}
