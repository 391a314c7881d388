package kotlin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@H(
        a = {e_2.ANNOTATION_CLASS}
)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE})
@Metadata(
        mv = {1, 1, 9},
        bv = {1, 0, 2},
        k = 1,
        d1 = {""},
        d2 = {"Lkotlin/G;", "", "value", "Lkotlin/d;", "kotlin-runtime"}
)
public @interface G {
    d_2 value() default d_2.RUNTIME;
}
