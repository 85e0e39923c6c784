/*
 * Activity entry point that hands its entire UI to the GuardianApp composable when created.
 */
package app.guardian.mobile

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState); setContent { GuardianApp() }
    }
}
