/*
 * By default a page loads unseen, with a progress dialog and a timeout check, and without waiting
 * for a command.
 */
package com.ralnevan.android;

/**
 * How a web view loads a url: whether it is shown, whether a progress dialog is shown while the
 * page loads, whether a load that takes too long is reported, and whether an ngcore:// command is
 * expected once the page has finished.
 */
public class LoadUrlOption {
    public boolean showWebView = false;
    public boolean showProgress = true;
    public boolean checkTimeout = true;
    public boolean waitingForNgCommand = false;
}
