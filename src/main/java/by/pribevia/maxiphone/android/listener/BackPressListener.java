/*
 * Declares one callback, handleBackPressed, taking no arguments and returning nothing.
 */
package by.pribevia.maxiphone.android.listener;

public interface BackPressListener {

    void handleBackPressed();
}
