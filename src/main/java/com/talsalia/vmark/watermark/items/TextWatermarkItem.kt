/*
 * Models a watermark item that shows text: it holds a string, a color, a font descriptor with a
 * style index and a scale, and draws the text as a filled glyph outline. Tags of the form <...> in
 * the text are expanded by displayText using the ImageInfo passed to onImage. The resolved Font,
 * the unscaled outline size and the expanded text are cached in transient fields. Each setter that
 * changes the text, font or image clears the caches it affects before notifying listeners, so
 * later size and draw calls recompute. setFont adjusts scale so the drawn width stays the same
 * across a font change.
 */
package com.talsalia.vmark.watermark.items

import com.talsalia.vmark.ColorPalettePanel
import com.talsalia.vmark.NameMatcher
import com.talsalia.vmark.controls.ControlDefaults
import com.talsalia.vmark.controls.SimilarItemsButton
import com.talsalia.vmark.controls.HiddenCompsPanel
import com.talsalia.vmark.controls.fontthumblist.FontDescriptor
import com.talsalia.vmark.controls.fontthumblist.FontPickerFactory
import com.talsalia.vmark.controls.fontthumblist.FontSelection
import com.talsalia.vmark.controls.wedit.WatermarkEdit
import com.talsalia.vmark.imaging.DoubleSize
import com.talsalia.vmark.imaging.GraphicsUtils
import com.talsalia.vmark.imaging.ImageInfo
import com.talsalia.vmark.imaging.RectangleUtils
import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import com.talsalia.vmark.watermark.ImageListener

import java.awt.Color
import java.awt.Dimension
import java.awt.Font
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.Shape
import java.awt.event.ActionEvent
import java.awt.font.FontRenderContext
import java.awt.font.TextLayout
import java.awt.geom.AffineTransform
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.regex.Pattern

import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JMenuItem
import javax.swing.JPopupMenu
import javax.swing.JTextField
import javax.swing.text.BadLocationException

import net.miginfocom.layout.CC

/**
 * 文字アイテム。
 */
class TextWatermarkItem : WatermarkItem, ImageListener, ColorableItem
{
	/** インスタンスを初期化します。 */
	constructor()
	{
		// The starting text and the default font name both come from the decoded string table, and
		// the style index starts at 0.
		text = TextWatermarkItem.strings[21]
		color = Color.WHITE
		setFont(FontDescriptor.findByName(TextWatermarkItem.defaultFontName), 0)
	}
	
	// The font goes through setFont so style normalization and cache clearing run. Because this
	// new item has no font yet, oldSize has width 0 inside setFont and no rescale happens.
	constructor(item: TextWatermarkItem) : super(item)
	{
		text = item.text
		color = item.color
		setFont(item.font, item.styleIndex)
		copyStateFrom(item)
	}
	
	override fun clone(): TextWatermarkItem
	{
		return TextWatermarkItem(this)
	}
	
	// Two items match when the base check passes, both are text items, NameMatcher accepts the
	// texts, and color, font (by equals) and style index are all equal.
	override fun matchesItem(item: WatermarkItem): Boolean
	{
		if(!super.matchesItem(item))
			return false
		
		if(item !is TextWatermarkItem)
			return false
		val textItem = item
		
		if(!NameMatcher.matches(text, textItem.text))
			return false
		
		if(color != textItem.color)
			return false
		
		if(font != textItem.font)
			return false
		
		if(styleIndex != textItem.styleIndex)
			return false
		
		return true
	}
	
	/** 文字列を取得します。 */
	var text: String? = null
		/**
		 * 文字列を設定します。
		 * @param value
		 */
		set(value)
		{
			// The comparison uses NameMatcher, not plain equality, so a value it treats as
			// matching causes no change and no notification.
			if(NameMatcher.matches(field, value))
				return
			
			field = value ?: ""
			// The outline size depends on the text, so both the expanded text and the size caches
			// are dropped.
			cachedDisplayText = null
			cachedSize = null
			
			notifyPropertyChanged(TextWatermarkItem.strings[15])
		}
	
	/** フォントを取得します。 */
	var font: FontDescriptor? = null
		private set
	
	
	/** フォント選択状態を取得または設定します。 */
	var fontSelection: FontSelection
		get() = FontSelection(font, styleIndex)
		set(value)
		{
			// Goes through setFont, so width-preserving rescaling and notification apply as for
			// any font change.
			setFont(value.descriptor, value.styleIndex)
		}
	
