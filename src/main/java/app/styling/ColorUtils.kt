/*
 * Lets app.styling code name colors.ColorUtils simply as ColorUtils.
 */
package app.styling

typealias ColorUtils = colors.ColorUtils
