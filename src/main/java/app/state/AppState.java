package app.state;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Holds the handler that system state changes (Bluetooth, GPS, network) are reported to.
 */
public final class AppState {
    /**
     * Static and mutable; it is null until assigned, so callers must check it before invoking it.
     */
    public static Function1<SystemState, Unit> stateChangeHandler;
}
