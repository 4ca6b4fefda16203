/*
 * Keeps one lazily created instance each of ChatManager, FileTransferManager and ResendManager.
 * The first call creates the instance, and later calls return that same object.
 */
package com.huawei.rcs.message;

public class ManagerFactory
{
  private static ChatManager sChatManager = null;
  private static FileTransferManager sFtManager = null;
  private static ResendManager sReManager = null;
  
  /**
   * synchronized on the class, so two threads racing on the first call still share a single
   * ChatManager.
   */
  public static synchronized ChatManager createChatManager()
  {
    if (sChatManager == null) {
      sChatManager = new ChatManager();
    }
    return sChatManager;
  }
  
  public static synchronized FileTransferManager createFileTransferManager()
  {
    if (sFtManager == null) {
      sFtManager = new FileTransferManager();
    }
    return sFtManager;
  }
  
  public static ResendManager getResendManagerInstance()
  {
    if (sReManager == null) {
      sReManager = new ResendManager();
    }
    return sReManager;
  }
}
