/*
 * Declares the single no-argument onDismiss listener that JP service dialogs report to.
 */
package com.ralnevan.android.social.jp;

/**
 * This class provides the callback of the JP service dialogs, such as the document dialog.
 *
 */
public final class Service {

  public interface OnDialogComplete {
    public void onDismiss();
  }
}
