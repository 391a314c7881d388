/*
 * Keeps a stack of BaseController screens in which the last element is the one shown, and lets
 * callers push and pop screens or drop back to the root. After every change to the stack,
 * updateToolbarItems rebuilds the navigation bar and bottom bar from the new top controller before
 * TransitionViewer swaps in its view, sliding it when animation is asked for and enabled.
 * Listeners registered through Notifier get keyed calls: one before a push, and one after any push
 * or pop. The help button, navigation bar and transition viewer share one layered pane that is
 * built once in the constructor.
 */
package com.talsalia.vmark

import com.talsalia.vmark.controls.SlideTransition
import com.talsalia.vmark.controls.ToolBarComponent
import com.talsalia.vmark.controls.TransitionViewer
import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import java.awt.Container
import java.util.Vector
import javax.swing.Action
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JLayeredPane
import javax.swing.JPanel
import net.miginfocom.swing.MigLayout

// String table, decoded once with a position-keyed XOR cipher
private val lookupStrings: Array<String> = decodeLookupStrings()

private fun decodeLookupStrings(): Array<String> {
    val table = Array<String?>(10) { "" }
    var count = 0
    var source = ""
    var chunkLength = 4
    var key = 116
    var pos = -1
    var secondPart = false
    while (source.isNotEmpty()) {
        pos++
        val chars = source.substring(pos, pos + chunkLength).toCharArray()
        var index = 0
        do {
            val mask = when (index % 7) {
                0 -> 18
                1 -> 125
                2 -> 243
                3 -> 87
                4 -> 208
                5 -> 95
                else -> 161
            }
            chars[index] = (chars[index].code xor (key xor mask)).toChar()
            index++
        } while (index < chars.size)
        table[count++] = String(chars).intern()
        pos += chunkLength
        if (pos < source.length) {
            // each following chunk is prefixed by its length
            chunkLength = source[pos].code
            continue
        }
        if (secondPart) break
        source = ""
        chunkLength = 26
        key = 224
        pos = -1
        secondPart = true
    }
    @Suppress("UNCHECKED_CAST")
    return table as Array<String>
}

class NavigationController(container: Container) : Notifier<NavigationController>() {

    /**
     * Index 0 is the root controller. popAllControllers keeps it, and topViewController reads the
     * last element.
     */
    internal val childControllers = Vector<BaseController>()
    internal val transitionViewer = TransitionViewer()
    private val navigationBar = ToolBarComponent()
    /**
     * Rebuilt on each toolbar update; it is null whenever the top controller creates no buttons.
     */
    private var bottomBar: JComponent? = null
    internal var helpButton: JButton? = null
    private val backActionItem = BackAction(this)

    init {
        initControls(container)
    }

    fun getNavigationBar(): ToolBarComponent = navigationBar

    fun getBottomBar(): JComponent? = bottomBar

    val topViewController: BaseController?
        get() = if (childControllers.size == 0) null
                else childControllers.lastElement()

    val backAction: Action get() = backActionItem

    /**
     * The delegate is set and ensureView runs before getView is read, so the controller has its
     * view ready when TransitionViewer receives it. The toolbar is refreshed before the transition
     * starts, so it already shows the new top's actions.
     */
    fun pushViewController(viewController: BaseController, animated: Boolean) {
        notifyListeners(this, lookupStrings[1])

        childControllers.add(viewController)
        updateToolbarItems()

        viewController.delegate = this
        viewController.ensureView()
        viewController.onStart()

        if (animated && Navigation.getAnimationsEnabled())
            transitionViewer.setContent(viewController.getView(), SlideTransition(2), 400)
        else
            transitionViewer.setContent(viewController.getView(), null, 0)

        notifyListeners(this, lookupStrings[2])
    }

    /**
     * On an empty stack it returns without notifying anyone. If the last controller is removed,
     * nextView is null and the viewer is given no content.
     */
    fun popViewController(animated: Boolean) {
        if (childControllers.size == 0) return

        val removed = childControllers.lastElement() ?: throw NullPointerException()
        removed.delegate = null
        childControllers.remove(removed)
        updateToolbarItems()

        val top = if (childControllers.size == 0) null else childControllers.lastElement()
        // The newly exposed controller gets onStart again because it becomes visible once more.
        top?.onStart()

        val nextView: JComponent? = if (top == null) null else top.getView()
        if (animated && Navigation.getAnimationsEnabled())
            transitionViewer.setContent(nextView, SlideTransition(1), 400)
        else
            transitionViewer.setContent(nextView, null, 0)

        notifyListeners(this, lookupStrings[2])
    }

    fun popAllControllers(animated: Boolean) {
        // Drops every controller above the root; only the last removal goes through popViewController.
        if (childControllers.size == 1) return
        if (childControllers.size == 2) {
            popViewController(animated)
            return
        }
        // Controllers are removed from the highest index down so that lower indices stay valid.
        // With five controllers, indices 3, 2 and 1 go silently, which leaves the root and the top
        // for popViewController. With an empty stack the loop is empty and popViewController
        // returns early.
        for (i in childControllers.size - 2 downTo 1) {
            childControllers.get(i).delegate = null
            childControllers.removeAt(i)
        }
        popViewController(animated)
    }

    private fun initControls(container: Container) {
        // This must run first, because helpButton has to be non-null when it is added to the pane
        // below.
        createHelpButton(container)

        container.setLayout(MigLayout(lookupStrings[7]))

        val navPane = NavigationPane(this)
        // The layers stack the views: transition content at the bottom, the navigation bar above
        // it and the help button on top.
        navPane.add(transitionViewer, JLayeredPane.DEFAULT_LAYER)
        navPane.add(navigationBar, JLayeredPane.PALETTE_LAYER)
        navPane.add(helpButton ?: throw NullPointerException(), JLayeredPane.MODAL_LAYER)
        navPane.putClientProperty(lookupStrings[3], this)

        container.add(navPane, lookupStrings[0])
    }

    private fun createHelpButton(container: Container) {
        helpButton = JButton(NavigationHelpAction(this, Messages.get(StringKey.HELP)))
        helpButton?.setUI(LargeTextButtonUI())
        helpButton?.addMouseListener(NavigationHoverAnimator(this, container))
    }

    private fun updateToolbarItems() {
        val top = topViewController
        val hasTop = top != null
        // When the top controller has no primary action, the first slot falls back to the back
        // action.
        if (hasTop) {
            backActionItem.update()
            val primaryAction = top?.getPrimaryAction()
            val hint = top?.getHint()
            val secondaryAction = top?.getSecondaryAction()
            navigationBar.setItems(if (primaryAction == null) backAction else primaryAction, hint, secondaryAction)
        }
        if (!hasTop)
            navigationBar.setItems(null, null, null)

        // the buttons of the top controller's actions go in the bottom bar
        val pane = navigationBar.parent
        // The old bar is removed first, so repeated updates never leave more than one bottom bar
        // in the pane.
        bottomBar?.let { pane?.remove(it) }
        val buttons = top?.createButtons() ?: arrayOf()
        bottomBar = if (buttons.isEmpty()) null else JPanel().also { bar ->
            bar.isOpaque = false
            buttons.forEach { bar.add(it) }
            // If the navigation bar has no parent yet, the new bar is built but not attached.
            pane?.add(bar, JLayeredPane.PALETTE_LAYER)
        }
        pane?.revalidate()
    }
}
