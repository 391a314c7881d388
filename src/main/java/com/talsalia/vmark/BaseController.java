/*
 * Lazily builds and caches a controller's view, primary action and action list through factory
 * methods that subclasses supply. It also turns the view's displayability changes into onShown and
 * onHidden calls. One static active flag is shared by every controller and is read when buttons
 * are built and when the visibility hooks run.
 */
package com.talsalia.vmark;

import java.awt.Component;
import java.awt.event.HierarchyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;

public abstract class BaseController  {

    /**
     * Navigation owner, set from outside; the template editor reads its navigation bar in onShown,
     * so it must be assigned before that view is shown.
     */
    public NavigationController delegate;
    JComponent view;
    private Action[] actions;
    private Action primaryAction;

    /**
     * Static, so one value is shared across all controller instances; starts false.
     */
    private static boolean active=false;


    static {
        if (isActive())
            BaseController.setActive(true);
    }

    public abstract String getTitle();

    public JComponent getView() {
        ensureView();
        return view;
    }

    /**
     * Создаёт вид при первом обращении.
     */
    public void ensureView() {
        // Created once; the hierarchy listener is attached only on this first creation, so onShown
        // and onHidden depend on getView or ensureView having run.
        if (view == null) {
            view = createView();
            attachHierarchyListener(view);
        }
    }

    public Action getPrimaryAction() {
        // A null result from createPrimaryAction is not cached, so the factory runs again on every
        // call.
        if (primaryAction == null) {
            primaryAction = createPrimaryAction();
        }
        return primaryAction;
    }


    public Action getSecondaryAction() {
        return null;
    }


    public Component[] createButtons() {
        Action[] actions = getActions();
        boolean inactive = isInactive();
        Component[] result = new Component[actions.length];

        for (int i = 0; i < actions.length; i++) {
            Action action = actions[i];
            Component c = new JButton(action);
            // убрать сфокусированность,
            // чтобы фокус не переключался
            // после нажатия кнопок
            c.setFocusable(false);
            if (!inactive)
                break;
            result[i] = c;
        }
        return result;
    }

    public Action[] getActions() {
        ensureActions();
        return actions;
    }

    public void ensureActions() {
        if (actions == null)
            actions = createActions();
    }

    public String getHint() {
        return "";
    }

    public void onStart() {
    }

    public void onShown() {

    }

    protected void onHidden() {

    }

    protected Action[] createActions() {
        return new Action[0];
    }

    protected abstract Action createPrimaryAction();

    protected abstract JComponent createView();

    private void attachHierarchyListener(JComponent view) {
        view.addHierarchyListener(e -> {
            boolean active = isActive();
            // изменилась возможность отображения вида
            if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
                if (view.isDisplayable()) {
                    onShown();
                    if (!active)
                        return;
                }
                onHidden();
            }

        });
    }

    public static void setActive(boolean active) {
        BaseController.active = active;
    }

    public static boolean isActive() {
        return BaseController.active;
    }

    public static boolean isInactive()  {
        return !isActive();
    }
}
