package app.geoloc.widget

import android.appwidget.AppWidgetManager
import app.geoloc.R
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import avatars.load
import com.norleren.gl.Containers.Member
import com.norleren.gl.view.activity.SplashScreen
import app.map.MemberMarker
import app.geoloc.ui.getKglFromActivity
import views.ImageTinter

class WidgetConfigurationActivity : AppCompatActivity() {
    private val plusButton: Button by lazy { findViewById<Button>(R.id.plus_button) }
    private val minusButton: Button by lazy { findViewById<Button>(R.id.minus_button) }
    private val distanceText: TextView by lazy { findViewById<TextView>(R.id.distance) }
    private val listView: ListView by lazy { findViewById<ListView>(R.id.list_members) }
    private var selectedWidgetId = 0
    private var config = WidgetConfig(id = "", distance = 300f, minWidth = 203, maxHeight = 220)

    private fun saveWidget() {
        // save config
        if (!config.hasMember) {
            Toast.makeText(this, "Select member to show in widget!", Toast.LENGTH_LONG).show()
            return
        }
        // The config is stored before the update is triggered because the update work reads
        // configs by widget id.
        config.save(selectedWidgetId)

        // Update widget from configuration
        val manager = AppWidgetManager.getInstance(this)
        val providerComponent = WidgetProvider()
        // onUpdate is called on a fresh provider instance rather than by broadcast; it only
        // schedules the shared worker, which refreshes every saved widget.
        providerComponent.onUpdate(this, manager, intArrayOf(selectedWidgetId))

        // Set result intent in order to add widget
        val resultValue = Intent().apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, selectedWidgetId)
        }
        setResult(RESULT_OK, resultValue)
        finish()
    }

    private fun onPlusClicked(view: View) {
        config = config.copy(distance = config.distance + 100)
        distanceText.text = "${config.distance}m"
    }

    private fun onMinusClicked(view: View) {
        // The distance never drops below 300 m. For example, 500 goes to 400 and then 300, after
        // which the button does nothing. Plus has no upper limit.
        if (config.distance <= 300) return
        config = config.copy(distance = config.distance - 100)
        distanceText.text = "${config.distance}m"
    }

    private fun selectMember(member: Member) {
        val member = member.id!!
        config = config.copy(id = member)
        // redraw
        listView.invalidateViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_widget_configuration)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_main))
        // The result is set to cancelled before any early return, so leaving by back or through
        // the splash redirect gives no RESULT_OK and the widget is not added.
        setResult(RESULT_CANCELED)

        // not initialized yet: restart from the splash screen
        if (getKglFromActivity().refreshState < 0) {
            val pendingIntent = Intent(this, SplashScreen::class.java)
            startActivity(pendingIntent)
            finish()
            return
        }

        // Find the widget id from the intent.
        selectedWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)

        // apply bounds from the widget options
        if (selectedWidgetId != -1) {
            AppWidgetManager.getInstance(this).getAppWidgetOptions(selectedWidgetId)?.let { options ->
                val maxH = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
                val minW = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
                Log.wtf("X", "${minW}x${maxH}")
                config = config.copy(minWidth = minW, maxHeight = maxH)
            }
        }

        plusButton.setOnClickListener(this::onPlusClicked)
        minusButton.setOnClickListener(this::onMinusClicked)
        listView.adapter = WidgetListAdapter(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_widget, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> {
                saveWidget()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    private class WidgetListAdapter(
        private val activity: WidgetConfigurationActivity
    ) :
        ArrayAdapter<Member>(
            activity,
            0,
            activity.getKglFromActivity().family.members.values.toMutableList()
        ) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = getItem(position)
            if (item == null) {
                return View(parent.context)
            }
            // convertView is ignored, so each row is inflated anew.
            val view = activity.layoutInflater.inflate(R.layout.item_member_config, null)

            val marker = MemberMarker(item.id!!)
            marker.load({
                // The avatar is set on the UI thread because the load callback may arrive on
                // another thread.
                activity.runOnUiThread {
                    view.findViewById<ImageView>(R.id.image_view_avatar)
                        .setImageDrawable(it)
                }
            })
            view.findViewById<TextView>(R.id.name_text_view).text = item.name

            // The selected member is tinted with colorPrimary. selectMember calls invalidateViews,
            // which reruns getView so the tint follows the selection.
            val color = if (item.id == activity.config.id) {
                activity.resources.getColor(R.color.colorPrimary)
            } else {
                activity.resources.getColor(R.color.text)
            }
            ImageTinter.tint(view, color)
            view.setOnClickListener {
                activity.selectMember(item)
            }
            return view
        }
    }
}
