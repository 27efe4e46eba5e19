/*
 * Builds a side-drawer menu as an expandable list of seven group rows, where only the geozones
 * header has children: one row per geozone key. On construction the adapter registers itself as a
 * geozone watcher, and its add and remove callbacks change a local key list on the main thread
 * before refreshing the list. Group rows start activities, open chat or offer a device-specific
 * help entry, while zone rows center the map on the zone and close the sliding panel. Companion
 * helpers start manufacturer settings screens through the activity reference held by KGL and chain
 * battery-optimization dialogs.
 */
package app.dorvofen

import android.app.FragmentManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import app.core.GeozoneWatcher
import app.geoloc.ui.BatteryOptimizationDialog
import app.geoloc.ui.DontKillMyAppDialog
import app.geoloc.ui.getKgl
import app.geoloc.ui.toBundle
import app.photo.ChatLauncher
import com.norleren.gl.Containers.Geozone
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.utils.helps.OnePlusSettings
import com.norleren.gl.utils.helps.RealmeSettings
import com.norleren.gl.utils.helps.TecnoSettings
import com.norleren.gl.utils.helps.VivoSettings
import com.norleren.gl.view.activity.AboutActivity
import com.norleren.gl.view.activity.EditActivity
import com.norleren.gl.view.activity.HuaweiSettingsActivity
import com.norleren.gl.view.activity.MembersActivity
import com.norleren.gl.view.activity.QRActivity
import com.norleren.gl.view.activity.SamsungSettingsActivity
import com.norleren.gl.view.activity.MapActivity
import android.ext.setOnClickAction
import koi.core.KoiExecutors
import koi.core.isMainThread
import org.jetbrains.anko.internals.AnkoInternals
import android.ext.dpToPx
import java.util.ArrayList

class NavigationDrawerAdapter(context: Context) : BaseExpandableListAdapter(), GeozoneWatcher {
    /**
     * Left padding that indents zone rows under their header; paddingPx pads their other three
     * sides.
     */
    private val indentPx: Int = 59.dpToPx()
    private val paddingPx: Int = 5.dpToPx()
    /**
     * Zones are looked up in this map by key every time a child row is drawn, so rows show the
     * zone's current data.
     */
    private val kgl = context.getKgl()
    /**
     * Snapshot of the zone keys at construction; its order defines child positions, and the
     * watcher callbacks keep it in step afterwards.
     */
    private val zoneKeys: ArrayList<String> = ArrayList(kgl.zones.keys)

    init {
        Log.d("drawer11", "drawer kid")
        // From here on, geozone callbacks can arrive on any thread, which is why each handler
        // checks the thread.
        KGL.addGeozoneWatcher(this)
    }

