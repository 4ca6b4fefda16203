/*
 * Image file message built on FileMessage. The constructor lets a non-empty image file name
 * replace the file name given to the parent. getImage decodes that file. reSend transfers it again
 * through the Messaging singleton, either to the peer's number or to a group that it looks up from
 * the message tables.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.sci.SciLog;

public class ImageMessage
  extends FileMessage
{
  private static final String TAG = "IM_ImageMessage";
  private static final long serialVersionUID = -1412827500101333819L;
  
  /**
   * When imageFileName is null or empty, the fileName passed to FileMessage is kept.
   */
  protected ImageMessage(long keyId, boolean incoming, PeerInfo peerInfo, String text, String fileName, String imageFileName, int chatType)
  {
    super(keyId, incoming, peerInfo, text, fileName, 5, chatType);
    if (!TextUtils.isEmpty(imageFileName)) {
      setFileName(imageFileName);
    }
  }
  
  @Override
  public boolean equals(Object other)
  {
    return super.equals(other);
  }
  
  public Bitmap getImage()
  {
    // Decodes from disk on every call; BitmapFactory.decodeFile returns null when the file is
    // missing or cannot be decoded.
    return BitmapFactory.decodeFile(getFileName());
  }
  
  @Override
  public int hashCode()
  {
    return super.hashCode();
  }
  
  @Override
  public void reSend(Context context)
  {
    SciLog.logApi("IM_ImageMessage", "reSend keyId : " + getKeyId() + " chatType : " + this.chatType);
    // Status 32 is logged as still in progress, so a second transfer is not started on top of it.
    if (getStatus() == 32)
    {
      SciLog.logApi("IM_ImageMessage", "reSend now is progressing, so return.");
      return;
    }
    long msgId = getMsgId();
    Messaging messaging = Messaging.getInstance();
    // Gives up when there is no positive message id or no Messaging instance, or when
    // checkShareFileError returns true for the file.
    if ((msgId <= 0L) || (messaging == null) || (MessagingApi.checkShareFileError(getFileName(), false))) {
      return;
    }
    switch (getChatType())
    {
    default: 
      return;
    case 1: 
      messaging.transferImageFile(getPeer().getNumber(), getFileName(), msgId, getPreviewfile(), getServiceKind(), getText(), 0);
      return;
    case 2: 
      // A group resend goes from message id to thread id to group name. The group transfer takes
      // the file record id, not the message id, and is skipped when no group name is found.
      String groupName = GroupChatTable.getChatGroupNameByThreadId(context, GroupMessageTable.getGroupThreadIdByMsgId(context, msgId));
      String msgIdText = Long.toString(msgId);
      long fileRecordId = MessageTable.queryFileRecordIdByMsgId(msgIdText, 2);
      if (groupName != null) {
        messaging.transferGroupImageFile(groupName, getFileName(), fileRecordId, getPreviewfile());
      }
      return;
    }
  }
}
