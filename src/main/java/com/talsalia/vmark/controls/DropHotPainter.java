/*
 * Fades a drop highlight between off and on over 200 milliseconds. setHot records the target, 0 or
 * 1, and replaces any running Animator with a new one whose DropHotAnimation target is given the
 * current offset. paint scales the fill and outline alpha by offset. The static accessors give
 * other code in the package access to the private fields.
 */
package com.talsalia.vmark.controls;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;

import org.jdesktop.core.animation.timing.Animator;

import com.talsalia.vmark.RenderSettings;
import com.talsalia.vmark.imaging.ColorUtils;

/**
 * Paints the "drop here" highlight of a list while files are dragged over it; the highlight fades in
 * and out.
 */
public class DropHotPainter {
    private final JComponent component;
    /**
     * Both start at 0, so the highlight begins off.
     */
    private float offset;
    private float targetOffset;
    private Animator animation;

    public DropHotPainter(JComponent component) {
        this.component = component;
    }

    public void setHot(boolean hot) {
        float target = hot ? 1.0F : 0.0F;
        // Repeated calls with the same state, such as one per drag-over event, return here and
        // leave the running fade alone.
        if (target == targetOffset) {
            return;
        }

        targetOffset = target;
        if (animation != null) {
            animation.stop();
        }

        animation = new Animator.Builder()
                .setDuration(200, TimeUnit.MILLISECONDS)
                .addTarget(new DropHotAnimation(this, offset))
                .build();
        animation.start();
    }

    public void paint(Graphics2D g) {
        if (offset <= 0) {
            return;
        }

        // Drawing on a copy keeps these hints, colours and stroke away from the caller's graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            int gap = ControlDefaults.SmallGap;
            // The extra 1 keeps the outline inside, since it covers width + 1 pixels: with a width
            // of 200 and a gap of 6 it spans x 6 to 193.
            int width = component.getWidth() - 2 * gap - 1;
            int height = component.getHeight() - 2 * gap - 1;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // At offset 0.5 the fill alpha is 15 and the outline alpha 60.
            g2.setColor(ColorUtils.withAlpha(Color.black, Math.round(30 * offset)));
            g2.fillRoundRect(gap, gap, width, height, 2 * gap, 2 * gap);
            g2.setColor(ColorUtils.withAlpha(Color.black, Math.round(120 * offset)));
            g2.setStroke(new BasicStroke(RenderSettings.scale(2.0F)));
            g2.drawRoundRect(gap, gap, width, height, 2 * gap, 2 * gap);
        } finally {
            g2.dispose();
        }
    }

    static void setOffset(DropHotPainter painter, float offset) {
        painter.offset = offset;
    }

    static float getOffset(DropHotPainter painter) {
        return painter.offset;
    }

    static float getTargetOffset(DropHotPainter painter) {
        return painter.targetOffset;
    }

    static JComponent getComponent(DropHotPainter painter) {
        return painter.component;
    }

    static void setAnimation(DropHotPainter painter, Animator animation) {
        painter.animation = animation;
    }
}
