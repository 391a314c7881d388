/*
 * Callbacks from the font style selector: a style changed or was chosen.
 */
package com.talsalia.vmark.controls.fontthumblist;

public interface StyleSelectorListener {
    void onStyleChanged();
    void onStyleChosen();
}
