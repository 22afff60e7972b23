/*
 * Loads either a weekly report or an unpaid report from the API and exposes the result, a loading
 * flag and an error message as read-only state flows. Each load call remembers its week, user and
 * unpaid choice, so a later call without arguments repeats the same request. It also cancels any
 * load still running, so only the newest load writes results.
 */
package com.tormerix.ui.timesheet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tormerix.data.api.TormeRixApi
import com.tormerix.data.model.UnpaidReportResponse
import com.tormerix.data.model.WeeklyReportResponse
import java.util.TimeZone
import java.util.concurrent.CancellationException
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class WeeklyReportViewModel @Inject constructor(
    private val api: TormeRixApi,
) : ViewModel() {

    private val _report = MutableStateFlow<WeeklyReportResponse?>(null)
    val report: StateFlow<WeeklyReportResponse?> = _report.asStateFlow()

    private val _unpaidReport = MutableStateFlow<UnpaidReportResponse?>(null)
    val unpaidReport: StateFlow<UnpaidReportResponse?> = _unpaidReport.asStateFlow()

    /**
     * Starts true so the screen shows loading before the first load call finishes.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private var currentWeek: String? = null
    private var currentUser: String? = null
    private var unpaid = false
    private var loadJob: Job? = null

    /**
     * The defaults read the remembered values, so load(allUnpaid = true) keeps the previous week
     * and user but switches to the unpaid report.
     */
    fun load(week: String? = currentWeek, user: String? = currentUser, allUnpaid: Boolean = unpaid) {
        currentWeek = week
        currentUser = user
        unpaid = allUnpaid
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            // Both results are cleared, so an older report never shows while the new request runs
            // or after it fails.
            _report.value = null
            _unpaidReport.value = null
            try {
                if (allUnpaid) {
                    _unpaidReport.value = api.getUnpaidReport(user, TimeZone.getDefault().id)
                } else {
                    _report.value = api.getWeeklyReport(week, user)
                }
            } catch (e: Exception) {
                // Rethrown so that a load cancelled by a newer one is not shown as an error.
                if (e is CancellationException) throw e
                _error.value = "Failed to load report: ${e.message}"
            } finally {
                // A cancelled load leaves the loading flag to the load that replaced it.
                if (isActive) _isLoading.value = false
            }
        }
    }
}
