package kotlin;

@Metadata(
   mv = {1, 1, 9},
   bv = {1, 0, 2},
   k = 1,
   d1 = {""},
   d2 = {"Lkotlin/a0;", "R", "Lkotlin/aY;", "Lkotlin/Function0;", "kotlin-runtime"}
)
public interface a0<R> extends aY<R>, kotlin.jvm.f_2<R> {
}
