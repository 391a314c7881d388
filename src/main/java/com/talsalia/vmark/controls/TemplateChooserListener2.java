package com.talsalia.vmark.controls;

import com.talsalia.vmark.watermark.WatermarkPreviewRenderer;
import org.jetbrains.annotations.NotNull;

public interface TemplateChooserListener2 {
    void closeTemplateChooser();    
    void templateChosen(@NotNull WatermarkPreviewRenderer template);
}
