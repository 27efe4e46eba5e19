/*
 * Contract for an authenticator that reports whether it works on a Context and authenticates as a
 * suspending call.
 */
package spay.payment;

import android.content.Context;

import kotlin.coroutines.Continuation;

import spay.sdk.RedirectActivity;

public interface BankAuthenticator {
    boolean isSupported(Context context);

    Object authenticate(RedirectActivity redirectActivity, AuthRequest request, Continuation continuation);
}
