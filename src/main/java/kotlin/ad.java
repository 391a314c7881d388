package kotlin;

import java.util.NoSuchElementException;

@Metadata(
   mv = {1, 1, 9},
   bv = {1, 0, 2},
   k = 1,
   d1 = {""},
   d2 = {"Lkotlin/ad;", "Lkotlin/ac;", "first", "", "last", "step", "(III)V", "finalElement", "hasNext", "", "next", "getStep", "()I", "nextInt", "kotlin-runtime"}
)
public final class ad extends ac {
    // last value of the progression
    private final int a;
    // whether another value remains
    private boolean b;
    // value returned by the next call
    private int c;
    // step between values
    private final int d;

    @Override
    public boolean hasNext() {
        return this.b;
    }

    @Override
    public int b() {
        int value = this.c;
        boolean guard = aE.f();
        if (value == this.a) {
            if (!this.b) {
                throw new NoSuchElementException();
            }

            this.b = false;
            if (guard) {
                return value;
            }
        }

        this.c += this.d;
        return value;
    }

    public ad(int start, int end, int step) {
        this.d = step;
        this.a = end;
        boolean hasMore;
        if(this.d > 0) {
            hasMore = start <= end;
        } else {
            hasMore = start >= end;
        }

        this.b = hasMore;
        this.c = this.b?start:this.a;
    }
}
