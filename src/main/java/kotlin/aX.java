package kotlin;

@Metadata(
   mv = {1, 1, 9},
   bv = {1, 0, 2},
   k = 1,
   d1 = {""},
   d2 = {"Lkotlin/aX;", "R", "", "property", "Lkotlin/aW;", "getProperty", "()Lkotlin/reflect/KProperty;", "kotlin-runtime"}
)
public interface aX<R> {
}
