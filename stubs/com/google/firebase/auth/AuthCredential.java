// Stand-in for Firebase Authentication's AuthCredential: proof of an account at a provider.
package com.google.firebase.auth;

public abstract class AuthCredential {
    AuthCredential() {}
    public abstract String getProvider();
}
