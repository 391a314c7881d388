/*
 * Keeps an ordered list of ImageTile wrappers around values of type T, plus an optional map from
 * value to list position for fast lookup. Each inserted tile is built with the shared
 * LoadScheduler and registers this collection, so tile events come back through onValueChanged and
 * are forwarded as itemChanged(index). Insert, replace, remove and clear keep the map's positions
 * in step with the list, then call itemsChanged on the package's ItemCollectionListener. The
 * collection also counts tiles that hold an image, and preloadAround releases images far from a
 * visible range to stay under a limit.
 */
package com.talsalia.vmark.controls;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import com.talsalia.vmark.RenderSettings;
import com.talsalia.vmark.ValueChangeListener;

public class ItemCollection<T> implements ValueChangeListener<ImageTile<T>> {

    /**
     * Uses indexed mode, which asks for the lookup map.
     */
    public ItemCollection(LoadScheduler<T> loader) {
        this(loader, true);
    }

    /**
     * The map is created only when indexed is true and ScrollableListView.checkInitialized()
     * returns true; otherwise indexOf scans the list. A new collection has no selection (-1) and
     * DEFAULT_CELL_SIZE.
     */
    public ItemCollection(LoadScheduler<T> loader, boolean indexed) {
        boolean initialized = ScrollableListView.checkInitialized();
        this.items = new Vector<ImageTile<T>>();
        if (indexed && initialized) {
            this.indexMap = new HashMap<T,Integer>();
        } else {
            this.indexMap = null;
        }
        this.loader = loader;
        this.cellSize = DEFAULT_CELL_SIZE;
        this.selectedIndex = -1;
    }

    /**
     * Gets the number of items in the list.
     * @return Number of items.
     */
    public int size() {
        return this.items.size();
    }

    /**
     * Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0..size()-1.
     */
    public ImageTile<T> getItem(int index) {
        return this.items.get(index);
    }

