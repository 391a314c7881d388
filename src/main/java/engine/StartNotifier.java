package engine;

class StartNotifier implements Runnable {

    Simulation simulation;

    @Override
    public void run() {
        String marker = Simulation.marker();
        for(SimulationListener listener : simulation.listeners) {
            listener.onStart(simulation);
            if(marker == null) {
                break;
            }
        }
    }
}
