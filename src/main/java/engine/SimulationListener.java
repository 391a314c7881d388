package engine;

public interface SimulationListener {

    void onStart(Simulation simulation);

    void onStop(Simulation simulation);

    void onReset(Simulation simulation);

    void onPause(Simulation simulation);

    void onStep(Simulation simulation, double remainingTime);
}
