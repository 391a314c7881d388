/*
 * Connects one watermark manager to the image being edited: it loads that image, keeps its
 * metadata and native bitmap, and keeps the manager's items for that image in step with it.
 * Setting `image` saves the old image's item group, loads the new bitmap and calls `setMeta`,
 * which refits each item's geometry to the new size. Item and manager events are relayed to this
 * editor's own listeners, while `getImagePreview` caches one scaled preview and builds new ones
 * either on the caller's thread or through a worker.
 */
package com.talsalia.vmark.controls.wedit

import com.dravevex.FreeImageBitmap
import com.talsalia.vmark.ValueChangeListener
import com.talsalia.vmark.ErrorLogger
import com.talsalia.vmark.Notifier
import com.talsalia.vmark.imaging.DoubleSize
import com.talsalia.vmark.imaging.ImageInfo
import com.talsalia.vmark.imaging.ImageLoader
import com.talsalia.vmark.watermark.ImageListener
import com.talsalia.vmark.watermark.ContentEvent
import com.talsalia.vmark.watermark.StateEvent
import com.talsalia.vmark.watermark.WatermarkListener
import com.talsalia.vmark.watermark.WatermarkManager
import com.talsalia.vmark.watermark.items.WatermarkItem

import java.awt.Dimension
import java.awt.geom.AffineTransform
import java.awt.geom.Point2D
import java.awt.image.BufferedImage
import java.util.Vector

import javax.imageio.IIOException
import javax.swing.Timer

