package spay.payment

/** The end of an authorization: by the bank (BankAuthResult) or by biometrics. */
interface AuthResult2 {
    val isAuthSuccess: Boolean
}

/** What the bank sent back to spaysdk://payment: the authorization code and its state. */
data class AuthData(val state: String?, val code: String?)
