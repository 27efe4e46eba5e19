package spay.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import ru.evtatia.sdk.kassa.payments.R

/** A card row of the card list: its id and the card it shows. */
data class CardItem(val id: Any?, val card: Any?)

/** Takes the taps on card rows. */
interface ClickHandlerHost {
    fun onCardClick(item: CardItem)
}

/** Binding of R.layout.spay_amount: the amount line. */
class AmountFragmentBinding(private val rootView: FrameLayout, @JvmField val amountText: TextView) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AmountFragmentBinding {
            val view = inflater.inflate(R.layout.spay_amount, parent, attachToParent)
            return AmountFragmentBinding(view as FrameLayout, view.findViewById(R.id.spay_amount_text))
        }
    }
}

/** Shows the order amount; its binding lives between onCreateView and onDestroyView. */
open class AmountFragment : Fragment() {
    @JvmField
    var binding: ViewBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        AmountFragmentBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}

/** A screen read its binding after the view was gone. */
object MissingBindingException : IllegalStateException("The view binding is missing")
