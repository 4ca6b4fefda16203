/*
 * Holds data for an IP message. The constructor fixes key id 0, an outgoing direction, type 0 and
 * chat type 0, and records the length and data coding. All other fields are set and read through
 * paired accessors, with no checks between them. The data coding has no setter, so it stays as
 * given to the constructor.
 */
package com.huawei.rcs.message;

import android.content.Context;

import com.huawei.rcs.common.PeerInfo;

public class IpMessage
  extends Message
{
  /**
   * Intended values for setMsgClass; nothing in this class compares msgClass against them.
   */
  public static final int CLASSS_COMMON = 0;
  public static final int CLASSS_SPLIT = 1;
  /**
   * Names of character codings for the dataCoding argument; here the coding is only stored, never
   * used to convert text.
   */
  public static final String DATA_CODING_ASCII = "ASCII";
  public static final String DATA_CODING_GB18030 = "GB18030";
  public static final String DATA_CODING_UCS2 = "UCS2";
  public static final String DATA_CODING_UTF_8 = "UTF-8";
  /**
   * The event action and key strings are not referenced inside this class.
   */
  public static final String EVENT_IPMESSAGE_INCOMING = "com.huawei.rcs.message.EVENT_IPMESSAGE_INCOMING";
  public static final String EVENT_IPMESSAGE_STATUS_CHANGED = "com.huawei.rcs.message.EVENT_IPMESSAGE_STATUS_CHANGED";
  public static final String MESSAGE_DATA_CODING = "message_data_coding";
  public static final String MESSAGE_DONE_TIME = "message_done_time";
  public static final String MESSAGE_KEY_GLOBAL_MSG_ID = "global_message_id";
  public static final String MESSAGE_KEY_MSG_CONTENT = "message_content";
  public static final String MESSAGE_KEY_MSG_ERR_CODE = "error_code";
  public static final String MESSAGE_KEY_MSG_STATUS_CODE = "status_code";
  public static final String MESSAGE_LONG_MSG_LEN = "long_message_lenth";
  public static final String MESSAGE_SUBMIT_TIME = "message_submit_time";
  /**
   * Priorities rise from 0 for non-urgent to 3 for emergency. setPriotity stores any int, so
   * values outside 0 to 3 are kept as given.
   */
  public static final int PRIORITY_EMERGENCY = 3;
  public static final int PRIORITY_NON_URGENT = 0;
  public static final int PRIORITY_NORMAL = 1;
  public static final int PRIORITY_URGENT = 2;
  private static final long serialVersionUID = 1L;
  private byte[] array;
  private boolean bRequestDeliverReport;
  /**
   * The long-message id, sequence and sum are kept exactly as set; no relation between them, such
   * as sequence not exceeding sum, is checked here.
   */
  private int iLongMsgId;
  private int iLongMsgSeq;
  private int iLongMsgSum;
  private int iMsgClass;
  private int iMsgLen;
  private int iPriotity;
  private String pcDataCoding;
  private String pcDoneTime;
  private String pcSmsMsg;
  
  /**
   * msgLen is stored as passed and is not derived from text, so the two can disagree.
   */
  public IpMessage(PeerInfo peerInfo, String text, String fileName, int msgLen, String dataCoding)
  {
    super(0L, false, peerInfo, text, fileName, 0, 0);
    this.iMsgLen = msgLen;
    this.pcDataCoding = dataCoding;
  }
  
  @Override
  public boolean equals(Object other)
  {
    return super.equals(other);
  }
  
  /**
   * Returns the stored array itself, so changes the caller makes to it show up in this message.
   * setByteArray likewise keeps the caller's reference.
   */
  public byte[] getByteArray()
  {
    return this.array;
  }
  
  public int getLongMsgId()
  {
    return this.iLongMsgId;
  }
  
  public int getLongMsgSeq()
  {
    return this.iLongMsgSeq;
  }
  
  public int getLongMsgSum()
  {
    return this.iLongMsgSum;
  }
  
  public int getMsgClass()
  {
    return this.iMsgClass;
  }
  
  /**
   * Fixed at construction, since no setter exists for it.
   */
  public String getMsgDataCoding()
  {
    return this.pcDataCoding;
  }
  
  public int getMsgLen()
  {
    return this.iMsgLen;
  }
  
  public int getPriotity()
  {
    return this.iPriotity;
  }
  
  public String getReceiptDoneTime()
  {
    return this.pcDoneTime;
  }
  
  public String getSmsMsg()
  {
    return this.pcSmsMsg;
  }
  
  public boolean getbRequestDeliverReport()
  {
    return this.bRequestDeliverReport;
  }
  
  @Override
  public int hashCode()
  {
    return super.hashCode();
  }
  
  @Override
  public void reSend(Context context) {}
  
  public void setByteArray(byte[] array)
  {
    this.array = array;
  }
  
  public void setLongMsgId(int longMsgId)
  {
    this.iLongMsgId = longMsgId;
  }
  
  public void setLongMsgSeq(int longMsgSeq)
  {
    this.iLongMsgSeq = longMsgSeq;
  }
  
  public void setLongMsgSum(int longMsgSum)
  {
    this.iLongMsgSum = longMsgSum;
  }
  
  public void setMsgClass(int msgClass)
  {
    this.iMsgClass = msgClass;
  }
  
  public void setMsgLen(int msgLen)
  {
    this.iMsgLen = msgLen;
  }
  
  public void setPriotity(int priority)
  {
    this.iPriotity = priority;
  }
  
  public void setReceiptDoneTime(String doneTime)
  {
    this.pcDoneTime = doneTime;
  }
  
  public void setSmsMsg(String smsMsg)
  {
    this.pcSmsMsg = smsMsg;
  }
  
  public void setbRequestDeliverReport(boolean requestDeliverReport)
  {
    this.bRequestDeliverReport = requestDeliverReport;
  }
}
