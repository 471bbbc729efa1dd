/*
 * Decodes an image bundled in the app's assets into a Bitmap.
 */
package hu.evtetix.elsosegely.helpers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException

class Assets {
    companion object {
        fun getBitmapFromAsset(context: Context, filePath: String): Bitmap? {
            return try {
                // use closes the stream after decoding; decodeStream returns null for data it
                // cannot decode, so null means either a missing file or an unreadable image.
                context.assets.open(filePath).use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                null
            }
        }
    }
}
