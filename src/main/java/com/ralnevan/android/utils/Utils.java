package com.ralnevan.android.utils;

/**
 * Small helpers of the ranking API.
 */
public class Utils {

    /**
     * @return the "hash" parameter sent with a score: the SHA-1 of the score string in hex
     */
    public static String getScoreHashString(String score) {
        return Crypt.sha1Hex(score);
    }
}
