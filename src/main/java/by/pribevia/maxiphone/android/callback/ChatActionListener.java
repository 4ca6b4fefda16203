package by.pribevia.maxiphone.android.callback;

/**
 * Receives the outcome of chat operations; isActive lets the sender check whether the listener
 * still wants results.
 */
public interface ChatActionListener {

    void onResult(int category, int oper, int result, Object data);

    void onFailure(int result, String description, int category);

    boolean isActive();

}
