/*
 * Builds a transparent panel that offers a fixed set of AwesomeIcon glyphs as logo choices in an
 * IconListPanel, with a close button drawn by CrossedButtonUI. All setup happens in the
 * constructor, in this order: the MigLayout, then the icon list and its selection listener, then
 * the close button. Both the listener and the close action are given this panel. The handler
 * passed in is held privately and reached from outside only through the companion's getHandler.
 * Layout constraint text comes from a six-slot array that decodeStrings builds once, when the
 * companion is initialized.
 */
package com.talsalia.vmark.controls

import com.talsalia.vmark.CrossedButtonUI
import com.talsalia.vmark.util.AwesomeIcon

import javax.swing.JButton
import javax.swing.JComponent

import net.miginfocom.swing.MigLayout

internal class LogoChooserPanel(private val handler: LogoChooserHandler) : JComponent() {
	private val thumbList: IconListPanel

	init {
		// Not opaque, so whatever lies behind the panel shows through the areas its children leave
		// uncovered.
		isOpaque = false
		// Kotlin's String?.plus turns a null slot into the text null rather than throwing, so a
		// slot decodeStrings never filled still yields a constraint.
		val hugeGap = strings[5] + ControlDefaults.LargeGap
		this.layout = MigLayout(hugeGap)
		thumbList = IconListPanel()
		// The listener receives this panel, so it can reach the handler through getHandler(panel).
		thumbList.addListener(ThumbSelectionListener(this))

		thumbList.addIcon(AwesomeIcon.Camera.char)
		thumbList.addIcon(AwesomeIcon.RetroCamera.char)
		thumbList.addIcon(AwesomeIcon.VideoCamera.char)
		thumbList.addIcon(AwesomeIcon.Film.char)
		thumbList.addIcon(AwesomeIcon.Photo.char)
		thumbList.addIcon(AwesomeIcon.Printer.char)

		thumbList.addIcon(AwesomeIcon.Cake.char)
		thumbList.addIcon(AwesomeIcon.Coffee.char)
		thumbList.addIcon(AwesomeIcon.Glass.char)
		thumbList.addIcon(AwesomeIcon.Cutlery.char)

		thumbList.addIcon(AwesomeIcon.Signal.char)
		thumbList.addIcon(AwesomeIcon.AreaChart.char)
		thumbList.addIcon(AwesomeIcon.PieChart.char)
		thumbList.addIcon(AwesomeIcon.Bank.char)
		thumbList.addIcon(AwesomeIcon.Legal.char)
		thumbList.addIcon(AwesomeIcon.Mortarboard.char)
		thumbList.addIcon(AwesomeIcon.Home.char)
		thumbList.addIcon(AwesomeIcon.Hotel.char)

		thumbList.addIcon(AwesomeIcon.Headphones.char)
		thumbList.addIcon(AwesomeIcon.Music.char)

		thumbList.addIcon(AwesomeIcon.Car.char)
		thumbList.addIcon(AwesomeIcon.Bus.char)
		thumbList.addIcon(AwesomeIcon.Bicycle.char)
		thumbList.addIcon(AwesomeIcon.Motorcycle.char)
		thumbList.addIcon(AwesomeIcon.Truck.char)
		thumbList.addIcon(AwesomeIcon.Plane.char)
		thumbList.addIcon(AwesomeIcon.Road.char)
		thumbList.addIcon(AwesomeIcon.Rocket.char)
		thumbList.addIcon(AwesomeIcon.Subway.char)
		thumbList.addIcon(AwesomeIcon.Train.char)

		thumbList.addIcon(AwesomeIcon.Heart.char)
		thumbList.addIcon(AwesomeIcon.Star.char)

		val stringData = ControlDefaults.getSharedStrings()

		thumbList.addIcon(AwesomeIcon.Clock.char)
		thumbList.addIcon(AwesomeIcon.User.char)
		thumbList.addIcon(AwesomeIcon.Magic.char)
		thumbList.addIcon(AwesomeIcon.Warning.char)

		thumbList.addIcon(AwesomeIcon.Tag.char)
		thumbList.addIcon(AwesomeIcon.Tags.char)
		thumbList.addIcon(AwesomeIcon.Book.char)
		thumbList.addIcon(AwesomeIcon.Bookmark.char)

		thumbList.addIcon(AwesomeIcon.Pencil.char)
		thumbList.addIcon(AwesomeIcon.MapMarker.char)
		thumbList.addIcon(AwesomeIcon.Tint.char)
		thumbList.addIcon(AwesomeIcon.Ban.char)

		thumbList.addIcon(AwesomeIcon.Bath.char)
		thumbList.addIcon(AwesomeIcon.Snowflake.char)
		thumbList.addIcon(AwesomeIcon.Anchor.char)
		thumbList.addIcon(AwesomeIcon.Bell.char)
		thumbList.addIcon(AwesomeIcon.Lightbulb.char)
		thumbList.addIcon(AwesomeIcon.Paperplane.char)
		thumbList.addIcon(AwesomeIcon.Money.char)
		thumbList.addIcon(AwesomeIcon.Magnet.char)
		thumbList.addIcon(AwesomeIcon.Recycle.char)
		thumbList.addIcon(AwesomeIcon.SoccerBall.char)

		thumbList.addIcon(AwesomeIcon.Thumb.char)
		thumbList.addIcon(AwesomeIcon.Support.char)
		thumbList.addIcon(AwesomeIcon.PaintBrush.char)
		thumbList.addIcon(AwesomeIcon.Bolt.char)
		thumbList.addIcon(AwesomeIcon.Bomb.char)
		thumbList.addIcon(AwesomeIcon.Asterisk.char)
		// The list is added to the layout only after every icon has been registered, with slot 4
		// as its constraint.
		add(thumbList, strings[4])
		val closeButton = JButton(CloseLogoChooserAction(this))
		closeButton.setUI(CrossedButtonUI())
		// The constraint alternates slots 0, 2 and 3 with ButtonSize and ends with '!'; because
		// the chain starts from a String?, every later operand is converted to text.
		val gap = strings[0] + ControlDefaults.ButtonSize +
				strings[2] + ControlDefaults.ButtonSize +
				strings[3] + ControlDefaults.ButtonSize + '!'
		add(closeButton, gap)
		// In Swing, index 0 is the topmost child, so the close button paints over the icon list
		// wherever they overlap.
		setComponentZOrder(closeButton, 0)
	}

