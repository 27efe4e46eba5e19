package condition;

/**
 * Conditions that code can ask whether they hold.
 */
public final class Conditions {
  private Conditions() {
  }

  /** A condition, asked each time whether it holds now. */
  public interface Condition {
    boolean getAsBoolean();
  }
}
