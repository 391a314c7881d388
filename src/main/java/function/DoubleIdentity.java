package function;

import com.Frozen;
import com.MethodKey;
import com.surelogic.Immutable;

import engine.DoubleOperator;

@Immutable
@Frozen
public final class DoubleIdentity implements DoubleOperator {

    private static final DoubleIdentity instance = new DoubleIdentity();

    private DoubleIdentity() {}

    public static DoubleIdentity getInstance() {
        return instance;
    }

    @Override
    @MethodKey("reads Instance")
    public double interpolate(double n1) {
        return n1;
    }

    @Override
    public String toString() {
        return DoubleIdentity.class.getSimpleName();
    }
}
