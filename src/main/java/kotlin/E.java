package kotlin;

import unnamed.NotNull;

@Metadata(
    mv = {1, 1, 9},
    bv = {1, 0, 2},
    k = 1,
    d1 = {""},
    d2 = {"", "", "toString", "", "kotlin-runtime"}
)
public final class E {
    private static final String b;

    @Override
    @NotNull
    public String toString() {
        return b;
    }

    private E() {
    }

    // XOR-decodes the stored text once at class load
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 131;
                    break;
                case 3:
                    key = 59;
                    break;
                case 4:
                    key = 61;
                    break;
                case 5:
                    key = 222;
                    break;
                default:
                    key = 246;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (129 ^ key));
            index++;
        } while (index < chars.length);
        b = new String(chars).intern();
        a = new E();
    }

    public static final E a;
}
