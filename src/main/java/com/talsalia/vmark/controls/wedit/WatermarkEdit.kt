package com.talsalia.vmark.controls.wedit

import com.dravevex.FreeImageBitmap
import com.talsalia.vmark.ModalGlassPane
import com.talsalia.vmark.RenderSettings
import com.talsalia.vmark.ValueChangeListener
import com.talsalia.vmark.controls.TemplateChooserPanel
import com.talsalia.vmark.controls.TransitionViewer
import com.talsalia.vmark.util.Messages
import com.talsalia.vmark.util.StringKey
import com.talsalia.vmark.watermark.WatermarkManager
import com.talsalia.vmark.watermark.items.GroupedWatermarkItem
import com.talsalia.vmark.watermark.items.TextWatermarkItem
import com.talsalia.vmark.watermark.items.WatermarkItem
import org.jdesktop.core.animation.timing.Animator
import java.awt.Container
import java.awt.Point
import java.awt.event.MouseEvent
import java.awt.event.MouseListener
import java.awt.event.MouseMotionListener
import java.nio.file.Files
import java.util.Vector
import java.util.concurrent.TimeUnit
import javax.swing.JComponent
import javax.swing.JFrame
import javax.swing.JMenuItem
import javax.swing.JPopupMenu
import javax.swing.SwingUtilities

/**
 * The template editor canvas: shows the scaled photo with its watermark items, keeps one
 * [ItemSelectionHandler] per item (and per group member), routes the mouse to them and hosts
 * the item options HUD in its right-hand sidebar.
 */
