/*
 * Lays out a red full-screen Compose column with a fixed app label, the lost-device title from
 * resources, an optional owner message and an optional contact button. Both text blocks go through
 * AutoSizeText, which keeps its own font size in remembered state and lowers it while the text
 * overflows. Tapping the button only hands the contact string to the caller's onCall.
 */
package app.guardian.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Tela full-screen mostrada quando o aparelho é marcado como PERDIDO.
 * Não tem botão de saída. Texto se ajusta automaticamente para caber.
 */
@Composable
fun LostScreen(message: String, contact: String, onCall: (String) -> Unit) {
    // Same #E03131 as the lock-screen wallpaper, so both screens match; it is also reused as the
    // button's text colour.
    val red = Color(0xFFE03131)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(red)
            .padding(28.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Guardian Mobile", color = Color.White, fontSize = 16.sp)
        Spacer(Modifier.height(16.dp))
        AutoSizeText(stringResource(R.string.lost_title), Color.White, maxSp = 30, minSp = 16)
        // A blank (empty or whitespace-only) message or contact drops that block together with its
        // spacer, leaving no gap.
        if (message.isNotBlank()) {
            Spacer(Modifier.height(20.dp))
            AutoSizeText(message, Color.White, maxSp = 18, minSp = 11)
        }
        if (contact.isNotBlank()) {
            Spacer(Modifier.height(32.dp))
            Button(
                onClick = { onCall(contact) },
                colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = red),
            ) { Text(contact, fontSize = 18.sp) }
        }
    }
}

/**
 * Texto que reduz a fonte até caber. onTextLayout dispara a cada layout; se
 * estourou e ainda não chegou no mínimo, diminui 1sp e o Compose remede.
 */
@Composable
private fun AutoSizeText(text: String, color: Color, maxSp: Int, minSp: Int) {
    // Keyed on text: a new string restarts at maxSp, while the same string keeps its shrunk size
    // across recompositions. Example: with maxSp 18 and minSp 11 there are at most seven 1sp
    // steps, stopping at 11 even if it still overflows.
    var size by remember(text) { mutableIntStateOf(maxSp) }
    Text(
        text = text,
        color = color,
        fontSize = size.sp,
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth(),
        onTextLayout = { r -> if (r.hasVisualOverflow && size > minSp) size -= 1 },
    )
}
