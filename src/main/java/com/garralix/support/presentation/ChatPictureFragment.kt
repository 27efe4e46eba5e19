/*
 * Shows one chat picture in a zoomable PhotoView. The url comes from the navigation arguments, and
 * Coil loads it into the view once the view exists. The close button pops this screen off the back
 * stack. The binding is valid only between onCreateView and onDestroyView.
 */
package com.garralix.support.presentation

import databinding.FragmentChatPictureBinding
import navargs.ChatPictureFragmentArgs
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.github.chrisbanes.photoview.PhotoView
import coil.imageLoader
import coil.request.ImageRequest

class ChatPictureFragment : Fragment() {

    private var _binding: FragmentChatPictureBinding? = null
    /**
     * Despite its name, this holds the navigation arguments that navArgs reads from the fragment's
     * arguments bundle, not a view model.
     */
    private val viewModel: ChatPictureFragmentArgs by navArgs()
    /**
     * Throws if it is read before onCreateView or after onDestroyView, because _binding is null
     * outside that window.
     */
    private val binding get() = _binding!!


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = FragmentChatPictureBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment, which can outlive its view, keeps no reference to the
        // destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Enqueue a request that loads the picture at the url argument into the view
        val pic: PhotoView = binding.pic
        pic.context.imageLoader.enqueue(ImageRequest.Builder(pic.context).data(viewModel.url).target(pic).build())
        binding.closeButton.setOnClickListener {
            // Returns to whichever screen opened the picture.
            findNavController().popBackStack()
        }
    }
}