	companion object {
		private val strings = decodeStrings()
		/**
		 * Returns the handler given to the constructor, which code outside the class cannot
		 * otherwise read.
		 */
		fun getHandler(panel: LogoChooserPanel): LogoChooserHandler {
			return panel.handler
		}

		// Two encoded blocks, each a sequence of chunks where every chunk is preceded by its length
		private fun decodeStrings(): Array<String?> {
			// Six slots; count advances once per decoded chunk, and any slot the loop never
			// reaches stays null.
			val strings = arrayOfNulls<String>(6)
			var count = 0
			var temp = ""
			var stringLength = temp.length
			// idx starts at -1 so the first idx++ lands on 0. With numChars 23 the chunk is 0..22,
			// idx then points at 23, which holds the next length, and the next chunk starts at 24.
			var idx = -1
			var numChars = 23
			var key = 198
			var secondBlock = false
			// A block with no characters skips decoding and returns six empty strings.
			if (stringLength == 0) return Array(6) { "" }
			while (true) {
				idx++
				val encryptedChars = temp.substring(idx, idx + numChars).toCharArray()
				for (i in encryptedChars.indices) {
					// Each character is XORed with key XOR a mask chosen by its position in the
					// chunk modulo 7, so the mask pattern repeats every seven characters.
					val mask = when (i % 7) {
						0 -> 62
						1 -> 1
						2 -> 108
						3 -> 191
						4 -> 117
						5 -> 241
						else -> 175
					}
					encryptedChars[i] = (encryptedChars[i].code xor (key xor mask)).toChar()
				}
				strings[count++] = String(encryptedChars).intern()
				idx += numChars
				if (idx < stringLength) {
					// The character right after a chunk gives the length of the next chunk.
					numChars = temp[idx].code
				} else if (!secondBlock) {
					// After the first block ends, decoding restarts once on a second block with
					// its own key and an initial length of 10.
					secondBlock = true
					idx = -1
					temp = ""
					stringLength = temp.length
					numChars = 10
					key = 49
				} else {
					break
				}
			}
			return strings
		}
	}
}
