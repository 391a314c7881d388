/*
 * Renders Font-Awesome glyphs as filled, antialiased shapes. Each render call takes the glyph
 * outline from the lazily loaded font and scales it to fit a (size - 1) square without changing
 * its proportions. It then either draws it into a new image sized to fit or centres it on an
 * existing image.
 */
package com.talsalia.vmark.util

import com.dravevex.ImageFactory
import com.talsalia.vmark.imaging.GraphicsUtils
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.font.FontRenderContext
import java.awt.font.TextLayout
import java.awt.image.BufferedImage
import kotlin.math.ceil

/**
 * Font-Awesome 字体，首次使用时加载
 */
val fontAwesome: Font by lazy {
    // Loaded on first access only; use closes the resource stream once the font is created.
    AwesomeIcon::class.java.getResourceAsStream("/fontawesome-webfont.ttf").use {
        Font.createFont(Font.TRUETYPE_FONT, it)
    }
}

/**
 * 获取进行Font-Awesome icon字符串对应的符号
 */
fun tryGetAwesomeIcon(chr: String): AwesomeIcon? {
    // Linear scan over all entries; returns null when no entry's char equals the string.
    return AwesomeIcon.values().firstOrNull { it.char == chr }
}

fun renderAwesomeIcon(char: String, size: Int, color: Color): BufferedImage {
    val outline = TextLayout(char, fontAwesome, FontRenderContext(fontAwesome.transform, true, false)).getOutline(null)
    val bounds = outline.bounds2D
    val naturalIconWidth = bounds.width
    val naturalIconHeight = bounds.height //icon的基准高度

    // First match the width, and if that makes the glyph too tall, match the height instead. E.g.
    // natural 20x10 with size 33 gives 32x16; natural 10x20 would be 32x64, so it becomes 16x32.
    var wantedIconWidth = size - 1.0
    var wantedIconHeight = ((naturalIconHeight * wantedIconWidth) / naturalIconWidth)
    if (wantedIconHeight > size - 1) {
        wantedIconHeight = size - 1.0
        wantedIconWidth = naturalIconWidth * wantedIconHeight / naturalIconHeight
    }
    // Round up and add one pixel so the scaled outline fits; 32x16 yields a 33x17 image.
    val iconWidth = ceil(wantedIconWidth).toInt() + 1
    val iconHeight = ceil(wantedIconHeight).toInt() + 1
    val image = ImageFactory.createImage(iconWidth, iconHeight, 32)
    val graphics = image.createGraphics()
    // The width ratio equals the height ratio, so one factor scales both axes without distortion.
    graphics.scale(wantedIconWidth / naturalIconWidth, wantedIconWidth / naturalIconWidth)
    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
    graphics.color = color
    GraphicsUtils.fillShapeAt(graphics, outline, 0.0, 0.0)
    graphics.dispose()
    return image
}

/**
 * 绘制居中字体图标
 */
fun renderAwesomeIcon(img: BufferedImage, char: String, size: Int, color: Color) {
    val outline = TextLayout(char, fontAwesome, FontRenderContext(fontAwesome.transform, true, false)).getOutline(null)
    val bounds = outline.bounds2D
    val naturalIconWidth = bounds.width
    val naturalIconHeight = bounds.height //icon的基准高度

    var wantedIconWidth = size - 1.0
    var wantedIconHeight = ((naturalIconHeight * wantedIconWidth) / naturalIconWidth)
    if (wantedIconHeight > size - 1) {
        wantedIconHeight = size - 1.0
        wantedIconWidth = naturalIconWidth * wantedIconHeight / naturalIconHeight
    }
    val g = img.createGraphics()
    // Offset by half the free space on each axis to centre the scaled glyph.
    g.translate((img.width - wantedIconWidth) / 2, (img.height - wantedIconHeight) / 2)
    g.scale(wantedIconWidth / naturalIconWidth, wantedIconWidth / naturalIconWidth)
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
    g.color = color
    GraphicsUtils.fillShapeAt(g, outline, 0.0, 0.0)
    g.dispose()
}
