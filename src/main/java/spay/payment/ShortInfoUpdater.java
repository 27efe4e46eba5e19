/*
 * Flow collector that copies the title, short description and note of each emitted InfoTexts into
 * a short info binding. The other InfoTexts fields are not shown.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ShortInfoUpdater implements kotlinx.coroutines.flow.FlowCollector {
    public final ShortInfoBinding binding;

    public ShortInfoUpdater(ShortInfoBinding binding) {
        this.binding = binding;
    }

    @Override
    public final Object emit(Object text, Continuation continuation) {
        InfoTexts info = (InfoTexts) text;
        this.binding.titleText.setText(info.title);
        this.binding.shortDescriptionText.setText(info.shortDescription);
        this.binding.noteText.setText(info.note);
        return Unit.INSTANCE;
    }
}
