/*
 * IllegalArgumentException with the fixed message "Config is null", shared as INSTANCE; its stack
 * trace is recorded where the instance is first created.
 */
package spay.payment;

public final class ConfigNullException extends IllegalArgumentException {

    public static final ConfigNullException INSTANCE = new ConfigNullException();

    public ConfigNullException() {
        super("Config is null");
    }
}
