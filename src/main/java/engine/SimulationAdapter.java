package engine;

import com.surelogic.Nullable;
import com.surelogic.ThreadSafe;

import org.jdesktop.core.animation.timing.Animator;

@ThreadSafe(
   implementationOnly = true
)
public class SimulationAdapter implements SimulationListener {

    @Nullable
    volatile String name = null;

    @Override
    public void begin(Animator simulation) {
    }

    @Override
    public void end(Animator simulation) {
    }

    @Override
    public void repeat(Animator simulation) {
    }

    @Override
    public void reverse(Animator simulation) {
    }

    @Override
    public void timingEvent(Animator simulation, double remainingTime) {
    }

    @Override
    public String toString() {
        String name = this.name;
        StringBuilder builder = new StringBuilder();
        builder.append(this.getClass().getSimpleName());
        builder.append('@');
        builder.append(name != null?name:Integer.toHexString(this.hashCode()));
        return builder.toString();
    }
}
