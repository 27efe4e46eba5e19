/*
 * Shows and sends one family's chat messages, which come from two Firebase Realtime Database
 * lists: one under "/msg/" and one under "/enlv/". Each list has its own lazily built
 * ChatMessageAdapter, and useSecondaryChat picks which one the list view shows and which reference
 * clearing and paging act on. Typed or shared text goes out through Pushable.send. Picked or
 * shared images go to PhotoUploader. The activity is also the list's image loader, choosing a
 * loader class by URL prefix, and it opens image messages in an external viewer. A companion
 * object holds the started flag and a short-lived flag for ignoring scrolls after programmatic
 * scrolling.
 */
package com.norleren.gl.chat

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.InputFilter
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.norleren.gl.Containers.ChatMessage
import com.norleren.gl.R
import com.norleren.gl.backend.notifications.Pushable
import com.norleren.gl.view.activity.MainActivity
import com.norleren.gl.view.activity.SplashScreen
import com.stfalcon.chatkit.commons.ImageLoader
import com.stfalcon.chatkit.messages.MessageInput
import com.stfalcon.chatkit.messages.MessagesList
import com.stfalcon.chatkit.messages.MessagesListAdapter
import common.LoadingDialog
import common.StoragePaths
import app.core.BaseBitmapLoader
import app.core.FirebaseEnvironment
import decoration.ListDividerConfig
import app.map.MemberMarker
import app.photo.MemberPhotoLoader
import app.photo.PhotoUploader
import support.AlertBuilder2
import support.NotificationUtils
import support.UiThreadRunner
import support.ViewUtils
import toast.showShortToastResource
import utils.copyFile
import utils.getDefaultDrawable
import utils.getKglFromActivity
import utils.hasPermission
import java.io.File

