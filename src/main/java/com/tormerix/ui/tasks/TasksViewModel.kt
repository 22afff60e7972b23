/*
 * Loads tasks, categories and users from the API into state flows for a tasks screen, and sends
 * status changes, edits and new tasks back. Construction starts all three loads at once.
 * Categories and users load only then and stay empty if their call fails, while tasks reload after
 * each filter change and each successful write. The filter flow picks which subset of fetched
 * tasks is exposed, and isLoading and error describe task loads only. Write results are reported
 * as one-shot snack messages.
 */
package com.tormerix.ui.tasks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tormerix.data.api.TormeRixApi
import com.tormerix.data.model.CategoryInfo
import com.tormerix.data.model.SimpleUser
import com.tormerix.data.model.TaskData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

@HiltViewModel
class TasksViewModel @Inject constructor(
    private val api: TormeRixApi,
) : ViewModel() {

    private val _tasks      = MutableStateFlow<List<TaskData>>(emptyList())
    val tasks: StateFlow<List<TaskData>> = _tasks.asStateFlow()

    private val _categories = MutableStateFlow<List<CategoryInfo>>(emptyList())
    val categories: StateFlow<List<CategoryInfo>> = _categories.asStateFlow()

    private val _users      = MutableStateFlow<List<SimpleUser>>(emptyList())
    val users: StateFlow<List<SimpleUser>> = _users.asStateFlow()

    /**
     * Starts true so the screen shows loading before the first task fetch finishes.
     */
    private val _isLoading  = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _error      = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _filter     = MutableStateFlow("active")
    val filter: StateFlow<String> = _filter.asStateFlow()

    /**
     * With no replay, a message emitted while nothing collects is lost; with a slow collector one
     * message can wait in the buffer, and a further tryEmit is dropped.
     */
    private val _snack      = MutableSharedFlow<String>(replay = 0, extraBufferCapacity = 1)
    val snack: SharedFlow<String> = _snack

    init {
        loadTasks()
        loadCategories()
        loadUsers()
    }

    fun setFilter(f: String) {
        // loadTasks reads the filter when its fetch returns, so the new value must be stored
        // first.
        _filter.value = f
        loadTasks()
    }

    private fun loadCategories() {
        viewModelScope.launch {
            try {
                // Failures leave the list empty with no error shown.
                _categories.value = api.getCategories()
            } catch (e: Exception) { /* non-fatal */ }
        }
    }

    private fun loadUsers() {
        viewModelScope.launch {
            try {
                _users.value = api.getUsers()
            } catch (e: Exception) { /* non-fatal */ }
        }
    }

    fun loadTasks() {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            try {
                val all = api.getTasks()
                _tasks.value = when (_filter.value) {
                    "active" -> all.filter { it.status != "DONE" && it.status != "ARCHIVED" }
                    "done"   -> all.filter { it.status == "DONE" }
                    else     -> all
                }
            } catch (e: Exception) {
                // The previous task list is left in place on failure.
                _error.value = "Failed to load tasks"
            } finally {
                // Runs on success and failure alike, so loading never stays on after a finished
                // fetch.
                _isLoading.value = false
            }
        }
    }

    fun updateStatus(id: String, status: String) {
        viewModelScope.launch {
            try {
                // Only id and status are sent, so other task fields are not part of this request.
                api.updateTask(buildJsonObject { put("id", id); put("status", status) })
                _snack.tryEmit("✓ Task updated")
                // This launches a separate coroutine and does not wait for the refreshed list.
                loadTasks()
            } catch (e: Exception) {
                _snack.tryEmit("✗ Failed to update task")
            }
        }
    }

    /**
     * Edit an existing task. Blank description and due date are sent as JSON null.
     * purchaseNote is only included when cost is being set.
     */
    fun updateTask(
        id: String,
        title: String,
        description: String?,
        priority: String,
        categoryId: String?,
        assigneeId: String?,
        dueDate: String?,
        estimatedCost: Double?,
        purchaseNote: String?,
        onDone: () -> Unit,
    ) {
        viewModelScope.launch {
            try {
                api.updateTask(buildJsonObject {
                    put("id", id)
                    put("title", title)
                    // Null or blank becomes an explicit JSON null here, while createTask omits the
                    // key.
                    if (!description.isNullOrBlank()) put("description", description)
                    else put("description", null as String?)
                    put("priority", priority)
                    // A null category or assignee is sent as JSON null rather than left out.
                    put("categoryId", categoryId)
                    put("assigneeId", assigneeId)
                    if (!dueDate.isNullOrBlank()) put("dueDate", dueDate)
                    else put("dueDate", null as String?)

                    // Cost fields are only sent when a cost is given
                    if (estimatedCost != null) {
                        put("estimatedCost", estimatedCost)
                        if (!purchaseNote.isNullOrBlank()) put("purchaseNote", purchaseNote)
                    }
                })
                _snack.tryEmit("✓ Task saved")
                loadTasks()
                // Runs only after a successful save, before the reload started above has finished.
                onDone()
            } catch (e: Exception) {
                _snack.tryEmit("✗ Failed to save task")
            }
        }
    }

    fun createTask(
        title: String,
        description: String,
        priority: String,
        categoryId: String?,
        assigneeId: String?,
        dueDate: String?,
        estimatedCost: Double?,
        purchaseNote: String?,
        onDone: () -> Unit,
    ) {
        viewModelScope.launch {
            try {
                api.createTask(buildJsonObject {
                    put("title", title)
                    // Create leaves out blank or absent optional fields instead of sending null.
                    if (description.isNotBlank()) put("description", description)
                    put("priority", priority)
                    if (categoryId != null) put("categoryId", categoryId)
                    if (assigneeId != null) put("assigneeId", assigneeId)
                    if (!dueDate.isNullOrBlank()) put("dueDate", dueDate)
                    if (estimatedCost != null) {
                        put("estimatedCost", estimatedCost)
                        if (!purchaseNote.isNullOrBlank()) put("purchaseNote", purchaseNote)
                    }
                })
                _snack.tryEmit("✓ Task created")
                loadTasks()
                onDone()
            } catch (e: Exception) {
                // onDone is not called on failure.
                _snack.tryEmit("✗ Failed to create task")
            }
        }
    }
}
