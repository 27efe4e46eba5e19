/*
 * Keeps a Firebase value listener attached only while the app process is in the foreground, driven
 * by ProcessLifecycleOwner start and stop events. In the background, start does a single read and
 * hands the result to the same callback. The registered flag makes attaching and detaching
 * idempotent.
 */
package com.norleren.gl

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

import helpers.getAppInstance

class ForegroundListener(private val reference: DatabaseReference, private val callback: ValueEventListener) : LifecycleObserver {

	private var registered: Boolean = false

	// следить за жизненным циклом процесса; в фоне данные загружаются один раз
	fun start() {
		// Adding an observer to an already started lifecycle delivers ON_START at once, so the
		// explicit call below may find the listener already registered.
		ProcessLifecycleOwner.get().lifecycle.addObserver(this)

		// Throws if getAppInstance returns null. The one-shot read leaves registered false, so the
		// next ON_START attaches the live listener.
		with(getAppInstance()!!) {
			if (!isInBackground) onForeground()
			else reference.get().addOnSuccessListener(callback::onDataChange)
		}
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	private fun onBackground() {
		if (registered == true) {
			reference.removeEventListener(callback)
			registered = false
		}
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	private fun onForeground() {
		if (registered == false) {
			reference.addValueEventListener(callback)
			registered = true
		}
	}
}
