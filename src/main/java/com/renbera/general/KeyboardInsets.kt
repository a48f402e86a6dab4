package com.renbera.general

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.renbera.modules.interactivevideo.viewmodel.InteractiveVideoViewModel

/** Reports to the view model's keyboardShowing each time the keyboard shows or hides over this view. */
fun View.addKeyboardInsetListener(viewModel: InteractiveVideoViewModel) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val showing = insets.isVisible(WindowInsetsCompat.Type.ime())
        if (viewModel.keyboardShowing.value != showing) {
            viewModel.keyboardShowing.value = showing
        }
        ViewCompat.onApplyWindowInsets(view, insets)
    }
}
