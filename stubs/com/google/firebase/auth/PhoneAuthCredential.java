// Stand-in for Firebase Auth's PhoneAuthCredential: a verification id with the code the user typed.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }

    @Override
    FirebaseUser.Info identify() throws FirebaseAuthException {
        String[] sent = PhoneAuthProvider.sent(verificationId);
        if (sent == null) {
            throw new FirebaseAuthException("ERROR_INVALID_VERIFICATION_ID",
                    "The verification ID used to create the phone auth credential is invalid.");
        }
        // The code is checked against the one PhoneAuthProvider recorded, whereas Firebase checks
        // it on its servers.
        if (!sent[1].equals(smsCode)) {
            throw new FirebaseAuthException("ERROR_INVALID_VERIFICATION_CODE",
                    "The sms verification code used to create the phone auth credential is invalid.");
        }
        return new FirebaseUser.Info(PhoneAuthProvider.PROVIDER_ID, sent[0], null, null, sent[0], null);
    }
}
