/*
 * A scrollable multi-select list of icon name strings that registers itself as its IconLoader's
 * filter. It draws plain cells at a scaled 50-pixel size and uses a WatermarkScrollBarUI. addIcon
 * appends each icon at the current end.
 */
package com.talsalia.vmark.controls

import com.talsalia.vmark.WatermarkScrollBarUI
import com.talsalia.vmark.RenderSettings

class IconListPanel :
    ScrollableListView<String>(IconLoader()) {
        init {
            (dataSource as IconLoader).setFilter(this)
            setListUi(PlainCellUI())
            model.setCellSize(RenderSettings.scale(50))
            setMultiSelect(true)
            setOpaque(false)
            scrollBar.setUI(WatermarkScrollBarUI())
        }
        fun addIcon(icon: String) {
            insertItem(model.size(), icon)
        }
    }
