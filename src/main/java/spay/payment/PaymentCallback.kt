package spay.payment

/** Told the outcome of PaymentApi.paymentTokenWithOrderIdCallback. */
interface PaymentCallback
