package com.talsalia.vmark.controls

import java.awt.Container
import javax.swing.JLabel
import kotlin.jvm.internal.Ref.IntRef
import unnamed.ColumnLayout
import unnamed.CellConstraints
import unnamed.FormSpecBuilder

internal class LayoutRefresher(
    private val owner: HiddenCompsPanel,
    private val container: Container,
    private val startIndex: IntRef,
    private val endIndex: IntRef,
    private val label: JLabel,
    private val count: Int,
) : () -> Unit {
    override fun invoke() {
        rebuildLayout()
    }

    fun rebuildLayout() {
        val l = container.getLayout() as ColumnLayout
        val builder = l.getBuilder() as FormSpecBuilder
        builder.addRow(ControlDefaults.MediumGap.toString(), "", ControlDefaults.MediumGap.toString(), "")
        callSuperSetVisible(owner, true)
        owner.hiddenComps.clear()
        var i = 0
        val cc = container.getComponentCount()
        while (i < cc) {
            val c = container.getComponent(i)
            owner.hiddenComps.add(RectangleCallback(c, l.constraintsOf(c)))
            ++i
        }
        container.removeAll()
        for (j in startIndex.element..endIndex.element) {
            val entry = owner.hiddenComps.get(j)
            container.add(entry.component, entry.constraints)
        }

        l.setConstraints(owner, CellConstraints().rows(2).fill().center().build())
        l.setConstraints(label, CellConstraints().text(count.toString()))
        container.validate()
        val r = owner.getComponent(0)
        if (r is ScrollableListView) {
            (r as ScrollableListView).scrollToSelection()
        }
    }
}
