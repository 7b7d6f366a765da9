// Stand-in for the publisher SDK's account callbacks (sign-in service).
package com.quatetia.sdk.interf;

public interface AccountListener {
    void didLoginSuccess(String uid, String token);

    void didBindSuccess(String uid, String token);

    void didLogout();

    void didAccountDeleted(String uid);
}
