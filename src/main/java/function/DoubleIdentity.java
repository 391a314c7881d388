package function;

import com.Frozen;
import com.MethodKey;
import com.Stable;

import engine.DoubleOperator;

@Stable
@Frozen
public final class DoubleIdentity implements DoubleOperator {

    private static final DoubleIdentity instance = new DoubleIdentity();

    private DoubleIdentity() {}

    public static DoubleIdentity getInstance() {
        return instance;
    }

    @Override
    @MethodKey("reads Instance")
    public double apply(double n1) {
        return n1;
    }

    @Override
    public String toString() {
        return DoubleIdentity.class.getSimpleName();
    }
}
