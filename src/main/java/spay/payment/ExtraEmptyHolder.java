/*
 * BannerState subclass with no members beyond its shared INSTANCE.
 */
package spay.payment;

public final class ExtraEmptyHolder extends BannerState {

    public static final ExtraEmptyHolder INSTANCE = new ExtraEmptyHolder();
}
