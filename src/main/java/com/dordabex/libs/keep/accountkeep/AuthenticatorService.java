/*
 * Lets the system bind to an account authenticator for the app's account type. onBind builds a new
 * Authenticator on each call and returns its binder, and each of the seven operations the system
 * forwards to it returns null, so it never produces properties, tokens, labels or features.
 */
package com.dordabex.libs.keep.accountkeep;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Hands the system the authenticator of the app's account type (res/xml/authenticator.xml). The
 * account has no credentials, so the authenticator supports no operation.
 */
public class AuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // The binder comes from AbstractAccountAuthenticator, which routes AccountManager requests
        // to the methods below.
        return new Authenticator(this).getIBinder();
    }

    static class Authenticator extends AbstractAccountAuthenticator {

        Authenticator(Context context) {
            // The context only goes to the base class; the Authenticator holds no state of its
            // own.
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            return null;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options) {
            // A null result gives an add request from the system nothing to act on; AccountHelper
            // adds the account itself through addAccountExplicitly.
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                   Bundle options) {
            return null;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                        Bundle options) {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            return null;
        }
    }
}
