package fentavio.tbit.com.gpsKotlin.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import fentavio.tbit.com.gpsKotlin.R
import fentavio.tbit.com.network.entity.SharePosition

/**
 * Marker icons for shared positions: the person icon (found or not) under the sharer's alias.
 * Icons are kept per state and alias, since the positions are redrawn every few seconds.
 */
class ShareBitmapFactory(private val context: Context) {
    /**
     * Entries are never removed; one bitmap is kept per found flag and alias seen.
     */
    private val icons = mutableMapOf<Pair<Boolean, String>, BitmapDescriptor>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, context.resources.displayMetrics)
    }

    fun getShareBitmap(sharePosition: SharePosition): BitmapDescriptor =
            icons.getOrPut(Pair(sharePosition.found, sharePosition.aliasName)) {
                BitmapDescriptorFactory.fromBitmap(drawShareBitmap(sharePosition.found, sharePosition.aliasName))
            }

    private fun drawShareBitmap(found: Boolean, aliasName: String): Bitmap {
        val icon = ContextCompat.getDrawable(context, if (found) R.drawable.ic_people_found else R.drawable.ic_people_normal)!!
        // top is negative, e.g. top -14.2 and bottom 3.8 give a text height of 18.
        val textHeight = Math.ceil((paint.fontMetrics.bottom - paint.fontMetrics.top).toDouble()).toInt()
        // The wider of icon and text, e.g. icon 48 and text 70.3 give 71.
        val width = Math.max(icon.intrinsicWidth, Math.ceil(paint.measureText(aliasName).toDouble()).toInt())
        val bitmap = Bitmap.createBitmap(width, textHeight + icon.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The alias goes on top, so the foot of the icon stays on the marker's anchor.
        canvas.drawText(aliasName, width / 2f, -paint.fontMetrics.top, paint)
        // Centred: width 71 and icon 48 give left 11 and right 59.
        icon.setBounds((width - icon.intrinsicWidth) / 2, textHeight, (width + icon.intrinsicWidth) / 2, textHeight + icon.intrinsicHeight)
        icon.draw(canvas)
        return bitmap
    }
}
