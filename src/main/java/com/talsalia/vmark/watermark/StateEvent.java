/*
 * Carries a batch state change to listeners as a numeric id. The public constructors delegate to
 * one private constructor, and the report is set only by the constructor that takes one, so the
 * other constructors leave it null.
 */
package com.talsalia.vmark.watermark;

import java.util.EventObject;

/**
 * A change of the batch state: 1 started, 2 done (with the results), 3 cancelled, 4 progress in percent.
 */
public class StateEvent extends EventObject {
    private static final long serialVersionUID = -1459208167624331208L;
    public final int id;
    public final BatchReport progress;

    public StateEvent(Object source, int id) {
        // Used for ids that carry neither a report nor a percentage.
        this(source, id, null, 0);
    }

    public StateEvent(Object source, int id, BatchReport progress) {
        this(source, id, progress, 0);
    }

    public StateEvent(Object source, int id, int percent) {
        this(source, id, null, percent);
    }

    private StateEvent(Object source, int id, BatchReport progress, int percent) {
        super(source);
        this.id = id;
        this.progress = progress;
    }
}
