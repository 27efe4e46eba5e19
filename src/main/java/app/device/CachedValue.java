/*
 * Pairs a serializable signal value with the millisecond time it was recorded; equality and
 * hashing look only at the value.
 */
package app.device;

import java.io.Serializable;

/** CachedValue. */
public final class CachedValue {

  public final long timestamp;

  public final Serializable value;

  /**
   * Stamps the value with the current wall-clock time.
   */
  public CachedValue(Serializable value) {
    this.value = value;
    this.timestamp = System.currentTimeMillis();
  }

  public CachedValue(Serializable value, long timestamp) {
    this.value = value;
    this.timestamp = timestamp;
  }

  /**
   * Two entries with equal values but different timestamps are equal; a null value makes equals
   * and hashCode throw NullPointerException.
   */
  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    return o != null && getClass() == o.getClass() && value.equals(((CachedValue) o).value);
  }

  @Override
  public final int hashCode() {
    return value.hashCode();
  }
}
