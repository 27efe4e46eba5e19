/*
 * Wraps a LoadingStatus as an ErrorState subtype whose equality, hash code and text all derive
 * solely from that status.
 */
package spay.payment

class LoadingState(val loadingStatus: LoadingStatus) : ErrorState() {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is LoadingState) return false

		if (loadingStatus != other.loadingStatus)  return false

		return true
	}

	override fun hashCode(): Int {
		return loadingStatus.hashCode()
	}

	override fun toString(): String {
		return "Loading(loadingStatus=$loadingStatus)"
	}
}
