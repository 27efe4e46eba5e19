/*
 * SdkMarker implementation with no members besides its shared INSTANCE.
 */
package spay.payment;

public final class StaticHolder implements SdkMarker {

    public static final StaticHolder INSTANCE = new StaticHolder();
}
