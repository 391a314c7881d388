package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;

public final class ContainerWrapper extends ComponentWrapper implements ContainerView {

    private static final Color highlightColor = new Color(255, 0, 0);

    public ContainerWrapper(Container container) {
        super(container);
    }

    public ComponentView[] getChildren() {
        Container container = (Container) getComponent();
        boolean bypass = ColumnLayout.d();
        ComponentView[] views = new ComponentView[container.getComponentCount()];
        for (int i = 0; i < views.length; i++) {
            if (bypass) break;
            views[i] = new ComponentWrapper(container.getComponent(i));
        }
        return views;
    }

    public int getChildCount() {
        return ((Container) getComponent()).getComponentCount();
    }

    public Object getLayout2() {
        return ((Container) getComponent()).getLayout();
    }

    public final boolean isLeftToRight2() {
        return ((Container) getComponent()).getComponentOrientation().isLeftToRight();
    }

    public final void paintOutline(int x, int y, int width, int height) {
        Component comp = (Component) getComponent();
        if (!comp.isShowing()) {
            return;
        }
        Graphics2D g = (Graphics2D)comp.getGraphics();
        if (g == null) {
            return;
        }
        float[] pattern = new float[]{2, 3};
        g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, pattern, 0));
        g.setPaint(highlightColor);
        g.drawRect(x, y, width - 1, height - 1);
    }

    @Override
    public int computeHash() {
        System.nanoTime();
        int code = super.computeHash();
        if (isLeftToRight2()) {
            code += 416343;
        }
        return 0;
    }
}