class WatermarkEdit(val watermark: WatermarkManager) : JComponent(), ValueChangeListener<WatermarkImageEditor>,
    MouseListener, MouseMotionListener {

    val imageEditor: WatermarkImageEditor = object : WatermarkImageEditor(watermark) {
        // a video is edited on its first frame, which ffmpeg writes to a temporary picture
        override fun loadNativeImage(imagePath: String): FreeImageBitmap? {
            val frame = Files.createTempFile("frame", ".png")
            frame.toFile().deleteOnExit()
            ProcessBuilder("ffmpeg", "-y", "-i", imagePath, "-frames:v", "1", frame.toString())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor()
            return super.loadNativeImage(frame.toString())
        }
    }

    /** Item views, painted in this order; group members follow their group. */
    val items: MutableList<ItemView> = Vector()

    /** Distance hint near the selected item; shown while it moves. */
    val moveHint = MoveHintOverlay(this)

    /** Snap lines and size brackets painted over the items. */
    var overlays: List<OverlayPainter>? = null
        set(value) {
            field = value
            repaint()
        }

    private var snapEnabled = true

    var highlightAnimator: Animator? = null

    private val optionsPanel = WatermarkItemOptionsPanel(this)

    private var pressed: ItemView? = null
    private var shownItems: List<WatermarkItem> = emptyList()
    private var shownSelection: WatermarkItem? = null

    init {
        setUI(WatermarkEditUI())
        setLayout(SidebarEditLayout())
        // the options panel sits in a viewer that animates its expandable rows (HiddenCompsPanel)
        val sidebar = TransitionViewer(false)
        sidebar.setContent(optionsPanel, null, 0)
        add(sidebar)
        isFocusable = true
        addMouseListener(this)
        addMouseMotionListener(this)
        addKeyListener(ArrowKeyHandler(this))
        imageEditor.addListener(this)
        updateItems()
    }

    override fun getLayout(): WatermarkEditLayout = super.getLayout() as WatermarkEditLayout

    fun onLayout() {
        repaint()
    }

    override fun onValueChanged(value: WatermarkImageEditor, name: String) {
        // the first video's list is the template's own, changed in place: compare the items themselves
        val current = imageEditor.items
        if (shownItems.size != current.size || shownItems.indices.any { shownItems[it] !== current[it] }) updateItems()
        if (shownSelection !== imageEditor.selectedItem) {
            shownSelection = imageEditor.selectedItem
            val item = shownSelection
            if (item == null) optionsPanel.rebuildLayout() else optionsPanel.showOptions(item)
            optionsPanel.revalidate()
            optionsPanel.repaint()
        }
        repaint()
    }

    private fun updateItems() {
        for (view in items) (view as? ItemSelectionHandler)?.dispose()
        items.clear()
        shownItems = imageEditor.items.toList()
        for (item in imageEditor.items) {
            items.add(ItemSelectionHandler(this, item))
            if (item is GroupedWatermarkItem) {
                for (member in item.items) items.add(ItemSelectionHandler(this, member))
            }
        }
        repaint()
    }

    internal fun getItemHandler(item: WatermarkItem): ItemSelectionHandler {
        return items.first { (it as ItemSelectionHandler).item === item } as ItemSelectionHandler
    }

    /** The topmost item view under [point]; group members only while their group is being edited. */
    fun hitTest(point: Point): ItemView? {
        val selected = imageEditor.selectedItem
        for (i in items.indices.reversed()) {
            val view = items[i]
            val group = (view as? ItemSelectionHandler)?.item?.group
            if (group != null && selected !== group && selected?.group !== group) continue
            if (view.hitTest(point)) return view
        }
        return null
    }

    private fun localPoint(view: ItemView, point: Point): Point {
        val b = view.bounds
        return Point(point.x - b.x, point.y - b.y)
    }

    override fun mousePressed(e: MouseEvent) {
        requestFocusInWindow()
        val view = hitTest(e.point)
        pressed = view
        if (view == null) {
            imageEditor.selectedItem = null
            return
        }
        view.onPress(localPoint(view, e.point))
    }

    override fun mouseDragged(e: MouseEvent) {
        val view = pressed ?: return
        view.onMove(localPoint(view, e.point))
    }

    override fun mouseReleased(e: MouseEvent) {
        val view = pressed ?: return
        pressed = null
        view.onRelease(localPoint(view, e.point))
    }

    override fun mouseMoved(e: MouseEvent) {
        val hover = hitTest(e.point)
        for (view in items) {
            if (view === hover) view.select() else if (view.state == 1) view.deselect()
        }
    }

    override fun mouseClicked(e: MouseEvent) {}

    override fun mouseEntered(e: MouseEvent) {}

    override fun mouseExited(e: MouseEvent) {
        for (view in items) if (view.state == 1) view.deselect()
    }

    fun isSnapEnabled(): Boolean = snapEnabled

    fun setSnapEnabled(value: Boolean) {
        snapEnabled = value
    }

    fun removeSelected() {
        val item = imageEditor.selectedItem ?: return
        imageEditor.selectedItem = null
        watermark.removeItems(item.group ?: item)
    }

    /** Removes every item of the template. */
    fun removeAllItems() {
        imageEditor.selectedItem = null
        watermark.removeItems(*watermark.items.toTypedArray())
    }

    /** Pulses a white highlight over the items, so that they are seen to be clickable. */
    fun refresh() {
        highlightAnimator?.stop()
        val animator = Animator.Builder()
            .setDuration(600L, TimeUnit.MILLISECONDS)
            .addTarget(AlphaTween(this))
            .build()
        highlightAnimator = animator
        animator.start()
    }

    fun addTextItem() {
        val item = TextWatermarkItem()
        item.fitInto(imageEditor.meta.width, imageEditor.meta.height)
        watermark.addItems(item)
        imageEditor.selectedItem = item
    }

    /** Offers a Font Awesome logo or a logo file for a new item, or for [item] when it is given. */
    fun addItem(source: JComponent, item: WatermarkItem?) {
        val frame = SwingUtilities.getWindowAncestor(this) as JFrame
        val callback = LogoChooserCallback(this, frame, item)
        val menu = JPopupMenu()
        val icons = JMenuItem(Messages.get(StringKey.EDIT_TEMPLATE_ADD_IMAGE_ITEM))
        icons.addActionListener(LogoChooserAction(frame, callback))
        menu.add(icons)
        val file = JMenuItem(Messages.get(StringKey.PICTURES_CONTROLLER_OPEN_DIALOG_TITLE))
        file.addActionListener(OpenImageAction(callback))
        menu.add(file)
        menu.show(source, 0, source.height)
    }

    /** Shows the built-in templates over the window; the chosen one adds a group item. */
    fun addGroupItem() {
        val frame = SwingUtilities.getWindowAncestor(this) as JFrame
        val glassPane = ModalGlassPane(frame, 230, true)
        val preview = imageEditor.getImagePreview(layout.previewSize, false)
        glassPane.add(TemplateChooserPanel(preview!!, TemplateChooserCallback(this, glassPane, frame)))
        frame.glassPane = glassPane
        glassPane.setShown(true, true)
    }

    fun setVideoPath(path: String) {
        imageEditor.image = path
    }

    companion object {
        /** Obfuscator flags read by the painters and layouts; their normal value is 0. */
        private const val FLAG = 0

        @JvmStatic fun redrawCount() = FLAG
        @JvmStatic fun redrawFlag() = FLAG
        @JvmStatic fun orientation() = FLAG
        @JvmStatic fun layoutFlag() = FLAG
        @JvmStatic fun transformFlag() = FLAG
        @JvmStatic fun branchFlag() = FLAG
    }
}

/** Finds the parts of the template editor with its options sidebar. */
object HintText {
    @JvmStatic
    fun findOptionsPanel(parent: Container): WatermarkItemOptionsPanel? {
        for (c in parent.components) {
            if (c is WatermarkItemOptionsPanel) return c
            if (c is Container) findOptionsPanel(c)?.let { return it }
        }
        return null
    }

    @JvmStatic
    fun panelWidth(): Int = RenderSettings.scale(250)

    /** The hint shown while no item is selected. */
    operator fun invoke(): String = Messages.get(StringKey.HINT_EDIT_TEMPLATE_TEXT)
}
