package kotlin;

import java.util.Iterator;

import unnamed.NotNull;

@Metadata(
   mv = {1, 1, 9},
   bv = {1, 0, 2},
   k = 1,
   d1 = {""},
   d2 = {"Lkotlin/a7;", "T", "", "iterator", "", "kotlin-stdlib"}
)
public interface a7<T> {
    @NotNull
    Iterator<T> a();
}
