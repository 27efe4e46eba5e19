/*
 * Passes through to utils.getAppInstance, returning the KGL instance or null.
 */
package common

import com.norleren.gl.KGL

fun getAppInstance(): KGL? = utils.getAppInstance()
