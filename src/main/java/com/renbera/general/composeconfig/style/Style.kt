package com.renbera.general.composeconfig.style

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The text style of the app's Compose screens. */
val defaultTextStyle = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Normal)

/** A plain red for placeholder Compose screens. */
val dummy_red_color = Color(0xFFD32F2F)
