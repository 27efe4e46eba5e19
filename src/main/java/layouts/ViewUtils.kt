/*
 * Makes support.ViewUtils reachable under the layouts package name.
 */
package layouts

typealias ViewUtils = support.ViewUtils
