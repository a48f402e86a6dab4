package com.renbera.helpers

import android.app.Activity
import android.graphics.Rect
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Works around Android issue 5497 (adjustResize is ignored in full-screen windows): keeps the
 * activity's content as tall as the part of the window the keyboard leaves visible.
 */
object AndroidBug5497Workaround {

    @JvmStatic
    fun assistActivity(activity: Activity) {
        val child = activity.findViewById<FrameLayout>(android.R.id.content)?.getChildAt(0) ?: return
        var previousHeight = 0
        child.viewTreeObserver.addOnGlobalLayoutListener {
            val visible = Rect().also { child.getWindowVisibleDisplayFrame(it) }
            val usableHeight = visible.height()
            if (usableHeight != previousHeight) {
                val fullHeight = child.rootView.height
                // A keyboard takes more than a quarter of the window; smaller changes are bars.
                child.layoutParams.height = if (fullHeight - usableHeight > fullHeight / 4) usableHeight
                else ViewGroup.LayoutParams.MATCH_PARENT
                child.requestLayout()
                previousHeight = usableHeight
            }
        }
    }
}
