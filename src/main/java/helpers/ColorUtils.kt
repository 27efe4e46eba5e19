/*
 * Makes colors.ColorUtils reachable under the helpers package name.
 */
package helpers

typealias ColorUtils = colors.ColorUtils
