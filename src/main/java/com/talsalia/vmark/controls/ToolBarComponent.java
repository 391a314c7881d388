/*
 * Lays out a bar that has an optional button on each side and a centred hint label between them.
 * setItems swaps the actions and text at any time. A null action hides its button.
 */
package com.talsalia.vmark.controls;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import com.talsalia.vmark.RenderSettings;

/**
 * The navigation bar at the top of the window: an action on the left, a hint text in the centre and an action on the right.
 */
public class ToolBarComponent extends JComponent {

    private final JButton leftButton = new JButton();
    private final JLabel hintLabel = new JLabel("", SwingConstants.CENTER);
    private final JButton rightButton = new JButton();

    public ToolBarComponent() {
        // The constructor starts both buttons hidden, because it calls setItems with nulls.
        setUI(new ToolBarBackgroundUI());
        leftButton.setFocusable(false);
        rightButton.setFocusable(false);
        add(leftButton);
        add(hintLabel);
        add(rightButton);
        setItems(null, null, null);
    }

    /**
     * Revalidation is needed because a button's preferred size, and so the label's margins, change
     * with its action.
     */
    public void setItems(Action left, String hint, Action right) {
        leftButton.setAction(left);
        leftButton.setVisible(left != null);
        hintLabel.setText(hint);
        rightButton.setAction(right);
        rightButton.setVisible(right != null);
        revalidate();
        repaint();
    }

    @Override
    public void doLayout() {
        int gap = RenderSettings.scale(10);
        int height = getHeight();
        Dimension left = leftButton.getPreferredSize();
        Dimension right = rightButton.getPreferredSize();
        // Each button is centred vertically and set in by gap from its own edge.
        leftButton.setBounds(gap, (height - left.height) / 2, left.width, left.height);
        rightButton.setBounds(getWidth() - gap - right.width, (height - right.height) / 2, right.width, right.height);
        // The label gets the same margin on both sides, sized from the wider button, so its text
        // stays centred in the bar. With a gap of 10, buttons 80 and 120 wide and a 600-wide bar,
        // side is 140 and the label spans x 140 to 460. Math.max keeps the width at 0 when the bar
        // is too narrow.
        int side = Math.max(left.width, right.width) + 2 * gap;
        hintLabel.setBounds(side, 0, Math.max(0, getWidth() - 2 * side), height);
    }

    @Override
    public Dimension getPreferredSize() {
        Insets insets = getInsets();
        int height = Math.max(hintLabel.getPreferredSize().height,
                Math.max(leftButton.getPreferredSize().height, rightButton.getPreferredSize().height));
        return new Dimension(insets.left + insets.right, height + RenderSettings.scale(20) + insets.top + insets.bottom);
    }
}
