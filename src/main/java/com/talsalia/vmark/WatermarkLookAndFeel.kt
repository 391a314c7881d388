/*
 * Builds a Swing look and feel that wraps the platform's system look and feel and layers its own
 * UI delegate classes, colours, fonts, borders, insets and sizes on top of that base's defaults.
 * The constructor loads and instantiates the base class reflectively, then derives a family of
 * fonts from a shared attribute map. Lifecycle calls and window decoration support are forwarded
 * to the base, and getDefaults takes the base's table and overwrites entries in it. A companion
 * object fills a string table whose entries serve as names and UIDefaults keys, and supplies
 * helpers that scale borders, insets and dimensions only when two global switches are both on.
 */
package com.talsalia.vmark

import com.talsalia.vmark.controls.fontthumblist.FontDescriptor
import com.talsalia.vmark.imaging.ColorUtils
import java.awt.Color
import java.awt.Dimension
import java.awt.Font
import java.awt.font.TextAttribute
import java.util.HashMap
import javax.swing.LookAndFeel
import javax.swing.UIDefaults
import javax.swing.UIManager
import javax.swing.border.Border
import javax.swing.border.CompoundBorder
import javax.swing.border.EmptyBorder
import javax.swing.border.LineBorder
import javax.swing.plaf.ColorUIResource
import javax.swing.plaf.InsetsUIResource

/**
 * A LookAndFeel that delegates to a reflectively created system look and feel and overrides part
 * of its defaults. The constructor can throw any exception raised while resolving, loading or
 * instantiating the base class. Property initialisers and the init block run in textual order, so
 * a field may only use fields declared above it.
 */
