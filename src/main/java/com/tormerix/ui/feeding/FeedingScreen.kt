/*
 * Renders today's feeding schedule. FeedingScreen collects the pen list, the loading flag and the
 * error from FeedingViewModel as Compose state, and it forwards the view model's snack messages to
 * the caller's SnackbarHostState. Each pen becomes a PenCard that counts its completed slots, and
 * each slot becomes a SlotRow whose Feed button or notes dialog calls logFeeding with the pen and
 * slot ids. The header Refresh button and the banner Retry button both call loadFeeding. The
 * screen passes its view model down explicitly, so every card and row acts on the same instance
 * the screen collects from.
 */
package com.tormerix.ui.feeding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.navigation.compose.hiltViewModel
import com.tormerix.data.model.PenData
import com.tormerix.data.model.SlotData
import com.tormerix.ui.theme.AccentBlue
import com.tormerix.ui.theme.DangerBg
import com.tormerix.ui.theme.DangerRed
import com.tormerix.ui.theme.DarkBackground
import com.tormerix.ui.theme.DarkBorder
import com.tormerix.ui.theme.DarkCard
import com.tormerix.ui.theme.DarkSurface
import com.tormerix.ui.theme.SuccessBg
import com.tormerix.ui.theme.SuccessGreen
import com.tormerix.ui.theme.TextMuted
import com.tormerix.ui.theme.TextPrimary
import com.tormerix.ui.theme.TextSecondary
import com.tormerix.ui.theme.WarningBg
import com.tormerix.ui.theme.WarningYellow

// ─────────────────────────────────────────────
// Feeding Screen
// ─────────────────────────────────────────────

@Composable
fun FeedingScreen(
    snackbarHostState: SnackbarHostState,
    viewModel: FeedingViewModel = hiltViewModel()
) {
    // Each collectAsState turns a view model flow into Compose state, so every new value
    // recomposes the screen.
    val pens by viewModel.pens.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()

    // With the Unit key, this effect starts once and runs while the screen stays in composition.
    // Messages are collected in order, and showSnackbar suspends until the current snackbar is
    // dismissed, so they appear one at a time.
    LaunchedEffect(Unit) { viewModel.snack.collect { snackbarHostState.showSnackbar(it) } }

    Column(modifier = Modifier.fillMaxSize().background(DarkBackground)) {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Column {
                Text("Feeding", color = TextPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                Text("Today's schedule", color = TextSecondary, fontSize = 13.sp)
            }
            IconButton(onClick = { viewModel.loadFeeding() }) {
                Icon(Icons.Default.Refresh, "Refresh", tint = TextSecondary)
            }
        }

        // The error banner sits above the content in both the loading and the list states. Its
        // Retry button triggers the same reload as the header Refresh button.
        if (error != null) {
            Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = DangerBg)) {
                Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(error!!, color = DangerRed, fontSize = 13.sp, modifier = Modifier.weight(1f))
                    TextButton(onClick = { viewModel.loadFeeding() }) { Text("Retry", color = AccentBlue) }
                }
            }
        }

        when {
            // While loading, the spinner replaces the whole list, so pens that were already loaded
            // stay hidden until isLoading turns false.
            isLoading -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = AccentBlue)
            }
            else -> LazyColumn(modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp, 0.dp, 16.dp, 100.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // The items have no key, so Compose tracks them by position. The remember state
                // inside each SlotRow follows the position, not the slot.
                items(pens) { pen -> PenCard(pen, viewModel) }
                // The placeholder appears only when there are no pens and no error. After a failed
                // load, only the banner shows, and the screen does not also claim that the farm
                // has no pens.
                if (pens.isEmpty() && error == null) {
                    item { EmptyState("🌾", "No pens found", "Ensure your farm has pens set up") }
                }
            }
        }
    }
}

