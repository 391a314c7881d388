/*
 * A scrollable grid of font thumbnails with a style selector laid over the selected cell. Picking
 * a family that has more than one style fades the selector in over that cell. Picking a family of
 * a locked edition restores the previous allowed selection, or the default font, and opens the
 * upgrade dialog. A style change in the selector is reported to list listeners as a selection
 * change.
 */
package com.talsalia.vmark.controls.fontthumblist

import com.talsalia.vmark.MessageDialog
import com.talsalia.vmark.LicenseManager
import com.talsalia.vmark.RenderSettings
import com.talsalia.vmark.controls.ControlDefaults
import com.talsalia.vmark.controls.ScrollableListView
import com.talsalia.vmark.controls.ThumbListLayout
import com.talsalia.vmark.controls.DarkTileGridUI
import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import com.talsalia.vmark.watermark.items.TextWatermarkItem
import org.jdesktop.core.animation.timing.Animator.Direction
import org.jdesktop.core.animation.timing.Animator
import org.jdesktop.core.animation.timing.interpolators.AccelerationInterpolator
import java.awt.Rectangle
import java.awt.event.MouseEvent
import java.util.concurrent.TimeUnit

class FontThumbList
    : ScrollableListView<FontDescriptor>(FontThumbLoader()), StyleSelectorListener {

    val selector: FontStyleSelector


    private var selectorAnimator: Animator? = null

    // The default font's descriptor, found by name after the list is filled. It is the fallback
    // when a locked font is picked and no allowed earlier selection exists.
    private val defaultDescriptor: FontDescriptor?
    private var oldSelectedIndex: Int = -1

    val styleIndex: Int
        get() = selector.getStyleIndex()

    val descriptor: FontDescriptor?
        get() {
            return model.getSelectedValue()
        }


    init {
        (dataSource as FontThumbLoader).setFilter(this)
        layout = ThumbListLayout(this)
        layout.minGap = ControlDefaults.SmallGap
        setMultiSelect(true)
        setReady(false)
        setListUi(DarkTileGridUI())
        selector = FontStyleSelector(this)
        add(selector)
        background = ControlDefaults.BorderColor
        model.setCellSize(RenderSettings.scale(90))

        fillItems()
        // Only now is the model filled, so the default font can be selected; its selection goes
        // through the same model call as any other.
        defaultDescriptor = FontDescriptor.findByName(TextWatermarkItem.defaultFontName)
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

    // A style change is reported as a selection change, so that listeners can read the new
    // styleIndex.
    override fun onStyleChanged() {
        fireSelectionChanged()
    }

    override fun onStyleChosen() {
        hideStyleSelector()
    }

    override fun fireSelected(i: Int) {
        super.fireSelected(i)

        val sel = model.getSelectedIndex()
        // The range check skips the license test when nothing valid is selected.
        if (sel >= 0 && sel < model.size()) {
            val info = model.getItem(sel).getItem()
            val edition = info.edition
            // A font of a locked edition: restore an allowed selection and offer the upgrade
            if (LicenseManager.isRestricted() && LicenseManager.isEditionLocked(edition)) {
                hideStyleSelector()
                // The old index counts only if its font is not locked as well; otherwise the
                // default font is selected.
                if (oldSelectedIndex >= 0 && !LicenseManager.isEditionLocked(model.getItem(oldSelectedIndex).getItem().edition)) {
                    model.setSelectedIndex(oldSelectedIndex)
                } else {
                    model.setSelectedIndex(model.indexOf(defaultDescriptor))
                }
                MessageDialog.showUpgradeDialog(this, edition,
                        Messages.get(StringKey.UPGRADE_DIALOG_FONT))
                return
            }
        }

        // Only a selection that passed the check is remembered as the fallback.
        oldSelectedIndex = sel

        val info = model.getSelectedValue()!!
        // The selector appears only for families with more than one style; any other selection
        // hides it.
        if (info.getStyles().size > 1) {
            showStyleSelector(info, layout.getCellBounds(i))
        } else {
            hideStyleSelector()
        }
    }

    override fun selectionChanged() {
        // The selector follows the new selection, including a null one, before the base class
        // handles it.
        selector.setDescriptor(model.getSelectedValue())
        super.selectionChanged()
    }

    private fun showStyleSelector(info: FontDescriptor, cell: Rectangle) {
        selector.setDescriptor(info)
        selector.bounds = cell

        if (selectorAnimator != null) {
            selectorAnimator!!.cancel()
        }

        // A list that is not displayable gets the selector at full alpha at once, with no
        // animation.
        if (!isDisplayable) {
            selector.setAlpha(255)
            return
        }

        // The fade starts from the current alpha, so reopening while partly visible does not flash
        // back to 0.
        val sa = selector.getAlpha()
        selectorAnimator = Animator.Builder()
                .setDuration(100, TimeUnit.MILLISECONDS)
                .setStartDirection(Direction.FORWARD)
                .setInterpolator(AccelerationInterpolator(0.7, 0.3))
                .setStartDelay(1, TimeUnit.MILLISECONDS)
                .addTarget(FontThumbTimingListener(this, sa, 255))
                .build()
        selectorAnimator!!.start()
    }

    // Hides the selector at once: it stops any fade, clears the alpha, shrinks the bounds to an
    // empty rectangle and drops the descriptor.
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
