/*
 * Makes support.AlertBuilder2 reachable under the helpers package.
 */
package helpers

typealias AlertBuilder2 = support.AlertBuilder2
