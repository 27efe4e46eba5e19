/*
 * Status variant with optional text, equal to any JustASecond with equal text.
 */
package spay.payment

public class JustASecond (public final override val text : StatusState?) : StatusBase() {

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is JustASecond) return false
    if (text != other.text) return false
    return true
  }

  /**
   * A null text hashes to 0.
   */
  public override fun hashCode(): Int = text.hashCode()

  public override fun toString(): String = "JustASecond(text=" + text + ")"
}
