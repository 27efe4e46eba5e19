/*
 * Three sensitivity levels, each tied to a lowercase string; for example, TECHNICAL.getValue()
 * returns "technical".
 */
package spay.payment;

import androidx.annotation.NonNull;

public enum DataSensitivity {
    BUSINESS("business"),
    TECHNICAL("technical"),
    SENSITIVE("sensitive");

    public final String value;

    DataSensitivity(String value) {
        this.value = value;
    }

    @NonNull
    public final String getValue() {
        return value;
    }
}
