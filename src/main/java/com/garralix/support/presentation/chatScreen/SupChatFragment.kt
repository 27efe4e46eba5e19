/*
 * Shows a support chat screen: the message list, the attachment strip, a reply preview, a tag
 * spinner and an agent header, all driven by one ChatViewModel keyed by the "chatId" argument.
 * User actions become ChatAction events passed to viewModel.onEvent. onViewCreated collects the
 * view model's flows, and each collector updates its own part of the binding. The binding exists
 * only between onCreateView and onDestroyView, and attachmentAdapter is built in onCreateView so
 * that setupRecyclerViews can attach it later. attachmentCount is shared between the attachment
 * collector and the send-state collector, and both use it to decide whether attach is clickable.
 */
package com.garralix.support.presentation.chatScreen

import databinding.FragmentChatBinding
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.PopupMenu
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.CircleCropTransformation
import coil.request.CachePolicy
import app.chat.ChatConfig
import app.chat2.ChatViewModelFactory
import app.chat.Result
import chat.ui.ImageAdapter
import chat.ui.MessageAdapter
import com.google.android.material.snackbar.Snackbar
import com.garralix.support.entity.Message
import com.garralix.support.entity.MessageType
import com.garralix.support.entity.MultiTag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import res.R
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

class SupChatFragment : Fragment() {

    /**
     * The view model is created lazily, so requireArguments is read on first use rather than at
     * construction. getString can return null, so chatId may be null, and the send button branches
     * on that.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            ChatViewModelFactory(requireArguments().getString("chatId"))
        )[ChatViewModel::class.java]
    }

    private var _binding: FragmentChatBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has cleared _binding, so only
     * touch it while the view exists.
     */
    private val binding get() = _binding!!

