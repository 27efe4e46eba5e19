/*
 * Lets code name colors.ColorUtils under the util package as well.
 */
package util

typealias ColorUtils = colors.ColorUtils
