package com.telvito.aurora.widgets

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts

import com.telvito.aurora.widgets.widget.StepService

class MainActivity : ComponentActivity() {
    // Optional notification permission; the result is not used.
    private val askNotifications = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { /* granted or not, nothing to do */ }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AuroraApp() }
        // Mark the update notes as seen.
        UpdateNotes.seen(this)

        // Ask for POST_NOTIFICATIONS only once, and only where it is needed.
        val prefs = getSharedPreferences("updates", MODE_PRIVATE)
        // POST_NOTIFICATIONS is a runtime permission only from API 33.
        if (Build.VERSION.SDK_INT >= 33 && !prefs.getBoolean("asked", false) &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // The flag is saved before the request, so the prompt appears at most once, whether it
            // is granted, denied or dismissed.
            prefs.edit().putBoolean("asked", true).apply()
            askNotifications.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    override fun onResume() {
        super.onResume()
        // Make sure the step service is running.
        StepService.ensure(this)
    }
}
