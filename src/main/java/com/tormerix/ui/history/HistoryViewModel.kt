package com.tormerix.ui.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tormerix.data.api.TormeRixApi
import com.tormerix.data.model.HistoryEntry
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class HistoryViewModel @Inject constructor(
    private val api: TormeRixApi,
) : ViewModel() {

    private val _entries   = MutableStateFlow<List<HistoryEntry>>(emptyList())
    val entries: StateFlow<List<HistoryEntry>> = _entries.asStateFlow()

    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _error     = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    init { load() }

    // The feeding log of the last 30 days, newest first as the server sends it.
    fun load() {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            try { _entries.value = api.getHistory() }
            catch (e: Exception) { _error.value = "Failed to load history" }
            finally { _isLoading.value = false }
        }
    }
}
