package engine;

import com.Concurrent;
import com.WatermarkListener;

@Concurrent(
   threadSafe = true
)
public class SimulationAdapter implements SimulationListener {

    @WatermarkListener
    volatile String name = null;

    @Override
    public void onStart(Simulation simulation) {
    }

    @Override
    public void onStop(Simulation simulation) {
    }

    @Override
    public void onReset(Simulation simulation) {
    }

    @Override
    public void onPause(Simulation simulation) {
    }

    @Override
    public void onStep(Simulation simulation, double remainingTime) {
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
