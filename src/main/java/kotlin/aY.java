package kotlin;

@Metadata(
   mv = {1, 1, 9},
   bv = {1, 0, 2},
   k = 1,
   d1 = {""},
   d2 = {"Lkotlin/aY;", "R", "Lkotlin/aX;", "Lkotlin/aU;", "kotlin-runtime"}
)
public interface aY<R> extends aX<R>, aU<R> {
}
