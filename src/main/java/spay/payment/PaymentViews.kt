package spay.payment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import ru.evtatia.sdk.kassa.payments.R

/* Bindings of the payment status screen (R.layout.fragment_payment) and of the info blocks
   (R.layout.spay_info_details, R.layout.spay_short_info), the bonus count view and the texts
   the info blocks show. */

/** Binding of R.layout.fragment_payment: the message line, the root and the button. */
class PaymentBinding(
    @JvmField val labelView: AppCompatTextView,
    private val rootView: ConstraintLayout,
    @JvmField val button: MaterialButton
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}

/** The texts of an info block. */
class InfoTexts(
    @JvmField val title: CharSequence?,
    @JvmField val subtitle: CharSequence?,
    @JvmField val shortDescription: CharSequence?,
    @JvmField val description: CharSequence?,
    @JvmField val note: CharSequence?,
    @JvmField val footer: CharSequence?
)

/** Binding of R.layout.spay_info_details: the full info block. */
class InfoDetailsBinding(
    private val rootView: LinearLayout,
    @JvmField val titleText: TextView,
    @JvmField val subtitleText: TextView,
    @JvmField val descriptionText: TextView,
    @JvmField val noteText: TextView,
    @JvmField val footerText: TextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): InfoDetailsBinding {
            val view = inflater.inflate(R.layout.spay_info_details, parent, attachToParent)
            return InfoDetailsBinding(
                view as LinearLayout, view.findViewById(R.id.spay_info_title), view.findViewById(R.id.spay_info_subtitle),
                view.findViewById(R.id.spay_info_description), view.findViewById(R.id.spay_info_note),
                view.findViewById(R.id.spay_info_footer)
            )
        }
    }
}

/** Binding of R.layout.spay_short_info: the short info block. */
class ShortInfoBinding(
    private val rootView: LinearLayout,
    @JvmField val titleText: TextView,
    @JvmField val shortDescriptionText: TextView,
    @JvmField val noteText: TextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ShortInfoBinding {
            val view = inflater.inflate(R.layout.spay_short_info, parent, attachToParent)
            return ShortInfoBinding(
                view as LinearLayout, view.findViewById(R.id.spay_info_title),
                view.findViewById(R.id.spay_info_short_description), view.findViewById(R.id.spay_info_note)
            )
        }
    }
}

/** Shows how many bonuses the payer has. */
class BonusCountView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    fun setBonusCount(count: Int) {
        text = count.toString()
    }

    /** The bonus overview's count: dimmed while the bank redirect still loads it. */
    fun setupBonusOverallLogic(isLoading: Boolean) {
        alpha = if (isLoading) 0.4f else 1f
    }
}

/** The bonus block's views: the bonus count and the merchant's name. */
class BindingHolder(@JvmField val bonusView: BonusCountView, @JvmField val merchantNameView: TextView)

/** Binding of R.layout.spay_amount_line: one amount text. */
class AmountBinding(private val rootView: FrameLayout, @JvmField val text: TextView) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AmountBinding {
            val view = inflater.inflate(R.layout.spay_amount_line, parent, attachToParent)
            return AmountBinding(view as FrameLayout, view.findViewById(R.id.spay_amount_line_text))
        }
    }
}
