package com.talsalia.vmark.controls;

import java.util.Vector;

/**
 * A file list that files can be dragged onto.
 */
public interface FileDropTarget {
    /** Turns the "drop here" highlight on while files are dragged over the list. */
    void setDropHot(boolean value);

    /** Adds the dropped files. */
    void addFiles(Vector<String> files);
}
