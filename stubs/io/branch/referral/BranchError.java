// Stand-in for the Branch SDK's BranchError (io.branch.sdk.android:library): the error a session listener may get; this
// stand-in's sessions always succeed, so none is ever made.
package io.branch.referral;

public class BranchError {
    private BranchError() {
    }
}
