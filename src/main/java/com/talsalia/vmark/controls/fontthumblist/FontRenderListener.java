package com.talsalia.vmark.controls.fontthumblist;

public interface FontRenderListener {
    void onStart();
    void onFinish();
}
