package kotlin;

@Metadata(
        mv = {1, 1, 9},
        bv = {1, 0, 2},
        k = 1,
        d1 = {""},
        d2 = {"Lkotlin/D;", "", "()V", "kotlin-stdlib"}
)
final class D {
    private D() {
    }

    public static final D a = new D();
}
