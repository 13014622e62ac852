/*
 * Draws a five-star rating bar without the standard star drawing. onDraw renders each star
 * separately: it loads a vector drawable, tints it, draws it into a bitmap, scales that bitmap to
 * a square that fits the view, and paints it at evenly spaced x positions. Stars up to the
 * whole-number rating use the active icon with the colour from mColors at that star's index. The
 * rest use the inactive icon tinted with the single colour in mColorsInactive. Every constructor
 * calls init, which fixes the bar at five stars.
 */
package com.torrivo.lavasa.Views.dynamicFields.rating

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.torrivo.lavasa.R

class CustomRatingBar : AppCompatRatingBar {

    private val iconActive = intArrayOf(
        R.drawable.ic__rating_red,
        R.drawable.ic__rating_yellow,
        R.drawable.ic__rating_green,
        R.drawable.ic__rating_green,
        R.drawable.ic__rating_green,

        )

    private val iconInactive = intArrayOf(
        R.drawable.ic_review_star_border_24,
        R.drawable.ic_review_star_border_24,
        R.drawable.ic_review_star_border_24,
        R.drawable.ic_review_star_border_24,
        R.drawable.ic_review_star_border_24,
    )

    /**
     * onDraw reads this by star index, so it needs at least numStars entries.
     */
    var mColors = arrayOf(
        Color.parseColor("#FF0000"),
        Color.parseColor("#FFFF00"),
        Color.parseColor("#007518"),
        Color.parseColor("#007518"),
        Color.parseColor("#007518")
    )
    /**
     * Only element 0 is read.
     */
    var mColorsInactive = arrayOf(
        Color.parseColor("#00000000")
    )

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Five stars with whole steps keep star indices within the five-entry arrays and make the
     * rating a whole number.
     */
    private fun init() {
        max = 5
        numStars = 5
        stepSize = 1f
    }

    /**
     * The `!!` throws if the resource cannot be loaded. The bitmap takes the drawable's intrinsic
     * size, so onDraw rescales it.
     */
    private fun getBitmapFromVectorDrawable(
        context: Context,
        drawableId: Int,
        color: Int
    ): Bitmap {
        var drawable = ContextCompat.getDrawable(context, drawableId)!!
        DrawableCompat.setTint(drawable, color)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate()
        }

        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        val numStars: Int = numStars
        val rating: Float = rating
        val paint = Paint()
        //draw active and inactive stars
        val width: Int = width
        val height: Int = height
        // Example: width 500 gives 500/5-4 = 96, and height 80 gives iconsize 72, so size becomes
        // 72.
        var size = width / numStars - 4
        val iconsize = height - (8)
        if (size > iconsize) {
            size = iconsize
        }
        // Centres the icons vertically; with height 80 and size 72, y = 40-36 = 4.
        val y = height / 2 - size / 2
        // Example: 500 wide by 80 high gives space 100 and start (500-400-72)/2 = 14, so stars sit
        // at 14, 114 … 414 and the row is centred.
        val ispace = if (height > width) height else width
        val space = ispace / numStars
        val start = (width - (numStars - 1) * space - size) / 2
        for (i in 0 until numStars) {
            // toInt truncates, so rating 3.0 makes indices 0–2 active and 3.9 still gives three.
            val b: Bitmap = if (rating.toInt() - 1 >= i) {
                getBitmapFromVectorDrawable(context, iconActive[0], mColors[i])
            } else {
                getBitmapFromVectorDrawable(context, iconInactive[i], mColorsInactive[0])
            }
            val x = (i * space + start).toFloat()
            val b2: Bitmap = Bitmap.createScaledBitmap(b, size, size, true)
            canvas.drawBitmap(b2, x, y.toFloat(), paint)
            canvas.save()
        }
    }
}