	/** スタイル インデックスを取得します。 */
	var styleIndex: Int = 0
		private set
	
	/**
	 * スタイル インデックスを設定します。
	 * @param styleIndex
	 */
	fun changeStyleIndex(styleIndex: Int)
	{
		setFont(font, styleIndex)
	}
	
	/**
	 * フォントとスタイル インデックスを設定します。
	 * @param descriptor フォント詳細。
	 * @param styleIndex フォント内スタイル インデックス。
	 */
	fun setFont(descriptor: FontDescriptor?, styleIndex: Int)
	{
		// The descriptor is compared by identity, so an equal but distinct descriptor object still
		// triggers the update.
		if(this.font === descriptor && this.styleIndex == styleIndex)
			return
		
		// The old size must be read before the font fields change, while the caches still describe
		// the old font.
		val oldSize = scaledSize
		
		this.font = descriptor
		this.styleIndex = styleIndex
		
		if(font == null)
			// Without a font, the style index is forced to 0 whatever was passed.
			this.styleIndex = 0
		
		// Clearing both caches makes the following scaledSize read measure the new font.
		cachedFont = null
		cachedSize = null
		val newSize = scaledSize
		
		// NOTE: rescale to keep the width.
		if(newSize.width > 0 && oldSize.width > 0)
			// Example: with base widths 100 then 50 at scale 2, oldSize is 200 and newSize is 100,
			// so scale becomes 2*200/100 = 4 and the new width is 50*4 = 200.
			scale = scale * oldSize.width / newSize.width
		
		notifyPropertyChanged(TextWatermarkItem.strings[23])
	}
	
	/** 色を取得します。 */
	override var color: Color = Color.WHITE
		get() = if (field == null)
		{
			// If the backing field is ever null, the getter stores white and returns it.
			field = Color.WHITE
			field
		} else field
		set(value)
		{
			// Identity check: an equal but distinct Color is still stored and announced.
			if(field === value)
				return
			
			field = value
			notifyPropertyChanged(TextWatermarkItem.strings[19])
		}
	
	// These fields are transient, so they are not serialized and are rebuilt lazily. Until onImage
	// runs again, fileNameInfo is null and the text shows unexpanded.
	@Transient private var cachedFont: Font? = null
	@Transient private var fileNameInfo: ImageInfo? = null
	@Transient private var cachedSize: DoubleSize? = null
	@Transient private var cachedDisplayText: String? = null
	
	/** 表示用の文字列を取得します。 */
	val displayText: String
		get()
		{
			// Empty text is shown as the localized placeholder message.
			if(NameMatcher.isEmpty(text))
				return TextWatermarkItem.EMPTY_DISPLAY_TEXT
			
			// With no image info, tags are left as written.
			if(this.fileNameInfo == null)
				return text!!
			
			if(cachedDisplayText == null)
			{
				val result = StringBuilder(2 * text!!.length)
				
				// NOTE: replace each <tag> with a value of the current image.
				var lastEnd = -1
				while(true)
				{
					val tagStart = text!!.indexOf('<', lastEnd + 1)
					if(tagStart < 0)
						break
					
					val tagEnd = text!!.indexOf('>', tagStart)
					// If any tag lacks '>', the whole raw text is cached and anything already
					// expanded is discarded.
					if(tagEnd < 0)
					{
						// NOTE: unterminated tag, show the text as is.
						cachedDisplayText = text
						return cachedDisplayText!!
					}
					
					// Copies the literal text between the previous tag and this '<'.
					result.append(text, lastEnd + 1, tagStart)
					
					// The tag body is split into tokens and the first token picks the value. A tag
					// that matches no branch produces no output, so it disappears from the
					// display.
					val tokens = Pattern.compile("").split(text!!.substring(tagStart + 1, tagEnd))
					when(tokens[0])
					{
						strings[9] ->
							result.append(this.fileNameInfo!!.fileName)
						strings[25] ->
							result.append(collapseDigits(this.fileNameInfo!!.fileName))
						strings[2] ->
							result.append(DateFormat.getDateInstance().format(this.fileNameInfo!!.date))
						strings[6] ->
							result.append(SimpleDateFormat(strings[16]).format(this.fileNameInfo!!.date))
						strings[12] ->
							result.append(DateFormat.getTimeInstance().format(this.fileNameInfo!!.date))
						strings[26] ->
						{
							// The number tag takes an optional second token as the start number,
							// and its digit count becomes the width added to the format pattern.
							// For example, "003" gives index 3 and width 3.
							var indexWidth = 1
							var index = 1
							if(tokens.size == 2)
							{
								try
								{
									index = Integer.valueOf(tokens[1])!!
									indexWidth = tokens[1].length
								}
								catch(error: NumberFormatException)
								{
									// For a non-numeric token the index falls back to 1, and the
									// width is still 1 because it was not yet assigned.
									index = 1
								}
							}
							
							// known image index: offset from it.
							if(this.fileNameInfo!!.imageIndex >= 0)
								// Example: start 1 with imageIndex 4 prints 5. When the index is
								// unknown (negative), start 1 with imageCount 10 prints 1 and 10
								// joined by a table separator.
								result.append(String.format(strings[24] + indexWidth + "", index + this.fileNameInfo!!.imageIndex))
							else
							// otherwise write the whole range.
								result.append(String.format(strings[24] + indexWidth + "", index)).append(strings[3]).append(String.format(strings[24] + indexWidth + "", index + this.fileNameInfo!!.imageCount - 1))
						}
					}
					
					lastEnd = tagEnd
				}
				
				// Appends any text after the last tag.
				if(lastEnd + 1 < text!!.length)
					result.append(text, lastEnd + 1, text!!.length)
				
				cachedDisplayText = result.toString()
			}
			
			return cachedDisplayText!!
		}
	
