package com.ralnevan.android.social.common;

import com.ralnevan.android.social.PagingResult;

import java.util.ArrayList;

/**
 * This class provides the callback of the blacklist check.
 */
public final class Blacklist {

  /**
   * Callback interface for the blacklist check.
   *
   */
  public interface OnCheckBlacklistComplete {
    /**
     *
     * @param e the error
     */
    public void onError(com.ralnevan.android.Error e);

    /**
     *
     * @param listedUsers user ids found on the blacklist
     * @param pagingResult - see {@link com.ralnevan.android.social.PagingResult}
     */
    public void onSuccess(ArrayList<String> listedUsers, PagingResult pagingResult);
  }
}
