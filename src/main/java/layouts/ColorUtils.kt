/*
 * Makes colors.ColorUtils reachable under the layouts package name.
 */
package layouts

typealias ColorUtils = colors.ColorUtils
