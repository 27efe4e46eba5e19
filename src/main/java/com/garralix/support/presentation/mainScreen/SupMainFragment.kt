/*
 * Shows the user's chat list and reacts to three view-model flows once its view exists.
 * onCreateView builds the binding, the list adapter and a toolbar button that finishes the host
 * activity; clicking a list item navigates to the chat screen with that chat's id. onViewCreated
 * then starts three collectors tied to the view lifecycle. filterFlow switches between the
 * progress bar, a message text and the list; refreshFlow feeds the adapter and handles an empty
 * list; mainFlow decides what the create button does. The binding is valid only between
 * onCreateView and onDestroyView, and firstLoad is state shared across refreshFlow emissions.
 */
package com.garralix.support.presentation.mainScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.R
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.launch
import chatlist.ChatAdapter
import databinding.FamilyMember
import resources.NavIds
import resources.StringIds
import app.chat.filter.ChatFilterState as FilterState
import app.chatstate.MainChatViewModel
import app.chatstate.MainChatState as ScreenState

class SupMainFragment : Fragment() {

    private var binding: FamilyMember? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because binding is null outside
     * that window.
     */
    private val requireBinding get() = binding!!
    private lateinit var adapter: ChatAdapter
    private lateinit var viewModel: MainChatViewModel
    // An empty list opens the chat screen once; later it closes the activity
    private var firstLoad: Boolean = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so the same instance survives view recreation
        // and configuration changes while the fragment lives.
        viewModel = ViewModelProvider(this).get(MainChatViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FamilyMember.inflate(inflater, container, false)
         // Each clicked chat opens the chat destination with its id as the chatId argument.
         adapter = ChatAdapter(
            { chat ->
                val action = MainFragmentDirections.toChatAction(chat.id)
                findNavController().navigate(action)
            }
        )
        requireBinding.chatList.layoutManager = LinearLayoutManager(requireContext())
        requireBinding.chatList.adapter = adapter
        requireBinding.toolbar.setNavigationOnClickListener {
            onNavigationClick(it)
        }
        return requireBinding.root
    }

    private fun onNavigationClick(view: View) {
        activity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is captured once, so the collectors keep using this view's binding even
        // after the field is cleared in onDestroyView.
        val currentBinding = requireBinding
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs from CREATED onward, so it continues while the view is stopped and
            // is cancelled when the view is destroyed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                launch {
                    viewModel.filterFlow.collect { filter: FilterState ->
                        if (filter.isLoading) {
                            currentBinding.messageText.visibility = View.GONE
                            currentBinding.progress.visibility = View.VISIBLE
                            currentBinding.chatList.visibility = View.GONE
                        } else if (filter.message == null) {
                            // This branch is reached only when message is null, so it clears any
                            // earlier message text.
                            currentBinding.messageText.text = filter.message
                            currentBinding.messageText.visibility = View.GONE
                            currentBinding.progress.visibility = View.GONE
                            currentBinding.chatList.visibility = View.VISIBLE
                        } else {
                            currentBinding.messageText.text = filter.message
                            currentBinding.messageText.visibility = View.VISIBLE
                            currentBinding.progress.visibility = View.GONE
                            currentBinding.chatList.visibility = View.GONE
                        }
                    }
                }

                launch {
                    viewModel.refreshFlow.collect { message ->
                        if (message.isEmpty()) {
                            // Whichever branch runs, the empty list is still submitted to the
                            // adapter below.
                            if (firstLoad) {
                                findNavController().navigate(NavIds.actionToChat)
                                firstLoad = false
                            } else {
                                activity?.finish()
                            }
                        }
                        adapter.differ.submitList(message)
                    }
                }

                launch {
                    // Each new screen state replaces the click listener, so a click uses the
                    // latest canCreate value; a null value counts as not allowed.
                    viewModel.mainFlow.collect { screen: ScreenState ->
                        requireBinding.createButton.setOnClickListener {
                            if (screen.canCreate == true) {
                                findNavController().navigate(NavIds.actionToChat)
                            } else {
                                try {
                                    val snackbar = Snackbar.make(
                                        view, StringIds.createUnavailable,
                                        Snackbar.LENGTH_LONG
                                    )
                                    val snackView = snackbar.view
                                    val textView =
                                        snackView.findViewById<TextView>(R.id.snackbar_text)
                                    // Lets the message wrap over up to five lines.
                                    textView.maxLines = 5
                                    snackbar.show()
                                } catch (ex: Exception) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
