package kotlin;

@Metadata(
   mv = {1, 1, 9},
   bv = {1, 0, 2},
   k = 4,
   xi = 1,
   d1 = {"kotlin/Q", "kotlin/R", "kotlin/S", "kotlin/T", "kotlin/U", "kotlin/V"}
)
public final class W extends V {

    private static boolean b;

    private W() {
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
        if(b()) {
            b(true);
        }

    }
}
