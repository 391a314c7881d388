package com.talsalia.vmark.controls.fontthumblist

import com.talsalia.vmark.Dialogs
import com.talsalia.vmark.LicenseManager
import com.talsalia.vmark.RenderSettings
import com.talsalia.vmark.controls.ControlDefaults
import com.talsalia.vmark.controls.ScrollableListView
import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import com.talsalia.vmark.watermark.items.TextWatermarkItem
import engine.Direction
import engine.Simulation
import engine.TimelineBuilder
import function.CubicBezier
import java.awt.Rectangle
import java.awt.event.MouseEvent
import java.util.concurrent.TimeUnit

class FontThumbCell2
    : ScrollableListView<FontDescriptor>(FontThumbLoader()), FontRenderListener {

    val selector: FontStyleSelector


    private var selectorAnimator: Simulation? = null

    private val defaultDescriptor: FontDescriptor
    private var oldSelectedIndex: Int = -1

    val styleIndex: Int
        get() = selector.getStyleIndex()

    val descriptor: FontDescriptor?
        get() {
            return model.getSelectedValue()
        }


    init {
        (dataSource as FontThumbLoader).setFilter(this)
        layout = ThumbLayout(this)
        layout.setGap(ControlDefaults.SmallGap)
        multiSelect = true
        setReady(false)
        setListUi(FontThumbRendererFactory())
        selector = FontStyleSelector(this)
        add(selector)
        background = ControlDefaults.BorderColor
        model.setCellSize(RenderSettings.scale(90))

        fillItems()
        defaultDescriptor = FontDescriptor.findByName(TextWatermarkItem.DEFAULT_FONT_NAME)
        model.setSelectedValue(defaultDescriptor)

    }

    fun fillItems() {
        model.clear()
        val descriptors = FontDescriptor.getCachedDescriptors()

        for (descriptor in descriptors) {
            insertItem(items.size, descriptor)
        }
    }

    override fun mousePressed(evt: MouseEvent) {
        super.mousePressed(evt)
        hideStyleSelector()
    }

    override fun onStart() {
        fireChanged()
    }

    override fun onFinish() {
        hideStyleSelector()
    }

    override fun fireSelected(i: Int) {
        super.fireSelected(i)

        val sel = model.getSelectedIndex()
        if (sel >= 0 && sel < model.getSize()) {
            val info = model.getItem(sel).getItem()
            val edition = info.edition
            // A font of a locked edition: restore an allowed selection and offer the upgrade
            if (LicenseManager.isRestricted() && LicenseManager.isEditionLocked(edition)) {
                hideStyleSelector()
                if (oldSelectedIndex >= 0 && !LicenseManager.isEditionLocked(model.getItem(oldSelectedIndex).getItem().edition)) {
                    model.setSelectedIndex(oldSelectedIndex)
                } else {
                    model.setSelectedIndex(model.indexOf(defaultDescriptor))
                }
                Dialogs.showUpgradeDialog(this, edition,
                        Messages.get(StringKey.UPGRADE_DIALOG_FONT))
                return
            }
        }

        oldSelectedIndex = sel

        val info = model.getSelectedValue()!!
        if (info.getStyles().size > 1) {
            val cell = layout.cellBounds(i)
            showStyleSelector(info, cell)
        } else {
            hideStyleSelector()
        }
    }

    override fun onDragCancel() {
        selector.setDescriptor(model.getSelectedValue())
        super.onDragCancel()
    }

    private fun showStyleSelector(info: FontDescriptor, cell: Rectangle) {
        selector.setDescriptor(info)
        selector.bounds = cell

        if (selectorAnimator != null) {
            selectorAnimator!!.cancel()
        }

        if (!isDisplayable) {
            selector.setAlpha(255)
            return
        }

        val sa = selector.getAlpha()
        selectorAnimator = TimelineBuilder()
                .duration(100, TimeUnit.MILLISECONDS)
                .direction(Direction.FORWARD)
                .easing(CubicBezier(0.7, 0.3))
                .delay(1)
                .listener(FontThumbTimingListener(this, sa, 255))
                .build()
        selectorAnimator!!.start()
    }

    fun hideStyleSelector() {
        if (selectorAnimator != null) {
            selectorAnimator!!.cancel()
        }
        selectorAnimator = null
        selector.setAlpha(0)
        selector.bounds = Rectangle()
        selector.setDescriptor(null)
    }


}
