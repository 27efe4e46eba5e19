/*
 * Creates a new, empty sorted TreeSet each time it is called.
 */
package com.norleren.gl.backend.user

import java.util.TreeSet

internal object TreeSetFactory : () -> MutableSet<String> {
    override fun invoke(): MutableSet<String> = TreeSet()
}
