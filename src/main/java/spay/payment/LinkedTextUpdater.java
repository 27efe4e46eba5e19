/*
 * Flow collector that turns each emitted LinkedText into clickable text on the payment methods
 * screen. Each link string becomes a ClickableLinkSpan that carries the fragment and the link's
 * position, and it is placed over the range at the same position. The spanned text is then shown
 * in the links view.
 */
package spay.payment;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

public final class LinkedTextUpdater implements kotlinx.coroutines.flow.FlowCollector {
    public final PaymentMethodsFragment fragment;

    public LinkedTextUpdater(PaymentMethodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object linkedText, Continuation continuation) {
        LinkedText textValue = (LinkedText) linkedText;
        SpannableStringBuilder builder = new SpannableStringBuilder((CharSequence) textValue.text);
        Iterator iterator = textValue.links.iterator();
        int index = 0;

        while (iterator.hasNext()) {
            Object link = iterator.next();
            int nextIndex = index + 1;
            // index goes negative only after int overflow, which stops the loop with the library's
            // overflow error instead of reading a negative position.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            ClickableLinkSpan spanClickableLink = new ClickableLinkSpan(this.fragment, index, (String) link);
            // Links and ranges are paired by position. With links [a, b] and ranges [0..4,
            // 10..15], span 0 covers 0 to 4 and span 1 covers 10 to 15, so ranges needs an entry
            // for every link.
            builder.setSpan(spanClickableLink, ((TextRange) textValue.ranges.get(index)).start, ((TextRange) textValue.ranges.get(index)).end, 34);
            index = nextIndex;
        }

        androidx.viewbinding.ViewBinding binding = this.fragment.binding;
        if (binding == null) {
            throw MissingBindingException.INSTANCE;
        }
        TextView textView = ((PaymentMethodsBinding) binding).linksText;
        // LinkMovementMethod passes taps on the text to its clickable spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText((CharSequence) builder, TextView.BufferType.SPANNABLE);
        return Unit.INSTANCE;
    }
}
