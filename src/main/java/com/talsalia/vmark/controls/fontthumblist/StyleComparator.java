package com.talsalia.vmark.controls.fontthumblist;

import java.util.Comparator;

/**
 * Orders the styles of a font family as the known style names are listed, the regular one first;
 * styles of other names follow by name.
 */
class StyleComparator implements Comparator<FontStyle> {
    @Override
    public int compare(FontStyle a, FontStyle b) {
        int ia = rank(a), ib = rank(b);
        return ia != ib ? Integer.compare(ia, ib) : a.name.compareTo(b.name);
    }

    private static int rank(FontStyle style) {
        int index = FontDescriptor.EDITION_4_NAMES.indexOf(style.name);
        return index < 0 ? Integer.MAX_VALUE : index;
    }
}
