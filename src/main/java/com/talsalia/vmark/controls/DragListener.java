package com.talsalia.vmark.controls;

public interface DragListener {
    void onDragStart();
    void onDragEnd();
    void onDragStep(int position);
    void onDragCancel();
}