@Composable
private fun PenCard(pen: PenData, viewModel: FeedingViewModel) {
    // completedCount and totalSlots fill the badge. allDone also requires at least one slot, so 3
    // of 3 completed shows "3/3" in green, while a pen with no slots shows "0/0" in the warning
    // colors.
    val completedCount = pen.slots.count { it.completed }
    val totalSlots = pen.slots.size
    val allDone = completedCount == totalSlots && totalSlots > 0

    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = DarkCard)) {
        Column(modifier = Modifier.padding(16.dp)) {
            // Pen header
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically) {
                Column {
                    Text(pen.name, color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                    Text("${pen.animalType} · ${pen.animalCount}", color = TextSecondary, fontSize = 12.sp)
                }
                Surface(shape = RoundedCornerShape(20.dp),
                    color = if (allDone) SuccessBg else WarningBg) {
                    Row(modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically) {
                        Text("$completedCount/$totalSlots", color = if (allDone) SuccessGreen else WarningYellow,
                            fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
            // The notes line is shown only when the pen has notes, and it sits just under the
            // header.
            if (pen.notes != null) {
                Text(pen.notes, color = TextMuted, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
            }
            Spacer(Modifier.height(12.dp))

            // Slots
            pen.slots.forEach { slot ->
                SlotRow(slot, pen.id, viewModel)
                // The spacer goes between rows. Slots are compared with equals, so any earlier
                // slot equal to the last one also gets no spacer after it.
                if (slot != pen.slots.last()) Spacer(Modifier.height(8.dp))
            }
        }
    }
}

@Composable
private fun SlotRow(slot: SlotData, penId: String, viewModel: FeedingViewModel) {
    // The dialog flag and the typed notes are remembered per row, so each slot keeps its own
    // draft. Both reset if the row leaves composition.
    var showNotesDialog by remember { mutableStateOf(false) }
    var notes by remember { mutableStateOf("") }

    Row(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp))
        .background(if (slot.completed) SuccessBg else DarkSurface).padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {

        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(slot.label, color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                Text(" · ${slot.time}", color = TextMuted, fontSize = 12.sp)
            }
            // The feed line appears only when a feed type exists, and the quantity is appended
            // after " · " only when it is non-null. For example, type "Hay" with quantity "2"
            // shows "Hay · 2", and with no quantity it shows just "Hay".
            if (slot.feedType != null) {
                Text("${slot.feedType}${if (slot.quantity != null) " · ${slot.quantity}" else ""}",
                    color = TextSecondary, fontSize = 11.sp)
            }
            // The completer is shown only for completed slots that name one. A completed slot
            // without a completedBy value shows no second line.
            if (slot.completed && slot.completedBy != null) {
                Text("✓ ${slot.completedBy}", color = SuccessGreen, fontSize = 11.sp)
            }
        }

        // Only pending slots get action buttons. A completed slot shows just a check icon, so it
        // cannot be logged again from this row.
        if (!slot.completed) {
            Row {
                // The quick Feed button calls logFeeding with only the pen and slot ids, passing
                // no notes.
                Button(onClick = { viewModel.logFeeding(penId, slot.id) },
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = AccentBlue),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)) {
                    Text("Feed", fontWeight = FontWeight.SemiBold)
                }
                Spacer(Modifier.width(4.dp))
                // The notes button only opens the dialog. Logging happens from the dialog's
                // confirm button.
                IconButton(onClick = { showNotesDialog = true }, modifier = Modifier.size(36.dp)) {
                    Icon(Icons.Default.EditNote, "Add notes", tint = TextMuted, modifier = Modifier.size(18.dp))
                }
            }
        } else {
            Icon(Icons.Default.Check, "Done", tint = SuccessGreen, modifier = Modifier.size(24.dp))
        }
    }

    // On confirm, blank or whitespace-only notes are sent as null, then the dialog closes and the
    // draft is cleared. Cancel and outside-dismiss only close the dialog, so the typed text is
    // still there the next time it opens.
    if (showNotesDialog) {
        AlertDialog(onDismissRequest = { showNotesDialog = false },
            confirmButton = { Button({ viewModel.logFeeding(penId, slot.id, notes.ifBlank { null }); showNotesDialog = false; notes = "" },
                colors = ButtonDefaults.buttonColors(containerColor = AccentBlue)) { Text("Log Feed") } },
            dismissButton = { TextButton({ showNotesDialog = false }) { Text("Cancel") } },
            title = { Text("Add Notes", color = TextPrimary) },
            text = { OutlinedTextField(notes, { notes = it }, modifier = Modifier.fillMaxWidth(),
                label = { Text("Notes (optional)") }, maxLines = 4, minLines = 2,
                colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = AccentBlue, unfocusedBorderColor = DarkBorder,
                    focusedTextColor = TextPrimary, unfocusedTextColor = TextPrimary, cursorColor = AccentBlue,
                    focusedLabelColor = AccentBlue, unfocusedLabelColor = TextMuted)) },
            containerColor = DarkCard)
    }
}
