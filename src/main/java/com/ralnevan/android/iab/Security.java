/*
 * Decodes in-app purchase order JSON into VerifiedPurchase objects, checks RSA signatures against
 * a Base64-encoded public key, and manages nonces. Nonces pass through two shared static
 * collections: generateNonce pops one from the unused stack, refilling it with time-plus-random
 * values, and records it in the known set; verifyPurchase later looks up the order's nonce there
 * and removes it once the orders are decoded. Signature checking is done by generatePublicKey and
 * verify, apart from verifyPurchase, which refuses any non-empty signature.
 */
package com.ralnevan.android.iab;

import android.text.TextUtils;

import com.ralnevan.android.utils.Base64;
import com.ralnevan.android.utils.MLog;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Security-related methods for in-app purchases: purchase data decoding,
 * signature checks and nonce bookkeeping.
 */
public class Security {
    private static final String TAG = "Security";

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    private static final SecureRandom RANDOM = new SecureRandom();

    /** A set of nonces that we've sent out in the current session. */
    protected static HashSet<Long> sKnownNonces = new HashSet<Long>();

    public static void removeNonce(long nonce) {
        sKnownNonces.remove(nonce);
    }

    public static boolean isNonceKnown(long nonce) {
        return sKnownNonces.contains(nonce);
    }

    /**
     * A single purchase decoded from the order data.
     */
    public static class VerifiedPurchase {
        public Consts.PurchaseState purchaseState;
        public String       notificationId;
        public String       productId;
        public String       orderId;
        public long         purchaseTime;
        public String       developerPayload;

        /**
         * Read from the developer payload JSON: both stay null when the payload cannot be parsed
         * and become empty strings when it parses but lacks the field.
         */
        public String       key;
        public String       unitPrice;

        public VerifiedPurchase(Consts.PurchaseState purchaseState, String notificationId,
                        String productId, String orderId, long purchaseTime,
                        String developerPayload) {
            this.purchaseState    = purchaseState;
            this.notificationId   = notificationId;
            this.productId        = productId;
            this.orderId          = orderId;
            this.purchaseTime     = purchaseTime;
            this.developerPayload = developerPayload;
            try {
                // A parse failure is logged and swallowed, so construction never fails on a
                // malformed payload.
                JSONObject jo = new JSONObject(developerPayload);
                this.key = jo.optString("key", "");
                this.unitPrice = jo.optString("unitPrice", "");
            } catch (JSONException e) {
                MLog.e(TAG, "cannot parse developerPayload:" + developerPayload, e);
            }
        }
    }

    /**
     * Decode purchases data only, without signature verification.
     * 
     * @param signedData
     *            the signed JSON string (signed, not encrypted)
     * @return the list of verified purchases.
     */
    public static ArrayList<VerifiedPurchase> decodePurchase(String signedData) {
        MLog.e(TAG, "decoding purchase data:" + signedData);
        // A null signature makes verifyPurchase tolerate an unknown nonce, so data can be decoded
        // even when its nonce was never recorded; the nonce is still removed afterwards.
        ArrayList<VerifiedPurchase> purchases = verifyPurchase(signedData, null);
        return purchases;
    }

    /**
     * Decodes the order data of an in-app purchase. Only unsigned data is
     * accepted; a non-empty signature makes this return null.
     * 
     * @param signedData
     *            the signed JSON string (signed, not encrypted)
     * @param signature
     *            the signature for the data
     * @return the list of verified purchases, or null on error.
     */
    public static ArrayList<VerifiedPurchase> verifyPurchase(String signedData, String signature) {
        if (signedData == null) {
            MLog.e(TAG, "data is null");
            return null;
        }
        MLog.i(TAG, "signedData: " + signedData);

        // A null or empty signature passes; anything else returns null, as this method performs no
        // cryptographic check.
        if (!TextUtils.isEmpty(signature)) {
            MLog.e(TAG, "Signature verification is not supported here.");
            return null;
        }

        // Never changes, so the filter below keeps every order whatever its purchase state.
        boolean verified = true;

        // Verify the nonce is known at the beginning.
        long nonce;
        JSONObject jObject;
        try {
            jObject = new JSONObject(signedData);
        } catch (JSONException e) {
            MLog.e(TAG, "Signed data decode error", e);
            return null;
        }
        try {
            // optLong yields 0 when the nonce field is absent or not a number, and 0 is then
            // looked up like any other nonce.
            nonce = jObject.optLong("nonce");
            MLog.d(TAG, "nonce: " + nonce);
            
            JSONArray orders = jObject.optJSONArray("orders");
            int numTransactions = 0;
            // A missing or non-array orders field gives zero transactions and an empty, non-null
            // result list.
            if (orders != null) {
                numTransactions = orders.length();
            }
            MLog.d(TAG, "numTransactions: " + numTransactions);
            if (!isNonceKnown(nonce)) {
                MLog.w(TAG, "Nonce not found: " + nonce);
                // An unknown nonce is tolerated only for a null signature, the decode-only path;
                // any non-null signature that passed the earlier check makes the whole call return
                // null here.
                if (signature == null) {
                    MLog.w(TAG, "For decoding use, ignoring previous warning.");
                } else {
                    return null;
                }
            }
            
            ArrayList<VerifiedPurchase> purchases = new ArrayList<VerifiedPurchase>();
            JSONObject jElement;
            for (int i = 0; i < numTransactions; i++) {
                MLog.d(TAG, "Transaction:# " + i);
                // getInt, getString and getLong throw when a required field is missing or
                // mistyped, and the catch below then discards every order, returning null rather
                // than a partial list.
                jElement = orders.getJSONObject(i);
                int response          = jElement.getInt("purchaseState");
                MLog.d(TAG, "  response: " + response);
                Consts.PurchaseState purchaseState = Consts.PurchaseState.valueOf(response);
                String productId      = jElement.getString("productId");
                String packageName    = jElement.getString("packageName");
                long purchaseTime     = jElement.getLong("purchaseTime");
                // orderId defaults to an empty string, while notificationId and developerPayload
                // default to null.
                String orderId        = jElement.optString("orderId", "");
                String notificationId = null;
                if (jElement.has("notificationId")) {
                    notificationId    = jElement.getString("notificationId");
                }
                String developerPayload = jElement.optString("developerPayload", null);

                MLog.d(TAG, "  productId: " + productId);
                MLog.d(TAG, "  packageName: " + packageName);
                MLog.d(TAG, "  purchaseTime: " + purchaseTime);
                MLog.d(TAG, "  orderId: " + orderId);
                MLog.d(TAG, "  notifyId: " + notificationId);

                // Purchased items are only accepted when verified.
                if (purchaseState != Consts.PurchaseState.PURCHASED || verified) {
                    purchases.add(new VerifiedPurchase(purchaseState, notificationId,
                            productId, orderId, purchaseTime, developerPayload));
                }
            }

            // Removed on success whether or not it was known, so decoding the same data twice
            // finds its nonce unknown the second time; after a JSON error the nonce stays in the
            // set.
            removeNonce(nonce);
            return purchases;
        } catch (JSONException e) {
            MLog.e(TAG, "JSON exception: ", e);
            return null;
        }
    }

