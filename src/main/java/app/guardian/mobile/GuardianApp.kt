/*
 * Keeps a message and a phone contact as form state, and on the button press hands both to
 * LockScreenMessage.apply before switching to LostScreen. All state lives in rememberSaveable, so
 * typed text and the lost flag survive activity recreation such as rotation. LostScreen gets a
 * callback that opens the dialer for the number it passes back.
 */
package app.guardian.mobile

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/** A única tela do app: recado, contato e o botão que marca como perdido; depois, a LostScreen. */
@Composable
fun GuardianApp() {
    val context = LocalContext.current
    // Only ever set to true here, so while the saved state lives the form does not come back.
    var lost by rememberSaveable { mutableStateOf(false) }
    var message by rememberSaveable { mutableStateOf("") }
    var contact by rememberSaveable { mutableStateOf("") }
    if (lost) {
        // ACTION_DIAL only opens the dialer with the number filled in, and the number goes into
        // the tel: URI unescaped.
        LostScreen(message, contact) { number ->
            context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
        }
    } else {
        Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            OutlinedTextField(message, { message = it }, Modifier.fillMaxWidth(), label = { Text("Recado") })
            OutlinedTextField(
                contact, { contact = it }, Modifier.fillMaxWidth(), label = { Text("Contato (telefone)") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            )
            // apply runs first; if it throws, lost stays false and the form remains.
            Button(onClick = { LockScreenMessage.apply(context, message, contact); lost = true }) {
                Text("Marcar como perdido")
            }
        }
    }
}