    override fun onGeozoneAdded(key: String, zone: Geozone, isInitial: Boolean) {
        // The list reads zoneKeys during layout, so mutation and refresh run on the main thread;
        // from other threads they are posted and take effect once the handler runs.
        if (isMainThread()) {
            zoneKeys.add(key)
            notifyDataSetChanged()
        } else {
            KoiExecutors.mainHandler.post {
                zoneKeys.add(key)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Nothing to do here: getChildView reads the zone from kgl.zones on each draw, so a changed
     * zone shows on the next redraw.
     */
    override fun onGeozoneChanged(key: String, zone: Geozone) {

    }

    /**
     * ArrayList.remove drops only the first matching key, and a key that is absent leaves the list
     * unchanged.
     */
    override fun onGeozoneRemoved(key: String) {
        if (isMainThread()) {
            zoneKeys.remove(key)
            notifyDataSetChanged()
        } else {
            KoiExecutors.mainHandler.post {
                zoneKeys.remove(key)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * A stateless object, so every rebuilt members row reuses the same click action.
     */
    object MembersAction : (View) -> Unit {
        override fun invoke(v: View) {
            // The sliding panel is closed only when the host is MapActivity; the members
            // screen starts either way.
            val activity = (v.context as? MapActivity)
            if (activity != null) {
                activity.slidingPanel.close()
            }
            AnkoInternals.internalStartActivity(v.context, MembersActivity::class.java, emptyArray())
        }
    }

    /**
     * Child content is never served through getChild; getChildView builds each row from zoneKeys
     * directly.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return null
    }

    /**
     * Child ids equal the position in zoneKeys, just as group ids equal the group position.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View? {
        val context = parent.context
        // Reuses the recycled row when given one; the cast relies on child rows always being
        // TextViews, which is all this method creates.
        val view = convertView as TextView? ?: TextView(context)
        // If the key no longer maps to a zone, an empty row is returned for this child.
        val zone = kgl.zones[zoneKeys[childPosition]]
        if (zone == null) {
            view.text = ""
            // Clears the listener so a recycled row cannot still move the map to the zone it
            // showed before.
            view.setOnClickListener(null)
            return view
        }
        view.text = "\u2022 " + zone.name
        // The row keeps its zone key as a tag.
        view.setTag(zoneKeys[childPosition])
        view.setPadding(indentPx, paddingPx, paddingPx, paddingPx)
        view.setOnClickListener {
            selectZone(zone, it)
        }
        view.setTextColor(Color.WHITE)
        view.textSize = 16F
        return view
    }

    /**
     * Both lines assume the host is MapActivity; when uniMap is null the centering is skipped, but
     * the panel still closes.
     */
    private fun selectZone(zone: Geozone, v: View) {
        (v.context as MapActivity).uniMap?.setCenter(zone.center)
        (v.context as MapActivity).slidingPanel.close()
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Position 2 maps to case 1 (2 - 1) in getGroupView, the geozones header, so the zone rows
        // expand under that header.
        return if (groupPosition == 2) zoneKeys.size else 0
    }

    override fun getGroup(groupPosition: Int): Any? {
        return if (groupPosition == 2) kgl.zones else null
    }

    override fun getGroupCount(): Int {
        // Positions 0 to 6 become cases -1 to 5 in getGroupView: the help entry first, then
        // members through QR.
        return 1 + 6
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    object EditAction: (View) -> Unit {
        override fun invoke(v: View) {
            AnkoInternals.internalStartActivity(v.context, EditActivity::class.java, emptyArray())
        }
    }

    object AboutAction: (View) -> Unit {
        override fun invoke(v: View) {
            AnkoInternals.internalStartActivity(v.context, AboutActivity::class.java, emptyArray())
        }
    }

    object QrAction: (View) -> Unit {
        override fun invoke(v: View) {
            AnkoInternals.internalStartActivity(v.context, QRActivity::class.java, emptyArray())
        }
    }

    /**
     * A new TextView is built on each call and convertView is ignored, so the help row can return
     * a plain View without breaking recycling.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val context = parent.context
        val view = TextView(context)
        view.setTextColor(Color.WHITE)
        when (groupPosition - 1) {
            0 -> {
                view.setText(R.string.members)
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_group_black_24dp, 0, 0, 0)
                view.setOnClickAction(MembersAction)
            }
            1 -> {
                // No click listener is set, so taps reach the expandable list, which toggles the
                // zone rows under this header.
                view.setText(R.string.geozones)
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_view_day_black_24dp, 0, 0, 0)
            }
            2 -> {
                view.setText(R.string.chat)
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_textsms_black_24dp, 0, 0, 0)
                // Chat opening casts the row's context to MapActivity.
                view.setOnClickListener { openMainMenu(it) }
            }
            3 -> {
                view.setText(R.string.preferences)
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_display_settings_black_24dp, 0, 0, 0)
                view.setOnClickAction(EditAction)
            }
            4 -> {
                view.setText(R.string.add_about)
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_build_black_24dp, 0, 0, 0)
                view.setOnClickAction(AboutAction)
            }
            5 -> {
                view.setText(context.getString(R.string.qr_code))
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_qr_code_24px, 0, 0, 0)
                view.setOnClickAction(QrAction)
            }
            -1 -> {
                // Manufacturer-specific help entry; hidden when no helper fits this device
                val manufacturerName: String
                // Checks run in this fixed order and the first match wins, so a device passing
                // several checks gets the earliest one.
                if (SamsungSettingsActivity.isSamsungDevice()) {
                    manufacturerName = "Samsung"
                    view.setOnClickListener {
                        openSamsungSettings(it)
                    }
                } else if (BatteryOptimizationDialog.isXiaomi()) {
                    manufacturerName = "Xiaomi"
                    view.setOnClickListener {

                        showXiaomiDialog(it)

                    }
                } else if (HuaweiSettingsActivity.isHuawei()) {
                    manufacturerName = "Huawei"
                    view.setOnClickListener { openHuaweiSettings(it) }
                } else if (OnePlusSettings.isOnePlus()) {
                    manufacturerName = "OnePlus"
                    view.setOnClickListener { openOnePlusSettings(it) }
                }

                else if (VivoSettings.isVivo()) {
                    manufacturerName = "Vivo"
                    view.setOnClickListener { openVivoSettings(it) }
                }
                else if (TecnoSettings.isTecno()) {
                    manufacturerName = "Tecno"
                    view.setOnClickListener { openTecnoSettings(it) }
                }else if (RealmeSettings.isRealme()) {
                    manufacturerName = "Realme"
                    view.setOnClickListener { openRealmeSettings(it) }
                }

                else if (DontKillMyAppDialog.isUnsupportedDevice()) {
                    // The fallback label uses the raw manufacturer string reported by the system.
                    manufacturerName = Build.MANUFACTURER
                    view.setOnClickListener {
                        showHelpDialog(it)
                    }
                }
                else {
                    // Returning early skips the shared styling below; the group still counts, but
                    // its row shows nothing.
                    return View(context)
                }
                // For example, a Samsung device gets the label "Samsung Help".
                view.text = "$manufacturerName Help"
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_help_black_24dp, 0, 0, 0)
            }
        }
        // Styling shared by every group row that reaches this point.
        view.compoundDrawablePadding = 20.dpToPx()
        view.setPadding(30.dpToPx(), 8.dpToPx(), 8.dpToPx(), 8.dpToPx())
        view.textSize = 16F
        view.gravity = Gravity.CENTER_VERTICAL
        view.setBackgroundResource(R.drawable.btn_selectable)
        return view
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun onGroupExpanded(groupPosition: Int) {
        super.onGroupExpanded(groupPosition)
        // Group 0 is the help entry, which has no children; expanding it only forces the rows to
        // rebuild, which runs the manufacturer checks again.
        if(groupPosition == 0) {
            notifyDataSetChanged()
        }
    }


    companion object {

        /**
         * Public entry that passes the callback on explicitly to the private helper.
         */
        fun showDialog(fragmentManager: FragmentManager,  action: Int, tag: String,  callback: ((Boolean) -> Unit)?) {
            showActionDialog(fragmentManager, action, tag, callback)
        }
        /**
         * The action number travels in the arguments under "action", and BatteryOptimizationDialog
         * reads it to decide what it shows; the callback is handed to the dialog as its result
         * callback.
         */
        private fun showActionDialog(fragmentManager: FragmentManager,  action: Int, tag: String,  callback: ((Boolean) -> Unit)? = null) {
            val dialogFragment = BatteryOptimizationDialog()
            dialogFragment.arguments = toBundle("action" to action)

            dialogFragment.setResultCallback(callback)
            dialogFragment.show(fragmentManager, tag)
        }

        /**
         * Uses the activity held by KGL.accessor rather than the view's context; when that
         * reference is missing or cleared, nothing starts.
         */
        private fun openHuaweiSettings(v: View) {
            val homeRef = KGL.accessor.activityRef
            val homeActivity = homeRef?.get()
            if (homeActivity != null) {
                val intent = Intent(homeActivity, HuaweiSettingsActivity::class.java)
                homeActivity.startActivity(intent)
            }
        }

        /**
         * This helper and the next four follow the same pattern as openHuaweiSettings, each
         * starting its own helper class as an activity.
         */
        private fun openOnePlusSettings(v: View) {
            val homeRef = KGL.accessor.activityRef
            val homeActivity = homeRef?.get()
            if (homeActivity != null) {
                val intent = Intent(homeActivity, OnePlusSettings::class.java)
                homeActivity.startActivity(intent)
            }
        }

        private fun openVivoSettings(v: View) {
            val homeRef = KGL.accessor.activityRef
            val homeActivity = homeRef?.get()
            if (homeActivity != null) {
                val intent = Intent(homeActivity, VivoSettings::class.java)
                homeActivity.startActivity(intent)
            }
        }

        private fun openTecnoSettings(v: View) {
            val homeRef = KGL.accessor.activityRef
            val homeActivity = homeRef?.get()
            if (homeActivity != null) {
                val intent = Intent(homeActivity, TecnoSettings::class.java)
                homeActivity.startActivity(intent)
            }
        }

        private fun openRealmeSettings(v: View) {
            val homeRef = KGL.accessor.activityRef
            val homeActivity = homeRef?.get()
            if (homeActivity != null) {
                val intent = Intent(homeActivity, RealmeSettings::class.java)
                homeActivity.startActivity(intent)
            }
        }

        private fun openSamsungSettings(v: View) {
            val homeRef = KGL.accessor.activityRef
            val homeActivity = homeRef?.get()
            if (homeActivity != null) {
                val intent = Intent(homeActivity, SamsungSettingsActivity::class.java)
                homeActivity.startActivity(intent)
            }
        }

        /**
         * The chat launcher receives the row's context cast to MapActivity.
         */
        private fun openMainMenu(v: View) {
            ChatLauncher.openChat((v.context as MapActivity))
        }

        private fun showHelpDialog(v: View) {
            val homeRef = KGL.accessor.activityRef
            // Without a live activity, no dialog is shown.
            val fragmentManager = homeRef?.get()?.fragmentManager ?: return
            DontKillMyAppDialog().show(fragmentManager, "dkd1")
        }

        // Shows the action dialogs 3 and 2 in turn, then 4 on Android 12 and later
        private fun showXiaomiDialog(v: View) {
            val homeRef = KGL.accessor.activityRef
            val fragmentManager = homeRef?.get()?.fragmentManager ?: return
            // Each dialog is opened from the previous one's result callback and the boolean result
            // is ignored, so the chain always moves on once a dialog reports back.
            showActionDialog(fragmentManager, 3, "dkd1") {
                showDialog(fragmentManager, 2, "dkd2") {
                    if (Build.VERSION.SDK_INT >= 31) {
                        showActionDialog(fragmentManager, 4, "dkd3")
                    }
                }
            }
        }


    }
}
