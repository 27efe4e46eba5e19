/*
 * A payment methods screen that builds its view binding by hand, wires the pay, cancel and
 * save-checkbox controls to view model events, and collects seven view model flows while the
 * fragment is at least STARTED. Setup order matters: onViewCreatedInternal binds the listeners,
 * which throw MissingBindingException when binding is null, so the binding must already exist by
 * then. User actions travel one way, from view callbacks into viewModel.sendEvent, and lifecycle
 * changes are reported the same way with ViewStartEvent and ViewStopEvent.
 */
package spay.payment

import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.di.SdkComponent

class PaymentMethodsFragment : BaseFragment<PaymentMethodsViewModel, PaymentMethodsBinding>() {

    /**
     * A pay tap sends EmptyLgSingleton as it stands; nothing from the view or the current
     * selection is passed along.
     */
    private fun onPayClick(view: View) {
        viewModel.sendEvent(EmptyLgSingleton)
    }

    /**
     * Forwards the new checkbox state to the view model, then ties the pay button to it: checking
     * enables the button and unchecking disables it.
     */
    private fun onSaveCheckChanged(buttonView: CompoundButton, isChecked: Boolean) {
        viewModel.sendEvent(FlagState(isChecked))
        val currentBinding = binding ?: throw MissingBindingException
        currentBinding.payButton.isEnabled = isChecked
    }

    private fun onCancelClick(view: View) {
        viewModel.sendEvent(CancelClickEvent)
    }