class WatermarkLookAndFeel @Throws(Exception::class)
constructor() : LookAndFeel() {
    private val zeroValue: Any = 0
    private val falseValue: Any = false
    private val trueValue: Any = true
    private val paleBackground = ColorUIResource(Color(0xF7, 0xF7, 0xF7))
    private val softBackground = ColorUIResource(Color(0xF3, 0xF3, 0xF3))
    /**
     * ColorUIResource(int) reads only the low 24 bits as RGB and always yields an opaque colour.
     */
    private val minimalColor = ColorUIResource(3)
    private val hoverColor = ColorUIResource(Color(0xE67035))
    private val pressedColor = ColorUIResource(Color(0xB3562B))
    private val disabledColor = ColorUIResource(Color(0xCC5933))
    private val mediumGray = ColorUIResource(0.5f, 0.5f, 0.5f)
    private val textColor = ColorUIResource(Color(0x606062))
    private val borderLight = ColorUIResource(220, 220, 220)
    private val borderMedium = ColorUIResource(180, 180, 180)
    private val accentGreen = ColorUIResource(62, 176, 132)
    private val accentGreenDark = ColorUIResource(50, 124, 89)
    private val whiteColor = ColorUIResource(255, 255, 255)
    private val errorRed = ColorUIResource(191, 47, 34)
    private val errorRedDark = ColorUIResource(124, 37, 32)
    private val whiteText = ColorUIResource(255, 255, 255)
    private val shadowColor = ColorUIResource(0x66FFF8)
    private val selectionColor = ColorUIResource(Color(0xE67035))
    private val focusColor = ColorUIResource(Color(0xB9522E))
    private val highlightWhite = ColorUIResource(255, 255, 255)
    private val linkBlue = ColorUIResource(0x10, 0x45, 0x95)
    private val emptyBorder: Border = EmptyBorder(0, 0, 0, 0)
    /**
     * Must stay below paleBackground, since it is derived from that value when the instance is
     * built.
     */
    private val translucentBackground = ColorUIResource(ColorUtils.withAlpha(paleBackground, 240))
    private val dividerColor = ColorUIResource(Color(235, 235, 235))
    /**
     * Scaling is decided once, when this instance is constructed; values built here keep that size
     * even if the switches in scaledInsets change later.
     */
    private val smallInsets = scaledInsets(0, 2, 0, 2)
    private val paddedBorder = scaledEmptyBorder(5, 10, 5, 10)
    private val warningRed = ColorUIResource(Color(255, 71, 59))
    /**
     * Same arguments as paddedBorder but a separate instance, so the two keys it feeds do not
     * share a border object.
     */
    private val dialogBorder = scaledEmptyBorder(5, 10, 5, 10)
    private val baseFont: Font
    private val secondaryFont: Font
    private val tertiaryFont: Font
    private val symbolFont: Font
    private val defaultFont: Font
    private val smallFont: Font
    private val largeFont: Font
    private val mediumFont: Font
    private val titleFont: Font
    private val subtitleFont: Font
    private val textFont: Font
    private val iconFont: Font
    private val menuFont: Font
    private val buttonFont: Font
    private val compactInsets = scaledInsets(0, 2, 0, 2)
    private val compactBorder = scaledEmptyBorder(3, 4, 1, 4)
    /**
     * A light outer line around compactBorder's padding; both parts must already be initialised,
     * so this stays below them.
     */
    private val lineCompoundBorder = CompoundBorder(LineBorder(borderLight), compactBorder)
    /**
     * LazyInputMap holds alternating keystroke and action entries (four entries, two bindings) and
     * builds the InputMap only when the defaults table first resolves it. The table is ready here
     * because the companion object is initialised before any instance.
     */
    private val inputMap = UIDefaults.LazyInputMap(
        arrayOf<Any>(
            encodedStrings[116], encodedStrings[49], encodedStrings[15], encodedStrings[0]
        )
    )
    /**
     * With hasAlpha false the top byte is ignored and the colour is opaque; the true form at
     * overlayColor keeps the top byte as alpha.
     */
    private val separatorColor = ColorUIResource(Color(0xE1E1E1, false))
    private val hoverBackground = ColorUIResource(Color(0xE67035, false))
    private val overlayColor = ColorUIResource(Color(0x35EAD799, true))
    private val gapSize = RenderSettings.scale(6)
    private val iconGap = RenderSettings.scale(2)
    private val thinBorder = LineBorder(borderLight, RenderSettings.scale(1))
    private val baseLookAndFeel: LookAndFeel

    init {
        val flags = RenderSettings.loadFactors()

        val systemLookAndFeelClassName = UIManager.getSystemLookAndFeelClassName()
        val classLoader = Thread.currentThread().contextClassLoader
        // The system class name is passed through ClassNameResolver before loading, and the
        // context class loader is used so classes visible to the current thread are found.
        // newInstance needs a public no-argument constructor, and the cast fails with
        // ClassCastException if the class is not a LookAndFeel.
        baseLookAndFeel =
            Class.forName(ClassNameResolver.resolve(systemLookAndFeelClassName), true, classLoader)
                .newInstance() as LookAndFeel
        val descriptor = FontDescriptor.getDefaultDescriptor()
        // One attribute map is applied to every font derived in this block, so kerning and the
        // base size stay consistent across the four source fonts.
        val attrs = HashMap<TextAttribute?, Any?>()
        attrs[TextAttribute.KERNING] = 0
        attrs[TextAttribute.SIZE] = baseFontSize
        baseFont = FontDescriptor.getDefaultFont().deriveFont(attrs)
        secondaryFont = descriptor.getFontForStyle(encodedStrings[46]).deriveFont(attrs)
        tertiaryFont = descriptor.getFontForStyle(encodedStrings[97]).deriveFont(attrs)
        symbolFont = descriptor.getFontForStyle(encodedStrings[82]).deriveFont(attrs)
        defaultFont = baseFont
        // deriveFont(float) keeps the other attributes, including the kerning setting, and changes
        // only the size.
        smallFont = baseFont.deriveFont(RenderSettings.scale(12f))
        largeFont = baseFont.deriveFont(RenderSettings.scale(24f))
        mediumFont = baseFont.deriveFont(RenderSettings.scale(16f))
        // Several fonts are aliases of others, not copies, so they are the very same Font
        // instances.
        menuFont = secondaryFont
        buttonFont = baseFont.deriveFont(RenderSettings.scale(17f))
        titleFont = largeFont
        subtitleFont = mediumFont
        textFont = baseFont
        iconFont = symbolFont
    }

    override fun getName(): String {
        return encodedStrings[73]
    }

    override fun getID(): String {
        // The ID and the name come from the same table entry.
        return encodedStrings[73]
    }

    override fun getDescription(): String {
        return encodedStrings[90]
    }

    override fun isNativeLookAndFeel(): Boolean {
        return false
    }

    override fun getSupportsWindowDecorations(): Boolean {
        // Window decoration support is whatever the wrapped base reports.
        return this.baseLookAndFeel.supportsWindowDecorations
    }

    override fun isSupportedLookAndFeel(): Boolean {
        return true
    }

    /**
     * Forwarded so that whatever setup the base look and feel performs when installed also happens
     * here.
     */
    override fun initialize() {
        super.initialize()
        this.baseLookAndFeel.initialize()
    }

    override fun uninitialize() {
        super.uninitialize()
        this.baseLookAndFeel.uninitialize()
    }

    /**
     * Each call starts from a fresh table from the base and then overwrites entries, so keys set
     * here replace the base's values for the same keys, and of two puts with one key the later
     * wins.
     */
    override fun getDefaults(): UIDefaults {
        val defaults = this.baseLookAndFeel.defaults
        registerUiClasses(defaults)
        registerUiValues(defaults)
        return defaults
    }

    /**
     * UIDefaults.getUI looks up a component's UI class ID and instantiates the named class through
     * its static createUI. One scroll bar delegate is registered under two keys and one text field
     * delegate under two others.
     */
    private fun registerUiClasses(defaults: UIDefaults) {
        defaults.put(encodedStrings[109], WatermarkButtonUI::class.java.name)
        defaults.put(encodedStrings[110], WatermarkScrollBarUI::class.java.name)
        defaults.put(encodedStrings[40], SliderUi::class.java.name)
        defaults.put(encodedStrings[32], WatermarkScrollBarUI::class.java.name)
        defaults.put(encodedStrings[64], TextFieldUi::class.java.name)
        defaults.put(encodedStrings[31], TextFieldUi::class.java.name)
        defaults.put(encodedStrings[28], ToolBarUi::class.java.name)
    }

    /**
     * Values are ColorUIResource, InsetsUIResource and similar UIResource types where possible, so
     * components replace them on a look and feel switch instead of treating them as values set by
     * the application. Plain Integer and Boolean values are stored as they are.
     */
    private fun registerUiValues(defaults: UIDefaults) {
        defaults.put(encodedStrings[102], baseFont)
        defaults.put(encodedStrings[127], secondaryFont)
        defaults.put(encodedStrings[30], tertiaryFont)
        defaults.put(encodedStrings[65], symbolFont)
        defaults.put(encodedStrings[47], paleBackground)
        defaults.put(encodedStrings[103], linkBlue)
        defaults.put(encodedStrings[27], paleBackground)
        defaults.put(encodedStrings[44], paleBackground)
        defaults.put(encodedStrings[115], paleBackground)
        defaults.put(encodedStrings[11], paleBackground)
        defaults.put(encodedStrings[94], paleBackground)
        defaults.put(encodedStrings[24], paleBackground)
        defaults.put(encodedStrings[39], paleBackground)
        defaults.put(encodedStrings[114], paleBackground)
        defaults.put(encodedStrings[79], minimalColor)
        defaults.put(encodedStrings[23], hoverColor)
        defaults.put(encodedStrings[74], pressedColor)
        defaults.put(encodedStrings[80], mediumGray)
        defaults.put(encodedStrings[105], trueValue)
        defaults.put(encodedStrings[123], disabledColor)
        defaults.put(encodedStrings[104], dialogBorder)
        defaults.put(encodedStrings[70], falseValue)
        defaults.put(encodedStrings[66], menuFont)
        // An integer from RenderSettings.scale, unlike the int fields scaled through scaledInsets
        // and the other helpers, which depend on both global switches.
        defaults.put(encodedStrings[17], RenderSettings.scale(6))
        defaults.put(encodedStrings[18], zeroValue)
        defaults.put(encodedStrings[20], inputMap)
        defaults.put(encodedStrings[75], compactInsets)
        defaults.put(encodedStrings[45], borderLight)
        defaults.put(encodedStrings[14], borderMedium)
        defaults.put(encodedStrings[56], accentGreen)
        defaults.put(encodedStrings[101], accentGreenDark)
        defaults.put(encodedStrings[1], whiteColor)
        defaults.put(encodedStrings[129], errorRed)
        defaults.put(encodedStrings[37], errorRedDark)
        defaults.put(encodedStrings[112], whiteText)
        defaults.put(encodedStrings[52], selectionColor)
        defaults.put(encodedStrings[2], focusColor)
        defaults.put(encodedStrings[33], highlightWhite)
        defaults.put(encodedStrings[117], RenderSettings.scale(2))
        defaults.put(encodedStrings[21], RenderSettings.scale(8))
        defaults.put(encodedStrings[16], RenderSettings.scale(15))
        defaults.put(encodedStrings[92], RenderSettings.scale(2f))
        defaults.put(encodedStrings[76], textColor)
        defaults.put(encodedStrings[42], defaultFont)
        defaults.put(encodedStrings[84], defaultFont)
        defaults.put(encodedStrings[22], defaultFont)
        defaults.put(encodedStrings[55], defaultFont)
        defaults.put(encodedStrings[106], defaultFont)
        defaults.put(encodedStrings[9], defaultFont)
        defaults.put(encodedStrings[77], defaultFont)
        defaults.put(encodedStrings[34], defaultFont)
        defaults.put(encodedStrings[48], defaultFont)
        defaults.put(encodedStrings[36], defaultFont)
        defaults.put(encodedStrings[95], defaultFont)
        defaults.put(encodedStrings[108], defaultFont)
        defaults.put(encodedStrings[19], defaultFont)
        defaults.put(encodedStrings[25], defaultFont)
        defaults.put(encodedStrings[51], defaultFont)
        defaults.put(encodedStrings[107], defaultFont)
        defaults.put(encodedStrings[60], defaultFont)
        defaults.put(encodedStrings[62], defaultFont)
        defaults.put(encodedStrings[111], defaultFont)
        defaults.put(encodedStrings[113], defaultFont)
        defaults.put(encodedStrings[88], defaultFont)
        defaults.put(encodedStrings[41], smallFont)
        defaults.put(encodedStrings[5], defaultFont)
        defaults.put(encodedStrings[126], defaultFont)
        defaults.put(encodedStrings[122], translucentBackground)
        defaults.put(encodedStrings[71], dividerColor)
        defaults.put(encodedStrings[7], buttonFont)
        defaults.put(encodedStrings[69], smallInsets)
        defaults.put(encodedStrings[4], paddedBorder)
        defaults.put(encodedStrings[12], largeFont)
        defaults.put(encodedStrings[128], mediumFont)
        defaults.put(encodedStrings[87], hoverBackground)
        defaults.put(encodedStrings[35], gapSize)
        defaults.put(encodedStrings[59], overlayColor)
        defaults.put(encodedStrings[26], separatorColor)
        defaults.put(encodedStrings[50], iconGap)
        defaults.put(encodedStrings[3], hoverBackground)
        defaults.put(encodedStrings[120], overlayColor)
        defaults.put(encodedStrings[68], shadowColor)
        defaults.put(encodedStrings[81], RenderSettings.scale(10))
        // With scaling on and a scale of 2 this stores a 20 by 80 Dimension; otherwise 10 by 40.
        defaults.put(encodedStrings[6], scaledDimension(10, 40))
        defaults.put(encodedStrings[93], false)
        defaults.put(encodedStrings[89], zeroValue)
        defaults.put(encodedStrings[58], zeroValue)
        defaults.put(encodedStrings[54], emptyBorder)
        // The hasAlpha flag keeps the top byte of the int as the alpha channel, so this colour is
        // translucent.
        defaults.put(encodedStrings[119], ColorUIResource(Color(0x30000000, true)))
        // Int.MIN_VALUE has only the top bit set, which gives black with alpha 128, about half
        // transparent.
        defaults.put(encodedStrings[118], ColorUIResource(Color(Int.MIN_VALUE, true)))
        defaults.put(encodedStrings[53], emptyBorder)
        // Wraps a new ColorUIResource around the existing colour, so this key holds an instance
        // distinct from borderLight.
        defaults.put(encodedStrings[43], ColorUIResource(borderLight))
        defaults.put(encodedStrings[72], ColorUIResource(hoverColor))
        defaults.put(encodedStrings[124], ColorUIResource(disabledColor))
        defaults.put(encodedStrings[125], scaledDimension(20, 20))
        defaults.put(encodedStrings[91], false)
        defaults.put(encodedStrings[78], lineCompoundBorder)
        defaults.put(encodedStrings[86], compactBorder)
        defaults.put(encodedStrings[38], thinBorder)
        defaults.put(encodedStrings[8], scaledInsets(1, 1, 0, 1))
        defaults.put(encodedStrings[57], ColorUIResource(Color(Int.MIN_VALUE, true)))
        defaults.put(encodedStrings[99], paleBackground)
        defaults.put(encodedStrings[98], thinBorder)
        defaults.put(encodedStrings[29], paleBackground)
        defaults.put(encodedStrings[121], softBackground)
        defaults.put(encodedStrings[10], warningRed)
        defaults.put(encodedStrings[13], defaultFont)
        defaults.put(encodedStrings[63], borderLight)
        defaults.put(encodedStrings[61], emptyBorder)
        defaults.put(encodedStrings[85], titleFont)
        defaults.put(encodedStrings[96], subtitleFont)
        defaults.put(encodedStrings[100], textFont)
        defaults.put(encodedStrings[83], iconFont)
        defaults.put(encodedStrings[67], smallFont)
    }

    companion object {
        private val encodedStrings: Array<String>

        @JvmField
        val baseFontSize: Float

        init {
            // The string table is stored as two blobs of length-prefixed chunks,
            // each chunk XOR-masked per position with its blob's key.
            val decodedStrings = Array<String?>(130) { "" }
            // Cursor state for the table walk: index is the next slot to fill, source is the
            // current blob, step holds the length of the chunk about to be read as a char code,
            // and key is the current blob's mask.
            var index = 0
            var source = ""
            var sourceLength = source.length
            var step = '\b'
            var sourceIndex = -1
            var key = 154
            var lastBlob = false
            // Each pass reads one chunk, unmasks it and stores it, then reads the length char that
            // follows it in the blob.
            while (sourceLength > 0) {
                // Moves past the preceding length char; starting from -1, the first chunk begins
                // at offset 0.
                sourceIndex++
                val array = source.substring(sourceIndex, sourceIndex + step.code).toCharArray()
                var position = 0
                // chunks of at most one char are masked without a bounds check first
                var checkBounds = array.size > 1
                while (!checkBounds || array.size > position) {
                    // Each char is XORed with the blob's key combined with one of seven constants
                    // chosen by position, so the mask pattern repeats every seven chars.
                    array[position] = (array[position].code xor (key xor when (position % 7) {
                        0 -> 114
                        1 -> 143
                        2 -> 219
                        3 -> 11
                        4 -> 86
                        5 -> 59
                        else -> 43
                    })).toChar()
                    position++
                    checkBounds = true
                }
                // Interned so equal entries share one String instance.
                decodedStrings[index++] = String(array).intern()
                sourceIndex += step.code
                // More data remains in this blob, so the char at this offset gives the next
                // chunk's length.
                if (sourceIndex < sourceLength) {
                    step = source[sourceIndex]
                    continue
                }
                // Both blobs are exhausted, so the table is complete.
                if (lastBlob) {
                    break
                }
                // Switches to the second blob with its own initial chunk length and key, resetting
                // the offset to -1.
                source = ""
                sourceLength = source.length
                step = '\u0018'
                sourceIndex = -1
                key = 104
                lastBlob = true
            }
            encodedStrings = decodedStrings as Array<String>
            // Set in the companion initialiser so that instance field initialisers and the init
            // block can read it while building fonts.
            baseFontSize = RenderSettings.scale(15f)
        }

        @JvmStatic
        fun getColorOrDefault(key: String?, defaultValue: Color?): Color? {
            // UIManager.getColor returns null when the key is missing or its value is not a Color,
            // and in both cases the caller's default is returned.
            val color = UIManager.getColor(key)
            return color ?: defaultValue
        }

        @JvmStatic
        fun scaledEmptyBorder(
            top: Int,
            left: Int,
            bottom: Int,
            right: Int
        ): EmptyBorder {
            // Values are multiplied only when both DebugConfig.enabled and RenderSettings.enabled
            // are set; otherwise they pass through unchanged. For example, with scale 2, (5, 10,
            // 5, 10) becomes (10, 20, 10, 20).
            val scaled = DebugConfig.enabled && RenderSettings.enabled
            return if (scaled) {
                EmptyBorder(
                    top * RenderSettings.scale,
                    left * RenderSettings.scale,
                    bottom * RenderSettings.scale,
                    right * RenderSettings.scale
                )
            } else {
                EmptyBorder(top, left, bottom, right)
            }
        }

        @JvmStatic
        fun scaledInsets(
            top: Int,
            left: Int,
            bottom: Int,
            right: Int
        ): InsetsUIResource {
            // Same rule as scaledEmptyBorder, but the result is an InsetsUIResource, which a look
            // and feel switch replaces.
            val scaled = DebugConfig.enabled && RenderSettings.enabled
            return if (scaled) {
                InsetsUIResource(
                    top * RenderSettings.scale,
                    left * RenderSettings.scale,
                    bottom * RenderSettings.scale,
                    right * RenderSettings.scale
                )
            } else {
                InsetsUIResource(top, left, bottom, right)
            }
        }

        @JvmStatic
        fun scaledDimension(width: Int, height: Int): Dimension {
            // Same rule as the other helpers: with both switches on and scale 2, (20, 20) becomes
            // 40 by 40; otherwise the arguments pass through unchanged.
            val scaled = DebugConfig.enabled && RenderSettings.enabled
            return if (scaled) {
                Dimension(
                    width * RenderSettings.scale,
                    height * RenderSettings.scale
                )
            } else {
                Dimension(width, height)
            }
        }
    }
}
