package engine;

import com.MethodKey;
import com.Stable;

@Stable
public interface DoubleOperator {

    @MethodKey("reads All")
    double apply(double n1);
}
