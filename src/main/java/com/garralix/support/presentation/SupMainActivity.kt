/*
 * Inflates the activity layout through view binding and sets its root as the content view; nothing
 * else is set up here.
 */
package com.garralix.support.presentation

import databinding.ActivitySupMainBinding
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class SupMainActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate, so reading it any earlier throws.
     */
    private lateinit var binding: ActivitySupMainBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySupMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}
