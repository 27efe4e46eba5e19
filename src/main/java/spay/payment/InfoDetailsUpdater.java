/*
 * Flow collector that copies the five texts of each emitted InfoTexts into the matching title,
 * subtitle, description, note and footer views of an info details binding.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class InfoDetailsUpdater implements kotlinx.coroutines.flow.FlowCollector {
    public final InfoDetailsBinding binding;

    public InfoDetailsUpdater(InfoDetailsBinding binding) {
        this.binding = binding;
    }

    @Override
    public final Object emit(Object text, Continuation continuation) {
        // A non-InfoTexts emission fails this cast before any view changes.
        InfoTexts info = (InfoTexts) text;
        this.binding.titleText.setText(info.title);
        this.binding.subtitleText.setText(info.subtitle);
        this.binding.descriptionText.setText(info.description);
        this.binding.noteText.setText(info.note);
        this.binding.footerText.setText(info.footer);
        return Unit.INSTANCE;
    }
}