open class WatermarkImageEditor(private val watermark: WatermarkManager) :
    Notifier<WatermarkImageEditor>(), WatermarkListener, ValueChangeListener<WatermarkItem> {

    /**
     * Compared by identity; an item that is not owned is swapped for an equal one from `items`,
     * and `require` throws IllegalArgumentException if there is none.
     */
    var selectedItem: WatermarkItem? = null
        set(value) {
            if (field !== value) {
                var item = value
                if (item != null && !isOwnedItem(items, item)) {
                    item = findEqualItem(items, item)
                    require(item != null) { n[6] }
                }
                field = item
                firePropertyChanged(n[11])
            }
        }

    open var meta: ImageInfo = ImageInfo()
        protected set

    var image: String = ""
        set(value) {
            // Runs before the field changes, so the old image's items are applied to the old size
            // before their group is stored.
            updateRelativeBounds()
            if (field != "" && field != watermark.filePaths[0]) {
                watermark.putItemGroup(field, items)
            }
            // A failed load throws here, before `field` changes, so the previous image and
            // metadata stay in place, though the old group has already been stored.
            val image = loadNativeImage(value) ?: throw IIOException(n[1])
            val info = ImageLoader.buildImageInfo(value, image)
            field = value
            setMeta(info, image)
        }

    var isDragging: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                firePropertyChanged(n[0])
            }
        }

    var items: List<WatermarkItem> = Vector<WatermarkItem>()
        private set

    val isImageEmpty: Boolean
        get() = meta.width == 0

    val imageSize: Dimension
        get() = Dimension(meta.width, meta.height)

    internal var imagePreview: BufferedImage? = null

    internal var nativeImage: FreeImageBitmap? = null

    internal var previewWorker: ScaledImageWorker? = null

    private var previewTimer: Timer? = null

    init {
        watermark.addListener(this)
    }

    /**
     * The getter gives -1 when nothing is selected; the setter clears the selection for any index
     * outside the list, such as -1 or `items.size`.
     */
    var selectedItemIndex: Int
        get() = items.indexOf(selectedItem)
        set(value) {
            if (value < 0 || value >= items.size) {
                selectedItem = null
            } else {
                selectedItem = items[value]
            }
        }

    /**
     * Serves one cached preview, reused only when its width and height match `size` exactly.
     */
    fun getImagePreview(size: Dimension, parallel: Boolean): BufferedImage? {
        if (isImageEmpty) return null

        val preview = imagePreview
        if (preview != null && preview.width == size.width && preview.height == size.height) {
            return preview
        }

        // A worker is already building this size: parallel callers get the current preview, which
        // may be null or the old size, and other callers get the worker's result or that same
        // preview.
        if (previewWorker?.sizeToRequest == size) {
            if (parallel) return imagePreview
            return previewWorker?.get() ?: imagePreview
        }

        // Any pending timer and worker for another size are dropped before a new request starts.
        previewTimer?.stop()
        previewTimer = null
        previewWorker?.cancel(false)
        previewWorker = null

        if (parallel) {
            previewWorker = createPreviewWorker(size)
            // With no preview to show yet, the first worker runs at once instead of waiting for
            // the delay.
            if (imagePreview == null) {
                previewWorker?.execute()
                return imagePreview
            }

            // Delay the rendering so that quick successive size changes do not start a worker each
            val timer = Timer(1000) { previewWorker?.execute() }.apply { isRepeats = false }
            previewTimer = timer
            previewTimer?.start()
            return imagePreview
        }

        // Non-parallel requests render on the calling thread; on IIOException the error is logged
        // and the previous preview, if any, is returned.
        try {
            imagePreview = createPreviewWorker(size).doInBackground()
        } catch (e: IIOException) {
            ErrorLogger.log(e)
        }
        return imagePreview
    }

    protected open fun createPreviewWorker(size: Dimension): ScaledImageWorker {
        return ScaledImageWorker(this, size)
    }

    protected open fun loadNativeImage(imagePath: String): FreeImageBitmap? {
        return ImageLoader.loadFreeImageCore(imagePath, false)
    }

    internal fun firePropertyChanged(propertyName: String) {
        super.notifyListeners(this, propertyName)
    }

    /**
     * Only event id 10 is handled: it clears the selection and reloads the item list; all other
     * ids are ignored.
     */
    override fun onItemEvent(e: ContentEvent) {
        when (e.id) {
            10 -> {
                selectedItem = null
                updateItems()
            }
            else -> {
            }
        }
    }

    override fun onStateEvent(args: StateEvent) {}

    protected fun setMeta(value: ImageInfo, image: FreeImageBitmap?) {
        imagePreview?.flush()
        imagePreview = null
        // Metadata is stored as a copy with `imageIndex` set to -1 and `imageCount` set to the
        // number of file paths in the manager.
        meta = value.copy(imageIndex = -1, imageCount = watermark.filePaths.size)
        // The old native bitmap is unloaded before it is replaced, so this editor holds at most
        // one.
        nativeImage?.unload()
        nativeImage = image
        firePropertyChanged(n[4])
        // Items are reloaded first, so the refit loop below works on the items of the new image.
        updateItems()

        if (value.width > 0 && value.height > 0) {
            for (item in items) {
                val imageSize = Dimension(value.width, value.height)
                val transform: AffineTransform = item.getTransform(imageSize, true)
                // Items whose transform is the identity only have the canvas applied.
                if (transform.isIdentity) {
                    item.applyCanvas(imageSize)
                    continue
                }

                (item as? ImageListener)?.onImage(value)
                val bounds = item.getBounds(imageSize)
                val position = Point2D.Double(bounds.x, bounds.y)
                val scaledPosition = java.awt.geom.Point2D.Double()
                // Only the top-left corner is mapped through the transform, and the size uses just
                // its scale parts: with a pure 2x scale, bounds (10, 20, 30, 40) become location
                // (20, 40) and size 60 by 80.
                transform.transform(position, scaledPosition)

                // Size and location changes sit between `beginUpdate` and `endUpdate`, and
                // `applyCanvas` runs after them.
                item.beginUpdate()
                item.setSize(
                    imageSize,
                    DoubleSize(
                        transform.scaleX * bounds.width,
                        transform.scaleY * bounds.height
                    )
                )
                item.setLocation(imageSize, Point2D.Double(scaledPosition.x, scaledPosition.y))
                item.endUpdate()
                item.applyCanvas(imageSize)
            }
        }
    }

    fun updateRelativeBounds() {
        for (item in items) {
            item.applyCanvas(imageSize)
        }
    }

    fun updateItems() {
        // The editor is detached from the old items before the new list is fetched and attached
        // after it, so each item has this editor as a listener at most once.
        for (item in items) {
            item.removeListener(this)
        }
        items = watermark.getItemsFor(image)
        firePropertyChanged(n[8])
        for (item in items) {
            item.addListener(this)
        }
    }

    val lastItem: WatermarkItem?
        get() {
            // Reloads whenever the local count differs from the manager's total item count.
            if (items.size != watermark.items.size) updateItems()
            return items.lastOrNull()
        }

    override fun onValueChanged(item: WatermarkItem, attribName: String) {
        // Every attribute change on any item becomes the same editor notification; `attribName` is
        // not passed on.
        notifyListeners(this, n[5])
    }

    companion object {
        // Encoded string constants, decoded once when the class is loaded
        private val n: Array<String> = decodeStrings()

        @Suppress("UNCHECKED_CAST")
        private fun decodeStrings(): Array<String> {
            val result = arrayOfNulls<String>(18)
            var count = 0
            var data = ""
            var length = data.length
            var segmentLength = 10
            var pos = -1
            var key = 41
            var secondChunk = false
            if (length == 0) return Array(18) { "" }
            while (true) {
                // Each pass decodes one segment; the character right after it gives the next
                // segment's length. When the data runs out, the loop starts over on a second chunk
                // with segment length 7 and key 44, and stops after that one.
                pos++
                val segment = data.substring(pos, pos + segmentLength)
                result[count++] = decode(segment, key)
                pos += segmentLength
                if (pos < length) {
                    segmentLength = data[pos].toInt()
                    continue
                }
                if (secondChunk) break
                data = ""
                length = data.length
                segmentLength = 7
                pos = -1
                key = 44
                secondChunk = true
            }
            return result as Array<String>
        }

        private fun decode(segment: String, key: Int): String {
            val chars = segment.toCharArray()
            var index = 0
            do {
                val mask = when (index % 7) {
                    0 -> 16
                    1 -> 151
                    2 -> 225
                    3 -> 200
                    4 -> 240
                    5 -> 102
                    else -> 68
                }
                // Each character is XORed with the key combined with a mask that repeats every
                // seven positions, and the result is interned.
                chars[index] = (chars[index].toInt() xor (key xor mask)).toChar()
                index++
            } while (index < chars.size)
            return String(chars).intern()
        }
    }
}
