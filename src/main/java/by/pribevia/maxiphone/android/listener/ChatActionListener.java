package by.pribevia.maxiphone.android.listener;

/**
 * Receives the outcome of chat operations; isFinished lets the sender check whether the listener
 * no longer wants results.
 */
public interface ChatActionListener {

    void onAction(int category, int oper, int result, Object data);

    void onFileStatusChanged(int status, String path, int size);

    boolean isFinished();

}
