package kotlin;

@Metadata(
   mv = {1, 1, 9},
   bv = {1, 0, 2},
   k = 4,
   xi = 1,
   d1 = {"kotlin/aM", "kotlin/aN"}
)
public final class aO extends aN {

    private aO() {
    }
}
