package com.ralnevan.android.social.common;

/**
 * This class provides the callback of the token authorization.
 */
public final class Auth {

  /**
   * Callback interface for the token authorization.
   *
   */
  public interface OnAuthorizeTokenComplete {
    /**
     *
     * @param e the error
     */
    public void onError(com.ralnevan.android.Error e);

    /**
     *
     * @param verifier the verifier of the authorized token
     */
    public void onSuccess(String verifier);
  }
}
