/*
 * Makes app.styling.ImageTinter reachable under the layouts package name.
 */
package layouts

typealias ImageTinter = app.styling.ImageTinter
