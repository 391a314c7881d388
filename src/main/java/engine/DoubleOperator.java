package engine;

import com.MethodKey;
import com.surelogic.Immutable;

import org.jdesktop.core.animation.timing.Interpolator;

@Immutable
public interface DoubleOperator extends Interpolator {

    @MethodKey("reads All")
    double interpolate(double n1);
}
