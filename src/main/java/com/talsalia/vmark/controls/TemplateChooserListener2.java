package com.talsalia.vmark.controls;

import com.talsalia.vmark.watermark.WatermarkPreviewRenderer;
import unnamed.NotNull;

public interface TemplateChooserListener2 {
    void closeTemplateChooser();    
    void templateChosen(@NotNull WatermarkPreviewRenderer template);
}
