package com.mivatia.ava_beta.views;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

/**
 * Success callback shared by several screens. The same owner is handed to whichever handler kind
 * selects.
 */
public final class ActionSuccessListener implements OnSuccessListener<Object> {
    public final int kind;
    public final Function1 owner;

    public ActionSuccessListener(Function1 callback, int kind) {
        this.kind = kind;
        this.owner = callback;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        // Kinds 0 to 5 are explicit. Kind 6 and any unlisted value, including negatives, go to the
        // vocabulary boost handler.
        // The owner is the Kotlin success lambda of the named screen; each screen's SAM bridge
        // only invokes it with the result.
        switch (this.kind) {
            case 0:
                this.owner.invoke(obj);
                return;
            case 1:
                this.owner.invoke(obj);
                return;
            case 2:
                this.owner.invoke(obj);
                return;
            case 3:
                this.owner.invoke(obj);
                return;
            case 4:
                this.owner.invoke(obj);
                return;
            case 5:
                this.owner.invoke(obj);
                return;
            default:
                this.owner.invoke(obj);
        }
    }
}
