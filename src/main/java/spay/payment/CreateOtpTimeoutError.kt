/*
 * An OTP creation timeout error that holds a payment item and a phone number. Equality, hashing
 * and text are built from those two fields only.
 */
package spay.payment

class CreateOtpTimeoutError(
	val description: BnplPaymentItem,
	val phone: String,
) : ErrorWithPhone(phone, 0) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is CreateOtpTimeoutError) return false
		if (description != other.description) return false
		if (phone != other.phone) return false

		return true
	}

	/**
	 * Mixes description, then phone, with multiplier 31, matching the fields that equals compares;
	 * base class state is ignored by both.
	 */
	override fun hashCode(): Int {
		var result = description.hashCode()
		result = 31 * result + phone.hashCode()
		return result
	}

	override fun toString(): String {
		return "CreateOtpTimeoutError(description=$description, phone=$phone)"
	}
}
