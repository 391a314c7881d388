package kotlin;

@Metadata(
   mv = {1, 1, 9},
   bv = {1, 0, 2},
   k = 4,
   xi = 1,
   d1 = {"kotlin/ag", "kotlin/ah", "kotlin/ai", "kotlin/aj"}
)
public final class ak extends aj {

    private ak() {
    }
}
