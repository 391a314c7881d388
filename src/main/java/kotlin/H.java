package kotlin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@H(
        a = {e_2.ANNOTATION_CLASS}
)
@F
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE})
@Metadata(
        mv = {1, 1, 9},
        bv = {1, 0, 2},
        k = 1,
        d1 = {""},
        d2 = {"Lkotlin/H;", "", "allowedTargets", "", "Lkotlin/e;", "kotlin-runtime"}
)
public @interface H {
    e_2[] a();
}