	/** 数字だけを残し、数字の並びごとに区切ります。 */
	private fun collapseDigits(value: String): String
	{
		// Scans once and keeps only digit characters in order. At the start of each digit run
		// after the first, it appends a separator.
		val result = StringBuilder()
		for(i in value.indices)
		{
			val ch = value[i]
			if(Character.isDigit(ch))
			{
				if(result.length > 0 && !Character.isDigit(value[i - 1]))
					result.append("")
				result.append(ch)
			}
		}
		return result.toString()
	}
	
	override fun onImage(fileNameInfo: ImageInfo?)
	{
		// Skips work when the same or an equal ImageInfo arrives, so caches survive and no
		// notification fires.
		if(this.fileNameInfo === fileNameInfo) return
		if(this.fileNameInfo != null && this.fileNameInfo == fileNameInfo) return
		this.fileNameInfo = fileNameInfo
		// The expanded text and its size depend on the image, so both caches are reset.
		cachedSize = null
		cachedDisplayText = null
		
		// Layout is refreshed only when the text passes these contains checks. The notification
		// below fires on every actual image change.
		if(text!!.contains("") && text!!.contains(""))
			updateLayout()
		
		notifyPropertyChanged("")
	}
	
	override fun buildHud(hud: JComponent, editor: WatermarkEdit)
	{
		// The field starts with the raw text, tags included, and the listener gets both this item
		// and the field.
		val text = JTextField(text)
		text.document.addDocumentListener(TextItemDocumentListener(this, text))
		
		hud.add(JLabel(Messages.getString(StringKey.ITEM_HUD_TEXT)))
		hud.add(text, CC().wrap().width(ControlDefaults.PreviewWidth.toString() + ""))

		val addSymbol = JButton(Messages.getString(StringKey.ITEM_HUD_ADD_SYMBOL))
		addSymbol.addActionListener { e -> onAddSymbol(text, addSymbol, e) }
		addSymbol.isOpaque = false
		hud.add(addSymbol, CC().skip(1).wrap())
		
		val fontPicker = FontPickerFactory.createPicker(this)
		val colorPicker = ColorPalettePanel(this)
		
		// Each picker is wrapped in a HiddenCompsPanel. That panel's changeButton goes in the row,
		// and the panel itself goes on the next row spanning two columns.
		val fontPickerPanel = HiddenCompsPanel(fontPicker as JComponent)
		val colorPickerPanel = HiddenCompsPanel(colorPicker)
		val showFontPicker = fontPickerPanel.changeButton
		val showColorPicker = colorPickerPanel.changeButton
		
		// The similar-items buttons get every text item (for fonts) or colorable item (for colors)
		// of the watermark, plus getter and setter lambdas, so one value can be applied across
		// them.
		val textItems = editor.watermark.filterItems(TextWatermarkItem::class.java)
		val colorableItems = editor.watermark.filterItems(ColorableItem::class.java)
		val similarColorItems = SimilarItemsButton(colorableItems, this, { item: ColorableItem -> item.color }, { item: ColorableItem, value: Color -> item.color = value })
		val similarFontItems = SimilarItemsButton(textItems, this, { item: TextWatermarkItem -> item.fontSelection }, { item: TextWatermarkItem, value: FontSelection -> item.fontSelection = value })
		
		hud.add(JLabel(Messages.getString(StringKey.ITEM_HUD_FONT)))
		hud.add(showFontPicker, CC().split(2))
		hud.add(similarFontItems, CC().wrap().width(ControlDefaults.ButtonSize.toString()))
		hud.add(fontPickerPanel, CC().span(2).wrap())
		
		hud.add(JLabel(Messages.getString(StringKey.ITEM_HUD_COLOR)))
		hud.add(showColorPicker, CC().split(2))
		hud.add(similarColorItems, CC().wrap().width(ControlDefaults.ButtonSize.toString()))
		hud.add(colorPickerPanel, CC().span(2).wrap())
		
		// The base class adds its own rows after the text-specific ones.
		super.buildHud(hud, editor)
	}
	
