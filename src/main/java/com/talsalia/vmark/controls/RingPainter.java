/*
 * Paints one round list tile in layers, so each later layer draws over the earlier ones: a
 * placeholder while the image is missing, the image clipped to an ellipse that grows with the
 * tile's fade, a highlight outline once fully faded in, and a ring. The ring's fill and outline
 * depend on the highlight flag and the tile's offset. The fade animation is created on the first
 * paint that finds the image loaded. The ring, fill, placeholder and highlight colors and the
 * stroke width are read from UIManager in the constructor, using keys from a table decoded once in
 * the static initializer. highlightColor is left non-final so subclasses can replace it after
 * construction.
 */
package com.talsalia.vmark.controls;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;

import javax.swing.UIManager;

import org.jdesktop.core.animation.timing.Animator.Direction;
import org.jdesktop.core.animation.timing.Animator;
import com.AppConfig;
import com.talsalia.vmark.RenderSettings;
import com.talsalia.vmark.imaging.ColorUtils;
import com.talsalia.vmark.imaging.GraphicsUtils;

public class RingPainter {
    /**
     * Loaded once from table slots 0 and 6; paintPlaceholder checks it for null before drawing.
     */
    private static final BufferedImage watermarkIcon;
    private static final String[] resourceKeys;

    // Decodes the string table from two encoded sources.
    static {
        // Eight slots: 0 and 6 load the icon, 1 is a shared key prefix, 2 to 5 are prefixed keys,
        // and 7 is used on its own.
        String[] strings = new String[8];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        char partLength = '\u0015';
        // XORed with a per-position mask that repeats every 7 characters; set again when the
        // second source starts.
        int key = 244;
        boolean secondSource = false;
        int pos = -1;

        while(sourceLength > 0) {
            pos++;
            char[] chars = source.substring(pos, pos + partLength).toCharArray();
            int index = 0;

            do {
                int mask;
                switch(index % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 145;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 199;
                        break;
                    default:
                        mask = 235;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while(index < chars.length);

            strings[count++] = new String(chars).intern();

            // The character after each part gives the next part's length.
            if((pos += partLength) < sourceLength) {
                partLength = source.charAt(pos);
                continue;
            }

            // The first time a source runs out, decoding switches to the second source with its
            // own starting length and key; after the second source it stops.
            if(secondSource) {
                break;
            }

            source = "";
            sourceLength = source.length();
            partLength = '\u0018';
            pos = -1;
            key = 58;
            secondSource = true;
        }

        // Unfilled slots become empty strings instead of null.
        java.util.Arrays.fill(strings, count, strings.length, "");
        resourceKeys = strings;
        watermarkIcon = RenderSettings.loadImage(resourceKeys[0], resourceKeys[6]);
    }

    // Colors from the UI defaults
    protected final Color ringColor;
    protected final Color fillColor;
    protected final Color placeholderColor;
    protected final int strokeWidth;

    protected Color highlightColor;

    public RingPainter() {
        String[] keys = resourceKeys;
        String prefix = keys[1];

        this.ringColor = UIManager.getColor(prefix + keys[2]);
        // UIManager.getInt yields 0 when the value is missing or is not an Integer.
        this.strokeWidth = UIManager.getInt(prefix + keys[3]);
        this.fillColor = UIManager.getColor(prefix + keys[4]);
        // Unlike the other four, this key is used without the prefix.
        this.placeholderColor = UIManager.getColor(keys[7]);
        this.highlightColor = UIManager.getColor(prefix + keys[5]);
    }

    public void paint(Graphics2D g, ImageTile<?> tile, int width, int height, boolean highlight){
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Nearest-neighbour interpolation applies when the image is drawn scaled to the tile size.
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

        // Order matters: placeholder, image, highlight outline, then ring on top.
        paintPlaceholder(g, tile, width, height);

        paintImage(g, tile, width, height);
        paintHighlight(g, tile, width, height);

        paintRing(g, tile, width, height, highlight);
    }

    // Paints the placeholder while no image is there: text when loading failed, the icon while loading.
    private void paintPlaceholder(Graphics2D g, ImageTile<?> tile, int width, int height) {
        boolean initialized = ScrollableListView.checkInitialized();

        // A non-null image means the tile is ready, so no placeholder is drawn.
        if(tile.loadImage(width) != null) {
            return;
        }

        if(tile.isFailed())
        {
            g.setFont(g.getFont().deriveFont(RenderSettings.scale(40f)));
            g.setColor(placeholderColor);
            String t = "";
            GraphicsUtils.drawCenteredString(g, new Rectangle(0,0, width, height), t);

            if(initialized) {
                return;
            }
        }

        if(tile.isLoading()){
            if(watermarkIcon != null) {
                RenderSettings.drawImageFitted(g, watermarkIcon, new Rectangle(0, 0, width, height));
            }
        }
    }

    protected void paintImage(Graphics2D g, ImageTile<?> tile, int width, int height) {
        BufferedImage image = tile.loadImage(width);
        boolean initialized = ScrollableListView.checkInitialized();

        // Nothing to paint until the image is loaded.
        if(image == null){
            return;
        }

        // Starts a 200 ms, single-repeat animation targeting a TileFadeCallback. It starts only
        // while fade is 0 and no timeline exists; because the timeline field stays set, later
        // paints do not start it again.
        if(tile.fade == 0f && tile.timeline == null){
            tile.timeline = new Animator.Builder().setDuration(200L, TimeUnit.MILLISECONDS).setStartDirection(Direction.FORWARD).setRepeatCount(1L).addTarget(new TileFadeCallback(this, tile)).build();
            tile.timeline.start();
        }

        // The image is clipped to an ellipse that grows with the fade.
        float clipWidth = tile.fade * width - 4.0f;
        // Example: at width 100 and fade 0.5 the ellipse is 46 wide; at fade 1 it is 96 wide.
        float clipHeight = tile.fade * height - 4.0f;

        // Nothing is drawn until fade * size exceeds 5, e.g. fade above 0.05 for a 100 pixel tile.
        if(clipWidth <= 1.0f || clipHeight <= 1.0f) return;

        // Centered horizontally and raised by one pixel; at width and height 100 and fade 1 the
        // ellipse starts at (2, 1).
        Ellipse2D.Double ellipse = new Ellipse2D.Double((width - clipWidth) / 2.0f, (height - clipHeight) / 2.0f - 1.0f, clipWidth, clipHeight);

        Shape clip = g.getClip();

        Area area = new Area(ellipse);
        // Intersecting with the existing clip keeps the image inside the area the caller already
        // allowed; that clip is saved to be restored afterwards.
        area.intersect(new Area(clip));
        g.setClip(area);

        // An image exactly as wide as the tile is drawn unscaled.
        if(image.getWidth() == width){
            g.drawImage(image, 0, 0, null);

            if(initialized) {
                g.setClip(clip);
                return;
            }
        }

        // An image scaleFactor times the tile width is drawn through
        // RenderSettings.drawScaledImage.
        if(image.getWidth() == width * RenderSettings.scaleFactor){
            RenderSettings.drawScaledImage(g, image, 0, 0);

            if(initialized) {
                g.setClip(clip);
                return;
            }
        }

        // Any other size is stretched to the tile; in debug mode a translucent red overlay (alpha
        // 0x33) is added.
        g.drawImage(image, 0, 0, width, height, null);
        if(AppConfig.isDebugMode()) {
            g.setColor(new Color(0x33FF0000, true));
            g.fillRect(0, 0, width, height);
        }
        g.setClip(clip);
    }

    // Draws the highlight outline once the image is fully faded in.
    protected void paintHighlight(Graphics2D g, ImageTile<?> tile, int width, int height){
        // Exact comparison with 1.0f: the outline appears only once fade has reached exactly 1.
        if(tile.fade == 1.0f && tile.loadImage(width) != null){
            int strokeWidth = this.scaledStrokeWidth(width, height);

            g.setColor(highlightColor);

            g.setStroke(new BasicStroke(strokeWidth));
            // Inset by half the stroke so the line stays inside the tile: width 100 and stroke 4
            // give an oval at (2, 2) of size 96.
            g.drawOval(strokeWidth/2, strokeWidth/2, width - strokeWidth, height - strokeWidth);
        }
    }

    protected void paintRing(Graphics2D g, ImageTile<?> tile, int width, int height, boolean highlight) {
        float offset;
        boolean initialized = ScrollableListView.checkInitialized();
        int x;
        int y;
        int ovalWidth;
        int ovalHeight;
        int strokeWidth;
        offset = tile.getOffset();

        // With no highlight and a zero offset the ring is skipped entirely.
        if(!highlight && offset == 0f){
            return;
        }

        strokeWidth = this.scaledStrokeWidth(width, height);
        x = strokeWidth/2;
        y = strokeWidth/2;
        ovalWidth = width - strokeWidth;
        ovalHeight = height - strokeWidth;

        // Fill when highlighted or when the offset is negative.
        if(highlight || offset < 0){
            // For a negative offset the fill alpha argument is -offset, e.g. offset -0.5 passes
            // 0.5.
            if(highlight) {
                g.setColor(fillColor);

                if(!initialized) {
                    g.setColor(ColorUtils.withAlpha(fillColor, -offset));
                }
            }
            else{
                g.setColor(ColorUtils.withAlpha(fillColor, -offset));
            }

            g.fillOval(x, y, ovalWidth, ovalHeight);
        }

        // Outline, tinted by the offset.
        if(highlight || offset < 0){
            g.setColor(ringColor);

            if(!initialized) {
                g.setColor(ColorUtils.withAlpha(ringColor, offset));
            }
        }
        else {
            g.setColor(ColorUtils.withAlpha(ringColor, offset));
        }

        g.setStroke(new BasicStroke(strokeWidth));
        g.drawOval(x, y, ovalWidth, ovalHeight);
    }

    /**
     * Shared by the highlight outline and the ring so both use the same line width.
     */
    private int scaledStrokeWidth(int width, int height) {
        int strokeWidth = this.strokeWidth;

        // Small tiles get half the stroke width.
        if(width <= RenderSettings.scale(60) || height <= RenderSettings.scale(60)) {
            // Integer division: a stroke width of 5 becomes 2.
            strokeWidth /= 2;
        }

        return strokeWidth;
    }
}
