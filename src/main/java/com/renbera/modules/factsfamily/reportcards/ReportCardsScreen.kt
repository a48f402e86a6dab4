/*
 * Defines the report cards composable, currently a single styled line of text, and a 320 by 480 dp
 * preview that renders it.
 */
package com.renbera.modules.factsfamily.reportcards

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.renbera.general.composeconfig.style.defaultTextStyle
import com.renbera.general.composeconfig.style.dummy_red_color

@Composable
fun ReportCardScreen() {
    Text(
         text = "This is the Report Cards screen built by Compose!",
         style = defaultTextStyle,
         color = dummy_red_color)
}

@Preview(widthDp = 320, heightDp = 480)
@Composable
fun ComposablePreview() {
    ReportCardScreen()
}
