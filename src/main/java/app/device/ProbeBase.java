/*
 * Empty abstract base with no members; it adds no behavior to subclasses.
 */
package app.device;

public abstract class ProbeBase {
}
