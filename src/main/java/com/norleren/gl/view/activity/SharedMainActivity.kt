package com.norleren.gl.view.activity

/** The map screen under the name the drawers use for it. */
typealias SharedMainActivity = MapActivity
