package com.telvito.aurora.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telvito.aurora.widgets.ui.AuroraCard
import com.telvito.aurora.widgets.widget.WidgetReport

// Settings home: a scrolling list of the settings sections, padded below the status bar.
@Composable
fun SettingsHome() {
  // The 120 dp bottom padding lets the last card scroll well clear of the screen's lower edge;
  // other sides keep 20 dp.
  LazyColumn(
    modifier = Modifier.fillMaxSize().statusBarsPadding(),
    contentPadding = PaddingValues(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 120.dp),
    verticalArrangement = Arrangement.spacedBy(16.dp),
  ) {
    item { ScreenHeader("Aurora Widgets", "Settings") }
    item { AppearanceCard() }
    item { WidgetStyleCard() }
    item { PermissionsCard() }
    item { SizeHelpCard() }
    item { AboutCard() }
  }
}

// Card that lets the user share a widget size report.
@Composable
fun SizeHelpCard() {
  val context = LocalContext.current
  AuroraCard {
    Row(
      modifier = Modifier.padding(20.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // Weight 1 gives the text all width the button leaves, so long copy wraps instead of
      // squeezing the button off the row's end.
      Column(modifier = Modifier.weight(1f)) {
        Text("Widget size help", color = MaterialTheme.colorScheme.onSurface, fontSize = 18.sp, fontWeight = FontWeight.Medium)
        Text(
          "A widget too small or won't resize? Send this report: it holds only widget sizes, your phone model and launcher.",
          color = MaterialTheme.colorScheme.onSurfaceVariant,
          fontSize = 13.sp,
        )
      }
      // The click lambda is remembered per context, so recomposition reuses the same instance and
      // only a new context builds a fresh one capturing it for WidgetReport.share.
      OutlinedButton(
        onClick = remember(context) { { WidgetReport.share(context) } },
        modifier = Modifier.padding(start = 12.dp),
        shape = RoundedCornerShape(12.dp),
      ) { Text("Send report") }
    }
  }
}
