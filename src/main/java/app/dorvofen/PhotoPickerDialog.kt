/*
 * Shows a dialog holding a four-column grid of drawable images, with an extra first cell that acts
 * as a pick-image button. onCreateView reads one of two array resources by the role flag and
 * copies its drawable ids. It then builds a frame holding a RecyclerView, driven by ImageAdapter
 * and spaced by SpacingItemDecoration. Every cell shares one click listener and can be told apart
 * by its tag. setClickListener must be called before the view is created, because the listener is
 * copied into the adapter and into each ImageView at that point.
 */
package app.dorvofen

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.DialogFragment
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import drawables.ListDividerConfig
import util.getKglFromFragment
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals

class PhotoPickerDialog : DialogFragment() {
    /**
     * Only read in onCreateView; changing it afterwards does not reach the adapter or the cells
     * already built.
     */
    private var clickListener: View.OnClickListener? = null

    fun setClickListener(onClickListener: View.OnClickListener?) {
        this.clickListener = onClickListener
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val onCreateDialog = super.onCreateDialog(bundle)
        val window = onCreateDialog.window
        // Color 0 is fully transparent, so the window frame draws no background of its own around
        // the grid.
        window?.setBackgroundDrawable(ColorDrawable(0))
        return onCreateDialog
    }

    @SuppressLint("ResourceType")
    override fun onCreateView(
        layoutInflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val resources = resources
        // A true role selects the first array resource and false selects the second; each is read
        // as a typed array of drawable references.
        val resourceId: Int = if (getKglFromFragment(this).self.role) {
            2130903050
        } else {
            2130903051
        }
        val obtainTypedArray = resources.obtainTypedArray(resourceId)
        val iArr = IntArray(obtainTypedArray.length())
        for (i in iArr.indices) {
            iArr[i] = obtainTypedArray.getResourceId(i, 0)
        }
        // Recycled only after every id is copied, since a recycled TypedArray must not be read
        // again.
        obtainTypedArray.recycle()
        val activity = activity
        val internals = AnkoInternals
        val frameContainer = _FrameLayout(internals.wrapContextIfNeeded(activity, 0))
        val container1 =
            RecyclerView(internals.wrapContextIfNeeded(internals.getContext(frameContainer), 2132083226))
        // Four spans, so adapter positions 0 to 3 form the first row that SpacingItemDecoration
        // gives top spacing.
        container1.setLayoutManager(GridLayoutManager(activity, 4))
        container1.setBackground(ListDividerConfig(container1.getContext().dip(16)))
        // Holds because the recycler's size comes from the fixed 316 by 350 dp layout params
        // below, not from its contents.
        container1.setHasFixedSize(true)
        val imageAdapter = ImageAdapter(iArr)
        imageAdapter.setClickListener(this.clickListener)
        container1.setAdapter(imageAdapter)
        container1.addItemDecoration(SpacingItemDecoration(container1.getContext().dip(6)))
        val dpToPx = container1.getContext().dip(8)
        // With the 6 dp item offsets, the outer gap is 8 + 6 = 14 dp, and horizontally
        // neighbouring cells sit 6 + 6 = 12 dp apart.
        container1.setPadding(dpToPx, dpToPx, dpToPx, dpToPx)
        internals.addView(frameContainer, container1)
        // FrameLayout params because the frame is the parent; they fix the grid at 316 by 350 dp.
        container1.setLayoutParams(
            FrameLayout.LayoutParams(
                frameContainer.getContext().dip(316), frameContainer.getContext().dip(350)
            )
        )
        return frameContainer
    }

    private class ImageAdapter(private val idsArray: IntArray) :
        RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {
        private var clickListener: View.OnClickListener? = null

        fun setClickListener(onClickListener: View.OnClickListener?) {
            this.clickListener = onClickListener
        }

        /**
         * Position 0 gets its own view type, so the padded button cell is only recycled for
         * position 0 and is never rebound as a photo.
         */
        override fun getItemViewType(i: Int): Int {
            return if (i == 0) 0 else 1
        }

        // One extra cell in front of the photos for the pick-image button
        override fun getItemCount(): Int {
            return this.idsArray.size + 1
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ImageViewHolder {
            val imageView = ImageView(viewGroup.getContext())
            imageView.setOnClickListener(this.clickListener)
            imageView.backgroundResource = 2131230984
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
            return ImageViewHolder(imageView)
        }

        override fun onBindViewHolder(imageViewHolder: ImageViewHolder, i: Int) {
            // With three ids the grid has four cells: position 0 shows the button drawable and
            // position 2 shows idsArray[1].
            imageViewHolder.imageView.imageResource = if (i == 0) 2131231178 else this.idsArray[i - 1]
            if (i == 0) {
                val padding = imageViewHolder.imageView.getContext().dip(16)
                imageViewHolder.imageView.setPadding(padding, padding, padding, padding)
            }
            val size = imageViewHolder.imageView.getContext().dip(64)
            imageViewHolder.imageView.layoutParams = RecyclerView.LayoutParams(size, size)
            // Index into the photo array; -1 marks the pick-image button
            imageViewHolder.imageView.setTag(i - 1)
        }

        class ImageViewHolder(val imageView: ImageView) :
            RecyclerView.ViewHolder(imageView)
    }

    /**
     * Every item gets left, right and bottom spacing; top spacing is added only when
     * recyclerView.getChildAdapterPosition(view) falls in the first row of the grid.
     */
    private class SpacingItemDecoration(private val spacing: Int) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            rect: Rect,
            view: View,
            recyclerView: RecyclerView,
            state: RecyclerView.State
        ) {
            rect.left = this.spacing
            rect.right = this.spacing
            rect.bottom = this.spacing
            // Falls back to one span when the manager is not a grid; a view with no adapter
            // position gives -1 and so gets no top spacing.
            if (recyclerView.getChildAdapterPosition(view) in 0 until ((recyclerView.layoutManager as? GridLayoutManager)?.spanCount ?: 1)) {
                rect.top = this.spacing
            }
        }
    }
}
