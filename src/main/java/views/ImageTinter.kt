/*
 * Makes app.styling.ImageTinter reachable under the views package name.
 */
package views

typealias ImageTinter = app.styling.ImageTinter
