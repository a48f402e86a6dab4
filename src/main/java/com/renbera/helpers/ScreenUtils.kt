package com.renbera.helpers

import android.content.Context
import kotlin.math.roundToInt

object ScreenUtils {

    /** The number of pixels [dp] density-independent pixels take on this screen. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
