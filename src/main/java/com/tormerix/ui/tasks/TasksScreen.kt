package com.tormerix.ui.tasks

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.tormerix.data.model.TaskData
import com.tormerix.ui.admin.tfColors
import com.tormerix.ui.feeding.EmptyState
import com.tormerix.ui.feeding.ErrorCard
import com.tormerix.ui.feeding.ScreenHeader
import com.tormerix.ui.theme.AccentBlue
import com.tormerix.ui.theme.AccentGlow
import com.tormerix.ui.theme.DangerRed
import com.tormerix.ui.theme.DarkBackground
import com.tormerix.ui.theme.DarkCard
import com.tormerix.ui.theme.DarkSurface
import com.tormerix.ui.theme.PriorityHigh
import com.tormerix.ui.theme.PriorityLow
import com.tormerix.ui.theme.PriorityMedium
import com.tormerix.ui.theme.PriorityUrgent
import com.tormerix.ui.theme.TextPrimary
import com.tormerix.ui.theme.TextSecondary
import com.tormerix.ui.theme.WarningYellow

@Composable
fun TasksScreen(
    snackbarHostState: SnackbarHostState,
    viewModel: TasksViewModel = hiltViewModel()
) {
    val tasks by viewModel.tasks.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    val filter by viewModel.filter.collectAsState()
    var showForm by remember { mutableStateOf(false) }
    var editing by remember { mutableStateOf<TaskData?>(null) }

    LaunchedEffect(Unit) { viewModel.snack.collect { snackbarHostState.showSnackbar(it) } }

    Column(modifier = Modifier.fillMaxSize().background(DarkBackground)) {
        ScreenHeader("Tasks", "Jobs around the farm", { viewModel.loadTasks() }) {
            TextButton(onClick = { editing = null; showForm = true }) { Text("+ New task", color = AccentBlue) }
        }

        Row(modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf("active" to "Active", "done" to "Done", "all" to "All").forEach { (key, label) ->
                FilterChip(selected = filter == key, onClick = { viewModel.setFilter(key) },
                    label = { Text(label) },
                    colors = FilterChipDefaults.filterChipColors(labelColor = TextSecondary,
                        selectedContainerColor = AccentGlow, selectedLabelColor = AccentBlue))
            }
        }

        error?.let { ErrorCard(it) { viewModel.loadTasks() } }

        when {
            isLoading -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = AccentBlue)
            }
            else -> LazyColumn(modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp, 0.dp, 16.dp, 100.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)) {
                items(tasks, key = { it.id }) { task ->
                    TaskCard(task, onEdit = { editing = task; showForm = true },
                        onStatus = { viewModel.updateStatus(task.id, it) })
                }
                if (tasks.isEmpty() && error == null) {
                    item { EmptyState("✅", "No tasks here", "Add one with + New task") }
                }
            }
        }
    }

    if (showForm) TaskForm(editing, viewModel) { showForm = false }
}

@Composable
private fun TaskCard(task: TaskData, onEdit: () -> Unit, onStatus: (String) -> Unit) {
    val priorityColor = when (task.priority) {
        "LOW" -> PriorityLow
        "HIGH" -> PriorityHigh
        "URGENT" -> PriorityUrgent
        else -> PriorityMedium
    }
    val (next, action) = when (task.status) {
        "TODO" -> "IN_PROGRESS" to "Start"
        "IN_PROGRESS" -> "DONE" to "Complete"
        else -> "TODO" to "Reopen"
    }

    Card(onClick = onEdit, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = DarkCard)) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically) {
                Text(task.title, color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f))
                Surface(shape = RoundedCornerShape(20.dp), color = DarkSurface) {
                    Text(task.priority, color = priorityColor, fontSize = 11.sp, fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp))
                }
            }
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(listOfNotNull(task.status.replace('_', ' '), task.dueDate?.let { "Due $it" },
                        task.category?.name, task.assignee?.name?.let { "👤 $it" }).joinToString(" · "),
                        color = TextSecondary, fontSize = 12.sp)
                    if (task.estimatedCost != null) {
                        Text("$${"%.2f".format(task.estimatedCost)}${task.purchaseStatus?.let { " · $it" } ?: ""}",
                            color = WarningYellow, fontSize = 12.sp)
                    }
                }
                TextButton(onClick = { onStatus(next) }) { Text(action, color = AccentBlue) }
            }
        }
    }
}

