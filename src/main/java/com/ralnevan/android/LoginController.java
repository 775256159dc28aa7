/*
 * Holds the process-wide login and session handler behind an install-then-fetch singleton:
 * setInstance stores a concrete subclass, and getInstance throws SDKException while none is
 * stored. The abstract methods fall into four groups. There are UI actions (splash, login dialog,
 * logout), handlers that each take a JSON string response, and lifecycle hooks, where onPause is
 * called from Ralnevan.onPause. The last group sets consumer and token credentials, which are read
 * back through getCredentials.
 */
package com.ralnevan.android;

import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.Credentials;

public abstract class LoginController {
    private static LoginController sInstance = null;

    public static void setInstance(LoginController instance) {
        sInstance = instance;
    }

    public static LoginController getInstance() throws SDKException {
        if (sInstance == null) {
            throw new SDKException("LoginController is not initialized yet.");
        }
        return sInstance;
    }

    public abstract void showSplashScreen(final int delayMillis);

    public abstract void hideSplashScreen();

    public abstract void showLoginDialog() throws SDKException;

    public abstract void checkLoginStatus() throws SDKException;

    public abstract void onLoginComplete(String jsonString);

    public abstract void handleSsoLoginResponse(String jsonString) throws SDKException;

    public abstract void handleLoginCancelResponse(String jsonString) throws SDKException;

    public abstract void handleSessionResponse(String jsonString) throws SDKException;

    public abstract void handleTokenUpdateResponse(String jsonString);

    public abstract void handleLaunchingResponse(String jsonString);

    public abstract void handleOutgoingResponse(String jsonString);

    public abstract void logout();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void setConsumerInfo(String consumerKey, String consumerSecret);

    /**
     * expiresInSeconds is a relative lifetime in seconds, not an absolute time.
     */
    public abstract void setAuthToken(String authToken, String authTokenSecret, int expiresInSeconds);

    public abstract void setSDKCookies();

    public abstract Credentials getCredentials();
}
