package com.dordabex.libs.keep.accountkeep;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * Keeps one account of the app's own type, the package name, named after the app's label.
 * AuthenticatorService declares that type, as Android requires of an app that adds accounts.
 */
public class AccountHelper {

    public static void createAccount(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        String type = context.getPackageName();
        if (accountManager.getAccountsByType(type).length > 0) {
            return;
        }
        String name = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        accountManager.addAccountExplicitly(new Account(name, type), null, null);
    }
}
