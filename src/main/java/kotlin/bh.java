package kotlin;

@Metadata(
   mv = {1, 1, 9},
   bv = {1, 0, 2},
   k = 4,
   xi = 1,
   d1 = {"kotlin/bf", "kotlin/bg"}
)
public final class bh extends bg {

    private bh() {
    }
}
