package kotlin;

@Metadata(
   mv = {1, 1, 9},
   bv = {1, 0, 2},
   k = 4,
   xi = 1,
   d1 = {"kotlin/J", "kotlin/K", "kotlin/L"}
)
public final class M extends L {

    private M() {
    }
}
