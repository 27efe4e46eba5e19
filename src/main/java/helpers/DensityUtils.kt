/*
 * Makes util.DensityUtils reachable under the helpers package name.
 */
package helpers

typealias DensityUtils = util.DensityUtils
