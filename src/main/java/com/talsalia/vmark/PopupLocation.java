package com.talsalia.vmark;

import java.awt.Point;

/**
 * Определяет параметры размещения popup.
 */
public interface PopupLocation {

    Point getLocation();

    int getSize();

    int getAlignment();

}
