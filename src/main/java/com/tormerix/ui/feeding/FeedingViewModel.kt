package com.tormerix.ui.feeding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tormerix.data.api.TormeRixApi
import com.tormerix.data.model.FeedingRequest
import com.tormerix.data.model.PenData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class FeedingViewModel @Inject constructor(
    private val api: TormeRixApi,
) : ViewModel() {

    private val _pens      = MutableStateFlow<List<PenData>>(emptyList())
    val pens: StateFlow<List<PenData>> = _pens.asStateFlow()

    /**
     * Starts true because init loads at once.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _error     = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _snack     = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val snack: SharedFlow<String> = _snack

    init { loadFeeding() }

    fun loadFeeding() {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            try { _pens.value = api.getFeeding() }
            catch (e: Exception) { _error.value = "Failed to load feeding schedule" }
            finally { _isLoading.value = false }
        }
    }

    // The list is reloaded either way, so it shows what the server now holds.
    fun logFeeding(penId: String, slotId: String, notes: String? = null) {
        viewModelScope.launch {
            try { api.logFeeding(FeedingRequest(penId, slotId, notes)); _snack.tryEmit("✓ Feeding logged") }
            catch (e: Exception) { _snack.tryEmit("✗ Failed to log feeding") }
            loadFeeding()
        }
    }
}
