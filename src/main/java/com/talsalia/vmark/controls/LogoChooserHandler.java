package com.talsalia.vmark.controls;

/**
 * Receives the choice made in the logo chooser.
 */
public interface LogoChooserHandler {
    void closeLogoChooser();

    /** A Font Awesome glyph or the path of a logo file was chosen. */
    void logoChosen(String logo);
}
