/*
 * Backs an admin screen by holding five server-loaded lists (timesheets, users, shopping items,
 * pens, categories) as read-only StateFlows, each filled by its own coroutine in viewModelScope.
 * Every mutation sends a JSON body built with buildJsonObject to the api, emits a one-shot snack
 * message, and then reloads only the list it touched. An optional onDone callback runs only after
 * a successful call. Loading and error flags track timesheet loads only, while the other loads
 * swallow failures and keep their last list. Construction triggers loadAll, so data starts loading
 * as soon as the ViewModel exists.
 */
package com.tormerix.ui.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tormerix.data.api.TormeRixApi
import com.tormerix.data.model.AdminTimesheetResponse
import com.tormerix.data.model.AllowedEmailData
import com.tormerix.data.model.CategoryInfo
import com.tormerix.data.model.PenData
import com.tormerix.data.model.ShoppingItem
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
class AdminViewModel @Inject constructor(private val api: TormeRixApi) : ViewModel() {

    /**
     * Null until the first successful load. Its weekStart is reused as the week to reload, so
     * refreshes stay on the week already shown.
     */
    private val _timesheets = MutableStateFlow<AdminTimesheetResponse?>(null)
    val timesheets: StateFlow<AdminTimesheetResponse?> = _timesheets.asStateFlow()

    private val _users = MutableStateFlow<List<AllowedEmailData>>(emptyList())
    val users: StateFlow<List<AllowedEmailData>> = _users.asStateFlow()

    private val _shopping = MutableStateFlow<List<ShoppingItem>>(emptyList())
    val shopping: StateFlow<List<ShoppingItem>> = _shopping.asStateFlow()

    private val _pens = MutableStateFlow<List<PenData>>(emptyList())
    val pens: StateFlow<List<PenData>> = _pens.asStateFlow()

    private val _categories = MutableStateFlow<List<CategoryInfo>>(emptyList())
    val categories: StateFlow<List<CategoryInfo>> = _categories.asStateFlow()

    /**
     * Starts true so the UI can show progress before the first timesheet load completes. Only
     * loadTimesheets changes it.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    // One-shot snack messages (e.g. "✓ Marked paid").
    private val _snack = MutableSharedFlow<String>(extraBufferCapacity = 1)
    /**
     * There is no replay, so a message emitted while nothing collects is lost. The single extra
     * buffer slot lets tryEmit succeed without suspending while a collector is busy. A further
     * message while that slot is full is dropped, because tryEmit then returns false.
     */
    val snack: SharedFlow<String> = _snack

    init { loadAll() }

    /**
     * Launches five independent coroutines that run concurrently and finish in any order. On the
     * first call from init, timesheets is still null, so a null week is passed.
     */
    fun loadAll() {
        loadTimesheets(_timesheets.value?.weekStart)
        loadUsers()
        loadShopping()
        loadPens()
        loadCategories()
    }

