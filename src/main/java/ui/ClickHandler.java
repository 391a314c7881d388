package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that answers any action event by asking the controller it was given to refresh.
 */
class ClickHandler implements ActionListener {

    final Controller controller;

    ClickHandler(Controller controller) {
        this.controller = controller;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event's contents are ignored, so every registered source triggers the same refresh.
        controller.refresh();
    }
}
