/*
 * Shows the items of an ItemCollection as a vertically scrolling grid of animated tiles. The
 * ItemCollection is built from a LoadScheduler and reports changes back to this view. A
 * ThumbListLayout places the cells and holds the scroll offset, which the wheel, the scroll bar
 * and selection scrolling all write. Mouse presses, releases and moves animate tile offsets, and
 * releases report the chosen item to ValueListeners. Switching on multiSelect also switches on
 * selectable, which switches on active. A static suspended flag shared by every instance makes the
 * listener and highlight loops stop after their first pass.
 */
package com.talsalia.vmark.controls;

import java.awt.Adjustable;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

public class ScrollableListView<T>
    extends JComponent
    implements HierarchyListener, MouseListener, MouseMotionListener, MouseWheelListener, ItemCollectionListener, ItemFilter<T>
{
    /**
     * Listeners are called in the order they were added, by fireSelected and fireSelectionChanged.
     */
    private final Vector<ValueListener<T>> listeners = new Vector<>();
    /**
     * Set by the setLayout override, so other methods reach the ThumbListLayout without a cast.
     */
    private ThumbListLayout layout;
    public final ItemCollection<T> model;
    public final LoadScheduler<T> dataSource;
    private boolean active;
    private boolean selectable;
    private boolean multiSelect;
    private boolean ready;
    /**
     * getInsets hands out this object itself, so a caller that changes the returned Insets changes
     * the component's padding.
     */
    private Insets padding = new Insets( 0, 0, 0, 0 );
    private boolean layoutPending = false;
    public final JScrollBar scrollBar;
    /**
     * Static, so a single value governs all instances; while it is set, the fire methods stop
     * after the first listener and highlightItems resets only the first visible tile.
     */
    private static boolean suspended;

    static
    {
        if( !checkInitialized() ) ScrollableListView.setSuspended( true );
    }

    public ScrollableListView( LoadScheduler<T> ds )
    {
        this.dataSource = ds;
        // createModel is overridable and runs before the constructors of any subclass fields have
        // run; the view then registers itself as the collection's listener.
        this.model = this.createModel( ds );
        this.model.listener = this;

        // Goes through the overridden setLayout, which stores the ThumbListLayout in the layout
        // field before the scroll bar's listener can read it.
        this.setLayout( new ThumbListLayout( this ) );
        this.setListUi( new TileGridUI() );
        this.addHierarchyListener( this );
        this.addMouseListener( this );
        this.addMouseMotionListener( this );
        this.addMouseWheelListener( this );

        scrollBar = new JScrollBar( Adjustable.VERTICAL );
        // Each change to the scroll bar's model copies its value into the layout's scroll offset;
        // the lambda reads the layout field at the moment it fires.
        scrollBar.getModel().addChangeListener( e -> layout.setScrollValue( scrollBar.getValue() ) );
        add( scrollBar );

        // ready starts out true, so a setReady(true) call straight after construction returns at
        // once.
        this.ready = true;
    }

    public TileGridUI getListUi()
    {
        // The cast throws ClassCastException if a UI other than a TileGridUI was installed through
        // setUI.
        return (TileGridUI) ui;
    }

    public void setListUi( TileGridUI grid )
    {
        super.setUI( grid );
    }

    @Override
    public ThumbListLayout getLayout()
    {
        return layout;
    }

    @Override
    public void setLayout( LayoutManager layout )
    {
        // The cast throws ClassCastException for any manager other than ThumbListLayout, so only
        // that layout can be used.
        this.layout = (ThumbListLayout) layout;
        super.setLayout( layout );
    }

    @Override
    public Insets getInsets()
    {
        return padding;
    }

    @Override
    public Insets getInsets( Insets insets )
    {
        // Writes into the caller's Insets and allocates a new one only when null is passed.
        if( insets == null ) insets = new Insets( 0, 0, 0, 0 );
        insets.set( padding.top, padding.left, padding.bottom, padding.right );
        return insets;
    }

    public void insertItem( int itemIndex, T item )
    {
        model.insertItem( itemIndex, item );
    }

    public void removeItem( int index )
    {
        model.removeItem( index );
    }

    public void clearItems()
    {
        model.clear();
    }

    public Vector<T> getItems()
    {
        return model.getValues();
    }

    public void setActive( boolean active )
    {
        try {
            if( this.active == active ) return;
        } catch( NullPointerException e ) { throw wrapError( e ); }
        try {
            this.active = active;

            if( !active )
            {
                // No cell has index -1, so every visible tile with a non-zero offset is animated
                // back to 0.
                highlightItems( -1 );
            }
        } catch( NullPointerException e ) { throw wrapError( e ); }
    }

    public void setSelectable( boolean selectable )
    {
        try {
            if( this.selectable == selectable ) return;
        } catch( NullPointerException e ) { throw wrapError( e ); }
        try {
            this.selectable = selectable;
            // Enabling selection also turns on hover tracking; disabling it leaves active
            // unchanged.
            if( selectable ) setActive( true );
        } catch( NullPointerException e ) { throw wrapError( e ); }
    }

    public void setMultiSelect( boolean multiSelect )
    {
        try {
            if( this.multiSelect == multiSelect ) return;
        } catch( NullPointerException e ) { throw wrapError( e ); }
        try {
            this.multiSelect = multiSelect;
            // Enabling multi-select forces selectable on, and that in turn forces active on.
            if( multiSelect ) setSelectable( true );
        } catch( NullPointerException e ) { throw wrapError( e ); }
    }

    public void setReady( boolean ready )
    {
        try {
            if( this.ready == ready ) return;
        } catch( NullPointerException e ) { throw wrapError( e ); }
        try {
            this.ready = ready;

            // Only clearing the flag has further effects: it turns on multi-select and selects
            // item 0 when the model holds any items.
            if( ready ) return;

            setMultiSelect( true );

            int count = model.size();
            if( count <= 0 ) return;

            model.setSelectedIndex( 0 );
        } catch( NullPointerException e ) { throw wrapError( e ); }
    }

    public int getCurrentIndex()
    {
        return this.model.getSelectedIndex();
    }

    public void addListener( ValueListener<T> listener )
    {
        try {
            // A null listener is rejected here, so the fire loops never call through null.
            if( listener == null ) throw new NullPointerException( "" );
        } catch( NullPointerException e ) { throw wrapError( e ); }
        listeners.add( listener );
    }

    public void clearListeners()
    {
        listeners.clear();
    }

    @Override
    public void itemsChanged()
    {
        // invalidate marks the layout for recomputation on the next validation, and repaint shows
        // the result.
        invalidate();
        repaint();
    }

    @Override
    public void cellSizeChanged()
    {
        invalidate();
        repaint();
    }

    @Override
    public void itemChanged( int index )
    {
        try {
            // Repaints only the changed cell, and only when it is visible: with cells 10 to 29 on
            // screen, a change at index 15 repaints that cell's bounds alone.
            if( index >= layout.getIndexOfFirstVisibleCell() && index <= layout.getIndexOfLastVisibleCell() ) {
                Rectangle r = layout.getCellBounds( index );
                repaint( r.x, r.y, r.width, r.height );
            }
        } catch( NullPointerException e ) { throw wrapError( e ); }
        // range is the number of visible cells. With cells 10 to 29 it is 20, so preloading begins
        // once the model reports at least 400 loaded items, and 200 is passed as the preload span.
        int range = layout.getIndexOfLastVisibleCell() - layout.getIndexOfFirstVisibleCell() + 1;
        int pendingRequests = range * 20;
        try {
            if( range > 0 && model.getLoadedCount() >= pendingRequests )
            {
                model.preloadAround( layout.getIndexOfFirstVisibleCell(), layout.getIndexOfLastVisibleCell(), range * 10 );
            }
        } catch( NullPointerException e ) { throw wrapError( e ); }
    }

    @Override
    public void selectionChanged()
    {
        // Scrolls before notifying, so the selected tile is already in view when listeners run.
        scrollToSelection();
        fireSelectionChanged();
        repaint();
    }

    @Override
    @Deprecated
    public void layout()
    {
        boolean resetting = isSuspended();
        super.layout();
        try {
            if( !layoutPending ) return;
            if( this.layout.getIndexOfFirstVisibleCell() < 0 ) return;
            if( this.layout.getIndexOfLastVisibleCell() < 0 ) return;
        } catch( NullPointerException e ) { throw wrapError( e ); }

        // When nothing is selected, layoutPending is simply cleared. When there is a selection,
        // clearing waits until the layout has a positive total height and the scroll to the item
        // has been done.
        int index = model.getSelectedIndex();
        try {
            if( index >= 0 ) try {
                if( this.layout.getTotalHeight() <= 0 ) return;
                scrollToItem( index );
                layoutPending = false;

                if( resetting ) return;
            } catch( NullPointerException e ) { throw wrapError( e ); }

            layoutPending = false;
        } catch( NullPointerException e ) { throw wrapError( e ); }
    }

    public void scrollToSelection()
    {
        int selected = model.getSelectedIndex();
        try {
            if( selected < 0 ) return;
            // A layout with a total height of 0 is run first, so cell bounds and row height hold
            // real values before scrolling.
            if( this.layout.getTotalHeight() == 0 ) try { doLayout(); } catch( NullPointerException e ) { throw wrapError( e ); }

            scrollToItem( selected );
        } catch( NullPointerException e ) { throw wrapError( e ); }
    }

    protected void scrollToItem( int index )
    {
        try {
            // Zero cells per row means there is no layout yet, and the row division below needs a
            // non-zero divisor.
            if( layout.getNumberOfCellsInARow() == 0 ) return;
        } catch( NullPointerException e ) { throw wrapError( e ); }

        Rectangle cellRect = layout.getCellBounds( index );

        try {
            // Scrolls only when the cell is collapsed or not fully inside the view. The target is
            // the top of the cell's row: index 13 with 4 cells per row and 120-pixel rows gives
            // row 3 and a scroll of 360.
            if( cellRect.height <= 0 || cellRect.y < 0 || cellRect.y + cellRect.height >= getHeight() ) {
                int row = index / layout.getNumberOfCellsInARow();
                int scroll = row * layout.getRowHeight();
                layout.setScrollValue( scroll );
            }
        } catch( NullPointerException e ) { throw wrapError( e ); }
    }

    @Override
    public void mouseClicked( MouseEvent e )
    {
    }

    @Override
    public void mousePressed( MouseEvent e )
    {
        if( selectable )
        {
            int idx = layout.getCellFromPt( e.getPoint() );
            if( idx >= 0 )
            {
                ImageTile tile = model.getItem( idx );
                // A press sets the tile's offset to -1 at once; mouseReleased animates it toward
                // 1.
                tile.setOffset( -1.f );
            }
        }
    }

    @Override
    public void mouseReleased( MouseEvent e )
    {
        // checkInitialized is true while the view is not suspended. In that state a release on a
        // cell returns right after notifying listeners, so the deselect and highlight reset below
        // run only for releases off any cell or while suspended.
        boolean resetting = checkInitialized();

        if( selectable)
        {
            int idx = layout.getCellFromPt( e.getPoint() );
            try {
                if( idx >= 0 )
                {
                    ImageTile tile = model.getItem( idx );
                    try {
                        tile.animateTo( 1.f );
                        // In multi-select mode the released cell becomes the model's selected
                        // index before the listeners are told.
                        if( multiSelect ) model.setSelectedIndex( idx );
                    } catch( NullPointerException ex ) { throw wrapError( ex ); }
                    try {
                        fireSelected( idx );
                        if( resetting ) return;
                    } catch( NullPointerException ex ) { throw wrapError( ex ); }
                }

                try {
                    try {
                        // A release reaching this point in multi-select mode while ready clears
                        // the model's selection.
                        if( multiSelect && ready )
                        {
                            try {
                                model.setSelectedIndex( -1 );
                            } catch( NullPointerException ex ) { throw wrapError( ex ); }
                        }
                    } catch( NullPointerException ex ) { throw wrapError( ex ); }
                } catch( NullPointerException ex ) { throw wrapError( ex ); }
                highlightItems( -1 );
            } catch( NullPointerException ex ) { throw wrapError( ex ); }
        }
    }

    @Override
    public void mouseEntered( MouseEvent e )
    {
    }

    @Override
    public void mouseExited( MouseEvent e )
    {
        // Leaving the component removes every hover highlight.
        highlightItems( -1 );
    }

    @Override
    public void mouseDragged( MouseEvent e )
    {
    }

    @Override
    public void mouseMoved( MouseEvent e )
    {
        Point pt = e.getPoint();
        updateHover( pt );
    }

    @Override
    public void mouseWheelMoved( MouseWheelEvent e )
    {
        if( e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL )
        {
            // Each unit scrolls 50 pixels: a notch down with a scroll amount of 3 adds 150 to the
            // offset, and a negative rotation scrolls up.
            int units = 50 * e.getWheelRotation() * e.getScrollAmount();
            this.layout.setScrollValue( layout.getScrollValue() + units );

            // The pointer is read again from the screen because the tiles have moved under it;
            // converting to this component's coordinates lets the hover follow the cell now under
            // the pointer.
            Point pt = MouseInfo.getPointerInfo().getLocation();
            SwingUtilities.convertPointFromScreen( pt, this );
            updateHover( pt );
        }
    }

    @Override
    public void hierarchyChanged( HierarchyEvent e )
    {
        refreshState();
    }

    @Override
    public boolean accepts( T item )
    {
        try {
            // Lets only items whose index falls in the visible range pass, so an empty model
            // accepts nothing.
            if( model.size() == 0 ) return false;
        } catch( NullPointerException e ) { throw wrapError( e ); }

        int index = model.indexOf( item );
        try {
            if( index < layout.getIndexOfFirstVisibleCell() ) return false;
            if( index > layout.getIndexOfLastVisibleCell() ) return false;
        } catch( NullPointerException e ) { throw wrapError( e ); }

        return true;
    }

    @Override
    public int getCellWidth()
    {
        return layout.getCellWidth();
    }

    protected ItemCollection<T> createModel( LoadScheduler<T> dataSource )
    {
        return new ItemCollection<T>( dataSource );
    }

    void refreshState()
    {
        try {
            // Pending loads are dropped only once the view is no longer displayable and its
            // scheduler still has workers.
            if( isDisplayable() ) return;
            if( this.dataSource == null ) return;
            if( !this.dataSource.hasWorkers() ) return;

            this.dataSource.clearQueue();
        } catch( NullPointerException e ) { throw wrapError( e ); }
    }

    void updateHover( Point pt )
    {
        try {
            if( !this.active ) return;
        } catch( NullPointerException e ) { throw wrapError( e ); }

        // Hovering is ignored while the view is inactive. Otherwise the cell under the pointer
        // animates to offset 1, and highlightItems sends every other visible tile back to 0.
        int idx = layout.getCellFromPt( pt );
        if( idx >= 0 )
        {
            ImageTile tile = model.getItem( idx );
            tile.animateTo( 1.f );
        }

        highlightItems( idx );
    }

    void highlightItems( int mouseIndex )
    {
        boolean suppress = isSuspended();

        try {
            if( model.size() == 0 ) return;
        } catch( NullPointerException e ) { throw wrapError( e ); }

        // Only visible cells are visited. Tiles already at offset 0 are skipped unless suspended,
        // so no new animation starts for them.
        for( int i = layout.getIndexOfFirstVisibleCell(); i <= layout.getIndexOfLastVisibleCell(); i++ )
        {
            try {
                if( i != mouseIndex || suppress )
                {
                    ImageTile tile = model.getItem( i );
                    try {
                        if( tile.getOffset() != 0.f || suppress ) try {
                            tile.animateTo( 0.f );
                        } catch( NullPointerException e ) { throw wrapError( e ); }
                    } catch( NullPointerException e ) { throw wrapError( e ); }
                }
            } catch( NullPointerException e ) { throw wrapError( e ); }

            if( suppress ) return;
        }
    }

    protected void fireSelected( int index )
    {
        // Listeners receive the item the tile wraps, not the tile itself.
        T value = model.getItem( index ).getItem();
        boolean suppress = isSuspended();

        for( ValueListener<T> l : listeners )
        {
            l.onValueChanged( value );
            if( suppress ) return;
        }
    }

    protected void fireSelectionChanged()
    {
        boolean suppress = isSuspended();

        for( ValueListener<T> l : listeners )
        {
            l.onSelectionChanged();
            if( suppress ) return;
        }
    }

    public static void setSuspended( boolean suspend )
    {
        ScrollableListView.suspended = suspend;
    }

    public static boolean isSuspended()
    {
        return ScrollableListView.suspended;
    }

    public static boolean checkInitialized()
    {
        boolean uninitialized = ScrollableListView.isSuspended();
        try {
            // Returns the inverse of the suspended flag.
            if( !uninitialized ) return true;
        } catch( NullPointerException e ) { throw wrapError( e ); }
        return false;
    }

    private static NullPointerException wrapError( NullPointerException err )
    {
    	// Returns the same exception unchanged, so each throw wrapError(e) rethrows the original
    	// NullPointerException.
    	return err;
    }
}