	override fun drawContent(g: Graphics2D, size: Dimension, preview: Boolean)
	{
		// The outline is built already scaled. If no outline can be made, nothing is drawn.
		val outline = createOutline(AffineTransform.getScaleInstance(this.scale, this.scale)) ?: return
		
		val translate = shapeOrigin(size, RectangleUtils.toBounds(outline.bounds2D))
		
		// Non-placeholder text uses the item color with opacity as the alpha channel.
		if(TextWatermarkItem.EMPTY_DISPLAY_TEXT == displayText)    // NOTE: draw empty text in red.
			g.color = Color.red
		else
			g.color = Color(color.red, color.green, color.blue, opacity)
		
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
		GraphicsUtils.fillShapeAt(g, outline, translate.x, translate.y)
	}
	
	override fun getScaledSize(): DoubleSize
		{
			// baseSize returns a clone, so multiplying in place leaves the cached size untouched.
			val baseSize = baseSize
			baseSize.width *= scale
			baseSize.height *= scale
			return baseSize
		}
	override fun setScaledSize(size: DoubleSize)
		{
			// Example: base width 80 and target width 240 give scale 3. The target height is
			// ignored.
			scale = size.width / baseSize.width    // NOTE: not check height.
		}
	
	/** Resets the font when its family is not available. */
	fun resetFont()
	{
		// The font is kept when its name still resolves. Otherwise the default descriptor with
		// style 0 is used and scale is reset to 1, without setFont's width preservation.
		if(font != null && font!!.getName() != null && FontDescriptor.findByName(font!!.getName()) != null)
			return
		
		font = FontDescriptor.getDefaultDescriptor()
		styleIndex = 0
		
		cachedFont = null
		cachedSize = null
		scale = 1.0
		
		notifyPropertyChanged(TextWatermarkItem.strings[23])
	}
	
	private fun resolveFont(): Font
	{
		// The Font is derived lazily from the descriptor and style index, and cached until setFont
		// or resetFont clears it.
		if(cachedFont == null && font != null)
			cachedFont = font!!.getFont(styleIndex)
		
		return cachedFont!!
	}
	
	private val baseSize: DoubleSize
		get()
		{
			if(cachedSize == null)
			{
				// The zero size for a missing font is returned without caching.
				if(font == null)
					return DoubleSize(0.0, 0.0)
				else
				{
					// The bounds of the unscaled outline are cached. If no outline results, a
					// defaultSize square is used.
					val outline = createOutline(null)
					if(outline != null)
					{
						val bounds = outline.bounds2D
						cachedSize = DoubleSize(bounds.width, bounds.height)
					}
					else
						cachedSize = DoubleSize(defaultSize, defaultSize)
				}
			}
			
			return cachedSize!!.clone() as DoubleSize
		}
	
	private fun createOutline(transform: AffineTransform?): Shape?
	{
		val font = resolveFont()
		
		var text = displayText
		if(NameMatcher.isEmpty(text))
			text = TextWatermarkItem.EMPTY_DISPLAY_TEXT
		
		// The render context turns on antialiasing and turns off fractional metrics for measuring
		// and outlining.
		var tl = TextLayout(text, font, FontRenderContext(font.transform, true, false))
		val b = tl.bounds
		if(b.width < 3 || b.height < 3)    // NOTE: fall back to the default font when the outline is too small.
		{
			val defaultFont = FontDescriptor.getDefaultFont()
			tl = TextLayout(text, defaultFont, FontRenderContext(defaultFont.transform, true, false))
		}
		return tl.getOutline(transform)
	}
	
