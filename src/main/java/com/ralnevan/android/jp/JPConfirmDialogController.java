/*
 * Shows confirmation dialogs on the activity held by ActivityStorage and reports the user's answer
 * through listener callbacks. showConfirmDialog picks a one-button or two-button dialog from the
 * number of choices and adapts its ConfirmDialogListener to the click listeners, while the two
 * builders wire buttons, cancel and key handling so that each way of leaving gives one answer.
 * Every dialog is the inner AlertDialog subclass, which lets a Platform key hook consume events
 * first.
 */
package com.ralnevan.android.jp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.ConfirmDialogController;
import com.ralnevan.android.Platform;
import com.ralnevan.android.utils.MLog;

public class JPConfirmDialogController extends ConfirmDialogController {

    public class RalnevanAlertDialog extends AlertDialog {

        public RalnevanAlertDialog(Context context, int theme) {
            super(context, theme);
        }

        public RalnevanAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        public RalnevanAlertDialog(Context context) {
            super(context);
        }

        /**
         * Any event the Platform patch claims is consumed here; only unclaimed events reach
         * AlertDialog's normal dispatch, including the OnKeyListener set in
         * showConfirmYesNoDialog.
         */
        public boolean dispatchKeyEvent(android.view.KeyEvent event) {
            return Platform.dispatchKeyEventDeviceDependPatch(event) ? true : super.dispatchKeyEvent(event);
        }

    }

    @Override
    public void showConfirmDialog(
            String title,
            String message,
            String[] choices,
            final ConfirmDialogListener confirmListener) {
        // One choice confirms with true; two choices map the first to true and the second to
        // false; any other count shows nothing and the listener is never called.
        if (choices.length == 1) {
            ConfirmOnClickListener onClick = new ConfirmOnClickListener() {
                public void onClick() {
                    confirmListener.onConfirm(true);
                }
            };
            showConfirmOkDialog(title, message, choices[0], onClick);
        } else if (choices.length == 2) {
            YesNoOnClickListener onClick = new YesNoOnClickListener() {
                public void onClickYes() {
                    confirmListener.onConfirm(true);
                }
                public void onClickNo() {
                    confirmListener.onConfirm(false);
                }
            };
            showConfirmYesNoDialog(title, message, choices[0], choices[1], onClick);
        }
    }

    @Override
    public void showConfirmOkDialog(
            String title,
            String message,
            String labelForOk,
            final ConfirmOnClickListener onClick)
    {
        AlertDialog dialog = new RalnevanAlertDialog(ActivityStorage.getInstance().getCurrent());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(
                DialogInterface.BUTTON_POSITIVE,
                labelForOk,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        onClick.onClick();
                    }
                });
        // Cancelling, for instance with Back, runs the same handler as the button, so the caller
        // gets an answer however the dialog closes; a button click dismisses without cancelling,
        // so the handler runs once.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                MLog.i("OnCancelListener", "onCancel");
                onClick.onClick();
            }
        });
        dialog.show();
    }

    @Override
    public void showConfirmYesNoDialog(
            String title,
            String message,
            String labelForYes,
            String labelForNo,
            final YesNoOnClickListener onClick)
    {
        AlertDialog dialog = new RalnevanAlertDialog(ActivityStorage.getInstance().getCurrent());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(
                DialogInterface.BUTTON_POSITIVE,
                labelForYes,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        MLog.i("OnClickListener", "positive");
                        onClick.onClickYes();
                    }
                });
        dialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                labelForNo,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        MLog.i("OnClickListener", "negative");
                        onClick.onClickNo();
                    }
                });

        // A cancel counts as No, so leaving the dialog any way other than a button still yields
        // exactly one answer.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                MLog.i("OnCancelListener", "onCancel");
                onClick.onClickNo();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                // On the search key's release the dialog answers No and dismisses itself;
                // dismissing does not fire the cancel listener, so onClickNo is not called twice,
                // and returning true stops further handling of that event.
                if (keyCode == android.view.KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_UP) {
                    onClick.onClickNo();
                    dialog.dismiss();
                    result = true;
                }
                return result;
            }
        });
        dialog.show();
    }

}
