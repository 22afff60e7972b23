/*
 * A view model that loads the timesheet from the API into state flows, ticks an elapsed-seconds
 * counter for the active entry, and posts clock, time-entry and expense changes. Each change runs
 * in its own viewModelScope coroutine and emits a one-shot snack message. On success it calls
 * load() to refresh the data; on failure data is left as it was. Construction calls load() before
 * starting the timer, so the timer's first tick can already find the loaded data.
 */
package com.tormerix.ui.timesheet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tormerix.data.api.TormeRixApi
import com.tormerix.data.model.TimesheetResponse
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

@HiltViewModel
class TimesheetViewModel @Inject constructor(
    private val api: TormeRixApi,
) : ViewModel() {

    /**
     * Null until the first successful load; a failed load leaves the previous value in place
     * rather than clearing it.
     */
    private val _data      = MutableStateFlow<TimesheetResponse?>(null)
    /**
     * Starts true so the screen shows loading before the init coroutine has run.
     */
    private val _isLoading = MutableStateFlow(true)
    private val _error     = MutableStateFlow<String?>(null)
    private val _elapsed   = MutableStateFlow(0L)
    /**
     * With no buffer, tryEmit would drop the message whenever a collector is busy; one slot holds
     * a single pending message. A second message before collection makes tryEmit return false and
     * is lost, as is any message emitted while nobody collects.
     */
    private val _snack     = MutableSharedFlow<String>(extraBufferCapacity = 1)

    val data: StateFlow<TimesheetResponse?> = _data.asStateFlow()
    val isLoading: StateFlow<Boolean>       = _isLoading.asStateFlow()
    val error: StateFlow<String?>           = _error.asStateFlow()
    val elapsed: StateFlow<Long>            = _elapsed.asStateFlow()
    val snack: SharedFlow<String>           = _snack

    init {
        load()
        startTimer()
    }

    /**
     * Each call launches a separate coroutine, so overlapping calls each reset the flags, and
     * whichever finishes first sets isLoading to false.
     */
    fun load() {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            // Any exception maps to one fixed message, so the cause is not shown to the UI.
            try { _data.value = api.getTimesheet() }
            catch (e: Exception) { _error.value = "Failed to load timesheet" }
            finally { _isLoading.value = false }
        }
    }

    // Updates the elapsed seconds of the active entry once per second
    private fun startTimer() {
        viewModelScope.launch {
            while (true) {
                delay(1000)
                val active = _data.value?.activeEntry
                // With no active entry, _elapsed keeps its last value instead of resetting to
                // zero.
                if (active != null) {
                    // The pattern requires millisecond precision and a literal Z, read as UTC.
                    val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                    fmt.timeZone = TimeZone.getTimeZone("UTC")
                    val start = fmt.parse(active.clockIn)
                    // Integer division truncates; for example, 90500 ms since clock-in gives 90
                    // seconds.
                    _elapsed.value = (System.currentTimeMillis() - (start?.time ?: 0L)) / 1000
                }
            }
        }
    }

    fun clockIn() {
        viewModelScope.launch {
            // The server tells actions apart by the "action" field; the clock-in request sends no
            // other fields.
            try { api.timesheetAction(buildJsonObject { put("action", "clockIn") }); _snack.tryEmit("✓ Clocked in"); load() }
            catch (e: Exception) { _snack.tryEmit("✗ Failed to clock in") }
        }
    }

    fun clockOut(notes: String = "") {
        // Without a loaded active entry this returns at once, sends no request and emits no snack.
        val entryId = _data.value?.activeEntry?.id ?: return
        viewModelScope.launch {
            try {
                api.timesheetAction(buildJsonObject {
                    put("action", "clockOut"); put("entryId", entryId); put("notes", notes)
                })
                _snack.tryEmit("✓ Clocked out"); load()
            } catch (e: Exception) { _snack.tryEmit("✗ Failed to clock out") }
        }
    }

    fun addManualEntry(date: String, clockIn: String, clockOut: String, notes: String, onDone: () -> Unit) {
        viewModelScope.launch {
            try {
                api.timesheetAction(buildJsonObject {
                    put("action", "manual"); put("date", date)
                    put("clockInTime", clockIn); put("clockOutTime", clockOut); put("notes", notes)
                })
                // load() only launches its refresh, so onDone runs before the new data arrives;
                // onDone is skipped when the request throws.
                _snack.tryEmit("✓ Entry added"); load(); onDone()
            } catch (e: Exception) { _snack.tryEmit("✗ Failed to add entry") }
        }
    }

    fun editEntry(id: String, date: String, clockIn: String, clockOut: String, notes: String, onDone: () -> Unit) {
        viewModelScope.launch {
            try {
                api.editTimeEntry(buildJsonObject {
                    put("id", id); put("date", date); put("clockInTime", clockIn)
                    put("clockOutTime", clockOut); put("notes", notes)
                })
                // Same order as for a manual entry: snack, then refresh started, then onDone.
                _snack.tryEmit("✓ Entry updated"); load(); onDone()
            } catch (e: Exception) { _snack.tryEmit("✗ Failed to update entry") }
        }
    }

    fun deleteEntry(id: String) {
        viewModelScope.launch {
            // The snack and the refresh happen only if the delete call returns without throwing.
            try { api.deleteTimeEntry(id); _snack.tryEmit("✓ Entry deleted"); load() }
            catch (e: Exception) { _snack.tryEmit("✗ Failed to delete entry") }
        }
    }

    fun submitExpense(amount: Double, description: String, category: String, receiptNote: String, expenseDate: String, onDone: () -> Unit) {
        viewModelScope.launch {
            try {
                api.submitExpense(buildJsonObject {
                    put("amount", amount); put("description", description)
                    put("category", category)
                    // A blank note is left out of the body entirely rather than sent as an empty
                    // string.
                    if (receiptNote.isNotBlank()) put("receiptNote", receiptNote)
                    put("expenseDate", expenseDate)
                })
                _snack.tryEmit("✓ Expense submitted"); load(); onDone()
            } catch (e: Exception) { _snack.tryEmit("✗ Failed to submit expense") }
        }
    }

    fun editExpense(id: String, amount: Double, description: String, category: String, receiptNote: String, expenseDate: String, onDone: () -> Unit) {
        viewModelScope.launch {
            try {
                api.editExpense(buildJsonObject {
                    put("id", id); put("amount", amount); put("description", description)
                    put("category", category)
                    // As on submit, a blank note omits the key, so an edit sends no receiptNote
                    // field at all.
                    if (receiptNote.isNotBlank()) put("receiptNote", receiptNote)
                    put("expenseDate", expenseDate)
                })
                _snack.tryEmit("✓ Expense updated"); load(); onDone()
            } catch (e: Exception) { _snack.tryEmit("✗ Failed to update expense") }
        }
    }

    fun deleteExpense(id: String) {
        viewModelScope.launch {
            // Same pattern as deleteEntry, reporting success or failure through the snack flow.
            try { api.deleteExpense(id); _snack.tryEmit("✓ Expense deleted"); load() }
            catch (e: Exception) { _snack.tryEmit("✗ Failed to delete expense") }
        }
    }
}
