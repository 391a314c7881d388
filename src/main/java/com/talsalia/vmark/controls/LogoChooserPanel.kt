package com.talsalia.vmark.controls

import com.talsalia.vmark.CrossedButtonUI
import com.talsalia.vmark.util.AwesomeIcon

import javax.swing.JButton
import javax.swing.JComponent

import net.miginfocom.swing.MigLayout

internal class LogoChooserPanel(private val handler: LogoChooserHandler) : JComponent() {
	private val thumbList: IconListPanel

	init {
		isOpaque = false
		val hugeGap = strings[5] + ControlDefaults.LargeGap
		var layout = MigLayout(hugeGap)
		this.layout = layout
		thumbList = IconListPanel()
		thumbList.addListener(ThumbSelectionListener(this))

		thumbList.addIcon(AwesomeIcon.Camera.toIcon())
		thumbList.addIcon(AwesomeIcon.RetroCamera.toIcon())
		thumbList.addIcon(AwesomeIcon.VideoCamera.toIcon())
		thumbList.addIcon(AwesomeIcon.Film.toIcon())
		thumbList.addIcon(AwesomeIcon.Photo.toIcon())
		thumbList.addIcon(AwesomeIcon.Printer.toIcon())

		thumbList.addIcon(AwesomeIcon.Cake.toIcon())
		thumbList.addIcon(AwesomeIcon.Coffee.toIcon())
		thumbList.addIcon(AwesomeIcon.Glass.toIcon())
		thumbList.addIcon(AwesomeIcon.Cutlery.toIcon())

		thumbList.addIcon(AwesomeIcon.Signal.toIcon())
		thumbList.addIcon(AwesomeIcon.AreaChart.toIcon())
		thumbList.addIcon(AwesomeIcon.PieChart.toIcon())
		thumbList.addIcon(AwesomeIcon.Bank.toIcon())
		thumbList.addIcon(AwesomeIcon.Legal.toIcon())
		thumbList.addIcon(AwesomeIcon.Mortarboard.toIcon())
		thumbList.addIcon(AwesomeIcon.Home.toIcon())
		thumbList.addIcon(AwesomeIcon.Hotel.toIcon())

		thumbList.addIcon(AwesomeIcon.Headphones.toIcon())
		thumbList.addIcon(AwesomeIcon.Music.toIcon())

		thumbList.addIcon(AwesomeIcon.Car.toIcon())
		thumbList.addIcon(AwesomeIcon.Bus.toIcon())
		thumbList.addIcon(AwesomeIcon.Bicycle.toIcon())
		thumbList.addIcon(AwesomeIcon.Motorcycle.toIcon())
		thumbList.addIcon(AwesomeIcon.Truck.toIcon())
		thumbList.addIcon(AwesomeIcon.Plane.toIcon())
		thumbList.addIcon(AwesomeIcon.Road.toIcon())
		thumbList.addIcon(AwesomeIcon.Rocket.toIcon())
		thumbList.addIcon(AwesomeIcon.Subway.toIcon())
		thumbList.addIcon(AwesomeIcon.Train.toIcon())

		thumbList.addIcon(AwesomeIcon.Heart.toIcon())
		thumbList.addIcon(AwesomeIcon.Star.toIcon())

		val stringData = ControlDefaults.getSharedStrings()

		thumbList.addIcon(AwesomeIcon.Clock.toIcon())
		thumbList.addIcon(AwesomeIcon.User.toIcon())
		thumbList.addIcon(AwesomeIcon.Magic.toIcon())
		thumbList.addIcon(AwesomeIcon.Warning.toIcon())

		thumbList.addIcon(AwesomeIcon.Tag.toIcon())
		thumbList.addIcon(AwesomeIcon.Tags.toIcon())
		thumbList.addIcon(AwesomeIcon.Book.toIcon())
		thumbList.addIcon(AwesomeIcon.Bookmark.toIcon())

		thumbList.addIcon(AwesomeIcon.Pencil.toIcon())
		thumbList.addIcon(AwesomeIcon.MapMarker.toIcon())
		thumbList.addIcon(AwesomeIcon.Tint.toIcon())
		thumbList.addIcon(AwesomeIcon.Ban.toIcon())

		thumbList.addIcon(AwesomeIcon.Bath.toIcon())
		thumbList.addIcon(AwesomeIcon.Snowflake.toIcon())
		thumbList.addIcon(AwesomeIcon.Anchor.toIcon())
		thumbList.addIcon(AwesomeIcon.Bell.toIcon())
		thumbList.addIcon(AwesomeIcon.Lightbulb.toIcon())
		thumbList.addIcon(AwesomeIcon.Paperplane.toIcon())
		thumbList.addIcon(AwesomeIcon.Money.toIcon())
		thumbList.addIcon(AwesomeIcon.Magnet.toIcon())
		thumbList.addIcon(AwesomeIcon.Recycle.toIcon())
		thumbList.addIcon(AwesomeIcon.SoccerBall.toIcon())

		thumbList.addIcon(AwesomeIcon.Thumb.toIcon())
		thumbList.addIcon(AwesomeIcon.Support.toIcon())
		thumbList.addIcon(AwesomeIcon.PaintBrush.toIcon())
		thumbList.addIcon(AwesomeIcon.Bolt.toIcon())
		thumbList.addIcon(AwesomeIcon.Bomb.toIcon())
		thumbList.addIcon(AwesomeIcon.Asterisk.toIcon())
		add(thumbList, strings[4])
		val btnReset = JButton(ResetSelectionAction(this))
		btnReset.setUI(CrossedButtonUI())
		val gap = strings[0] + ControlDefaults.ButtonSize +
				strings[2] + ControlDefaults.ButtonSize +
				strings[3] + ControlDefaults.ButtonSize + '!'
		add(btnReset, gap)
		setComponentZOrder(btnReset, 0)
	}

	companion object {
		private val strings = decodeStrings()
		fun getHandler(`this$0`: LogoChooserPanel): LogoChooserHandler {
			return `this$0`.handler
		}

		// Two encoded blocks, each a sequence of chunks where every chunk is preceded by its length
		private fun decodeStrings(): Array<String?> {
			val strings = arrayOfNulls<String>(6)
			var count = 0
			var temp = ""
			var stringLength = temp.length
			var idx = -1
			var numChars = 23
			var key = 198
			var secondBlock = false
			if (stringLength == 0) return Array(6) { "" }
			while (true) {
				idx++
				val encryptedChars = temp.substring(idx, idx + numChars).toCharArray()
				for (i in encryptedChars.indices) {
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
					numChars = temp[idx].code
				} else if (!secondBlock) {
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
