/*
 * Mutable holder for the two OAuth key pairs that OAuth reads when signing. It validates nothing,
 * so any field may still be null when it is read.
 */
package com.ralnevan.android.utils;

/**
 * OAuth credentials: the consumer pair of the game and the access token pair of the user.
 */
public class Credentials {
    private String consumerKey;
    private String consumerSecret;
    /**
     * When the token is null or empty, OAuth leaves out oauth_token and signs with an empty token
     * secret instead of a null one.
     */
    private String token;
    private String tokenSecret;

    public String getConsumerKey() {
        return consumerKey;
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    public void setConsumerSecret(String consumerSecret) {
        this.consumerSecret = consumerSecret;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }
}
