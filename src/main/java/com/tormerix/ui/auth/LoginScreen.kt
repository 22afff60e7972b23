package com.tormerix.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.tormerix.ui.admin.tfColors
import com.tormerix.ui.theme.AccentBlue
import com.tormerix.ui.theme.DangerRed
import com.tormerix.ui.theme.DarkBackground
import com.tormerix.ui.theme.TextPrimary
import com.tormerix.ui.theme.TextSecondary

@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit,
    viewModel: AuthViewModel = hiltViewModel()
) {
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    var email by remember { mutableStateOf("") }

    Column(
        modifier = Modifier.fillMaxSize().background(DarkBackground).padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("🌾 TormeRix", color = TextPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        Text("Sign in with your farm e-mail", color = TextSecondary, fontSize = 14.sp)
        OutlinedTextField(email, { email = it }, modifier = Modifier.fillMaxWidth(),
            label = { Text("E-mail") }, singleLine = true, colors = tfColors)
        if (error != null) Text(error!!, color = DangerRed, fontSize = 13.sp)
        Button(onClick = { viewModel.login(email, onLoginSuccess) }, enabled = !isLoading,
            modifier = Modifier.fillMaxWidth().height(48.dp), shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AccentBlue)) {
            if (isLoading) CircularProgressIndicator(color = TextPrimary, modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            else Text("Sign in", fontWeight = FontWeight.SemiBold)
        }
    }
}
