/*
 * Shows a RecyclerView list driven by RecyclerViewModel. createBinding inflates the layout and
 * checks four required views. setupAdapter builds a DelegatesAdapter from switch, divider and info
 * delegates and attaches it. observeState starts two collectors, one for the state flow and one
 * for the events flow. Start and stop go to the view model as events, and the methods that read
 * _binding need it created first, or they throw MissingBindingException.
 */
package spay.payment

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.di.SdkComponent

class RecyclerFragment : BaseFragment<RecyclerViewModel, RecyclerLayoutBinding>() {

    /**
     * Null until setupAdapter runs; after that it holds the adapter attached to the recycler view.
     */
    var adapter: DelegatesAdapter? = null

    override fun createBinding(): ViewBinding {

        val view: View = layoutInflater.inflate(R.layout.n, null, false)

        // Checked in the order P1, Q1, R1, S1, and the first missing view throws
        // NullPointerException with its resource name; R1 is checked but not stored, and the root
        // must be a ConstraintLayout or the cast fails.
        val appCompatTextView = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.P1)
        if (appCompatTextView != null) {
            val appCompatTextView2 = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.Q1)
            if (appCompatTextView2 != null) {
                val appCompatTextView3 = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.R1)
                if (appCompatTextView3 != null) {
                    val constraintLayout = view as ConstraintLayout
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.S1)
                    return if (recyclerView != null) {
                        RecyclerLayoutBinding(constraintLayout, appCompatTextView, appCompatTextView2, recyclerView)
                    } else {
                        val resourceName = view.resources.getResourceName(R.id.S1)
                        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
                    }
                } else {
                    val resourceName = view.resources.getResourceName(R.id.R1)
                    throw NullPointerException("Missing required view with ID: ".plus(resourceName))
                }
            } else {
                val resourceName2 = view.resources.getResourceName(R.id.Q1)
                throw NullPointerException("Missing required view with ID: ".plus(resourceName2))
            }
        } else {
            val resourceName3 = view.resources.getResourceName(R.id.P1)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName3))
        }
    }

    override fun getViewModelClass(): Class<RecyclerViewModel> {
        return RecyclerViewModel::class.java
    }

    override fun observeState() {
        val binding = _binding ?: throw MissingBindingException
        val binding1 = binding as RecyclerLayoutBinding
        val context = requireContext()
        val flow = viewModel.state.asSharedFlow()
        // requireContext throws IllegalStateException if the fragment is not attached. The state
        // collector gets the binding and context, while the events collector below gets the
        // fragment itself, and both end when lifecycleScope is cancelled on destroy.
        lifecycleScope.launch(block = RecyclerStateLambda(this, Lifecycle.State.STARTED, flow, null, binding1, context))

        val flow2 = viewModel.events.asSharedFlow()
        lifecycleScope.launch(block = RecyclerEventsLambda(this, Lifecycle.State.STARTED, flow2, null, this))
    }

    override fun setupAdapter() {

        // isChecked is read here and again below, so both delegates start from its value at setup
        // time; a null or non-Boolean value fails the cast.
        val value = (viewModel.isChecked.value as Boolean)
        val intRef = SwitchClickListener(this)
        val switchDelegate = SwitchItemDelegate(value, intRef)
        val dividerDelegate = DividerDelegate()
        val value2 = (viewModel.isChecked.value as Boolean)
        val mode = InfoItemMode.DEFAULT
        val infoDelegate = InfoItemDelegate(value2, mode)

        val delegates = arrayOf<AdapterDelegate<*, *>>(switchDelegate, dividerDelegate, infoDelegate)
        val adapter = DelegatesAdapter(delegates)
        this.adapter = adapter

        val binding = _binding ?: throw MissingBindingException

        val fr = binding as RecyclerLayoutBinding

        fr.recyclerView.adapter = this.adapter
    }

    override fun injectDependencies() {
        // Initialization runs only when SdkComponent.component is set, and a component that is not
        // a SpaySdkComponentImpl throws ClassCastException.
        val component = SdkComponent.component
        if (component != null) {
            (component as SpaySdkComponentImpl).screenInitializer.initialize()
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with EmptyConfigState.INSTANCE sent from onStop, each after the superclass call.
        viewModel.onEvent(RecyclerStartedEvent)
    }

    override fun onStop() {
        super.onStop()
        viewModel.onEvent(EmptyConfigState.INSTANCE)
    }
}
