/*
 * Callback pair a listener implements to hear of sign-in and sign-out.
 */
package com.norvarel.cydarex.lib.account;

/** Told when the user signs in or out. */
public interface AccountChangeListener {
    void onLogin();

    void onLogout();
}
