package com.talsalia.vmark.controls

import java.awt.Container
import unnamed.ColumnLayout
import unnamed.FormSpecBuilder

internal class ChildRestorer(
    private val owner: HiddenCompsPanel,
    private val container: Container,
) : () -> Unit {
    override fun invoke() {
        restoreChildren()
    }

    fun restoreChildren() {
        callSuperSetVisible(owner, false)
        if (HiddenCompsPanel.instance === owner) {
            HiddenCompsPanel.instance = null
        }

        container.removeAll()

        for (entry in owner.hiddenComps) {
            container.add(entry.component, entry.constraints)
        }

        owner.hiddenComps.clear()

        val l = container.getLayout() as ColumnLayout
        val builder = l.getBuilder() as FormSpecBuilder
        builder.addRow(ControlDefaults.MediumGap.toString())
    }
}
