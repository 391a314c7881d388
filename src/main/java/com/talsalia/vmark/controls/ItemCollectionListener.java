package com.talsalia.vmark.controls;

public interface ItemCollectionListener {
    void onDragStart();
    void onDragEnd();
    void onDragStep(int position);
    void onDragCancel();
}
