/*
 * Swaps the single child of a Swing container with an animated transition. Before the swap, the
 * outgoing and incoming children are each rendered into an image, and the live incoming child is
 * hidden. An Animator then drives the transition from progress zero. The src, dest, progress and
 * transition fields are left internal so that the installed UI delegate and the
 * TransitionListener, which both receive this viewer, can share that state.
 */
package com.talsalia.vmark.controls

import net.miginfocom.swing.MigLayout
import org.jdesktop.core.animation.timing.Animator
import org.jdesktop.core.animation.timing.interpolators.AccelerationInterpolator
import java.awt.Color
import java.awt.image.BufferedImage
import java.util.concurrent.TimeUnit
import javax.swing.JComponent

class TransitionViewer @JvmOverloads constructor(opaque: Boolean = true) : JComponent() {

    companion object {
        private val lookupStrings = Array(4) { "" }
    }

    /**
     * Yields the child only when exactly one is present; with zero or several children it is null,
     * so no source image is taken.
     */
    internal val content: JComponent?
        get() = if (componentCount != 1) {
            null
        } else {
            getComponent(0) as JComponent
        }

    internal var src: BufferedImage? = null
    internal var dest: BufferedImage? = null
    internal var progress = 0f
    internal var transition: Transition? = null
    internal var viewAnimator: Animator? = null

    init {
        if (opaque) {
            // The flag only picks the UI delegate; the component itself is marked non-opaque just
            // below either way.
            setUI(GradientTransitionViewerUI(this))
        } else {
            setUI(TransitionViewerUI(this))
        }

        isOpaque = false
        background = Color(0xEEEEEE)
        layout = MigLayout(lookupStrings[2])
    }

    fun setContent(value: JComponent?, transition: Transition?, duration: Int) {
        // When undisplayable, with no transition, or with a non-positive duration, the content is
        // swapped at once and no images are rendered.
        if (!isDisplayable || transition == null || duration <= 0) {
            removeAll()
            if (value != null) add(value, lookupStrings[1])
            validate()
            return
        }

        var srcImage: BufferedImage? = null
        var destImage: BufferedImage? = null

        val oldContent = this.content
        if (oldContent != null) {
            // A zero width means the child was never laid out, so src stays null.
            if (oldContent.width > 0) {
                srcImage = renderControl(oldContent)
            }
            remove(oldContent)
        }

        if (value != null) {
            add(value, lookupStrings[1])
            // Validating first lays out the new child so it has a width to render at.
            validate()

            if (value.width > 0) {
                destImage = renderControl(value)
                // Hidden so that only its image appears while the animation runs.
                value.isVisible = false
            }
        }

        // Reached with a null value or an unlaid-out child; the old content is already removed, so
        // the new one simply shows.
        if (destImage == null) {
            value?.isVisible = true
            validate()
            repaint()
            return
        }

        src = srcImage
        dest = destImage
        this.transition = transition

        repaint()
        animate(duration)
    }

    /**
     * The caller mutates the children through transform, and the single child is captured before
     * and after it runs.
     */
    fun updateContent(transform: () -> Unit, transition: Transition?, duration: Int) {
        if (!isDisplayable || transition == null || duration <= 0) {
            transform()
            validate()
            return
        }

        var srcImage: BufferedImage? = null
        var destImage: BufferedImage? = null

        val oldContent = this.content
        if (oldContent != null && oldContent.width > 0) {
            srcImage = renderControl(oldContent)
        }

        transform()
        validate()

        val newContent = this.content
        if (newContent != null && newContent.width > 0) {
            destImage = renderControl(newContent)
            newContent.isVisible = false
        }

        if (destImage == null) {
            validate()
            repaint()
            return
        }

        src = srcImage
        dest = destImage
        this.transition = transition

        repaint()
        animate(duration)
    }

    private fun animate(duration: Int) {
        // Stop any transition still in progress before starting a new one
        val currentAnimator = viewAnimator
        if (currentAnimator != null && currentAnimator.isRunning()) {
            currentAnimator.stop()
        }

        // Resets to the start state so the first paint shows the source before any timing event
        // arrives.
        progress = 0f
        repaint()

        // Builds one forward run lasting duration milliseconds, with TransitionListener receiving
        // the timing events.
        viewAnimator = Animator.Builder()
            .setDuration(duration.toLong(), TimeUnit.MILLISECONDS)
            .setStartDirection(Animator.Direction.FORWARD)
            .setInterpolator(AccelerationInterpolator(0.3, 0.7))
            .setRepeatCount(1L)
            .addTarget(TransitionListener(this))
            .build()

        viewAnimator!!.start()
    }
}