class ChatActivity : AppCompatActivity(), ImageLoader, MessagesListAdapter.OnLoadMoreListener,
        MessageInput.InputListener, MessageInput.AttachmentsListener, MessagesListAdapter.OnMessageClickListener<ChatMessage>, MessagesListAdapter.OnMessageViewLongClickListener<ChatMessage> {

    /**
     * Built on first read and wired by setupAdapter, which attaches it. Reading it in onDestroy
     * would build and attach a fresh adapter, so onDestroy checks primaryCreated, which showChat
     * sets, instead of touching it blindly.
     */
    private val primaryAdapter by lazy { ChatMessageAdapter(getKglFromActivity().familyKey, this).also { setupAdapter(it) } }
    private val messagesList by lazy { findViewById<MessagesList>(R.id.messagesList) }
    private val messageInput by lazy { findViewById<MessageInput>(R.id.input) }

    /**
     * Same as primaryAdapter but built with the extra true argument. It is first built when the
     * toggle switches to the secondary chat, because currentAdapter only reads it then.
     */
    private val secondaryAdapter by lazy { ChatMessageAdapter( getKglFromActivity().familyKey, this,true).also { setupAdapter(it) } }
    private val currentAdapter: ChatMessageAdapter
        get() = if (useSecondaryChat) secondaryAdapter else primaryAdapter

    /**
     * Both getters build a new reference on every read from the current familyKey, so a key "k"
     * yields the child "/msg/k" or "/enlv/k".
     */
    private val primaryReference: DatabaseReference
        get() = FirebaseEnvironment.instance.getDatabaseReference().child("/msg/" + getKglFromActivity().familyKey)
    private val secondaryReference: DatabaseReference
        get() = FirebaseEnvironment.instance.getDatabaseReference().child("/enlv/" + getKglFromActivity().familyKey)

    /**
     * Starts false, so onCreate binds the primary adapter; only the toggle menu item flips it, and
     * nothing saves it across recreation.
     */
    private var useSecondaryChat = false
    private var primaryCreated = false
    private var secondaryCreated = false
    /**
     * Stays null until the options menu is inflated; showChat's safe call skips the icon update
     * before that.
     */
    private var toggleItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The two placeholders are passed back as literal "%1$s" and "%2$s", so the stored
        // templates keep format slots for ChatMessage to fill later.
        ChatMessage.enterTemplate = getString(R.string.notification_new_member, "%1\$s", "%2\$s")
        ChatMessage.exitTemplate = getString(R.string.notification_removed_member, "%1\$s", "%2\$s")

        // Reading family throws when it was never initialised. The splash screen is then started
        // and this activity finishes before any layout or adapter is built.
        try {
            getKglFromActivity().family
        } catch (e: UninitializedPropertyAccessException) {
            startActivity(Intent(this, SplashScreen::class.java))
            finish()
            return
        }

        setContentView(R.layout.activity_chat)

        setSupportActionBar(findViewById<Toolbar?>(R.id.toolbar))
        supportActionBar!!.setTitle(R.string.main_title)
        supportActionBar!!.setHomeAsUpIndicator(getDefaultDrawable(this))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        ViewUtils.applyDivider(findViewById<View>(R.id.chat_root), ListDividerConfig())

        messageInput.setInputListener(this)
        messageInput.setAttachmentsListener(this)

        // Because useSecondaryChat is false here, this read builds and attaches the primary
        // adapter.
        messagesList.adapter = currentAdapter

        // Caps typed messages at 200 characters; text arriving through a share intent is sent
        // without this limit.
        messageInput.inputEditText.setFilters(arrayOf<InputFilter?>(InputFilter.LengthFilter(200)))

        val type = intent.type

        if (type == null) return

        // Requiring a null savedInstanceState sends a shared item only on the first creation, not
        // again when the activity is recreated with the same intent. A MIME type containing "text"
        // sends EXTRA_TEXT; any other type treats EXTRA_STREAM as an image.
        if (savedInstanceState == null && intent.action == Intent.ACTION_SEND) {
            if (type.contains("text")) {
                val intentText = intent.getStringExtra(Intent.EXTRA_TEXT)
                if (intentText != null) {
                    Pushable.send(ChatMessage(intentText))
                }
            } else {
                var intentUri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                if (intentUri != null) {
                    sendImageUri(intentUri)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu == null) return false
        menuInflater.inflate(R.menu.menu_chat, menu)
        // Kept so showChat can swap the toggle icon after a switch.
        toggleItem = menu.findItem(R.id.menu_item_toggle)

        // Clearing the chat is offered only when the own role is false.
        menu.findItem(R.id.menu_item_clear)?.let { it.isVisible = !getKglFromActivity().self.role }

        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The created flags stand in for "this lazy adapter was built", since showChat runs only
        // after the matching adapter was read.
        if (primaryCreated) primaryAdapter.detach()
        if (secondaryCreated) secondaryAdapter.detach()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_clear -> AlertBuilder2.create(this) {
                setMessage(R.string.chat_clear_confirm)
                setPositiveButton(android.R.string.yes) {
                    val adapter: MessagesListAdapter<*>
                    if (useSecondaryChat) {
                        // The server copy is removed first, then the adapter's local list is
                        // cleared.
                        secondaryReference.removeValue()
                        adapter = secondaryAdapter
                    } else {
                        primaryReference.removeValue()
                        adapter = primaryAdapter
                    }
                    adapter.clear()
                }
                setNegativeButton(android.R.string.no) { }
            }.show()

            R.id.menu_item_share_location -> LoadingDialog(2L).show(fragmentManager, "")

            // Switches between the family chat and the zone events.
            R.id.menu_item_toggle -> {
                // Rebinding the list to the other adapter builds it on the first switch; showChat
                // then marks it created and updates the scroll, input, title and icon.
                useSecondaryChat = !useSecondaryChat
                messagesList.adapter = currentAdapter
                showChat()
            }

            android.R.id.home -> {
                // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a
                // new one, and this activity finishes.
                startActivity(Intent(this, MainActivity::class.java).apply { this.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT })
                finish()
            }

            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Called when the list scrolls to its end. The oldest message shown (the last index) supplies the key
     * the next older page is read up to; nothing loads without a message there or without its fireKey.
     */
    override fun onLoadMore(page: Int, totalItemsCount: Int) {
        // Example: with the oldest shown key "K", the query returns up to 10 keys ending at and
        // including "K". "K" is already shown and is filtered out below, so a page adds at most 9
        // older messages.
        currentAdapter.getMessageAt(currentAdapter.itemCount - 1)?.let { firstItem ->
            firstItem.fireKey?.let { lastFireKey ->
                val database = if (useSecondaryChat) secondaryReference else primaryReference
                // Captured so that a toggle during the read still adds the page to the adapter
                // that asked for it.
                val pageAdapter = currentAdapter
                val query = database.orderByKey().endAt(lastFireKey).limitToLast(10)
                // Sync is switched on only for this one read and switched off again in both
                // callbacks, together with removing the listener.
                query.keepSynced(true)
                query.addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(snapshot: DataSnapshot) {
                        if (snapshot.exists()) {
                            runOnUiThread {
                                val messages = snapshot.children.asSequence().filter { it.key != lastFireKey }.map {
                                    val m = it.getValue(ChatMessage::class.java)
                                    // The snapshot key becomes the message's fireKey, which the
                                    // next onLoadMore uses as its end point.
                                    if (m != null) m.fireKey = it.key!!
                                    m
                                }.toList()
                                pageAdapter.addToEnd(messages, true)
                                // Scrolling stays ignored for 500 ms after the page is inserted,
                                // then the posted call clears the flag.
                                setIgnoreScroll(true)
                                messagesList.postDelayed({ setIgnoreScroll(false) }, 500)
                            }
                        }
                        query.removeEventListener(this)
                        query.keepSynced(false)
                    }

                    override fun onCancelled(p0: DatabaseError) {
                        query.removeEventListener(this)
                        query.keepSynced(false)
                    }
                })
            }
        }
    }

    override fun onMessageClick(message: ChatMessage?) {
        openImage(message)
    }

    override fun loadImage(imageView: ImageView, url: String?, payload: Any?) {
        // Without a URL there is nothing to load, and the view keeps whatever drawable it had.
        if (url == null) return

        // Loaders may call back off the main thread, so the drawable is always set through
        // runOnUiThread.
        fun applyBitmap(b: Drawable) {
            runOnUiThread {
                imageView.setImageDrawable(b)
            }
        }

        val loader: BaseBitmapLoader = when {
            url.contains("localstorage://") -> {
                val path = url.substring(15)
                PhotoUploader(this, path)
            }

            url.contains("firebasestorage://") -> {
                val name = url.substring(18)
                // senderOf(url) asks the adapter currently shown, so it resolves the sender only
                // among that chat's messages.
                MemberPhotoLoader(name, this, currentAdapter.senderOf(url))
            }

            else -> {
                MemberMarker(url, this)
            }
        }
        loader.load({ applyBitmap(it) })
    }

    override fun onMessageViewLongClick(view: View?, message: ChatMessage?) {
        showMessageMenu(view, message)
    }

    override fun onSubmit(input: CharSequence?): Boolean {
        // A null input is refused. A non-null one is sent to the primary chat's sender path and
        // reported as accepted with true.
        if (input == null) return false
        Pushable.send(ChatMessage(input.toString()))
        return true
    }

    override fun onAddAttachments() {
        // On API 28 and above, the picker opens at once; below that, WRITE_EXTERNAL_STORAGE must
        // be granted first. Request code 61726 is matched in onActivityResult and 666 in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "image/*"
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            }
            startActivityForResult(intent, 61726)
        }
        else if (!hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    666)
        } else {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "image/*"
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            }
            startActivityForResult(intent, 61726)
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On a grant, onAddAttachments runs again, now finds the permission and opens the picker.
        // A denial or an empty result does nothing.
        if (requestCode == 666) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onAddAttachments()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 61726) {
            // The flag is set only around this one scroll call, unlike the 500 ms delayed reset
            // used elsewhere.
            ignoreScroll = true
            messagesList.scrollToPosition(0)
            ignoreScroll = false
            if (resultCode == RESULT_OK) {
                val uri = data?.data
                if (uri != null) {
                    // The picker intent asked for a persistable grant, which lets the read
                    // permission survive beyond this activity before the URI is uploaded.
                    contentResolver
                            .takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    sendImageUri(uri)
                }

            }
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // For this keyboard state, the list scrolls to the newest message, and scrolling is
        // ignored until the posted reset 500 ms later.
        if (newConfig.hardKeyboardHidden == 1) {
            ignoreScroll = true
            messagesList.smoothScrollToPosition(0)
            messagesList.postDelayed({ clearSuppressFlag() }, 500)
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onStart() {
        super.onStart()
        // isResumed is true between onStart and onStop and can be read from elsewhere through
        // isResumedStatic.
        Companion.isResumed = true

        // Cancels the posted notification with this id whenever the chat becomes visible.
        NotificationUtils.notificationManager(this).cancel(15030894)
        showChat()
    }

    /** Shows the chat that useSecondaryChat picks: its list at the newest, title, icon and input. */
    private fun showChat() {
        // Setting the created flag here is what later allows onDestroy to detach this adapter.
        if (useSecondaryChat) secondaryCreated = true else primaryCreated = true

        ignoreScroll = true
        messagesList.smoothScrollToPosition(0)
        messagesList.postDelayed({ clearSuppressFlag() }, 500)

        // The secondary chat has no input field, so only the primary chat can be written to from
        // here.
        messageInput.visibility = if (useSecondaryChat) View.GONE else View.VISIBLE
        supportActionBar?.setTitle(getString(if (useSecondaryChat) R.string.chat_title_eNLV else R.string.main_title))
        toggleItem?.setIcon(if (useSecondaryChat) R.drawable.enlv else R.drawable.primary)
    }

    override fun onStop() {
        super.onStop()
        Companion.isResumed = false
    }

    private fun setupAdapter(adapter: ChatMessageAdapter) {
        // Every listener is set on both adapters, so paging and click callbacks reach this
        // activity whichever chat is shown.
        adapter.setLoadMoreListener(this)
        adapter.attach()
        adapter.setOnMessageClickListener(this)
        adapter.setOnMessageViewLongClickListener(this)
    }

    private fun sendImageUri(uri: Uri) {
        // The toast appears before the upload starts and does not report its outcome.
        showShortToastResource(this, R.string.notification_uploading)
        PhotoUploader(this)
                .uploadPhoto(uri)
    }

    private fun copyMessage(message: ChatMessage, item: MenuItem): Boolean {
        // Returns true only for the copy item, which tells PopupMenu the click was handled; any
        // other item returns false.
        return if (item.itemId == R.id.menu_item_copy) {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435", message.message)
            clipboard.setPrimaryClip(clip)
            showShortToastResource(this, R.string.message_copied)
            true
        } else false
    }

    fun showMessageMenu(view: View?, message: ChatMessage?) {
        if (message == null || view == null) {
            Log.d("MessageLong", "message is null")
            return
        }
        // The popup is built in a context themed with the light AppCompat style, so its look does
        // not depend on the anchor view's theme.
        PopupMenu(ContextThemeWrapper(this, R.style.Theme_Kid_gl_AppCompat_Light_NoActionBar), view).run {
            menuInflater.inflate(R.menu.menu_message, menu)
            setOnMenuItemClickListener { copyMessage(message, it) }
            show()
        }
    }

    fun openImage(message: ChatMessage?) {
        message ?: return
        if (!message.message.contains("firebasestorage://")) {
            Log.d("MessageLong", "not image")
            return
        }
        val name = message.message.substring(18)
        if (message.mine) {
            // For one's own images, the "uri" preferences map the image name to the URI it was
            // sent from. Read access is granted to every activity that can view it before the
            // viewer starts.
            val uriString = getSharedPreferences("uri", Context.MODE_PRIVATE)
                    .getString(name, null)

            if (uriString != null) {
                val uri = Uri.parse(uriString)
                val resultIntent = Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uri, "image/*")
                        .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val packageManager: PackageManager = packageManager
                val resolveInfoList = packageManager
                        .queryIntentActivities(resultIntent, PackageManager.MATCH_DEFAULT_ONLY)
                resolveInfoList.forEach { resolveInfo ->
                    grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                startActivity(resultIntent)
                return
            } else {
                Log.d("MessageLong", "not opened")
                // Without a saved URI, nothing opens below API 29; from API 29 on, control falls
                // through to openImageFile.
                if (Build.VERSION.SDK_INT < 29) return
                Log.d("MessageLong", "start open")
            }
        } else {
            val intent = Intent(Intent.ACTION_VIEW)
            // Below API 29, another member's image is copied into the public pictures folder,
            // which needs the storage permission. From API 29 on, openImageFile uses the app's own
            // pictures folder.
            if (Build.VERSION.SDK_INT < 29) {
                val grantedExternalStorage = hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                if (grantedExternalStorage) {
                    Log.d("MessageLong", "other image perm granted")
                    val picturesDir = File("${Environment.getExternalStorageDirectory().absolutePath}${StoragePaths.picturesFolder()}")
                    var file = File(picturesDir, "$name.webp")
                    val cacheFile = File(cacheDir, "${name}.webp")
                    // Names such as "../x" resolve outside the folders and are rejected before any
                    // file is read or created.
                    if (!isWithin(picturesDir, file) || !isWithin(cacheDir, cacheFile)) {
                        Log.d("MessageLong", "invalid image name")
                        return
                    }
                    if (!file.exists()) {
                        if (!cacheFile.exists()) {
                            // When neither copy exists yet, decodeBitmap runs off the main thread.
                            // Afterwards openImage runs again on the UI thread and repeats every
                            // check.
                            UiThreadRunner.runAsync(this) {
                                MemberPhotoLoader(name, this, message.id).decodeBitmap()
                                UiThreadRunner.runOnUi(it) { openImage(message) }
                            }
                            return
                        }
                        // mkdir creates only the last missing folder level; an empty file is
                        // created and then filled from the cached copy.
                        file.parentFile?.let { it.mkdir() }
                        file.createNewFile()
                        copyFile(cacheFile, file)
                    }
                    val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(this, "app.geoloc.fileprovider", file)
                    } else {
                        Uri.fromFile(file)
                    }
                    intent.setDataAndType(uri, "image/*").setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(intent)
                    return
                } else {
                    Log.d("MessageLong", "other image not permitted")
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 567)
                    return
                }
            }
        }
        openImageFile(name, message)
    }

    private fun openImageFile(name: String, message: ChatMessage) {
        try {
            // getExternalFilesDir may return null when external storage is unavailable; the
            // containment check then covers only the cache file. Any failure here is logged by the
            // catch below and nothing opens.
            val picturesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val file = File(picturesDir, "$name.webp")
            val cacheFile = File(cacheDir, "${name}.webp")
            if ((picturesDir != null && !isWithin(picturesDir, file)) || !isWithin(cacheDir, cacheFile)) {
                Log.d("MessageLong", "invalid image name")
                return
            }
            if (!file.exists()) {
                if (!cacheFile.exists()) {
                    UiThreadRunner.runAsync(this) {
                        MemberPhotoLoader(name, this, message.id).decodeBitmap()
                        UiThreadRunner.runOnUi(it) { openImage(message) }
                    }
                    return
                }
                file.parentFile?.let { it.mkdir() }
                file.createNewFile()
                copyFile(cacheFile, file)
            }
            val uri = FileProvider.getUriForFile(this, "app.geoloc.fileprovider", file)
            val intent = (Intent(Intent.ACTION_VIEW))
                    .setDataAndType(uri, "image/*")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(intent)
        } catch (e: Exception) {
            Log.wtf("MessageLong", "openImage e - ${e.message}")
        }
    }

    /**
     * Canonical paths resolve ".." and links. Adding the separator keeps "/a/bc" from counting as
     * inside "/a/b", and the base folder itself is not inside. An IOException counts as outside.
     */
    private fun isWithin(base: File, file: File): Boolean {
        return try {
            file.canonicalPath.startsWith(base.canonicalPath + File.separator)
        } catch (e: java.io.IOException) {
            false
        }
    }

    /**
     * These flags are static, so every ChatActivity instance shares them.
     */
    companion object {
        private var isResumed: Boolean = false

        val isResumedStatic: Boolean
            get() = isResumed

        /**
         * Volatile makes a write from one thread visible to reads on another, since
         * setIgnoreScroll is public and can be called from any thread.
         */
        @Volatile
        private var ignoreScroll: Boolean = false

        fun setIgnoreScroll(suppress: Boolean) {
            ignoreScroll = suppress
        }

        private fun clearSuppressFlag() {
            ignoreScroll = false
        }
    }
}
