/*
 * Callbacks that the template chooser uses: one to close it, one for a chosen template.
 */
package com.talsalia.vmark.controls;

import com.talsalia.vmark.watermark.WatermarkPreviewRenderer;
import org.jetbrains.annotations.NotNull;

public interface TemplateChooserHandler {
    void closeTemplateChooser();    
    void templateChosen(@NotNull WatermarkPreviewRenderer template);
}