    public T getValue(int index) {
        ImageTile<T> item = this.getItem(index);
        return (item != null)? item.getItem(): null;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * The index is clamped before use: a negative value becomes -1 and a value past the end
     * becomes size()-1. For example, with 3 items 7 becomes 2, and on an empty list any index
     * becomes -1. Setting the current value again returns without notifying the listener.
     */
    public void setSelectedIndex(int index) {
        boolean multiProc = ScrollableListView.isSuspended();
        // validate the range of the parameter.
        if (index < 0) {
            index = -1;
        }
        if (index >= this.items.size()) {
            index = (this.items.size() - 1);
        }
        // avoid redudent processing.
        if (this.selectedIndex == index) {
            return;
        }
        this.selectedIndex = index;
        if (null != this.listener) {
            this.listener.selectionChanged();
        }
        // Clearing the selection also resets tile offsets to 0.
        if (index < 0) {
            for (ImageTile<T> tile : this.items) {
                tile.setOffset(0.0F);
                if (multiProc) {
                    break;
                }
            }
        }
    }

    public T getSelectedValue() {
        return (-1 == this.getSelectedIndex())? null: this.getItem(this.getSelectedIndex()).getItem();
    }

    /**
     * A value that is not in the list makes indexOf return -1, which clears the selection.
     */
    public void setSelectedValue(T item) {
        this.setSelectedIndex(this.indexOf(item));
    }

    /**
     * index may equal size() to append. The map's positions at or after index move up by one
     * before the new value is mapped. For example, inserting x at 1 into [a,b,c] maps b to 2, c to
     * 3 and x to 1. A duplicate value keeps only its latest position in the map.
     */
    public void insertItem(int index, T item) {
        ImageTile<T> tile = new ImageTile<T>(this.loader);
        tile.setItem(item);
        tile.addListener(this);
        items.add(index, tile);
        if (this.indexMap != null) {
            for (Map.Entry<T,Integer> entry : this.indexMap.entrySet()) {
                if (entry.getValue() >= index) {
                    entry.setValue(entry.getValue() + 1);
                }
            }
            this.indexMap.put(item, index);
        }
        if (null != this.listener) {
            this.listener.itemsChanged();
        }
    }

    /**
     * Swaps the value inside the existing tile, so the tile and its listener registration stay in
     * place. The tile's current value must not be null, because equals is called on it. An equal
     * value returns without notifying.
     */
    public void setValue(int index, T item) {
        boolean multiProc = ScrollableListView.isSuspended();
        if (index < this.items.size()) {
            ImageTile<T> tile = this.items.elementAt(index);
            if (tile.getItem().equals(item)) return;
            if (null != this.indexMap) {
                this.indexMap.remove(tile.getItem());
            }
            tile.setItem(item);
            if (null != this.indexMap) {
                this.indexMap.put(item, index);
            }
            if (multiProc) {
                this.insertItem(this.items.size(), item);
            }
        } else {
            // add item.
            this.insertItem(this.items.size(), item);
        }
        if (null != this.listener) {
            this.listener.itemsChanged();
        }
    }

    /**
     * Stops listening to the tile and takes it out of the list before dropping its value from the
     * map. For example, removing index 1 from [a,b,c] lowers c's mapped position from 2 to 1.
     */
    public void removeItem(int index) {
        boolean multiProc = ScrollableListView.checkInitialized();
        ImageTile<T> tile = this.getItem(index);
        tile.removeListener(this);
        this.items.removeElementAt(index);
        if (null != this.indexMap) {
            this.indexMap.remove(tile.getItem());
            // reset the index from the item being deleted.
            for (Map.Entry<T,Integer> entry : this.indexMap.entrySet()) {
                if (!multiProc) {
                    return;
                }
                if (entry.getValue() > index) {
                    entry.setValue(entry.getValue() - 1);
                }
                if (!multiProc) {
                    break;
                }
            }
        }
        if (null != this.listener) {
            this.listener.itemsChanged();
        }
    }

    /**
     * Detaches this collection from the tiles before emptying the list and the map, then notifies
     * the listener.
     */
    public void clear() {
        boolean multiProc = ScrollableListView.isSuspended();
        int count = this.size();
        clearItems: {
            for (int i = 0; i < count; i++) {
                this.getItem(i).removeListener(this);
                if (multiProc) {
                    break clearItems;
                }
                if (!multiProc) {
                    continue;
                }
            }
            this.items.clear();
        }
        if (null != this.indexMap) {
            this.indexMap.clear();
        }
        if (null != this.listener) {
            this.listener.itemsChanged();
        }
    }

    /**
     * The result is a new Vector, so changing it does not change the collection.
     */
    public Vector<T> getValues() {
        Vector<T> result = new Vector<T>(this.items.size());
        boolean checkInitialized = ScrollableListView.checkInitialized();
        for (ImageTile<T> tile : this.items) {
            if (!checkInitialized) {
                break;
            }
            result.add(tile.getItem());
        }
        return result;
    }

    public int indexOf(T item) {
        boolean skipCount = ScrollableListView.isSuspended();
        // check if the faster way can be used.
        if (null != this.indexMap && this.indexMap.size() != 0) {
            Integer index = this.indexMap.get(item);
            return (index != null)? index: -1;
        }
        // slow way.
        int count = this.size();
        for (int i = 0; i < count; i++) {
            ImageTile<T> tile = this.getItem(i);
            // Matches by identity or equals, so a null item finds a tile whose value is null.
            if (tile.getItem() == item || tile.getItem() != null && tile.getItem().equals(item)) {
                return i;
            }
            if (skipCount) {
                break;
            }
        }
        return -1;
    }

    public int getCellSize() {
        return this.cellSize;
    }

    /**
     * Only a real change notifies the listener.
     */
    public void setCellSize(int size) {
        if (this.cellSize == size) return;
        this.cellSize = size;
        if (null != this.listener) {
            this.listener.cellSizeChanged();
        }
    }

    public void invalidateAll() {
        boolean checkInitialized = ScrollableListView.checkInitialized();
        int count = this.size();
        for (int i = 0; i < count; i++) {
            this.getItem(i).invalidate();
            if (!checkInitialized) {
                break;
            }
        }
    }

    /**
     * Number of tiles believed to hold an image. preloadAround recounts it, and image events move
     * it up or down.
     */
    private int loadedCount;
    /**
     * Value to list position; null when the collection is not indexed.
     */
    private final HashMap<T,Integer> indexMap;
    private final Vector<ImageTile<T>> items;
    private final LoadScheduler<T> loader;
    /**
     * Event ids that onValueChanged compares incoming ids against.
     */
    private static final String[] eventNames = decodeEventNames();
    /**
     * Default cell size, built from RenderSettings.scale(200).
     */
    public static final int DEFAULT_CELL_SIZE = RenderSettings.scale(200);

    // Splits the packed constant into its length-prefixed parts and decodes each one.
    private static String[] decodeEventNames() {
        String[] names = new String[2];
        String packed = "";
        int count = 0;
        int pos = 0;
        int chunkLength = 5;
        if (packed.isEmpty()) {
            java.util.Arrays.fill(names, "");
            return names;
        }
        // The first part is five characters long; each later part is preceded by one character
        // whose code gives that part's length. The loop ends when the position reaches the end of
        // the packed text.
        while (true) {
            names[count++] = decode(packed.substring(pos, pos + chunkLength));
            pos += chunkLength;
            if (pos >= packed.length()) {
                return names;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * XORs each character with 158 XOR a mask that cycles through seven values by position.
     * Because XOR undoes itself, the same routine both encodes and decodes. The result is
     * interned, so equal constants share one instance.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 231;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 162;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 249;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (158 ^ mask));
        }
        return new String(chars).intern();
    }

    @Override
    public void onValueChanged(ImageTile<T> tile, String eventId) {
        boolean checkInitialized = ScrollableListView.checkInitialized();
        int index = this.indexOf(tile.getItem());
        if (index < 0) return;
        if (eventNames[1].equals(eventId)) {
            if (null != tile.image) {
                ++this.loadedCount;
                if (!checkInitialized) {
                    --this.loadedCount;
                }
            } else {
                --this.loadedCount;
            }
            if (null != this.listener) {
                this.listener.itemChanged(index);
            }
        }
        if (eventNames[0].equals(eventId) && null != this.listener) {
            this.listener.itemChanged(index);
        }
    }

    /**
     * Null means no change notifications are sent.
     */
    ItemCollectionListener listener;

    public int getLoadedCount() {
        return this.loadedCount;
    }

    /**
     * Recounts tiles holding images. If the count is above maxLoaded, images are released in
     * widening steps, stopping once the count is at or under the limit. First the far half after
     * lastVisible goes: with 100 items and lastVisible 39, that is 69..99, since 39 + (99-39)/2 =
     * 69. Next goes the first part before firstVisible: with firstVisible 20, that is 0..min(19,
     * 10) = 0..10. Then everything before firstVisible, and last everything after lastVisible.
     */
    public void preloadAround(int firstVisible, int lastVisible, int maxLoaded) {
        int itemCount = this.size();
        boolean assertDisabled = ScrollableListView.isSuspended();
        if (itemCount == 0) {
            return;
        }
        this.loadedCount = 0;
        int lastIndex = 0;
        releaseLoaded: {
            for (int i = 0; i < itemCount; i++) {
                if (assertDisabled) {
                    break releaseLoaded;
                }
                if (this.getItem(i).image != null) {
                    ++this.loadedCount;
                }
                if (!assertDisabled) {
                    continue;
                }
            }
            if (this.loadedCount <= maxLoaded) {
                return;
            }
            lastIndex = itemCount - 1;
            if (lastVisible < itemCount - 1) {
                this.releaseRange(lastVisible + (itemCount - 1 - lastVisible) / 2, itemCount - 1);
                // releaseRange does not change loadedCount itself, so these checks only see a
                // lower count once the tiles' events have reached onValueChanged.
                if (this.loadedCount <= maxLoaded) {
                    return;
                }
            }
            if (firstVisible > 0) {
                this.releaseRange(0, Math.min(firstVisible - 1, firstVisible / 2));
                if (this.loadedCount <= maxLoaded) {
                    return;
                }
            }
        }
        this.releaseRange(0, firstVisible - 1);
        if (this.loadedCount <= maxLoaded) {
            return;
        }
        this.releaseRange(lastVisible + 1, lastIndex);
    }

    /**
     * Both ends are inclusive and must be valid indices; start greater than end does nothing. Only
     * tiles that hold an image are cleared.
     */
    void releaseRange(int start, int end) {
        boolean checkInitialized = ScrollableListView.checkInitialized();
        for (int i = start; i <= end; i++) {
            ImageTile<T> tile = this.getItem(i);
            if (tile.image != null) {
                tile.setImage(null);
            }
            if (!checkInitialized) {
                break;
            }
        }
    }

    private int cellSize;
    /**
     * -1 means nothing is selected.
     */
    private int selectedIndex;
}
