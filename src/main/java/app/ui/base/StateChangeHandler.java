/*
 * Kotlin function object that takes a SystemState, throws on null and otherwise only returns Unit.
 * BaseActivity installs its shared INSTANCE.
 */
package app.ui.base;

import app.state.SystemState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class StateChangeHandler extends Lambda<Unit> implements Function1<SystemState, Unit> {
    public static final StateChangeHandler INSTANCE = new StateChangeHandler();

    @Override
    public Unit invoke(SystemState it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }

    public StateChangeHandler() {
        // Arity 1 tells the Kotlin Lambda base class that this function takes one argument.
        super(1);
    }
}
