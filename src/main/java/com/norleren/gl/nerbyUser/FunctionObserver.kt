/*
 * Adapts a Member lambda into a LiveData Observer, with equality delegated to that lambda.
 */
package com.norleren.gl.nerbyUser

import androidx.lifecycle.Observer
import com.norleren.gl.Containers.Member

internal class FunctionObserver(val function: (Member?) -> Unit) : Observer<Member?> {
    /**
     * Equal only when both wrap the same function object, which lets removeObserver match
     * wrappers.
     */
    override fun equals(other: Any?): Boolean {
        return other is FunctionObserver && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun onChanged(t: Member?) {
        function(t)
    }
}
