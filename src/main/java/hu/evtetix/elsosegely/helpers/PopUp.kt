/*
 * Builds the app's dialogs. popUpLoading and popUpText return builders that the caller still has
 * to show, while popUpError shows its dialog itself.
 */
package hu.evtetix.elsosegely.helpers

import android.content.Context
import android.support.v7.app.AlertDialog
import android.widget.ProgressBar
import hu.evtetix.elsosegely.R

class PopUp {
    companion object {
        fun popUpLoading(context: Context): AlertDialog.Builder {
            // Not cancelable, so back presses and outside taps cannot close the spinner; the
            // caller has to dismiss the dialog it creates.
            return AlertDialog.Builder(context)
                .setView(ProgressBar(context))
                .setCancelable(false)
        }

        fun popUpText(context: Context, title: String?, message: String?): AlertDialog.Builder {
            return AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
        }

        fun popUpError(context: Context, title: String?, message: String?, onOk: () -> Unit) {
            popUpText(context, title, message)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.OK)) { dialog, _ ->
                    dialog.dismiss()
                    // The dialog is dismissed first and onOk runs after; with cancelable false
                    // this button is the way to close it.
                    onOk()
                }
                .show()
        }
    }
}