    /**
     * The error is cleared before the request so a stale message disappears. The finally block
     * resets isLoading on both success and failure.
     */
    fun loadTimesheets(week: String? = null) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            try {
                _timesheets.value = api.getAdminTimesheets(week)
            } catch (e: Exception) {
                _error.value = "Failed to load timesheets"
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * A failed request leaves the previous list untouched and reports nothing, neither an error
     * nor a snack. The same holds for the other silent loaders below.
     */
    private fun loadUsers() {
        viewModelScope.launch {
            try { _users.value = api.getAdminUsers() } catch (_: Exception) {}
        }
    }

    private fun loadShopping() {
        viewModelScope.launch {
            try { _shopping.value = api.getShoppingList() } catch (_: Exception) {}
        }
    }

    /**
     * Unlike the other list loaders, this one is public, so a screen can refresh pens on their
     * own.
     */
    fun loadPens() {
        viewModelScope.launch {
            try { _pens.value = api.getAdminPens() } catch (_: Exception) {}
        }
    }

    private fun loadCategories() {
        viewModelScope.launch {
            try { _categories.value = api.getAdminCategories() } catch (_: Exception) {}
        }
    }

    // ── Timesheets / expenses ─────────────────────────────────────────────

    fun markPaid(userId: String, weekStart: String) {
        // Sent through the shared timesheet endpoint, which picks the operation from the "action"
        // field. Reloading with the weekStart argument makes the shown timesheets switch to that
        // week. On failure nothing is reloaded.
        viewModelScope.launch {
            try {
                api.adminTimesheetAction(buildJsonObject { put("action","markPaid"); put("userId",userId); put("weekStart",weekStart) })
                // The reload launches its own coroutine, so its failures are handled in
                // loadTimesheets and never reach the catch below.
                _snack.tryEmit("✓ Marked paid"); loadTimesheets(weekStart)
            } catch (e: Exception) { _snack.tryEmit("✗ Failed") }
        }
    }

    fun unmarkPaid(userId: String, weekStart: String) {
        viewModelScope.launch {
            try {
                api.adminTimesheetAction(buildJsonObject { put("action","unmarkPaid"); put("userId",userId); put("weekStart",weekStart) })
                _snack.tryEmit("✓ Unmarked"); loadTimesheets(weekStart)
            } catch (e: Exception) { _snack.tryEmit("✗ Failed") }
        }
    }

    /**
     * The expense id carries no week, so the reload reuses whichever week is currently displayed.
     * The raw status string is echoed into the snack text.
     */
    fun updateExpenseStatus(id: String, status: String) {
        viewModelScope.launch {
            try {
                api.adminTimesheetAction(buildJsonObject { put("action","updateExpenseStatus"); put("expenseId",id); put("status",status) })
                _snack.tryEmit("✓ Expense $status"); loadTimesheets(_timesheets.value?.weekStart)
            } catch (e: Exception) { _snack.tryEmit("✗ Failed") }
        }
    }

    // ── Users ─────────────────────────────────────────────────────────────

    fun addUser(email: String, role: String, name: String, rate: Double?, onDone: () -> Unit) {
        viewModelScope.launch {
            try {
                // A blank name and a null rate are left out of the body entirely. onDone runs
                // right after loadUsers is launched, not after the reload finishes.
                api.addUser(buildJsonObject {
                    put("email", email); put("role", role)
                    if (name.isNotBlank()) put("name", name)
                    if (rate != null) put("hourlyRate", rate)
                })
                _snack.tryEmit("✓ User added"); loadUsers(); onDone()
            } catch (e: Exception) { _snack.tryEmit("✗ Failed") }
        }
    }

    fun updateUser(id: String, role: String, name: String, rate: Double?) {
        viewModelScope.launch {
            try {
                // Uses the same omission rules as addUser, so a blank name or a null rate is
                // simply absent from the request, not sent as empty.
                api.updateUser(buildJsonObject {
                    put("id", id); put("role", role)
                    if (name.isNotBlank()) put("name", name)
                    if (rate != null) put("hourlyRate", rate)
                })
                _snack.tryEmit("✓ User updated"); loadUsers()
            } catch (e: Exception) { _snack.tryEmit("✗ Failed") }
        }
    }

    fun deleteUser(id: String) {
        viewModelScope.launch {
            try {
                api.deleteUser(id)
                _snack.tryEmit("✓ User removed"); loadUsers()
            } catch (e: Exception) { _snack.tryEmit("✗ Failed") }
        }
    }

    // ── Shopping ──────────────────────────────────────────────────────────

    fun updateShoppingStatus(id: String, status: String, note: String?) {
        viewModelScope.launch {
            try {
                // The note is included whenever it is non-null, which means an empty string is
                // still sent.
                api.updateShoppingItem(buildJsonObject {
                    put("id", id); put("purchaseStatus", status)
                    if (note != null) put("purchaseNote", note)
                })
                _snack.tryEmit("✓ Updated"); loadShopping()
            } catch (e: Exception) { _snack.tryEmit("✗ Failed") }
        }
    }

    // ── Pens ──────────────────────────────────────────────────────────────

    fun createPen(
        name: String, type: String, count: Int, notes: String,
        morning: String, evening: String, onDone: () -> Unit,
    ) {
        viewModelScope.launch {
            try {
                // Name, type and count are always sent. Notes and both times are omitted when
                // blank.
                api.createPen(buildJsonObject {
                    put("name", name)
                    put("animalType", type)
                    put("animalCount", count)
                    if (notes.isNotBlank()) put("notes", notes)
                    if (morning.isNotBlank()) put("morningTime", morning)
                    if (evening.isNotBlank()) put("eveningTime", evening)
                })
                _snack.tryEmit("✓ Pen created"); loadPens(); onDone()
            } catch (e: Exception) { _snack.tryEmit("✗ Failed") }
        }
    }

    /**
     * Unlike createPen, this has no time parameters and always includes the notes key.
     */
    fun updatePen(id: String, name: String, type: String, count: Int, notes: String, onDone: () -> Unit) {
        viewModelScope.launch {
            try {
                api.updatePen(buildJsonObject {
                    put("id", id); put("name", name); put("animalType", type)
                    // A blank notes string becomes ifBlank's null, which put writes as JSON null.
                    // createPen omits the key instead.
                    put("animalCount", count); put("notes", notes.ifBlank { null })
                })
                _snack.tryEmit("✓ Pen updated"); loadPens(); onDone()
            } catch (e: Exception) { _snack.tryEmit("✗ Failed") }
        }
    }

    fun deletePen(id: String) {
        viewModelScope.launch {
            try {
                // The id goes to the api unchanged. Only the pens list reloads afterwards.
                api.deletePen(id)
                _snack.tryEmit("✓ Pen deleted"); loadPens()
            } catch (e: Exception) { _snack.tryEmit("✗ Failed") }
        }
    }

    // ── Categories ────────────────────────────────────────────────────────

    fun createCategory(name: String, color: String, onDone: () -> Unit) {
        viewModelScope.launch {
            try {
                // Name and color are passed through without checks. Any validation is left to the
                // server's response, and a rejected request surfaces only as the "✗ Failed" snack.
                api.createCategory(buildJsonObject { put("name", name); put("color", color) })
                _snack.tryEmit("✓ Category created"); loadCategories(); onDone()
            } catch (e: Exception) { _snack.tryEmit("✗ Failed") }
        }
    }

    fun deleteCategory(id: String) {
        viewModelScope.launch {
            try {
                // A failed delete keeps the current categories list, since no reload runs from the
                // catch branch.
                api.deleteCategory(id)
                _snack.tryEmit("✓ Category deleted"); loadCategories()
            } catch (e: Exception) { _snack.tryEmit("✗ Failed") }
        }
    }
}
