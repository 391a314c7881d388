package engine;

class StateOrdinalMap {

    static final int[] stateOrdinals = new int[SimulationState.values().length];
    static {

        try {
            stateOrdinals[SimulationState.HOLD.ordinal()] = 1;
        } catch(NoSuchFieldError ignored) {
        }

        try {
            stateOrdinals[SimulationState.RESET.ordinal()] = 2;
        } catch(NoSuchFieldError ignored) {
        }
    }
}
