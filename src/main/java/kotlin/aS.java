package kotlin;

@Metadata(
   mv = {1, 1, 9},
   bv = {1, 0, 2},
   k = 1,
   d1 = {""},
   d2 = {"Lkotlin/aS;", "", "kotlin-runtime"}
)
@z(
   a = "1.1"
)
public interface aS {
}
