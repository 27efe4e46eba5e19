/*
 * Empty abstract base class that declares no members of its own.
 */
package app.device;

public abstract class BaseProvider {

}
