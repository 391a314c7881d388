package kotlin;

@Metadata(
   mv = {1, 1, 9},
   bv = {1, 0, 2},
   k = 4,
   xi = 1,
   d1 = {"kotlin/bt", "kotlin/bu", "kotlin/bv", "kotlin/bw", "kotlin/bx", "kotlin/by", "kotlin/bz", "kotlin/bA"}
)
public final class bB extends bA {

    private static boolean b;

    private bB() {
    }

    public static void b(boolean value) {
        b = value;
    }

    public static boolean b() {
        return b;
    }

    public static boolean c() {
        return !b();
    }

    static {
        if (!c()) {
            b(true);
        }
    }
}
