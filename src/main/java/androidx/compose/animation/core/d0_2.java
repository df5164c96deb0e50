/*
 * Undoes one earlier registration when dispose is called, choosing the action by kind a and
 * applying it to target b with argument c. Kinds 0 to 3 remove an entry from a c0_2 list or from a
 * t0_2 collection. Kind 4 counts down a view holder and detaches its listeners at zero. Kind 5
 * adds the argument to a list, 6 reports an n_2 built from a stored value, 7 unregisters component
 * callbacks, and 9 walks a back stack. Kind 8 and every other kind hand an observer to a c method.
 */
package androidx.compose.animation.core;

import android.content.Context;
import android.view.View;

import androidx.compose.foundation.layout.k1_2;
import androidx.compose.runtime.b2_2;

import java.util.List;
import java.util.WeakHashMap;

public final class d0_2 implements androidx.compose.runtime.a0_2 {
    public final int a;
    public final Object b;
    public final Object c;

    /**
     * kind selects the branch of dispose, where target and argument are cast to the types that
     * branch expects. A pair that does not match its kind throws ClassCastException there.
     */
    public d0_2(int kind, Object target, Object argument) {
        this.a = kind;
        this.b = target;
        this.c = argument;
    }

    @Override
    public final void dispose() {
        Object target = this.b;
        Object argument = this.c;

        // Any kind not listed, negatives included, falls to the default branch.
        switch (a) {
            case 0:
                c0_2 transition = (c0_2) target;
                b0_2 animatedValueState = (b0_2) argument;
                transition.a.m(animatedValueState);
                break;
            case 1:
                t0_2 owner = (t0_2) target;
                t0_2 child = (t0_2) argument;
                owner.i.remove(child);
                break;
            case 2:
                t0_2 owner2 = (t0_2) target;
                p0_2 holder = (p0_2) argument;
                // Kind 2 reads the holder's current state. Nothing is removed when that state or
                // its key a is null.
                o0_2 currentState = (o0_2) holder.b.getValue();
                if (currentState != null) {
                    s0_2 stateKey = currentState.a;
                    if (stateKey != null) {
                        owner2.h.remove(stateKey);
                    }
                }
                break;
            case 3:
                t0_2 owner3 = (t0_2) target;
                s0_2 key = (s0_2) argument;
                owner3.h.remove(key);
                break;
            case 4:
                k1_2 insetsHolder = (k1_2) target;
                View view = (View) argument;
                // s drops on every dispose, and cleanup runs only when it reaches zero, so several
                // registrations on one holder share a single teardown. For example, s going from 2
                // to 1 leaves the view alone, while going from 1 to 0 clears it.
                int count = --insetsHolder.s;
                if (count == 0) {
                    // reads the static field so its class is initialized
                    WeakHashMap ignored = androidx.core.view.d1_2.a;
                    // At zero, null is passed for the view to r0_2.u and d1_2.q, and the holder's
                    // t listener is removed from the view's attach-state listeners.
                    androidx.core.view.r0_2.u(view, null);
                    androidx.core.view.d1_2.q(view, null);
                    view.removeOnAttachStateChangeListener(insetsHolder.t);
                    break;
                } else {
                    break;
                }
            case 5:
                androidx.compose.foundation.lazy.layout.e0_2 layoutState =
                        (androidx.compose.foundation.lazy.layout.e0_2) target;
                Object interval = argument;
                layoutState.c.add(interval);
                break;
            case 6:
                androidx.compose.runtime.u0_2 state2 = (androidx.compose.runtime.u0_2) target;
                androidx.compose.foundation.interaction.o_2 value =
                        (androidx.compose.foundation.interaction.o_2) state2.getValue();
                // Nothing happens when no value is stored. Otherwise an n_2 built from the value
                // goes to the source if one is given. The state is cleared either way, so a second
                // dispose finds null and does nothing.
                if (value != null) {
                    androidx.compose.foundation.interaction.n_2 interaction =
                            new androidx.compose.foundation.interaction.n_2(value);
                    androidx.compose.foundation.interaction.l_2 source =
                            (androidx.compose.foundation.interaction.l_2) argument;
                    if (source != null) {
                        ((androidx.compose.foundation.interaction.m_2) source).b(interaction);
                    }
                    state2.setValue(null);
                    break;
                } else {
                    break;
                }
            case 7:
                Context context = (Context) target;
                androidx.compose.ui.platform.l0_2 callbacks = (androidx.compose.ui.platform.l0_2) argument;
                // The callbacks are unregistered from the application context, not from the
                // context that was passed in.
                Context appContext = context.getApplicationContext();
                appContext.unregisterComponentCallbacks(callbacks);
                break;
            case 8:
                androidx.navigation.i entry2 = (androidx.navigation.i) target;
                androidx.lifecycle.v_2 observer = (androidx.lifecycle.v_2) argument;
                entry2.F.c(observer);
                break;
            case 9:
                b2_2 flow = (b2_2) target;
                androidx.navigation.compose.g_2 composeNavigator = (androidx.navigation.compose.g_2) argument;
                // Kind 9 reads the list as it stands at dispose time, then hands each entry in
                // order to composeNavigator.b().b.
                List<androidx.navigation.i> backStack = (List<androidx.navigation.i>) flow.getValue();
                for (androidx.navigation.i entry3 : backStack) {
                    composeNavigator.b().b(entry3);
                }
                break;
            default:
                // In the default branch the target must be an androidx.lifecycle.p, and the
                // observer is passed to its c.
                androidx.lifecycle.p lifecycle2 = (androidx.lifecycle.p) target;
                androidx.lifecycle.v_2 observer2 = (androidx.lifecycle.v_2) argument;
                lifecycle2.c(observer2);
                break;
        }
    }
}
