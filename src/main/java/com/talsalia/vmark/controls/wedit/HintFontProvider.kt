package com.talsalia.vmark.controls.wedit

import java.awt.Color
import java.awt.Font
import javax.swing.UIManager

/** Font of the hint and "or" labels of the item options panel. */
internal object HintFontProvider : () -> Font {
    override fun invoke(): Font = UIManager.getFont("Label.font")
}

/** Text colour of the hint and "or" labels of the item options panel. */
internal object HintColorProvider : () -> Color {
    override fun invoke(): Color = UIManager.getColor("Label.foreground")
}
