package engine;

class StartNotifierTask implements Runnable {

    final Simulation simulation;

    StartNotifierTask(Simulation simulation) {
        this.simulation = simulation;
    }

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
