package com.telvito.aurora.widgets

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telvito.aurora.widgets.config.Access
import com.telvito.aurora.widgets.config.openPrivacyPolicy
import com.telvito.aurora.widgets.ui.AuroraCard
import com.telvito.aurora.widgets.ui.AuroraUi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun getPermissionsCardCount(state: MutableIntState): Int = state.intValue
private fun setPermissionsCardCount(state: MutableIntState, i: Int) {
	state.intValue = i
}
// Runs with the result of the location permission request.
private fun onPermissionsLocationChanged(scope: CoroutineScope, context: Context, state: MutableIntState, z: Boolean) {
	// The check runs on the caller's scope, so it is cancelled if that scope ends before the check
	// finishes.
	scope.launch {
		permissionsCardLocationCheck(context, state)
	}
}
// Bumps the counter once the health permission change has been handled.
private fun onPermissionsHealthChanged(context: Context, state: MutableIntState, it: Set<String>) {
	// Incrementing, rather than setting a fixed value, changes the state on every call, so
	// whatever reads it recomposes after each health permission change.
	Access.afterHealthChange(context) { state.intValue++ }
}
@Composable
internal fun PrivacyCard() {
	val context = LocalContext.current
	AuroraCard {
		Row(
			modifier = Modifier.padding(20.dp),
			horizontalArrangement = Arrangement.Start,
			verticalAlignment = Alignment.CenterVertically
		) {
			// weight(1f) gives the text column all the width the button leaves, so long text wraps
			// instead of pushing the button off the row.
			Column(modifier = Modifier.weight(1f)) {
				Text(
					"Privacy",
					color = MaterialTheme.colorScheme.onSurface,
					fontSize = 18.sp,
					fontWeight = FontWeight.Medium
				)
				Text(
					"No accounts, ads or tracking. Your steps and other data stay on this phone.",
					color = MaterialTheme.colorScheme.onSurfaceVariant,
					fontSize = 13.sp
				)
			}
			OutlinedButton(
				onClick = remember(context) { { openPrivacyPolicy(context) } },
				modifier = Modifier.padding(start = 12.dp),
				shape = RoundedCornerShape(12.dp)
			) {
			}
		}
	}
}
/** Screen title + subtitle at the top of a screen. */
@Composable
internal fun ScreenHeader(title: String, subtitle: String) {
	Column(modifier = Modifier.padding(top = 8.dp, bottom = 4.dp)) {
		Text("GLASS AURORA",
			fontSize = 12.sp,
			fontWeight = FontWeight.SemiBold,
			letterSpacing = 2.sp,
			style = TextStyle(brush = AuroraUi.accentBrush))
		Spacer(Modifier.height(6.dp))
		Text(
			title,
			color = MaterialTheme.colorScheme.onSurface,
			fontSize = 34.sp,
			fontWeight = FontWeight.SemiBold
		)
		Spacer(Modifier.height(2.dp))
		Text(
			subtitle,
			color = MaterialTheme.colorScheme.onSurfaceVariant,
			fontSize = 14.sp
		)
	}
}
