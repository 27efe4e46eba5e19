/*
 * Contract for items that expose a non-null title and subtitle as strings.
 */
package spay.payment;

import androidx.annotation.NonNull;

public interface TitledItem {

    @NonNull
    String getTitle();

    @NonNull
    String getSubtitle();
}
