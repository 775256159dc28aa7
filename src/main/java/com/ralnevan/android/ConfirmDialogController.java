/*
 * Declares a process-wide dialog service that can be replaced. A concrete subclass is installed
 * through setInstance and then fetched by getInstance, which throws SDKException until one is
 * installed. Callers pass a title, message and button labels, and get the choice back through one
 * of three callbacks: a single confirm, a yes/no pair, or one boolean.
 */
package com.ralnevan.android;

import com.ralnevan.android.lang.SDKException;

public abstract class ConfirmDialogController {
    /**
     * Calling setInstance(null) returns getInstance to its throwing state.
     */
    private static ConfirmDialogController sInstance = null;

    public interface ConfirmOnClickListener {
        void onClick();
    }

    public interface YesNoOnClickListener {
        void onClickYes();
        void onClickNo();
    }

    public interface ConfirmDialogListener {
        void onConfirm(boolean yes);
    }

    public static void setInstance(ConfirmDialogController instance) {
        sInstance = instance;
    }

    public static ConfirmDialogController getInstance() throws SDKException {
        if (sInstance == null) {
            throw new SDKException("ConfirmDialogController is not initialized yet.");
        }
        return sInstance;
    }

    public abstract void showConfirmDialog(final String title, final String message, final String[] buttons,
                                           final ConfirmDialogListener listener);

    public abstract void showConfirmOkDialog(final String title, final String message, final String ok,
                                             final ConfirmOnClickListener positive);

    public abstract void showConfirmYesNoDialog(final String title, final String message,
                                                final String yes, final String no,
                                                final YesNoOnClickListener positive);
}
