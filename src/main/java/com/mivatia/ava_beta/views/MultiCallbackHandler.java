package com.mivatia.ava_beta.views;

import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.parse.ParseException;
import com.parse.SaveCallback;
import com.mivatia.ava_beta.models.Account;

import org.json.JSONObject;

// Shared callback for several asynchronous results; kind selects the owner's handler.
public final class MultiCallbackHandler implements OnCompleteListener, SaveCallback, OnFailureListener, OnSuccessListener, io.branch.referral.Branch.BranchReferralInitListener {
    /**
     * Only done and onComplete read kind. The other callbacks ignore it and cast owner and data to
     * fixed types.
     */
    public final int kind;
    public final Object owner;
    public final Object data;
    public MultiCallbackHandler(int kind, Object owner, Object data) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }
    /**
     * Ignores kind. Whenever this fires, owner must be a NavigationActivity and data a Runnable.
     */
    @Override
    public void onInitFinished(JSONObject handle, io.branch.referral.BranchError error) {
        NavigationActivity.handleBranchLinkResult((NavigationActivity)owner, (Runnable)data, handle, error);
    }
    @Override
    public void done(ParseException e) {
        // Kinds 2, 4 to 7 and 10 have their own handlers. Every other value, such as 0, 1, 3, 8 or
        // 9, falls to the default.
        switch (kind) {
            case 2: ProfileFragment.updatePhotoOnCloudTask.invokeAccountSaveResult((ProfileFragment.updatePhotoOnCloudTask)owner, (Account)data, e); break;
            case 4: ((SetAvaNameClickListener)owner).handleSignUpAccountSaved((Account)data, e); break;
            case 5: SetupAvaNameActivity.updatePhotoOnCloudTask.onPhotoAccountSaved((SetupAvaNameActivity.updatePhotoOnCloudTask)owner, (Account)data, e); break;
            case 6: ((UsernameActivity)owner).invokeAccountSaved((Account)data, e); break;
            case 7: UsernameActivity.updatePhotoOnCloudTask.invokeSyncAccountAfterSave((UsernameActivity.updatePhotoOnCloudTask)owner, (Account)data, e); break;
            case 10: ProfileFragment.invokeAccountSaveResult((ProfileFragment)owner, (Account)data, e); break;
            // No caller constructs the save kinds; the default's body is the inline save callback
            // of VerifyCodeActivity.goUpdatePhoneNumber, so it does nothing here.
            default: break;
        }
    }
    @Override
    public void onComplete(Task task) {
        // Kind 0 goes to ConversationFragment$27 and any other value to EmailAddressActivity$3. In
        // both, data must be a String.
        switch (kind) {
            // Only kind 9 is constructed, for the Branch callback. Both task handlers were lambdas
            // of anonymous classes (ConversationFragment$27, EmailAddressActivity$3) declared
            // nowhere, so they do nothing here.
            case 0: break;
            default: break;
        }
    }
    @Override
    public void onFailure(Exception e) {
        // Ignores kind. Owner must be QRCodeActivity$2 and data an Intent.
        ((QRCodeActivity$2)owner).onIdTokenFailure((Intent)data, e);
    }
    @Override
    public void onSuccess(Object result) {
        // Result is cast to AuthResult, so this must be registered only on a task that yields one.
        EmailAddressActivity.invokeSignInSuccess((EmailAddressActivity)owner, (String)data, (AuthResult)result);
    }
}
