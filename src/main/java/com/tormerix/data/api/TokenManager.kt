/*
 * Stores a JWT token and a JSON-encoded user record in a Preferences DataStore, exposing each as a
 * flow that re-emits whenever the store changes. saveAuth writes both and clear empties the store.
 * A separate shared flow broadcasts auth-expiry reasons; with no replay, only collectors active at
 * emission see them.
 */
package com.tormerix.data.api

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.tormerix.data.model.UserInfo
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "auth_prefs")

@Singleton
class TokenManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    companion object {
        private val TOKEN_KEY = stringPreferencesKey("jwt_token")
        private val USER_KEY = stringPreferencesKey("user_info")
    }

    val token: Flow<String?> = context.dataStore.data.map { it[TOKEN_KEY] }

    // If the stored JSON no longer matches UserInfo, decoding throws inside the flow.
    val userInfo: Flow<UserInfo?> = context.dataStore.data.map { prefs ->
        prefs[USER_KEY]?.let { Json.decodeFromString<UserInfo>(it) }
    }

    // No replay; extraBufferCapacity=1 lets tryEmit() succeed without suspending.
    private val _authExpired = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val authExpired: SharedFlow<String> = _authExpired

    fun notifyAuthExpired(reason: String = "Session expired. Please sign in again.") {
        // The Boolean result is ignored; with no collectors the reason is simply lost.
        _authExpired.tryEmit(reason)
    }

    suspend fun getToken(): String? = token.first()

    suspend fun saveAuth(token: String, user: UserInfo) {
        // Both keys change in one edit, so readers never see a new token with an old user.
        context.dataStore.edit { prefs ->
            prefs[TOKEN_KEY] = token
            prefs[USER_KEY] = Json.encodeToString(user)
        }
    }

    suspend fun clear() {
        // This removes every key in the store, not only these two.
        context.dataStore.edit { prefs ->
            prefs.clear()
        }
    }

    // Only checks that a token exists, not whether it is still valid.
    suspend fun isLoggedIn(): Boolean = getToken() != null
}
