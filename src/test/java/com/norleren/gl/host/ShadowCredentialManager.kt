// Stand-in for the device's credential service (Google sign-in is a sign-in service, not rebuilt):
// Robolectric, the app's host here, has none. It answers a Google ID-token request with the first
// Google account on the device (AccountManager, type "com.google"), as an unsigned JWT naming that
// account; with no such account it answers "no credential". Registered in robolectric.properties.
package com.norleren.gl.host

import android.accounts.AccountManager
import android.content.Context
import android.credentials.Credential
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import android.util.Base64
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.concurrent.Executor

@Implements(value = CredentialManager::class, minSdk = 34)
class ShadowCredentialManager {
    @Implementation
    protected fun getCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>
    ) {
        val account = AccountManager.get(context).getAccountsByType("com.google").firstOrNull()
        val wantsGoogle = request.credentialOptions.any { it.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL }
        if (account == null || !wantsGoogle) {
            executor.execute { callback.onError(GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "No Google account")) }
            return
        }
        val name = account.name.substringBefore('@')
        fun part(json: JSONObject) = Base64.encodeToString(json.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        val token = part(JSONObject().put("alg", "none")) + "." +
            part(JSONObject().put("sub", account.name).put("email", account.name).put("name", name)) + ".unsigned"
        val credential = GoogleIdTokenCredential.Builder().setId(account.name).setIdToken(token).setDisplayName(name).build()
        executor.execute { callback.onResult(GetCredentialResponse(Credential(credential.type, credential.data))) }
    }
}
