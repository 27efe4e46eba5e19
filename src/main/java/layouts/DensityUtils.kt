/*
 * Makes util.DensityUtils reachable under the layouts package name.
 */
package layouts

typealias DensityUtils = util.DensityUtils
