/*
 * Declares an abstract class with no members, state or behavior.
 */
package app.device;

public abstract class AbstractSignal {

}
