package com.tormerix.ui.history

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.tormerix.data.model.HistoryEntry
import com.tormerix.ui.feeding.EmptyState
import com.tormerix.ui.feeding.ErrorCard
import com.tormerix.ui.feeding.ScreenHeader
import com.tormerix.ui.theme.AccentBlue
import com.tormerix.ui.theme.DarkBackground
import com.tormerix.ui.theme.DarkCard
import com.tormerix.ui.theme.SuccessGreen
import com.tormerix.ui.theme.TextMuted
import com.tormerix.ui.theme.TextPrimary
import com.tormerix.ui.theme.TextSecondary
import com.tormerix.ui.timesheet.utcFmt
import java.text.SimpleDateFormat
import java.util.Locale

@Composable
fun HistoryScreen(viewModel: HistoryViewModel = hiltViewModel()) {
    val entries by viewModel.entries.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()

    Column(modifier = Modifier.fillMaxSize().background(DarkBackground)) {
        ScreenHeader("History", "Feedings of the last 30 days", { viewModel.load() })

        error?.let { ErrorCard(it) { viewModel.load() } }

        when {
            isLoading -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = AccentBlue)
            }
            else -> LazyColumn(modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp, 0.dp, 16.dp, 100.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)) {
                items(entries, key = { it.id }) { entry -> HistoryCard(entry) }
                if (entries.isEmpty() && error == null) {
                    item { EmptyState("📜", "No feedings yet", "Logged feedings of the last 30 days show here") }
                }
            }
        }
    }
}

@Composable
private fun HistoryCard(entry: HistoryEntry) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = DarkCard)) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(entry.penName, color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                Text(localTime(entry.fedAt), color = TextSecondary, fontSize = 12.sp)
            }
            Text("${entry.animalType} · ${entry.slotLabel} · ${entry.slotTime}", color = TextSecondary, fontSize = 12.sp)
            if (entry.fedBy != null) Text("✓ ${entry.fedBy}", color = SuccessGreen, fontSize = 12.sp)
            if (!entry.notes.isNullOrBlank()) {
                Text(entry.notes, color = TextMuted, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
            }
        }
    }
}

// Server times are UTC; they are shown in the device's zone.
private fun localTime(utc: String): String = try {
    SimpleDateFormat("MMM d, h:mm a", Locale.getDefault()).format(utcFmt.parse(utc)!!)
} catch (_: Exception) { utc }