    /**
     * Inflates layout C with no parent and looks up ten child views in a fixed order. id always
     * holds the view currently being looked up, so the first null result falls through the nested
     * ifs to the throw below. For example, if the pay button is missing, the chain stops with id
     * equal to R.id.Y0. mainContainer and progressBar must be present, but they are not passed
     * into PaymentMethodsBinding.
     */
    override fun createBinding(): PaymentMethodsBinding {
        val inflater = layoutInflater
        val inflated = inflater.inflate(R.layout.C, null, false)
        var id = R.id.r0
        val tvError = ViewBindings.findChildViewById(inflated, id) as AppCompatTextView?
        if (tvError != null) {
            id = R.id.Y0
            val btnPay = ViewBindings.findChildViewById(inflated, id) as MaterialButton?
            if (btnPay != null) {
                id = R.id.Z0
                val btnCancel =
                    ViewBindings.findChildViewById(inflated, id) as MaterialButton?
                if (btnCancel != null) {
                    id = R.id.I2
                    val tvTestName =
                        ViewBindings.findChildViewById(inflated, id) as AppCompatTextView?
                    if (tvTestName != null) {
                        id = R.id.J2
                        val tvTestValue =
                            ViewBindings.findChildViewById(inflated, id) as AppCompatTextView?
                        if (tvTestValue != null) {
                            id = R.id.K2
                            val tvTotal =
                                ViewBindings.findChildViewById(inflated, id) as AppCompatTextView?
                            if (tvTotal != null) {
                                id = R.id.L2
                                val saveCheckbox = ViewBindings.findChildViewById(
                                    inflated,
                                    id
                                ) as AppCompatCheckBox?
                                if (saveCheckbox != null) {
                                    id = R.id.M2
                                    val mainContainer = ViewBindings.findChildViewById(
                                        inflated,
                                        id
                                    ) as FrameLayout?
                                    if (mainContainer != null) {
                                        id = R.id.N2
                                        val progressBar =
                                            ViewBindings.findChildViewById(
                                                inflated,
                                                id
                                            ) as ConstraintLayout?
                                        if (progressBar != null) {
                                            id = R.id.O2
                                            val rvMethods =
                                                ViewBindings.findChildViewById(
                                                    inflated,
                                                    id
                                                ) as RecyclerView?
                                            if (rvMethods != null) {
                                                // The root is cast to NestedScrollView, so a layout
                                                // with any other root type fails here with
                                                // ClassCastException.
                                                return PaymentMethodsBinding(
                                                    inflated as NestedScrollView,
                                                    tvError,
                                                    btnPay,
                                                    btnCancel,
                                                    tvTestName,
                                                    tvTestValue,
                                                    tvTotal,
                                                    saveCheckbox,
                                                    rvMethods
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached when some lookup returned null; id still names that first missing view, so
        // the message identifies it.
        val name = inflated.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $name")
    }

    override fun getViewModelClass(): Class<PaymentMethodsViewModel> {
        return PaymentMethodsViewModel::class.java
    }

    override fun initSdk() {
        // Reads the SDK holder instance; the value is not used further.
        val sdkHolder = SdkComponent
    }

    /**
     * Each collector runs while the fragment is at least STARTED. The first four flows pass
     * through asSharedFlow before collection, and the last three are collected as they are.
     */
    override fun subscribeToState() {
        val paymentMethods = viewModel.paymentMethods.asSharedFlow()
        // Each collector runs as its own coroutine in lifecycleScope, so launch order does not fix
        // the order in which values from different flows are handled.
        lifecycleScope.launch(
            block = CollectPaymentMethods(this, Lifecycle.State.STARTED, paymentMethods, null, this)
        )

        val swapRequest = viewModel.swapRequest.asSharedFlow()
        lifecycleScope.launch(
            block = CollectSwapRequest(
                this,
                Lifecycle.State.STARTED,
                swapRequest,
                null,
                this
            )
        )

        val paymentMethod = viewModel.paymentMethod.asSharedFlow()
        lifecycleScope.launch(
            block = CollectPaymentMethod(this, Lifecycle.State.STARTED, paymentMethod, null, this)
        )

        val saveMethod = viewModel.saveMethod.asSharedFlow()
        lifecycleScope.launch(
            block = CollectSaveMethod(this, Lifecycle.State.STARTED, saveMethod, null, this)
        )

        val errorDialog = viewModel.errorDialog
        lifecycleScope.launch(
            block = CollectErrorDialog(this, Lifecycle.State.STARTED, errorDialog, null, this)
        )

        val startState = viewModel.startState
        lifecycleScope.launch(
            block = CollectStartState(this, Lifecycle.State.STARTED, startState, null, this)
        )

        val startSubmit = viewModel.startSubmit
        lifecycleScope.launch(
            block = CollectStartSubmit(this, Lifecycle.State.STARTED, startSubmit, null, this)
        )
    }

    /**
     * Unlike the click binder this is public; it throws MissingBindingException when no binding
     * exists.
     */
    fun bindCheckListener() {
        val currentBinding = binding ?: throw MissingBindingException
        // Registering the listener does not fire it, so the checkbox's initial state is not copied
        // to the pay button here; the button changes only on a later toggle.
        currentBinding.saveCheckBox.setOnCheckedChangeListener(::onSaveCheckChanged)
    }

    override fun bindClickListeners() {
        // binding is read once per button, and each read throws MissingBindingException if it is
        // null at that moment.
        val payBinding = binding ?: throw MissingBindingException
        payBinding.payButton.setOnClickListener(::onPayClick)
        val cancelBinding = binding ?: throw MissingBindingException
        cancelBinding.cancelButton.setOnClickListener(::onCancelClick)
    }

    override fun onViewCreatedInternal() {
        // The checkbox listener is bound before the click listeners; both need the binding created
        // earlier.
        bindCheckListener()
        bindClickListeners()
    }

    override fun onStart() {
        super.onStart()
        // Sent after super.onStart, when the fragment is already STARTED and the flow collectors
        // may be active.
        viewModel.sendEvent(ViewStartEvent)
    }

    override fun onStop() {
        super.onStop()
        // Sent after super.onStop, once the fragment has dropped below STARTED and collection has
        // stopped.
        viewModel.sendEvent(ViewStopEvent)
    }
}
