package com.talsalia.vmark.controls;

/**
 * Marks the actions that take the user to the next step.
 */
public interface ControlAction {
}
