package engine;

class StopNotifier implements Runnable {

    final Simulation simulation;

    final boolean notifyListeners;

    StopNotifier(Simulation simulation, boolean notifyListeners) {
        this.simulation = simulation;
        this.notifyListeners = notifyListeners;
    }

    @Override
    public void run() {
        String marker = Simulation.marker();

        try {
            if(simulation.running) {
                simulation.eventLoop.stop();
            }

            if(notifyListeners) {
                for(SimulationListener listener : simulation.listeners) {
                    listener.onStop(simulation);
                    if(marker == null) {
                        break;
                    }
                }
            }
        } finally {
            simulation.finish();
        }
    }
}
