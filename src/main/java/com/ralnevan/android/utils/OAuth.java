/*
 * Signs one request at a time and keeps the encoded result in an instance field. completeRequest
 * merges the caller's parameters with the protocol parameters, percent-encodes and sorts them,
 * builds the base string from getQueryStrings, signs it with a key made of both secrets, then adds
 * the signature. setCredentials must come first, and each completeRequest replaces the previous
 * parameters, so getQueryStrings must be read before the next request is signed on the same
 * instance.
 */
package com.ralnevan.android.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request with OAuth 1.0a HMAC-SHA1 (RFC 5849): completeRequest adds the oauth_* protocol
 * parameters and oauth_signature to the caller's parameters, and getQueryStrings returns them all,
 * percent-encoded and sorted, to append to the url after "?".
 */
public class OAuth {
    private static final String TAG = "OAuth";
    private static final String SIGNATURE_METHOD = "HMAC-SHA1";
    private static final String MAC_ALGORITHM = "HmacSHA1";
    private static final String VERSION = "1.0";

    /**
     * A single generator shared by all instances; a random 64-bit nonce in hex makes two requests
     * in the same second still differ.
     */
    private static final SecureRandom sRandom = new SecureRandom();

    private Credentials mCredentials;

    // encoded name -> encoded value, sorted by name
    private TreeMap<String, String> mEncodedParams = new TreeMap<String, String>();

    public void setCredentials(Credentials credentials) {
        mCredentials = credentials;
    }

    /**
     * Signs the request.
     *
     * @param method the HTTP method, e.g. "GET"
     * @param url    the url without query string
     * @param params the request parameters other than the oauth_* protocol parameters
     */
    public void completeRequest(String method, String url, TreeMap<String, String> params) {
        // The caller's map is copied, not changed. A caller parameter with a protocol name, such
        // as oauth_nonce, is overwritten below.
        TreeMap<String, String> allParams = new TreeMap<String, String>(params);
        allParams.put("oauth_consumer_key", mCredentials.getConsumerKey());
        // no access token yet (before login): the request is signed with the consumer pair alone
        String token = mCredentials.getToken();
        // Both null and empty count as having no token.
        if (token != null && token.length() > 0) {
            allParams.put("oauth_token", token);
        }
        allParams.put("oauth_signature_method", SIGNATURE_METHOD);
        // Whole seconds since the epoch; for example, 5999 ms gives "5".
        allParams.put("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000));
        allParams.put("oauth_nonce", Long.toHexString(sRandom.nextLong()));
        allParams.put("oauth_version", VERSION);

        // Sorted by encoded name, as the signature requires. The TreeMap's String order matches
        // byte order here, because encoded names are ASCII.
        mEncodedParams = new TreeMap<String, String>();
        for (Map.Entry<String, String> entry : allParams.entrySet()) {
            mEncodedParams.put(encode(entry.getKey()), encode(entry.getValue()));
        }

        // The method is upper-cased, and the parameter string is encoded a second time; for
        // example, "a=b%20c" becomes "a%3Db%2520c".
        String baseString = method.toUpperCase() + "&" + encode(url) + "&" + encode(getQueryStrings());
        String tokenSecret = mCredentials.getTokenSecret();
        // Before login the token secret is treated as empty, so the key ends with "&".
        String key = encode(mCredentials.getConsumerSecret()) + "&"
                + encode(tokenSecret == null ? "" : tokenSecret);
        // Added after the base string is built, so the signature is not part of what it signs; it
        // is stored encoded like every other value.
        mEncodedParams.put("oauth_signature", encode(sign(key, baseString)));
    }

    /**
     * @return "name=value&..." of all parameters, percent-encoded and sorted by name; after
     *         completeRequest it includes oauth_signature
     */
    public String getQueryStrings() {
        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<String, String>> ite = mEncodedParams.entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry<String, String> entry = ite.next();
            builder.append(entry.getKey()).append('=').append(entry.getValue());
            // The separator is added only between pairs, so there is no trailing "&", and an empty
            // map gives an empty string.
            if (ite.hasNext()) {
                builder.append('&');
            }
        }
        return builder.toString();
    }

    private static String sign(String key, String baseString) {
        try {
            Mac mac = Mac.getInstance(MAC_ALGORITHM);
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), MAC_ALGORITHM));
            byte[] signature = mac.doFinal(baseString.getBytes("UTF-8"));
            // The 20-byte HMAC-SHA1 result becomes 28 Base64 characters with no line break.
            return Base64.encodeToString(signature, Base64.NO_WRAP);
        } catch (Exception e) {
            // HmacSHA1 and UTF-8 are always available.
            MLog.e(TAG, "signing error:", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Percent-encoding of RFC 3986: everything but the unreserved characters A-Z a-z 0-9 - . _ ~.
     */
    static String encode(String s) {
        try {
            // URLEncoder does form encoding, which differs from RFC 3986 in three ways fixed here:
            // space becomes "+" (so "+" becomes %20), "*" is left as is (so it becomes %2A), and
            // "~" is escaped (so %7E becomes "~"). A literal "+" in the input is already %2B, so
            // the first replace changes only spaces.
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
