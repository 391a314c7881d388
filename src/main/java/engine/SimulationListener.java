package engine;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTarget;

public interface SimulationListener extends TimingTarget {

    void begin(Animator simulation);

    void end(Animator simulation);

    void repeat(Animator simulation);

    void reverse(Animator simulation);

    void timingEvent(Animator simulation, double remainingTime);
}
