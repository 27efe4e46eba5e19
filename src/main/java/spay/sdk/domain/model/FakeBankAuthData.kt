package spay.sdk.domain.model

import java.io.Serializable

/** A bank sign-in answer handed to RedirectActivity directly (the offer screen's test sign-in). */
data class FakeBankAuthData(val state: String, val code: String) : Serializable
