package kotlin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@H(
   a = {e_2.TYPE_PARAMETER}
)
@G(
   value = d_2.BINARY
)
@Retention(RetentionPolicy.CLASS)
@Target({})
@Metadata(
   mv = {1, 1, 9},
   bv = {1, 0, 2},
   k = 1,
   d1 = {""},
   d2 = {"Lkotlin/am;", "", "kotlin-stdlib"}
)
public @interface am {
}
