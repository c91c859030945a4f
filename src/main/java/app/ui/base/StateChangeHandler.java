package app.ui.base;

import app.state.SystemState;

import l.q.a.l_2;
import l.q.b.e;
import l.q.b.f;

/**
 * Single shared instance installed as the state change handler; it only null-checks the state and
 * returns.
 */
public final class StateChangeHandler extends f implements l_2 {
    public static final StateChangeHandler INSTANCE = new StateChangeHandler();

    @Override
    public Object b(Object it) {
        e.c((SystemState) it, "it");
        return l.l_2.a;
    }

    public StateChangeHandler() {
        super(1);
    }
}
