/*
 * Builds and runs a dialog that creates or edits a location reminder task. The task has a
 * description, up to ten subtask rows, a set of family members and a set of geozones. When
 * editing, bind runs before the dialog is shown and seeds the edited task, one zone and the
 * members. onCreateDialog then rebuilds the subtask rows, wires the member and zone pickers and
 * installs the save handler. The pickers and row handlers change selectedMemberIds, selectedZones
 * and subtaskEditors, and save reads all three. Save writes one Task2 per selected zone under that
 * zone's tasks node and adds it to the local group, then closes once the last zone's write
 * succeeds.
 */
package app.dorvofen

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.FirebaseEnvironment
import app.family.ui.IconListAdapter
import app.geoloc.ui.dismissDialog
import app.geoloc.ui.getKglFromActivity
import android.ext.Clock
import android.ext.showKeyboard
import com.google.firebase.database.DatabaseReference
import com.norleren.gl.R
import com.norleren.gl.Containers.Geozone
import com.norleren.gl.Containers.Member
import com.norleren.gl.Containers.Subtask
import com.norleren.gl.Containers.Task2
import com.norleren.gl.backend.notifications.PushNotification
import com.norleren.gl.backend.notifications.Pushable
import com.norleren.gl.view.activity.GeoReminderActivity
import kotlin.math.roundToInt
import androidx.appcompat.content.res.AppCompatResources
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent

/**
 * reminderActivity must be set before the dialog is created, because setupMemberPicker and the
 * save path dereference it with !!; bind is the setter shown here.
 */
class TaskEditDialog : DialogFragment() {
    /**
     * Created in onCreateDialog. hideKeyboard, onStart and every picker read it, so none of them
     * may run before onCreateDialog, or the lateinit access throws.
     */
    private lateinit var dialogView: Dialog
    /**
     * Null means create mode. Non-null means edit mode: the record id, creation date, member done
     * flags and matching subtask ids are kept, and the Save button label changes.
     */
    private var task: Task2? = null
    /**
     * One Task2 is written per entry on save. bind seeds it with a single zone, and when it is
     * non-empty at dialog creation the zone picker is never wired, so an edit stays on that zone.
     */
    var selectedZones: MutableList<Geozone> = mutableListOf()
    /**
     * Holds the subtask editors in row creation order, and save reads them in that order. The list
     * is replaced with a new one on every add or remove (plus and minus build new lists), so a
     * removed row's editor no longer reaches save.
     */
    private var subtaskEditors: List<EditText> = mutableListOf()



    /**
     * Appends one editable subtask row and focuses it. It refuses, with a toast, when the newest
     * editor is still empty or when the container already holds ten rows. Example: with rows
     * "milk" and "" present, tapping add shows the empty-subtask toast and adds nothing.
     */
    private fun addSubtaskRow(subtaskListRoot: LinearLayout) {
        // Проверим последний, если он пустой добавлять нельзя
        val last = subtaskEditors.lastOrNull()
        if (last != null) {
            if (last.text?.isEmpty() == true) {
                reminderActivity?.showToast(R.string.text_input_error_cannot_add_empty_subtask)
                return
            }
        }
        // childCount counts every child of the container, including rows built from the edited
        // task in onCreateDialog. So an edited task with 10 subtasks cannot get an 11th.
        if (subtaskListRoot.childCount >= 10) {
            reminderActivity?.showToast(R.string.text_input_error_too_many_subtasks)
            return
        }

        // --- Создаём строку ---
        val row = LinearLayout(subtaskListRoot.context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                matchParent,
                wrapContent
            ).apply {
                // The fresh params have zero side margins, so only the 10dp top and bottom spacing
                // between rows changes.
                this.setMargins(this.leftMargin, context.dip(10), this.rightMargin, context.dip(10))
            }
        }

        // --- Счётчик ---
        val counter = TextView(row.context).apply {
            // A new row is empty, so the counter starts at zero; afterTextChanged keeps it current
            // from then on.
            text = "0/50"
            textSize = 10f
        }
        val counterLp = LinearLayout.LayoutParams(
            wrapContent,
            wrapContent
        ).apply {
            leftMargin = counter.context.dip(3)
            gravity = Gravity.BOTTOM
        }
        counter.layoutParams = counterLp