    private lateinit var adapter: MessageAdapter
    private lateinit var attachmentAdapter: ImageAdapter
    /**
     * Written by the attachmentEventsFlow collector and read by the sendState collector when it
     * re-enables attach after a send.
     */
    private var attachmentCount = 0

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // canScrollVertically(1) is false once the list is at its bottom. OnReadChat is then
            // sent on every scroll callback at the bottom, not just once.
            if (!recyclerView.canScrollVertically(1)) {
                viewModel.onEvent(ChatAction.OnReadChat)
            }
        }
    }

    /**
     * Reply opens the reply preview, and copy puts the message text on the clipboard as plain
     * text. Any other item returns false, so the menu reports it as unhandled.
     */
    private fun showMessageMenu(message: Message, view: View) {
        PopupMenu(requireContext(), view).apply {
            menuInflater.inflate(R.menu.message_menu, menu)
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.reply -> showReplyPreview(message)
                    R.id.copy -> {
                        val c: ClipboardManager = view.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip: ClipData = ClipData.newPlainText("text", message.message)
                        c.setPrimaryClip(clip)
                    }
                    else -> return@setOnMenuItemClickListener false
                }
                return@setOnMenuItemClickListener true
            }
            show()
        }
    }

    private fun setupRecyclerViews() {
        // Each callback from a message row is routed back into this fragment: long press opens the
        // popup menu, and a rating opens the confirmation dialog.
        adapter = MessageAdapter(object : MessageAdapter.MessageActionListener {
            override fun onMessageLongClick(message: Message, view: View) {
                showMessageMenu(message, view)
            }

            override fun onRateCardClicked() {
                val i = Intent(Intent.ACTION_VIEW).apply {
                    // Opens the store page for this app's own package. If no activity can handle
                    // the market URI, the ActivityNotFoundException is caught and nothing happens.
                    data = Uri.parse("market://details?id=" + requireContext().packageName)
                }
                try {
                    startActivity(i)
                } catch (e: ActivityNotFoundException) {
                }
            }

            override fun onReviewRequested(message: Message) {
                try {
                    // Finds the message whose id equals message.replayedTo. If none matches,
                    // firstOrNull gives null and indexOf returns -1. Any exception in this block
                    // is swallowed.
                    val currentList = adapter.getCurrentList()
                    val repliedMessage = currentList.firstOrNull { (it as Message).id == message.replayedTo }
                    val position = adapter.getCurrentList().indexOf(repliedMessage)
                    // The holder is null when the replied row is off screen. The coroutine then
                    // scrolls to it, waits 300 ms for layout and looks it up again. It tints the
                    // row for 1000 ms and then clears it. Because it runs in the view lifecycle
                    // scope, destroying the view cancels it.
                    var vh = binding.messageList.findViewHolderForAdapterPosition(position)
                    // Scroll to the replied message and briefly highlight it
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                        binding.messageList.scrollToPosition(position)
                        if (vh == null) {
                            delay(300)
                            vh = binding.messageList.findViewHolderForAdapterPosition(position)
                        }
                        vh?.itemView?.setBackgroundColor(Color.parseColor("#5000FFFF"))
                        delay(1000)
                        vh?.itemView?.setBackgroundColor(Color.TRANSPARENT)
                    }
                }catch (e:Exception){}
            }

            override fun onRatingSubmitted(rating: Int, messageId: String) {
                showRatingDialog(rating, messageId)
            }

            override fun onImageClicked(message: Message, view: View) {
                // Only the first image of a message is opened. A message with no images does
                // nothing.
                message.images?.firstOrNull()?.let { openImage(it) }
            }
        })

        // Setting stackFromEnd on the vertical manager fills the list from the bottom, so the
        // latest messages (sorted last by date) sit next to the input.
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(requireContext())
        val horizontLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false
        )

        (layoutManager as LinearLayoutManager).stackFromEnd = true
        binding.messageList.layoutManager = layoutManager
        binding.messageList.adapter = adapter
        binding.attachmentList.layoutManager = horizontLayoutManager
        // Needs attachmentAdapter to be set already, which onCreateView does. If it were not,
        // reading the lateinit property would throw.
        binding.attachmentList.adapter = this@SupChatFragment.attachmentAdapter
    }

    /**
     * Adding the listener needs neither a layout manager nor an adapter, so onViewCreated can call
     * this before setupRecyclerViews.
     */
    private fun registerScrollListener() {
        binding.messageList.addOnScrollListener(scrollListener)
    }

    private fun openImage(url: String) {
        findNavController().navigate(
            ChatPictureDirections.actionToChatPicture(
                url
            )
        )
    }

    /**
     * Registered as a property initializer, because registerForActivityResult has to be called
     * before the fragment reaches the CREATED state.
     */
    private val pickImageLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onImagePicked(result)
        }

    private fun openImagePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        pickImageLauncher.launch(intent)
    }

    private fun onImagePicked(result: ActivityResult) {
        // Cancelled or failed picks are ignored. Only IOException is caught around the event, and
        // it shows a short "error" toast.
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            val data: Intent? = result.data
            try {
                // When an Image is picked
                viewModel.onEvent(ChatAction.OnImageSelected(data!!.data!!))
            } catch (e: IOException) {
                Toast.makeText(requireContext(), "error", Toast.LENGTH_SHORT)
                    .show()
                e.printStackTrace()
            }
        }
    }

    /**
     * Targets the adapter's itemCount, or 0 when there is no adapter. It is used both after a send
     * and when new chat data arrives.
     */
    private fun scrollToLatest() {
        binding.messageList.layoutManager?.smoothScrollToPosition(
            binding.messageList,
            null,
            binding.messageList.adapter?.itemCount ?: 0
        )
    }

    private fun showReplyPreview(message: Message) {
        // The date falls back to the current time when message.date is null. For example, a null
        // date at 14:05 on 3 March 2024 shows as "03/03/2024 14:05".
        val formatter = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US)
        val dateTime = formatter.format(message.date ?: System.currentTimeMillis())
        // Null or blank text is replaced by the placeholder string, and the same text goes into
        // the metadata's "content" entry.
        val messageText = message.message.takeIf { !it.isNullOrBlank() } ?: getString(R.string.empty_message_placeholder)
        with(binding) {
            replyPreview.visibility = View.VISIBLE
            replyText.text = messageText
            replyDate.text = getString(R.string.reply_date, dateTime)
            // Closing the preview sends null metadata, so the next message is no longer sent as a
            // reply.
            replyClose.setOnClickListener {
                replyPreview.visibility = View.GONE
                viewModel.onEvent(ChatAction.OnMetadataUpdated(null))
            }
            // Each time the preview is shown, this metadata replaces any earlier reply target.
            // replayedTo falls back to "error" when the message has no id.
            viewModel.onEvent(ChatAction.OnMetadataUpdated(hashMapOf(
                "content" to messageText,
                "replayedTo" to (message.id ?: "error")
                )))
        }
    }

    /**
     * Confirming sends OnMessageFocused with the rating and message id. Cancel only dismisses the
     * dialog.
     */
    private fun showRatingDialog(rating: Int, messageId: String) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.rating_dialog_title))
        builder.setMessage(getString(R.string.rating_dialog_message, rating.toString()))
        builder.setPositiveButton(getString(R.string.rating_dialog_confirm)) { dialog, which ->
            viewModel.onEvent(ChatAction.OnMessageFocused(rating, messageId))
        }
        builder.setNegativeButton(getString(R.string.cancel)) { dialog, which -> }
        builder.show()
    }

    /**
     * A getter, so it reads the current default locale on every access instead of caching it.
     */
    private val currentLanguage get() = Locale.getDefault().language.toString()
    private fun bindTags(tags: List<MultiTag>) {


        // Uses the device language if at least one tag has a translation for it, and "en"
        // otherwise. For example, a "de" device with tags translated only into "en" and "fr" gets
        // "en".
        val locale = if (tags.any { it.translation?.containsKey(currentLanguage) == true }) {
            Log.d("TagsSpinner", "localization ok")
            currentLanguage
        } else {
            Log.d("TagsSpinner", "no such localization")
            "en"
        }
        Log.d("TagsSpinner", "selected localization: $locale")

        // Tags without a translation in the chosen locale are dropped. filteredTags and
        // localizedTags stay index-aligned, and onItemSelected relies on that.
        val filteredTags = tags.filter { tag ->
            tag.getTranslation(locale) != null
        }
        val localizedTags = filteredTags.map { it.getTranslation(locale) }

        binding.tags.apply {
            adapter = TagsSpinnerAdapter(localizedTags,this@SupChatFragment,requireContext())

            onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // item is the displayed text. Position p above 0 maps to filteredTags[p - 1],
                    // so position 2 gives filteredTags[1]. A spinner also reports its first
                    // selection, the hint, and that is skipped.
                    val item = parent.getItemAtPosition(position).toString()
                    // Position 0 is the hint entry
                    if (position != 0) {
                        // Throws if the selected tag has a null key.
                        val key = filteredTags[position - 1].key!!
                        viewModel.onEvent(ChatAction.OnTagSet(item, key))
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {

                }
            }
        }

    }

    /**
     * Puts a hint row in front of the tags. With 3 tags getCount is 4: position 0 is the hint, and
     * positions 1 to 3 map to tags[0] to tags[2].
     */
    private inner class TagsSpinnerAdapter(
        val tags: List<String?>,
        val fragment: SupChatFragment,
        context: Context
    ) : ArrayAdapter<String?>(context, android.R.layout.simple_spinner_dropdown_item, tags) {

        override fun getCount() = tags.size + 1

        override fun getItem(position: Int): String? {
            return when (position) {
                0 -> fragment.getString(R.string.select_tag)
                else -> tags[position - 1]
            }
        }

        override fun getItemId(position: Int): Long {
            return when (position) {
                // The hint gets id -1. Other rows use the string's hash, which is 0 for a null
                // label.
                0 -> -1

                else -> tags[position - 1].hashCode().toLong()
            }
        }
    }

    /**
     * Inflates the binding, connects the toolbar to the nav graph and creates attachmentAdapter,
     * whose item clicks send OnFileSelected. This has to happen before onViewCreated uses the
     * adapter.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentChatBinding.inflate(inflater, container, false)

        val navController = findNavController()

        val appBarConfiguration =
            AppBarConfiguration.Builder(navController.graph)
                .setOpenableLayout(null)
                .setFallbackOnNavigateUpListener {
                    false
                }
                .build()


        with(binding) {
            toolbar.setupWithNavController(
                navController,
                appBarConfiguration
            )


            attachmentAdapter = ImageAdapter {
                viewModel.onEvent(ChatAction.OnFileSelected(it))
            }



        }

        return binding.root
    }

    /**
     * The scroll listener is removed while _binding is still set. Reading binding after it is
     * nulled would throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.messageList.removeOnScrollListener(scrollListener)
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerScrollListener()
        setupRecyclerViews()

        with(binding) {
            sendButton.setOnClickListener {

                // Builds the outgoing message from Message.empty() with only the typed text. If
                // chatId is null it is sent with ChatConfig's properties as OnMessageWithMetadata,
                // and otherwise as OnMessageSelected. clearInput is passed to onEvent as the
                // callback.
                val message = Message.empty().copy(message = input.text.toString())

                (if (viewModel.chatId == null)
                    ChatAction.OnMessageWithMetadata(message, ChatConfig.getInstance().properties)
                else ChatAction.OnMessageSelected(message)).run {
                    viewModel.onEvent(this) {
                        clearInput(this@with)
                    }
                }
            }

            // The attach button only opens the picker. A picked image comes back through
            // onImagePicked.
            attachButton.setOnClickListener { openImagePicker() }

            viewLifecycleOwner.lifecycleScope.launch {
                // The outer coroutine lives in the view lifecycle scope, so onDestroyView ends it.
                // repeatOnLifecycle restarts all the inner collectors whenever the fragment
                // lifecycle returns to CREATED.
                this@SupChatFragment.repeatOnLifecycle(Lifecycle.State.CREATED) {

                    launch {
                        // Attach stays clickable while the list is shorter than retryCount. For
                        // example, with a retryCount of 3, two attachments allow another and three
                        // block it.
                        viewModel.attachmentEventsFlow.collect {
                            attachmentAdapter.submitList(it)
                            attachmentCount = it.size
                            attachButton.isClickable =
                                it.size < ChatConfig.getInstance().retryCount
                        }
                    }

                    launch {
                        // Each emission rebuilds the tag spinner from the given MultiTag list.
                        viewModel.attachments.collect {
                            bindTags(it)
                        }
                    }

                    launch {
                        viewModel.uiState.collect {
                            // The branches are checked in order: loading, then error, then empty
                            // with hasNoData null, then content. So isLoading true with an error
                            // message still shows the loader. The empty branch shows the tags and
                            // hides the agent header but leaves messageList as it was.
                            when {
                                it.isLoading -> {
                                    errorText.visibility = View.GONE
                                    loadingView.visibility = View.VISIBLE
                                    messageList.visibility = View.GONE
                                }

                                it.errorMessage != null -> {
                                    errorText.text = it.errorMessage
                                    errorText.visibility = View.VISIBLE
                                    loadingView.visibility = View.GONE
                                    messageList.visibility = View.GONE
                                }

                                it.isEmpty && it.hasNoData == null -> {
                                    errorText.text = requireContext().getString(R.string.empty_chat)
                                    errorText.visibility = View.VISIBLE
                                    loadingView.visibility = View.GONE
                                    tags.visibility = View.VISIBLE
                                    agentHeader.visibility = View.GONE
                                }

                                else -> {
                                    errorText.visibility = View.GONE
                                    loadingView.visibility = View.GONE
                                    messageList.visibility = View.VISIBLE
                                    agentHeader.visibility = View.VISIBLE
                                    tags.visibility = View.GONE
                                }
                            }
                        }
                    }

                    launch {
                        viewModel.chatEventsFlow.collect { chat ->
                            if (messageList.canScrollVertically(-1)) {
                                scrollToLatest()
                            }

                            // The rate card is inserted as the second item, or the first when there are no messages
                            adapter.submitList(chat.messages?.sortedWith(MessageDateComparator())?.toMutableList()?.also {
                                // The messages are sorted by date through MessageDateComparator.
                                // When chat.messages is null, submitList receives null and no rate
                                // card is added.
                                it.add(
                                    minOf(1, it.size), Message(
                                        "213",
                                        null,
                                        this@SupChatFragment.getString(R.string.rate_app_message),
                                        null,
                                        null,
                                        null,
                                        false,
                                        false,
                                        false,
                                        type = MessageType.appReview.name
                                    )
                                )
                            })

                            // Shown only when isAgentTyping is exactly true. False and null both
                            // hide it.
                            typingIndicator.visibility =
                                if (chat.isAgentTyping == true) View.VISIBLE else View.GONE
                        }
                    }

                    launch {
                        viewModel.messageEventsFlow.collect {
                            // Only Success outcomes update the agent header. Every other result
                            // leaves it unchanged.
                            if (it is Result.Outcome.Success) {
                                it.value.let { agent ->
                                    agent.lastOnline?.let { lastOnline ->
                                        SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(lastOnline)
                                    }
                                    // Coil loads the agent photo with a circle crop, the
                                    // placeholder, memory and disk caching, and a crossfade.
                                    avatarView.load(agent.photo) {
                                        transformations(CircleCropTransformation())
                                        placeholder(R.drawable.avatar_placeholder)
                                        memoryCachePolicy(CachePolicy.ENABLED)
                                        diskCachePolicy(CachePolicy.ENABLED)
                                        crossfade(true)
                                    }
                                    agentName.text = agent.name
                                    // An agent seen within the last minute counts as online
                                    val online =
                                        agent.lastOnline?.let { it + 60_000 >= System.currentTimeMillis() } == true
                                    // For example, lastOnline 30 seconds ago gives 30_000 + 60_000
                                    // ms of margin against now, so the dot is online. A null
                                    // lastOnline is always offline.
                                    val dotDrawable = if (online) {
                                        R.color.online
                                    } else {
                                        R.color.offline
                                    }
                                    statusDot.setColorFilter(
                                        ContextCompat.getColor(
                                            requireContext(),
                                            dotDrawable
                                        )
                                    )
                                }
                            }
                        }
                    }

                    launch {
                        viewModel.sendState.collect {
                            // While sending, send, attach and input are disabled so the message
                            // cannot be sent twice. Send and input are re-enabled once loading ends,
                            // and attach only while the attachment count is below the limit.
                            if (it.isLoading) {
                                sendButton.isClickable = false; sendButton.visibility =
                                View.GONE; sendProgress.visibility = View.VISIBLE; attachButton.isClickable =
                                false; input.isEnabled = false
                            } else {
                                sendButton.visibility = View.VISIBLE
                                sendProgress.visibility = View.GONE
                                sendButton.isClickable = true
                                // Uses attachmentCount from the attachment collector, so the limit
                                // still applies after a send finishes.
                                attachButton.isClickable =
                                    attachmentCount < ChatConfig.getInstance().retryCount
                                input.isEnabled = true
                            }

                            // Any emission with an error message shows a snackbar, whether or not
                            // it is still loading.
                            if (it.errorMessage != null) {
                                Snackbar.make(view, it.errorMessage, Snackbar.LENGTH_SHORT)
                                    .show()
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Resets everything a send depends on: it scrolls to the latest message, clears the text,
     * drops all attachments, clears the reply metadata and hides the preview.
     */
    private fun clearInput(binding: FragmentChatBinding) {
        scrollToLatest()
        binding.input.text?.clear()
        viewModel.onEvent(ChatAction.OnRemoveAllAttachments)
        viewModel.onEvent(ChatAction.OnMetadataUpdated(null))
        binding.replyPreview.visibility = View.GONE
    }

    private class MessageDateComparator : Comparator<Message> {
        override fun compare(a: Message, b: Message): Int {
            // compareValues puts null below any non-null date, so messages without a date sort
            // first and end up at the top of the list.
            return compareValues(a.date, b.date)
        }
    }

}
