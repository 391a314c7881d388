package kotlin;

import java.util.Arrays;
import java.util.List;

/** Wrapper class on top of Arrays utils */
class N {

    static <T> List<T> a(T[] elements) {
        return Arrays.asList(elements);
    }
}
