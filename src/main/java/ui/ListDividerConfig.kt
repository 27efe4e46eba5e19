/*
 * Alias that makes drawables.ListDividerConfig available in the ui package.
 */
package ui

typealias ListDividerConfig = drawables.ListDividerConfig