@Composable
private fun TaskForm(task: TaskData?, viewModel: TasksViewModel, onDone: () -> Unit) {
    val categories by viewModel.categories.collectAsState()
    val users by viewModel.users.collectAsState()
    var title by remember { mutableStateOf(task?.title ?: "") }
    var description by remember { mutableStateOf(task?.description ?: "") }
    var priority by remember { mutableStateOf(task?.priority ?: "MEDIUM") }
    var categoryId by remember { mutableStateOf(task?.category?.id) }
    var assigneeId by remember { mutableStateOf(task?.assignee?.id) }
    var dueDate by remember { mutableStateOf(task?.dueDate ?: "") }
    var cost by remember { mutableStateOf(task?.estimatedCost?.toString() ?: "") }
    var note by remember { mutableStateOf(task?.purchaseNote ?: "") }
    var formError by remember { mutableStateOf<String?>(null) }

    AlertDialog(onDismissRequest = onDone,
        confirmButton = { Button({
            val amount = cost.trim().toDoubleOrNull()
            formError = when {
                title.isBlank() -> "Title is required"
                cost.isNotBlank() && amount == null -> "Cost must be a number"
                else -> null
            }
            if (formError == null) {
                if (task == null) viewModel.createTask(title.trim(), description, priority, categoryId, assigneeId,
                    dueDate, amount, note, onDone)
                else viewModel.updateTask(task.id, title.trim(), description, priority, categoryId, assigneeId,
                    dueDate, amount, note, onDone)
            }
        }, colors = ButtonDefaults.buttonColors(containerColor = AccentBlue)) { Text(if (task == null) "Create" else "Save") } },
        dismissButton = { TextButton(onDone) { Text("Cancel") } },
        title = { Text(if (task == null) "New task" else "Edit task", color = TextPrimary) },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(title, { title = it }, label = { Text("Title") }, singleLine = true, colors = tfColors)
                OutlinedTextField(description, { description = it }, label = { Text("Description") }, colors = tfColors)
                Picker("Priority", priority, listOf("LOW", "MEDIUM", "HIGH", "URGENT").map { it to it }) { priority = it!! }
                Picker("Category", categories.find { it.id == categoryId }?.name ?: "None",
                    listOf(null to "None") + categories.map { it.id to it.name }) { categoryId = it }
                Picker("Assignee", users.find { it.id == assigneeId }?.name ?: "None",
                    listOf(null to "None") + users.map { it.id to it.name }) { assigneeId = it }
                OutlinedTextField(dueDate, { dueDate = it }, label = { Text("Due date (yyyy-MM-dd)") },
                    singleLine = true, colors = tfColors)
                OutlinedTextField(cost, { cost = it }, label = { Text("Estimated cost") }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal), colors = tfColors)
                OutlinedTextField(note, { note = it }, label = { Text("Purchase note") }, colors = tfColors)
                formError?.let { Text(it, color = DangerRed, fontSize = 12.sp) }
            }
        },
        containerColor = DarkCard)
}

@Composable
private fun Picker(label: String, value: String, options: List<Pair<String?, String>>, onPick: (String?) -> Unit) {
    var open by remember { mutableStateOf(false) }
    Box {
        OutlinedButton(onClick = { open = true }, modifier = Modifier.fillMaxWidth()) {
            Text("$label: $value", color = TextPrimary)
        }
        DropdownMenu(open, { open = false }) {
            options.forEach { (id, name) ->
                DropdownMenuItem(text = { Text(name) }, onClick = { onPick(id); open = false })
            }
        }
    }
}