	private fun insertText(text: JTextField, insert: String)
	{
		try
		{
			// The caret is clamped to 0. Inserting through the document lets the document listener
			// see the change.
			val caret = Math.max(0, text.caretPosition)
			text.document.insertString(caret, insert, null)
			text.grabFocus()
		}
		catch(error: BadLocationException)
		{
			// A bad offset is passed to the default uncaught-exception handler instead of being
			// thrown.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error)
		}
	}
	
	override fun toMap(): Map<String, Any?>
	{
		
		// Adds color, text, font and style index to the base map. The text, color and font keys
		// are the same table entries used as property-change names.
		val result = super.toMap() as MutableMap<String, Any?>
		result[TextWatermarkItem.strings[19]] = color.toString()
		result[TextWatermarkItem.strings[15]] = text
		result[TextWatermarkItem.strings[23]] = font.toString()
		result[TextWatermarkItem.strings[10]] = styleIndex
		
		return result
	}
	
	private fun onAddSymbol(text: JTextField, button: JButton, e: ActionEvent)
	{
		// Each menu item inserts a string-table entry at the caret of the HUD text field.
		val menu = JPopupMenu()
		
		var item = JMenuItem("")
		item.addActionListener { insertText(text, "") }
		menu.add(item)
		
		item = JMenuItem(Messages.getString(StringKey.ITEM_HUD_FILENAME))
		item.addActionListener { insertText(text, strings[18]) }
		menu.add(item)
		
		item = JMenuItem(Messages.getString(StringKey.ITEM_HUD_FILENAME_INDEX))
		item.addActionListener { insertText(text, strings[8]) }
		menu.add(item)
		
		item = JMenuItem(Messages.getString(StringKey.ITEM_HUD_DATE))
		item.addActionListener { insertText(text, strings[17]) }
		menu.add(item)
		
		item = JMenuItem(Messages.getString(StringKey.ITEM_HUD_YEAR))
		item.addActionListener { insertText(text, strings[4]) }
		menu.add(item)
		
		item = JMenuItem(Messages.getString(StringKey.ITEM_HUD_TIME))
		item.addActionListener { insertText(text, strings[1]) }
		menu.add(item)
		
		item = JMenuItem(Messages.getString(StringKey.ITEM_HUD_IMAGE_NUMBER))
		item.addActionListener { insertText(text, strings[13]) }
		menu.add(item)
		
		// The popup opens just below the button's lower-left corner.
		menu.show(button, 0, button.height)
	}
	
	companion object
	{
		/** Gets or sets default font name. */
		@JvmField
		var defaultFontName: String? = null
		// The table is built once when the companion initializes. Its declaration comes before the
		// init block, so strings is ready when defaultFontName is read from it.
		private val strings: Array<String> = decodeStrings()
		
		private const val serialVersionUID = 9049688353779416969L
		
		private val EMPTY_DISPLAY_TEXT = Messages.getString(StringKey.ITEM_HUD_EMPTY_ITEM)
		
		init {defaultFontName = strings[22]}
		
		/** Decodes the packed string table. */
		private fun decodeStrings(): Array<String>
		{
			// The result is padded to 27 entries so every index the class reads exists, even if
			// the chunks yield fewer.
			val result = ArrayList<String>(27)
			decodeChunks(result, "", 42, 158)
			decodeChunks(result, "", 15, 167)
			// empty data: the table reads as empty strings
			while(result.size < 27) result.add("")
			return result.toTypedArray()
		}
		
		/** Each chunk is XOR-masked and followed by the length of the next one. */
		private fun decodeChunks(result: MutableList<String>, data: String, firstLength: Int, key: Int)
		{
			val mask = intArrayOf(242, 197, 38, 241, 40, 177, 97)
			var length = firstLength
			var start = 0
			// Each chunk is unmasked with key XOR mask[i % 7], where i restarts at 0 for every
			// chunk, and the result is interned. With empty data the loop adds nothing.
			while(data.isNotEmpty())
			{
				val chars = data.substring(start, start + length).toCharArray()
				for(i in chars.indices)
					chars[i] = (chars[i].code xor (key xor mask[i % 7])).toChar()
				result.add(String(chars).intern())
				
				start += length
				if(start >= data.length)
					break
				// The character after a chunk gives the next chunk's length, and start then skips
				// past that character.
				length = data[start].code
				start++
			}
		}
	}
}
