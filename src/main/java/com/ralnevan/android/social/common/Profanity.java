package com.ralnevan.android.social.common;

/**
 * This class provides the callback of the profanity check.
 */
public final class Profanity {

  /**
   * Callback interface for the profanity check.
   *
   */
  public interface OnCheckProfanityComplete {
    /**
     *
     * @param e the error
     */
    public void onError(com.ralnevan.android.Error e);

    /**
     *
     * @param profane true when the checked text is profane
     */
    public void onSuccess(boolean profane);
  }
}
