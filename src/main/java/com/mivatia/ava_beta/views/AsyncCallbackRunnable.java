package com.mivatia.ava_beta.views;

import android.view.MotionEvent;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.PhoneAuthCredential;
import com.parse.ParseException;
import com.mivatia.ava_beta.models.BlocItem;
import com.mivatia.ava_beta.models.PlaceItem;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Hands an async result to a handler chosen by kind. Target and payload are cast in each branch,
 * and a wrong pair throws ClassCastException.
 */
public final class AsyncCallbackRunnable implements Runnable {
    public final Object target;
    public final Object payload;
    public final int kind;

    /**
     * Argument order is kind, target, payload; the sibling classes take kind after the target.
     */
    public AsyncCallbackRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Kinds 0 and 3 both take an okhttp3.Response payload, and kinds 1 and 2 an IOException.
            // The target type differs for each kind.
            // Kinds 0, 1, 5, 8, 12, 17, 18 and the default are constructed nowhere, and their bodies
            // are not members anywhere: EmailAddressActivity$3 (the okhttp callback of
            // onProviderIdRequestClick), NavigationActivity$53 and VerifyCodeActivity$2$1 are
            // declared nowhere, kind 12 and the default are inline code of EmailAddressActivity
            // and VerifyCodeActivity, and PopupFragment.deployFindOrganization holds no organization
            // search. Those cases do nothing.
            case 0:
                return;
            case 1:
                return;
            case 12:
                return;
            // Kinds 16 and 5 share the JSONObject payload type but need different targets.
            case 16:
                NavigationActivity.lambdaParseBranchLink11((NavigationActivity) target, (org.json.JSONObject) payload);
                return;
            case 5:
                return;
            // The default label sits in the middle of the switch, but its position has no effect.
            // Only kinds without their own case come here, and every case returns, so none falls
            // through. Kinds 0 to 18 are all listed, so only a negative kind or 19 and higher
            // comes here.
            default:
                return;
            case 6:
                ((UpdateAvaNameClickListener) target).handleUpdateFailed((ParseException) payload);
                return;
            case 9:
                ((VerifyCodeActivity) target).handlePhoneAuthCredential((PhoneAuthCredential) payload);
                return;
            case 8:
                return;
            case 4:
                EmailPasswordActivity$3.callOnAuthFailed((EmailPasswordActivity$3) target, (Task) payload);
                return;
            case 13:
                EmailPasswordActivity.callHandleVerifyFailure((EmailPasswordActivity) target, (Task) payload);
                return;
            case 3:
                EmailPasswordActivity$2$1.callHandleResponse((EmailPasswordActivity$2$1) target,
                        (okhttp3.Response) payload);
                return;
            case 2:
                EmailPasswordActivity$2$1.callHandleFailure((EmailPasswordActivity$2$1) target,
                        (IOException) payload);
                return;
            case 7:
                ((SetAvaNameClickListener) target).handleSignUpFailed((ParseException) payload);
                return;
            case 10:
                ConversationFragment.forwardUpdateBlocItemLambda((ConversationFragment) target, (BlocItem) payload);
                return;
            case 14:
                NavigationActivity.lambdaMoveTapEditTutorial81((NavigationActivity) target, (BlocItem) payload);
                return;
            case 11:
                ConversationFragment.forwardPollyUrls((ConversationFragment) target, (URL[]) payload);
                return;
            case 17:
                return;
            case 15:
                NavigationActivity.forwardTouchEvent((NavigationActivity) target, (MotionEvent) payload);
                return;
            case 18:
                return;
        }
    }
}
