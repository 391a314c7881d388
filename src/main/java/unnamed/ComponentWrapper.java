package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Method;
import java.util.IdentityHashMap;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ComponentWrapper implements ComponentView {

    private static final String[] names;

    private static boolean enabled = false;
    private static boolean supported = true;
    private static final Color outlineColor;
    private static final IdentityHashMap<FontMetrics, Point2D.Float> metricsCache;
    private static final Font defaultFont;

    private static Method setSizeMethod = null;
    private static Method stateMethod = null;
    private static Method limitMethod = null;

    static {
        String[] strings = new String[6];
        int count = unpack("", 5, 249, strings, 0);
        unpack("", 16, 146, strings, count);
        names = strings;
        enabled = false;
        supported = true;
        outlineColor = new Color(0, 0, 200);
        metricsCache = new IdentityHashMap<>(4);
        defaultFont = new Font(names[3], Font.PLAIN, 11);
        setSizeMethod = null;
        stateMethod = null;
        try {
            setSizeMethod = Component.class.getDeclaredMethod(names[5], int.class, int.class);
            stateMethod = Component.class.getDeclaredMethod(names[2]);
        } catch (Throwable e) {
        }
        limitMethod = null;
        try {
            limitMethod = Component.class.getDeclaredMethod(names[4], (Class[]) null);
        } catch (Throwable e) {
        }
    }

    /**
     * Decodes length-prefixed chunks of data into out, starting at index, and returns the next free index.
     */
    private static int unpack(String data, int length, int key, String[] out, int index) {
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                chars[n] ^= key ^ mask(n);
            }
            out[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos++);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 248;
            case 1:
                return 27;
            case 2:
                return 27;
            case 3:
                return 190;
            case 4:
                return 186;
            case 5:
                return 170;
            default:
                return 202;
        }
    }

    private final Component component;

    private int cachedIndex = -1;
    private Boolean fitCache = null;
    private boolean sizeProbed = false;

    public ComponentWrapper(Component component) {
        this.component = component;
    }

    public final int applySize(int paramInt1, int paramInt2) {
        if (setSizeMethod == null) {
            return -1;
        }
        try {
            return (Integer) setSizeMethod.invoke(component, paramInt1 < 0 ? component.getWidth() : paramInt1, paramInt2 < 0 ? component.getHeight() : paramInt2);
        } catch (Exception e) {
            return -1;
        }
    }

    public final Object getComponent() {
        return component;
    }

    public final float getScale(boolean isWidth) {
        Font font;
        switch (Platform.e()) {
            case 100: {
                font = component.getFont();
                if (font == null) {
                    font = defaultFont;
                }
                FontMetrics metrics = component.getFontMetrics(font);
                Point2D.Float scalePoint = metricsCache.get(metrics);
                if (scalePoint == null) {
                    Rectangle2D bounds = metrics.getStringBounds("", component.getGraphics());
                    scalePoint = new Point2D.Float((float) bounds.getWidth() / 6.0f, (float) bounds.getHeight() / 13.277344f);
                    metricsCache.put(metrics, scalePoint);
                }
                return isWidth ? scalePoint.x : scalePoint.y;
            }
            case 101: {
                Float platformScale = isWidth ? Platform.c() : Platform.d();

                return platformScale != null ? platformScale : (float) (isWidth ? getFallbackWidth() : getFallbackHeight()) / Platform.b();
            }
        }
        return 1.0f;
    }

    public final int getX() {
        return component.getX();
    }

    public final int getY() {
        return component.getY();
    }

    public final int getHeight() {
        return component.getHeight();
    }

    public final int getWidth() {
        return component.getWidth();
    }

    public final int getScreenX() {
        Point screenPoint = new Point();
        SwingUtilities.convertPointToScreen(screenPoint, component);
        return screenPoint.x;
    }

    public final int getScreenY() {
        Point screenPoint = new Point();
        SwingUtilities.convertPointToScreen(screenPoint, component);
        return screenPoint.y;
    }

    public final int getMinimumHeight(int referenceWidth) {
        if (!sizeProbed) {
            component.getPreferredSize();
            sizeProbed = true;
        }
        return component.getMinimumSize().height;
    }

    public final int getMinimumWidth(int referenceHeight) {
        if (!sizeProbed) {
            component.getPreferredSize();
            sizeProbed = true;
        }
        return component.getMinimumSize().width;
    }

    public final int getPreferredHeight(int referenceWidth) {
        if (component.getWidth() == 0 && component.getHeight() == 0 && referenceWidth != -1) {
            component.setBounds(component.getX(), component.getY(), referenceWidth, 1);
        }
        return component.getPreferredSize().height;
    }

    public final int getPreferredWidth(int referenceHeight) {
        if (component.getWidth() == 0 && component.getHeight() == 0 && referenceHeight != -1) {
            component.setBounds(component.getX(), component.getY(), 1, referenceHeight);
        }
        return component.getPreferredSize().width;
    }

    public final int getMaximumHeight(int referenceWidth) {
        if (!isSizeLimited(component)) return Short.MAX_VALUE;
        return component.getMaximumSize().height;
    }

    public final int getMaximumWidth(int referenceHeight) {
        if (!isSizeLimited(component)) return Short.MAX_VALUE;
        return component.getMaximumSize().width;
    }

    private boolean isSizeLimited(Component component) {
        if (limitMethod != null)
            try {
                return (Boolean) limitMethod.invoke(component, (Object[]) null);
            } catch (Exception e) {
                limitMethod = null;
            }
        return isEnabled();
    }

    public final ContainerView getParent() {
        Container parent = component.getParent();
        return parent != null ? new ContainerWrapper(parent) : null;
    }

    public final int getFallbackWidth() {
        return Platform.b();
    }

    public final int getFallbackHeight() {
        return Platform.b();
    }

    public final int getScreenWidth() {
        try {
            return component.getToolkit().getScreenSize().width;
        } catch (HeadlessException e) {
            return 1024;
        }
    }

    public final int getScreenHeight() {
        try {
            return component.getToolkit().getScreenSize().height;
        } catch (HeadlessException e) {
            return 768;
        }
    }

    public final boolean hasValidSize() {
        boolean bypass = ColumnLayout.d();
        if (fitCache == null) {
            try {
                if (stateMethod == null || stateMethod.invoke(component).toString().equals(names[0])) {
                    fitCache = false;
                    if (!bypass) return fitCache;
                }

                Dimension size = component.getMinimumSize();

                fitCache = applySize(size.width, size.height) > -1;
            } catch (Throwable t) {
                fitCache = false;
            }
        }
        return fitCache;
    }

    public final String getName2() {
        return component.getName();
    }

    public final void setBounds(int x, int y, int width, int height) {
        component.setBounds(x, y, width, height);
    }

    public boolean isVisible() {
        return component.isVisible();
    }

    public final int[] getTabLayout() {
        if (!supported) {
            return null;
        }
        if (!(component instanceof JTabbedPane)) {
            return null;
        }
        if (!UIManager.getLookAndFeel().getClass().getName().endsWith(names[1])) {
            return null;
        }
        return new int[]{};
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public final void paintDashedBorder() {
        if (!component.isShowing()) {
            return;
        }
        Graphics2D graphics = (Graphics2D) component.getGraphics();
        if (graphics == null) {
            return;
        }
        graphics.setPaint(outlineColor);
        graphics.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, new float[]{2, 4}, 0));
        graphics.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    }

    public int computeHash() {
        Dimension maximumSize = component.getMaximumSize();
        int code = maximumSize.width + (maximumSize.height << 5);
        Dimension preferredSize = component.getPreferredSize();
        code = code + ((preferredSize.width << 10) + (preferredSize.height << 15));
        Dimension minimumSize = component.getMinimumSize();
        code = code + ((minimumSize.width << 20) + (minimumSize.height << 25));
        if (component.isVisible()) {
            code += 1324511;
        }
        String name = getName2();
        if (name != null) {
            code += name.hashCode();
        }
        return code;
    }

    @Override
    public final int hashCode() {
        return getComponent().hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ComponentView)
            return getComponent().equals(((ComponentView) obj).getComponent());
        return false;
    }
}
