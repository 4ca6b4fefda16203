package by.pribevia.maxiphone.android.callback;

/**
 * Callback run when a back press is intercepted.
 */
public interface BackPressListener {

    void execute();
}
