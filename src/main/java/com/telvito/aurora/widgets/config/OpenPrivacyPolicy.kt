package com.telvito.aurora.widgets.config

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Where the privacy policy is published. */
private const val PRIVACY_URL = "https://feed.example/privacy.html"

/**
 * Opens the privacy policy in the browser. NEW_TASK lets this start from a context that is not an
 * activity; with no browser to take it, the tap does nothing.
 */
fun openPrivacyPolicy(context: Context) {
    runCatching {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_URL)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
