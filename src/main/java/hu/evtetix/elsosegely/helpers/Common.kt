/*
 * Small stateless helpers for unit conversion and e-mail checks.
 */
package hu.evtetix.elsosegely.helpers

import android.content.Context
import android.util.Patterns

class Common {
    companion object {
        fun dpToPx(context: Context, dp: Int): Int {
            // Multiplies by the screen density and rounds: 15 dp at density 1.5 gives 22.5,
            // rounded to 23 px.
            return Math.round(dp * context.resources.displayMetrics.density)
        }

        fun isEmailValid(email: String): Boolean {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }
    }
}