    /**
     * Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     * 
     * @param encodedPublicKey
     *            Base64-encoded public key
     * @throws IllegalArgumentException
     *             if encodedPublicKey is invalid
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) {
        try {
            // The decoded bytes must form an X.509 SubjectPublicKeyInfo structure; a malformed key
            // surfaces as IllegalArgumentException, and a missing RSA provider as an unchecked
            // RuntimeException.
            byte[] decodedKey = Base64.decode(encodedPublicKey, 0);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // "RSA" is guaranteed to be available.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            MLog.e(TAG, "Invalid key specification.");
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Verifies that the signature from the server matches the computed
     * signature on the data. Returns true if the data is correctly signed.
     * 
     * @param publicKey
     *            public key associated with the developer account
     * @param signedData
     *            signed data from server
     * @param signature
     *            server signature
     * @return true if the data and signature match
     */
    public static boolean verify(PublicKey publicKey, String signedData, String signature) {
        MLog.i(TAG, "signature: " + signature);
        Signature sig;
        try {
            sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            // getBytes uses the platform default charset, so the bytes checked are those of
            // signedData in that encoding.
            sig.update(signedData.getBytes());
            if (!sig.verify(Base64.decode(signature, 0))) {
                MLog.e(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            MLog.e(TAG, "NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            MLog.e(TAG, "Invalid key specification.");
        } catch (SignatureException e) {
            MLog.e(TAG, "Signature exception.");
        }
        // Algorithm, key and signature exceptions all end here, so callers see false both for a
        // mismatched signature and for a setup failure.
        return false;
    }

    public static void setKnownNonces(HashSet<Long> knownNonces) {
        // Each given nonce goes onto the unused stack, not into the known set; pushed last, these
        // are popped by generateNonce before older entries.
        Iterator<Long> iter = knownNonces.iterator();
        while (iter.hasNext()) {
            sUnusedNonces.push(iter.next());
        }
    }

    private static void loadMoreNonces() {
        // Pushes ten nonces, each milliseconds since the epoch times 1000 plus a draw in 0..999;
        // for example 5000 ms and a draw of 42 give 5000042. Nonces from the same millisecond
        // repeat only if the draw repeats, and epoch milliseconds times 1000 stay far below the
        // long limit.
        for (int i = 0; i < 10; i++) {
            long msSinceEpoch = new Date().getTime();
            int rand = sRandom.nextInt(1000);
            long nonce = msSinceEpoch * 1000 + rand;
            MLog.d(TAG, "Generated nonce: " + nonce);
            sUnusedNonces.push(nonce);
        }
    }

    /**
     * Takes a nonce from the pool of unused nonces, refilling the pool
     * when it runs low.
     */    
    public static long generateNonce() {
        // An empty stack is refilled first, so the pop below cannot throw EmptyStackException.
        if (sUnusedNonces.size() < 1) {
            MLog.e(TAG, "Nonce pool has no available nonces");
            loadMoreNonces();
        }
        long nonce = sUnusedNonces.pop();

        // Record the generated nonce in the known nonce pool.
        addToKnownNonces(nonce);
        MLog.d(TAG, "Nonce pool has " + sUnusedNonces.size() + " nonces");
        // Refills once fewer than five remain: starting from ten, the sixth call leaves four and
        // brings the stack back up to fourteen.
        if (sUnusedNonces.size() < 5) {
    		loadMoreNonces();
        }
        return nonce;
    }

    /**
     * Adds the specified nonce to the list of known nonces on the device.
     */    
    public static void addToKnownNonces(long nonce) {
        sKnownNonces.add(nonce);        
    }
    
    /**
     * Declared after the methods, but as static initializers these are set before any of the
     * methods can run.
     */
    private static Stack<Long> sUnusedNonces = new Stack<Long>();
    /**
     * Seeded from the clock at class load; it supplies the 0..999 part of each generated nonce.
     */
    private static Random sRandom = new Random(new Date().getTime());
}
