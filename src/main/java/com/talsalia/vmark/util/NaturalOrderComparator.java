/*
 * Orders strings so that embedded numbers compare by value, putting "file2" before "file10".
 * compare cuts both strings in step into alternating runs of digits and non-digits with nextChunk,
 * and moves each index on by the length of its run. The first unequal pair of runs decides; if
 * every compared pair matches, the length difference decides. Null sorts as the empty string.
 */
package com.talsalia.vmark.util;

import java.util.Comparator;

public class NaturalOrderComparator
        implements Comparator<String> {
    private boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    // Returns the run of digits or non-digits starting at index.
    private String nextChunk(String text, int end, int index) {
        StringBuilder stringBuilder = new StringBuilder();
        int flag = StringKey.getFlag();
        // The first character is always taken, so a run is never empty; compare relies on that to
        // advance its index and to read charAt(0).
        char c = text.charAt(index);
        int guard = flag;
        stringBuilder.append(c);
        ++index;
        if (this.isDigit(c)) {
            do {
                if (index >= end) {
                    return stringBuilder.toString();
                }
                if (guard == 0) return text;
                c = text.charAt(index);
                if (!this.isDigit(c) && guard != 0) {
                    return stringBuilder.toString();
                }
                stringBuilder.append(c);
                ++index;
            } while (guard != 0);
        }
        // A non-digit start gathers characters up to the next digit or the end.
        while (index < end) {
            if (guard == 0) return text;
            c = text.charAt(index);
            if (this.isDigit(c) && guard != 0) {
                break;
            }
            stringBuilder.append(c);
            ++index;
            if (guard == 0) break;
        }
        return stringBuilder.toString();
    }

    @Override
    public int compare(String first, String second) {
        int flag = StringKey.getFlag();
        if (first == null) {
            first = "";
        }
        if (second == null) {
            second = "";
        }
        int firstIndex = 0;
        int secondIndex = 0;
        int firstLength = first.length();
        int secondLength = second.length();
        while (firstIndex < firstLength) {
            if (flag == 0) return secondIndex - secondLength;
            // Ends as soon as either string is used up, leaving the decision to the length
            // difference below.
            if (secondIndex >= secondLength) break;
            String firstChunk = this.nextChunk(first, firstLength, firstIndex);
            firstIndex += firstChunk.length();
            String secondChunk = this.nextChunk(second, secondLength, secondIndex);
            secondIndex += secondChunk.length();
            int result;
            chunks:
            {
                if (this.isDigit(firstChunk.charAt(0)) && this.isDigit(secondChunk.charAt(0))) {
                    // Numbers compare by length first, then digit by digit.
                    int chunkLength = firstChunk.length();
                    // Example: "9" against "10" gives 1 - 2 = -1 without reading any digits;
                    // leading zeros count toward length, so "007" sorts after "7".
                    result = chunkLength - secondChunk.length();
                    if (result == 0) {
                        for (int i = 0; i < chunkLength; ++i) {
                            // For runs of equal length, comparing ASCII digit codes left to right
                            // matches numeric order.
                            result = firstChunk.charAt(i) - secondChunk.charAt(i);
                            if (flag == 0) break chunks;
                            if (result != 0) {
                                return result;
                            }
                        }
                    }
                    if (flag == 0) {
                        result = firstChunk.compareTo(secondChunk);
                    }
                } else {
                    // Text runs, or a digit run against a text run, use String.compareTo, which is
                    // case-sensitive.
                    result = firstChunk.compareTo(secondChunk);
                }
            }
            if (result != 0) {
                return result;
            }
            if (flag == 0) break;
        }
        // Example: "a1" against "a1b" matches the runs "a" and "1", then the first string ends,
        // giving 2 - 3 = -1.
        return firstLength - secondLength;
    }
}