        // --- EditText ---
        val editText = EditText(row.context).apply {
            this.textAppearance = R.style.NoUnderlineEditText
            background = null
            this.textColor = Color.WHITE
            isEnabled = true
            textSize = 18f
            setPadding(0, 0, 0, 0)

            // The 50-character cap means the counter can never pass 50 and turns red exactly at
            // the cap.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
            isFocusable = true
            isFocusableInTouchMode = true
            this.setSingleLine(true)
            imeOptions = EditorInfo.IME_ACTION_DONE

            // Zero width with weight 1 makes the editor take whatever width the counter leaves in
            // the row.
            layoutParams = LinearLayout.LayoutParams(
                0,
                wrapContent
            ).apply {
                gravity = Gravity.CENTER
                weight = 1f
            }

            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(c: CharSequence?, s: Int, cc: Int, ca: Int) {}
                override fun onTextChanged(c: CharSequence?, s: Int, bf: Int, c2: Int) {}

                // Example: typing the 50th character shows "50/50" in red, and deleting one shows
                // "49/50" in white again.
                override fun afterTextChanged(e: Editable?) {
                    val len = e?.length ?: 0
                    counter.text = "$len/50"
                    if (len >= 50) {
                        counter.textColor = Color.RED
                    } else {
                        counter.textColor = Color.WHITE
                    }
                }
            })

            // Done, Go or an Enter key-down hides the keyboard and consumes the event. Any other
            // action returns false and falls through to default handling.
            setOnEditorActionListener { _, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_GO ||
                    (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
                )
                {
                    hideKeyboard()
                    true
                } else false
            }
        }

        // --- Контейнер EditText + счётчик ---
        val innerParent = LinearLayout(row.context).apply {
            orientation = LinearLayout.HORIZONTAL
            // requireContext throws if the fragment is detached; rows are only added from click
            // handlers while the dialog is showing.
            background = AppCompatResources.getDrawable(requireContext(), R.drawable.edittext_white)
            val margin = context.dip(12)
            setPadding(margin, margin, margin, margin)
            addView(editText)
            addView(counter)

            layoutParams = LinearLayout.LayoutParams(
                matchParent,
                wrapContent
            ).apply {
                rightMargin = context.dip(24)
            }
        }

        // --- Кнопка удаления ---
        val deleteBtn = ImageView(row.context).apply {
            this.imageResource = R.drawable.ic_remove_circle_red_24dp
            layoutParams = LinearLayout.LayoutParams(context.dip(25), context.dip(25)).apply {
                gravity = Gravity.CENTER
                rightMargin = context.dip(8)
                leftMargin = context.dip(15)
            }
            // Drops focus from the editor before its row is detached. It also removes the editor
            // from subtaskEditors so save no longer reads its text.
            setOnClickListener {
                editText.clearFocus()
                subtaskListRoot.removeView(row)
                subtaskEditors = subtaskEditors - editText
            }
        }

        // --- Сборка строки ---
        row.addView(deleteBtn)
        row.addView(innerParent)

        // Добавление в список
        subtaskEditors = subtaskEditors + editText
        // The editor is registered in subtaskEditors before the row is attached, so the empty-last
        // check on the next add sees this row.
        subtaskListRoot.addView(row)

        // Фокус на новый EditText
        editText.requestFocus()
        // Focus and keyboard are requested only after the row is in the layout.
        editText.showKeyboard()

    }



    /**
     * Hides the "pick members" hint on the first addition, then appends the id to both the
     * selection and the icon strip. No check for an existing entry is made here.
     */
    private fun addSelectedMember(newEl : String, hint : TextView, adapter : IconListAdapter){
        if(hint.visibility == View.VISIBLE) hint.visibility = View.GONE
        selectedMemberIds.add(newEl)
        adapter.addItem(newEl)
    }
    /**
     * Removes the first matching id from the selection and the icon strip. The hint comes back
     * only when no member is left.
     */
    private fun removeSelectedMember(delEl : String, hint : TextView, adapter : IconListAdapter){
        selectedMemberIds.remove(delEl)
        adapter.removeItem(delEl)
        if(selectedMemberIds.isEmpty()) {
            hint.visibility = View.VISIBLE
        }
    }


    /**
     * Filled by bind in edit mode and changed by the member picker. Save reads it both for
     * validation and as the keys of the task's member map.
     */
    private var selectedMemberIds : MutableList<String> = mutableListOf()
    /**
     * Builds the member check list (All, Me, then each family member) and the horizontal strip of
     * selected member icons. The checked states in items mirror selectedMemberIds. Tapping the
     * hint or the icon strip expands or collapses the check list with a 700 ms animation.
     */
    private fun setupMemberPicker() {
        val hint = dialogView.findViewById<TextView>(R.id.member_pick_hint)
        // members is a list of (id, Member) pairs from the family map; the !! requires
        // reminderActivity to be set.
        val members = reminderActivity!!.getKglFromActivity().family.members.toList()

        val recyclerViewSelectedMembers =
            dialogView.findViewById<RecyclerView>(R.id.rc_selected_members)
        recyclerViewSelectedMembers.layoutManager = LinearLayoutManager(
            recyclerViewSelectedMembers.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        // The icon adapter gets a copy of the current selection, so later changes must be applied
        // to both lists separately.
        var list = ArrayList<String>()
        if(selectedMemberIds.isNotEmpty()) {
            list.addAll(selectedMemberIds)
        }
        var memberIconsAdapter = IconListAdapter(reminderActivity!!, list)
        if(selectedMemberIds.isEmpty()) hint.visibility = View.VISIBLE

        val recyclerViewMemberList = dialogView.findViewById<RecyclerView>(R.id.reminder_members)
        recyclerViewMemberList.layoutManager =
            LinearLayoutManager(recyclerViewMemberList.context)
        val items = mutableMapOf<Member, Boolean>()
        val all = Member();
        all.name = getString(R.string.all)
        all.id = "allusers"

        val chk = reminderActivity?.getKglFromActivity()?.selfId
        // All starts checked only when the selection holds the user's own id and every family
        // member id. Example: family {a, b}, self s: selection {s, a, b} gives true, and {a, b}
        // gives false.
        val allMembersSelected : Boolean = if(selectedMemberIds.contains(chk)) selectedMemberIds.containsAll(members.map{it.first}) else false

        // The All entry is inserted first into this insertion-ordered map. The listener below
        // refreshes adapter position 0 whenever it changes that entry.
        items[all] = allMembersSelected

        val me = Member();
        me.name = getString(R.string.me)
        me.id = reminderActivity!!.selfId()
        // The user's own row is checked when the selection already holds their id, as it does
        // after bind keeps self from the edited task.
        items[me] = selectedMemberIds.contains(me.id)

        for (pair in members) {
            items[pair.second] = selectedMemberIds.contains(pair.first)

        }
        val adapter = CheckListAdapter()
        adapter.items = items
        // "allusers" is the id of the synthetic All row. Checking it selects Me and every member
        // and fills the icon strip; unchecking it clears both and shows the hint. A single member
        // toggle goes through addSelectedMember or removeSelectedMember and then keeps the All row
        // in sync.
        adapter.checkListener = setCheckListener@{ id, isChecked ->
            if(id == "allusers"){
                if(isChecked){
                    hint.visibility = View.GONE
                    selectedMemberIds.clear()
                    // Every id except the All row's is taken, which requires each Member in the
                    // map to have a non-null id because of the !!.
                    selectedMemberIds.addAll(items.filter { it.key.id != "allusers" }.map { it.key.id!! })
                    (memberIconsAdapter.getItems() as MutableList<String>).clear()
                    (memberIconsAdapter.getItems() as MutableList<String>).addAll(items.filter { it.key.id != "allusers" }.map { it.key.id!! }.toMutableList())
                    // The icon list was cleared and refilled in place, so the whole strip is
                    // redrawn rather than single items.
                    memberIconsAdapter.notifyDataSetChanged()
                    items.keys.forEach {
                        items[it] = true
                    }
                }else{
                    selectedMemberIds.clear()
                    (memberIconsAdapter.getItems() as MutableList<String>).clear()
                    memberIconsAdapter.notifyDataSetChanged()
                    hint.visibility = View.VISIBLE
                    items.keys.forEach {
                        items[it] = false
                    }
                }
                // Reassigns the map so the adapter takes the updated checked states of every row.
                adapter.items = items

            }else {
                val i = items.keys.find { it.id == id }
                val adapterItems = adapter.items as MutableMap<Member, Boolean>
                if (isChecked) {
                    addSelectedMember(id, hint, memberIconsAdapter)
                    if (i != null) {
                        items[i] = true
                    }
                    // All becomes checked only once the selection size equals the family size plus
                    // one for Me. Example: with two family members, picking the third of Me, a and
                    // b makes the size 3, so the All row is checked and refreshed.
                    if(selectedMemberIds.size != members.size + 1) {
                        return@setCheckListener
                    }
                    adapterItems[all] = true



                } else {
                    removeSelectedMember(id, hint, memberIconsAdapter)
                    if (i != null) {
                        items[i] = false
                    }
                    // Unchecking any single member clears All only if it was set; otherwise
                    // nothing more needs redrawing.
                    if(adapterItems[all] != true) return@setCheckListener
                    adapterItems[all] = false
                }
                adapter.notifyItemChanged(0)
            }
        }
        recyclerViewMemberList.adapter = adapter

        recyclerViewSelectedMembers.adapter = memberIconsAdapter

        // The animator is stored in the hint's tag so the click handler reuses it, and a tap
        // during a running animation is ignored.
        val valueAnimHeaderRc = ValueAnimator()
        valueAnimHeaderRc.setDuration(700)
        valueAnimHeaderRc.setIntValues(0);
        valueAnimHeaderRc.setInterpolator(AccelerateDecelerateInterpolator());
        hint.tag = valueAnimHeaderRc
        hint.setOnClickListener {
            hideKeyboard()
            (it as? TextView)?.tag?.let { anim ->
                if (anim is ValueAnimator) {
                    if(anim.isRunning) return@let

                    // A list taller than zero is shrunk to zero, otherwise it is grown to its full
                    // measured height. Example: at fraction 0.25 with a 300px content height,
                    // shrinking gives 225px and growing gives 75px.
                    val collapsed = recyclerViewMemberList.layoutParams.height > 0
                    anim.addUpdateListener {
                        // Measures with the current width and an unspecified height to get the
                        // full content height, whatever height the list is laid out at now.
                        recyclerViewMemberList.measure(
                            View.MeasureSpec.makeMeasureSpec(recyclerViewMemberList.width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        )
                        val newHeight = if (collapsed) recyclerViewMemberList.measuredHeight*(1-it.animatedFraction) else recyclerViewMemberList.measuredHeight*it.animatedFraction
                        // New layout params are set on every frame, which requests a relayout at
                        // the new height.
                        recyclerViewMemberList.layoutParams = LinearLayoutCompat.LayoutParams(
                            matchParent,
                            newHeight.roundToInt()
                        )

                    }
                    anim.start()
                }
            }


        }
        // Makes the icon strip accept the clicks that its touch listener forwards through
        // performClick.
        recyclerViewSelectedMembers.isClickable = true
        recyclerViewSelectedMembers.isFocusable = true
        val valueAnimRc = ValueAnimator()
        valueAnimRc.setDuration(700)
        valueAnimRc.setIntValues(0);
        valueAnimRc.setInterpolator(AccelerateDecelerateInterpolator());
        recyclerViewSelectedMembers.tag = valueAnimRc
        // Same expand and collapse toggle as the hint tap, driven by a separate animator kept in
        // the strip's tag.
        recyclerViewSelectedMembers.setOnClickListener {

            Log.d("clickrc","onTouch% ${recyclerViewSelectedMembers.id.toString()}")
            (it as? RecyclerView)?.tag?.let { anim ->
                if (anim is ValueAnimator) {
                    Log.d("clickrc","onTouch% 2")
                    if(anim.isRunning) return@let

                    val collapsed = recyclerViewMemberList.layoutParams.height > 0
                    anim.addUpdateListener {
                        recyclerViewMemberList.measure(
                            View.MeasureSpec.makeMeasureSpec(recyclerViewMemberList.width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        )
                        val newHeight = if (collapsed) recyclerViewMemberList.measuredHeight*(1-it.animatedFraction) else recyclerViewMemberList.measuredHeight*it.animatedFraction
                        recyclerViewMemberList.layoutParams = LinearLayoutCompat.LayoutParams(
                            matchParent,
                            newHeight.roundToInt()
                        )

                    }
                    anim.start()
                }
            }


        }

        // Hides the keyboard and forwards a tap, but not a drag, as a click. Returning false leaves the touch
        // to the RecyclerView, so it can still scroll.
        recyclerViewSelectedMembers.setOnTouchListener { vieww, a ->
            hideKeyboard()
            if (a.action == MotionEvent.ACTION_UP && recyclerViewSelectedMembers.scrollState == RecyclerView.SCROLL_STATE_IDLE) vieww.performClick()
            return@setOnTouchListener false
        }
    }

    /**
     * Hides the soft keyboard for whichever view in the dialog has focus and clears that focus;
     * with nothing focused it does nothing.
     */
    fun hideKeyboard(){
        val inputMethodManager =
            dialogView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val focuse = dialogView.currentFocus
        if(focuse!=null) {
            inputMethodManager.hideSoftInputFromWindow(
                focuse.windowToken,
                0
            )
            focuse.clearFocus()
        }
    }
    /**
     * Builds the zone check list from the map of zone ids to Geozone, with a synthetic
     * "select_all" row first. Every toggle rebuilds the whole checked map from selectedZones and
     * rewrites the header as a comma-separated list of zone names.
     */
    private fun setupZonePicker(headerView: TextView) {
        val items = reminderActivity?.getKglFromActivity()?.zones
        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.reminder_zones)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val select_all_item = Geozone()
        select_all_item.id = "select_all"
        select_all_item.name = getString(R.string.all)

        // With no zone map the select-all row starts unchecked and is the only entry.
        val mutableItems = mutableMapOf<Geozone, Boolean>(Pair(select_all_item, items?.let{selectedZones.containsAll(it.values)} ?: false))
        if (items != null) {
            mutableItems.putAll(items.map { it.value to selectedZones.contains(it.value) }.toMap())
        }
        var adapter = GuardedCheckListAdapter()
        adapter.items = mutableItems
        adapter.checkListener = setCheckListener@{ id, isChecked ->
            val zone: Geozone?
            if(id == "select_all"){
                if(isChecked) {
                    // Select-all replaces the selection with every zone; unchecking it empties the
                    // selection. The toggle handler assumes the zone map is non-null.
                    selectedZones = items!!.values.toMutableList()
                }
                else {
                    selectedZones.clear()
                }
            }
            else{
                zone = items!![id]
                if (zone != null) {
                    if(isChecked){
                        selectedZones.add(zone)
                    } else{
                        selectedZones.remove(zone)
                    }
                }
            }

            // Rebuilding from selectedZones keeps the select-all row consistent. Example: after
            // select-all, unchecking one zone also unchecks select-all.
            val mutableItems =
                mutableMapOf<Geozone, Boolean>(Pair(select_all_item, selectedZones.containsAll(items!!.values)))

            mutableItems.putAll(items.map { it.value to selectedZones.contains(it.value) }.toMap())
            adapter.items = mutableItems
            // An empty selection leaves the header text empty.
            headerView.text = ""
            for (i in selectedZones.map { it.name }) {
                // Example: picking "Home" and then "Work" yields "Home" and then "Home, Work".
                val prefix = if (headerView.text.length == 0) "" else ", "
                headerView.text = headerView.text.toString() + prefix + i
            }


        }
        recyclerView.adapter = adapter

        val valueAnimHeaderRc = ValueAnimator()
        valueAnimHeaderRc.setDuration(700)
        valueAnimHeaderRc.setIntValues(0);
        valueAnimHeaderRc.setInterpolator(AccelerateDecelerateInterpolator());
        // Same expand and collapse toggle as the member list, applied to the zone list and
        // triggered by the header.
        headerView.tag = valueAnimHeaderRc
        headerView.setOnClickListener {
            hideKeyboard()
            (it as? TextView)?.tag?.let { anim ->
                if (anim is ValueAnimator) {
                    if(anim.isRunning) return@let

                    val collapsed = recyclerView.layoutParams.height > 0
                    anim.addUpdateListener {
                        recyclerView.measure(
                            View.MeasureSpec.makeMeasureSpec(recyclerView.width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        )
                        val newHeight = if (collapsed) recyclerView.measuredHeight*(1-it.animatedFraction) else recyclerView.measuredHeight*it.animatedFraction
                        recyclerView.layoutParams = LinearLayoutCompat.LayoutParams(
                            matchParent,
                            newHeight.roundToInt()
                        )

                    }
                    anim.start()
                }
            }


        }
    }


    /**
     * Creates the dialog from the layout and sizes its window. It then rebuilds the edited task's
     * subtask rows, wires the description editor, both pickers and the close button, and installs
     * the save handler that validates the input and writes to the database.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        dialogView = Dialog(context)
        dialogView.setContentView(R.layout.dialog_rember_add_edit)
        val window = dialogView.window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            // The window takes 90% of the screen width and 80% of its height. Example: 1080x2400
            // pixels gives a 972x1920 window.
            window.setLayout(
                (resources.displayMetrics.widthPixels * 0.9).roundToInt(),
                (resources.displayMetrics.heightPixels * 0.8).roundToInt()
            )
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.setDimAmount(0.8f)
        }
        val subtasksList = dialogView.findViewById<LinearLayout>(R.id.subtask_list)
        val current_task = task;
        if(current_task!=null){
            val subs = current_task.subtasks;

            if(subs != null && !subs.isEmpty()) {
                // Builds one row per existing subtask, like addSubtaskRow, but without its empty
                // and ten-row checks and without requesting focus. Rows follow the iteration order
                // of the subtasks map.
                for (el in subs.values) {
                    val row = LinearLayout(subtasksList.context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        layoutParams = LinearLayout.LayoutParams(
                            matchParent,
                            wrapContent
                        ).apply {
                            this.setMargins(this.leftMargin, context.dip(10), this.rightMargin, context.dip(10))
                        }
                    }
                    var counter = TextView(row.context).apply {
                        text = "0/50"
                        textSize = 10f
                    }
                    var clp = LinearLayout.LayoutParams(
                        wrapContent,
                        wrapContent
                    ).apply {
                        leftMargin = counter.context.dip(3)
                        gravity = Gravity.BOTTOM
                    }
                    counter.layoutParams = clp
                    var editText = EditText(row.context).apply {
                        this.textAppearance = R.style.NoUnderlineEditText
                        // отключаем системное подчёркивание
                        background = null
                        this.textColor = Color.WHITE
                        isEnabled = true
                        textSize = 18f
                        // если нужно убрать отступы у дефолтного EditText
                        setPadding(0, 0, 0, 0)
                        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))

                        // Разрешим фокус и клавиатуру
                        isFocusable = true
                        isFocusableInTouchMode = true

                        this.setSingleLine(true)
                        imeOptions = EditorInfo.IME_ACTION_DONE

                        // задаём сам LayoutParams
                        layoutParams = LinearLayout.LayoutParams(
                            0,
                            wrapContent
                        ).apply {
                            gravity = Gravity.CENTER
                            weight = 1f
                        }

                        addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(
                                p0: CharSequence?,
                                p1: Int,
                                p2: Int,
                                p3: Int
                            ) {

                            }

                            override fun onTextChanged(
                                p0: CharSequence?,
                                p1: Int,
                                p2: Int,
                                p3: Int
                            ) {

                            }

                            override fun afterTextChanged(text: Editable?) {
                                val len = text?.length ?: 0
                                counter.text = "$len/50"
                                if (len >= 50) counter.textColor = Color.RED
                                else counter.textColor = Color.WHITE
                            }

                        })
                        // The text is set after the watcher is attached, so the counter shows the
                        // loaded length at once; for example, a 12-character subtask shows
                        // "12/50".
                        setText(el.desc)
                        setOnEditorActionListener { _, actionId, event ->
                            if (actionId == EditorInfo.IME_ACTION_DONE ||
                                actionId == EditorInfo.IME_ACTION_GO ||
                                (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
                            ) {
                                hideKeyboard()
                                true
                            } else false
                        }
                    }

                    val innerParent = LinearLayout(row.context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        background = AppCompatResources.getDrawable(requireContext(), R.drawable.edittext_white)
                        val i = context.dip(12)
                        setPadding(i, i, i, i)
                        addView(editText)
                        addView(counter)
                        layoutParams = LinearLayout.LayoutParams(
                            matchParent,
                            wrapContent
                        ).apply {
                            rightMargin = context.dip(24)
                        }
                    }

                    val deleteBtn = ImageView(row.context).apply {
                        this.imageResource = R.drawable.ic_remove_circle_red_24dp
                        layoutParams = LinearLayout.LayoutParams(context.dip(25), context.dip(25)).apply {
                            gravity = Gravity.CENTER
                            rightMargin = context.dip(8)
                            leftMargin = context.dip(15)
                        }
                        setOnClickListener {
                            editText.clearFocus()
                            subtasksList.removeView(row)
                            subtaskEditors = subtaskEditors - editText
                        }
                    }

                    row.addView(deleteBtn)
                    row.addView(innerParent)
                    subtaskEditors = subtaskEditors + editText
                    subtasksList.addView(row)
                }
            }
        }
        val addSubtaskButton = dialogView.findViewById<TextView>(R.id.add_subtask)
        // The add-subtask label is drawn underlined by adding the underline paint flag.
        addSubtaskButton.paintFlags = addSubtaskButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        addSubtaskButton.setOnClickListener {
            addSubtaskRow(subtasksList)
        }
        val editText = dialogView.findViewById<EditText>(R.id.remindEditdesc_24)
        // The main description editor uses the same Done, Go or Enter handling as the subtask
        // editors.
        editText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_GO ||
                (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            ) {
                hideKeyboard()
                true
            } else false
        }
        val counter = dialogView.findViewById<TextView>(R.id.counter_main)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            override fun afterTextChanged(text: Editable?) {
                val len = text?.length ?: 0
                counter.text = "$len/50"
                if (len >= 50) counter.textColor = Color.RED
                else counter.textColor = Color.WHITE
            }

        })
        val current_task2 = task
        if(current_task2 != null) {
            // Loading the description after the watcher is attached makes the counter show its
            // length right away.
            editText.setText(current_task2.desc)
        }
        val close = dialogView.findViewById<TextView>(R.id.close_dialog)
        close.setOnClickListener {
            dialogView.dismissDialog()
        }
        // The member picker needs the dialog content set above and a non-null reminderActivity.
        setupMemberPicker()
        val head_pick = dialogView.findViewById<TextView>(R.id.pin_geozones)
        // Each child of the pin row hides the keyboard on touch and returns false, so the child's
        // normal click handling still runs.
        for (a in (dialogView.findViewById<View>(R.id.pin_geo_and_members_layout) as ViewGroup).children) {
            a.setOnTouchListener { a, b ->
                hideKeyboard()
                if(b.action == MotionEvent.ACTION_BUTTON_PRESS) a.performClick()
                false;
            }
        }

        // A zone preselected by bind is shown by its name, and the zone picker is not wired, so
        // the zone cannot be changed in this dialog.
        if(selectedZones.isNotEmpty()){
            head_pick.text = selectedZones.first().name
        } else{
            setupZonePicker(head_pick)
        }

        // This is the same hint view the member picker hides once a member is chosen, so save uses
        // its visibility as a second "no members" signal.
        val remind_name = dialogView.findViewById<TextView>(R.id.member_pick_hint)
        val progressBar = dialogView.findViewById<ProgressBar>(R.id.reminder_progress_24)
        val save = dialogView.findViewById<TextView>(R.id.save_dialog)
        // Edit mode relabels the button to Save.
        if(task!=null){
            save.textResource = R.string.save
        }

        save.setOnClickListener {
            // Подсвечиваем первое незаполненное поле
            val view = if(editText.text.length <= 0) editText as TextView
                else if (remind_name.visibility != View.GONE || selectedMemberIds.isEmpty()) remind_name as TextView
                else if(selectedZones.isEmpty()) head_pick as TextView
                else null
            // Validation checks the description first, then members, then zones. Only the first
            // failing field's hint turns red, and nothing is written.
            if(view != null) {
                view.setHintTextColor(Color.RED)
                return@setOnClickListener
            }

            // Without a bound activity the tap does nothing.
            val a = reminderActivity;
            if (a != null) {
                // Save stays disabled with the progress bar visible while writes are pending. Only
                // a write failure turns it back on.
                save.isEnabled = false
                progressBar.visibility = View.VISIBLE

                val kgl = a.getKglFromActivity()

                // Each selected member id keeps its done flag from the edited task, else false.
                // LinkedHashMap keeps the selection order.
                val subs = LinkedHashMap<String,Boolean>()
                for(m in selectedMemberIds){
                    subs[m] = this@TaskEditDialog.task?.subs?.get(m) ?: false;
                }
                val subtasks = HashMap<String,Subtask>()
                // Empty editors are skipped, so blank rows never become subtasks.
                for(editor in subtaskEditors){
                    if(editor.text.length<=0) continue
                    val text = editor.text.toString()
                    // An unchanged subtask of the edited task keeps its id and done flag.
                    val old = this@TaskEditDialog.task?.subtasks?.values?.find { it.desc == text && !subtasks.containsKey(it.id) }
                    // Each old subtask is claimed at most once because already-used ids are
                    // excluded. Two editors reading "milk" therefore reuse two different old
                    // "milk" subtasks before any new one is created.
                    if (old != null) { subtasks[old.id] = old; continue }
                    var sub : Subtask?
                    var id = generateRandomId()
                    // A new id is drawn again until it is not already used in this save's map,
                    // including ids taken from reused old subtasks.
                    if(!subtasks.containsKey(id)){
                        sub = Subtask(id, text)
                    }else{
                        while(subtasks.containsKey(id)){
                            id = generateRandomId()
                        }
                        sub = Subtask(id, text)
                    }
                    subtasks[id] = sub
                }
                // All zone records share the same member map and subtask map built above.
                for (zone in selectedZones) {
                    val task: Task2;
                    val record: DatabaseReference;
                    val current_task = this@TaskEditDialog.task;
                    if (current_task != null) {
                        // Edit mode overwrites the record with the edited task's id under each
                        // selected zone. Create mode calls push, which gives every zone its own
                        // new key.
                        record =
                            FirebaseEnvironment.getDatabaseReference().child("families")
                                .child(reminderActivity!!.getKglFromActivity().familyKey).child("reminders")
                                .child(zone.id).child("tasks").child(current_task.id)
                    } else {
                        record =
                            FirebaseEnvironment.getDatabaseReference().child("families")
                                .child(reminderActivity!!.getKglFromActivity().familyKey).child("reminders")
                                .child(zone.id).child("tasks").push()
                    }

                    // The third argument keeps the edited task's date, or the current time in
                    // create mode; the fourth is always the current time.
                    val time = Clock.now();
                    // A child or pushed reference always has a key; checkNotNull throws
                    // IllegalStateException if it is null.
                    val id = checkNotNull(record.key);
                    task = Task2(
                        id,
                        reminderActivity!!.getKglFromActivity().selfId,
                        current_task?.date ?: time,
                        time,
                        null,
                        editText.text.toString(),
                        subs,
                        if(subtasks.isEmpty()) null else subtasks,
                        false
                    )
                    val currentGroup = kgl.tasksByKey[zone.id]
                    // The flag is read before this task is added to the group, so it reflects the
                    // zone's state before the save.
                    val customFlag = currentGroup?.hasActiveTasks ?: false
                    // The local group is updated before the database write finishes. A failed
                    // write is told to the user, and save can be tapped again.
                    kgl.addTaskToGroup(zone.id, task)
                    record.setValue(task)
                        .addOnFailureListener{ _ ->
                            Log.d("ReninderBD","fail")
                            save.isEnabled = true
                            progressBar.visibility = View.GONE
                            reminderActivity?.showToast(R.string.error)
                        }
                        .addOnSuccessListener{
                            Log.d("ReninderBD","success")
                            if(this@TaskEditDialog.task==null) {
                                // New-task pushes are sent only in create mode, one per selected
                                // member id, carrying the description and zone id.
                                for ((member, _) in task.subs) {
                                    PushNotification(
                                            Pushable.NEW_TASK,
                                            task.desc, zone.id
                                        ).send(member)

                                }
                            }
                            if(!customFlag){
                                // The zone flag is updated only when the zone had no active tasks
                                // before this save, or had no group at all.
                                kgl.updateZoneFlag(zone.id)
                            }
                            // Reload and dismissal are tied to the success of the last selected
                            // zone's write, not to the completion of every write.
                            if(zone == selectedZones.last()) {
                                reminderActivity!!.reload()
                                progressBar.visibility = View.GONE
                                dialogView.dismissDialog()
                            }

                        }
                }


            }
        }
        return dialogView
    }

    /**
     * Used for toasts, family and zone data, and the reload after save. Both the member picker and
     * the save path require it to be set.
     */
    var reminderActivity: GeoReminderActivity?= null

    /**
     * Puts the dialog into edit mode for one zone and one task. Only member ids from the task that
     * are still family members, or the user's own id, are preselected. Example: subs {a, x, self}
     * with family {a} selects {a, self}.
     */
    fun bind(mai: GeoReminderActivity, zone : Geozone, task: Task2) {
        selectedZones = mutableListOf<Geozone>(zone)
        reminderActivity = mai;
        this.task = task
        val incl = task.subs.keys.filter { mai.getKglFromActivity().family.members.keys.contains(it) || it == mai.selfId()}
        selectedMemberIds.addAll(incl.toMutableList())
    }

    /**
     * onCreateDialog has already built the dialog by the time onStart runs, so dialogView is set.
     * Taps outside the window no longer dismiss it.
     */
    override fun onStart() {
        super.onStart()

        dialogView.setCanceledOnTouchOutside(false)
    }



    /**
     * Returns a 10-character id drawn from A-Z, a-z and 0-9 that always holds at least one
     * uppercase letter, one lowercase letter and one digit.
     */
    fun generateRandomId() : String {
        val letters1 = ('A'..'Z')
        val letters2 = ('a'..'z')
        val lettert = ('0'..'9')
        val letter = listOf<CharRange>(letters1, letters2, lettert)
        val poses = letter.map { it.joinToString("") }
        val posest = poses.joinToString("");
        // По одному символу из каждого набора, остальное — из всех наборов
        val reslist = buildList<Char>(10) {
            for( l in poses ){
                add(l.random())
            }
            // 10 minus the 3 sets leaves 7 characters drawn from the pooled 62-character string.
            for(i in 0 until 10 - poses.size){
                add(posest.random())
            }
        }

        // Shuffling moves the guaranteed characters away from the first three positions.
        return reslist.shuffled().joinToString("")

    }
}
