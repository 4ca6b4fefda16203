/*
 * Reads, writes and deletes call-log rows through the Android ContentResolver. It works against a
 * main table URI chosen at start-up and a rich call-log table that links a main row id (calls_id)
 * to an extended type. One instance is built by createInstance and fetched by getInstance. Queries
 * read rows newest first and replace each row's type with its rich type when one exists. Results
 * come back either as flat CallLog lists or as CallLogUISummary entries grouped per number through
 * CallLoProcessor. Inserts write the main row first and, for types above 3, a linked rich row
 * keyed by the new row id.
 */
package com.huawei.rcs.call;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.call.provider.CallLogConsts;
import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class CallLogs
{ 
  /**
   * Voice types 1 to 3 match the plain stored types. Each video type is its voice counterpart plus
   * 3, which is the offset the insert methods subtract and isSameAction accepts.
   */
  public final static int CALLLOG_TYPE_VOICE_INCOMING = 1;   
  public final static int CALLLOG_TYPE_VOICE_OUTGONG = 2;
  public final static int CALLLOG_TYPE_VOICE_MISSING = 3; 
  public final static int CALLLOG_TYPE_VIDEO_INCOMING = 4;
  public final static int CALLLOG_TYPE_VIDEO_OUTGONG = 5;
  public final static int CALLLOG_TYPE_VIDEO_MISSING = 6;    
  
  /**
   * Filter values for getCallLogIdListByType. A value of 0 also means "no type filter" in the
   * query methods that build a type condition.
   */
  private final static int CALLLOG_TYPE_ALL = 0;
  private final static int CALLLOG_TYPE_AUDIO = 1;
  private final static int CALLLOG_TYPE_VIDEO = 2;
  /**
   * Selectors accepted by deleteCalllogByNumberAndType. Each is mapped there to a plain type and a
   * rich type three higher.
   */
  private final static int CALLLOG_TYPE_DELETE_INCOMING = 1;
  private final static int CALLLOG_TYPE_DELETE_OUTGOING = 2;
  private final static int CALLLOG_TYPE_DELETE_MISSED = 3;
  /**
   * Upper end of the reserved type range 0 to 32, which insertCustomCallLog refuses.
   */
  private final static int CALLLOG_TYPE_LIMIT = 32;
  
  static final String TAG = "V2OIP";

  /**
   * Set once by createInstance. getInstance returns null until then.
   */
  private static CallLogs instance = null;
  private Context ctx = null;
  
  // System call log if the platform provides it, otherwise the RCS call log
  private static Uri CALLLOG_CONTENT_URI = null;
    
  /**
   * Probes for the platform CallLog.Calls class by name. If loading it throws, the provider table
   * URI is used instead and "no" is stored under the UseSysCallLog custom setting.
   */
  private CallLogs(Context ctx)
  {
    this.ctx = ctx;
    
    try {
      // Class.forName throws when the platform class cannot be loaded, so control jumps to the
      // fallback before the platform URI is read.
      Class.forName("android.provider.CallLog$Calls");
      CALLLOG_CONTENT_URI = android.provider.CallLog.Calls.CONTENT_URI;
    } catch(Exception e) {
      CALLLOG_CONTENT_URI = CallLogConsts.Calls.CONTENT_URI;
      CallApi.setCustomCfg("UseSysCallLog", "no");
      LogApi.e(TAG, "CallLogs system calllog no found: " + e.getMessage());
    }
  }
  
  /**
   * Synchronized so that concurrent first calls build a single instance. Later calls keep the
   * first Context and ignore their argument.
   */
  public static synchronized void createInstance(Context ctx)
  {
    if (instance == null)
    {
      instance = new CallLogs(ctx);
    }
  }
  
  /**
   * Not synchronized and does no creation. Callers must run createInstance first or they get null.
   */
  public static CallLogs getInstance()
  {
    return instance;
  }  

  /**
   * Re-points the shared URI from the current flag. The query methods pick their cursor reader
   * from the same flag, and the provider reader expects a sip_uri column, so the URI must be kept
   * in step with the flag.
   */
  protected static synchronized void setCallLogUri()
  {
    if (_CallApi.getIsUseSysCallLog())
      CALLLOG_CONTENT_URI = android.provider.CallLog.Calls.CONTENT_URI;
    else
      CALLLOG_CONTENT_URI = CallLogConsts.Calls.CONTENT_URI;
  }
 
  /**
   * Returns one CallLog per row, newest first, with no grouping. Type 0 returns every row; any
   * other value filters on the stored type column. Any exception is logged and the list filled so
   * far is returned.
   */
  public List<CallLog> getAllCallLogsList(int type, int maxNum)
  {
    ArrayList<CallLog> result = new ArrayList<CallLog>();
    Cursor cr = null;
    
    String condition = null;
    if(type != CALLLOG_TYPE_ALL)
      condition = "type = \'" + String.valueOf(type) + "\'";
    
    String sortOrderStr = "date DESC";
    // The limit is appended to the sort string because this query call has no separate limit
    // argument. For example, maxNum 20 gives "date DESC LIMIT 20"; 0 or less leaves all rows.
    if (maxNum >= 1)
    {
      sortOrderStr = sortOrderStr + " LIMIT " + maxNum;
    }
    
    try
    {
      cr = ctx.getContentResolver().query(CALLLOG_CONTENT_URI, null, condition, null, sortOrderStr);
      // The flag selects the reader matching the table CALLLOG_CONTENT_URI points at. The
      // non-system reader also reads sip_uri.
      if (_CallApi.getIsUseSysCallLog() == true)
        fillCallLogsFromCursor(result, cr);
      else
        fillCallLogConstsFromCursor(result, cr);
    }
    catch (Exception e)
    {
      LogApi.e(TAG, "Call CallLogs getAllCallLogsList: getAllCallLogs get Exception" + e.getMessage());
    }
    finally
    {
      // Closed in finally so the cursor is released even when a reader throws partway through.
      if(cr != null)
      {
        cr.close();
      }
    }
    
    return result;
  }
  
  /**
   * Passes -1, which fails the lengthLimit > 0 test in the grouping readers, so every group is
   * returned.
   */
  public List<CallLogUISummary> getAllCallLogs()
  {
    
    return getAllCallLogsGroupByContact(-1);
    
  }

  /**
   * Groups all rows, newest first, into per-number summaries. A num greater than 0 caps the number
   * of groups, not rows. Exceptions are logged and the groups built before the failure are lost
   * only if the reader had not yet added them.
   */
  public List<CallLogUISummary> getAllCallLogsGroupByContact(int num)
  {
    List<CallLogUISummary> result = new ArrayList<CallLogUISummary>();
    Cursor cr = null;
    
    try
    {
      // No projection is given, so all columns of the current table come back, including sip_uri
      // when it is the provider table.
      cr = ctx.getContentResolver().query(CALLLOG_CONTENT_URI, null, null, null, "date DESC");
      if (_CallApi.getIsUseSysCallLog() == true)
        fillCallLogsFromCursor(result, cr, num);
      else
        fillCallLogConstsFromCursor(result, cr, num);
    }
    catch (Exception e)
    {
      LogApi.e(TAG, "Call CallLogs getAllCallLogsGroupByContact: getAllCallLogs get Exception" + e.getMessage());
    }
    finally
    {
      if(cr != null)
      {
        cr.close();
      }
    }
    
    return result;
  }

  /**
   * Reads both stores with the same type filter: the platform log first, then the provider table.
   * Each store is grouped separately, so one number present in both yields two summaries.
   * lengthLimit applies to each store on its own, so up to twice that many groups can be returned.
   * The merged list is then sorted by last call time.
   */
  public List<CallLogUISummary> getAllCallLogsByType(int callLogType, int lengthLimit)
  {
    ArrayList<CallLogUISummary> result = new ArrayList<CallLogUISummary>();
    
    String condition = null;
    if(callLogType != CALLLOG_TYPE_ALL)
      condition = "type = \'" + String.valueOf(callLogType) + "\'";
    
    // system call log
    Cursor sysCr = null;
    // A failure here is logged, and the provider table is still read below.
    try
    {
      Class.forName("android.provider.CallLog$Calls");
      sysCr = ctx.getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI, 
                        new String[]{"number", "name", "date", "type", "new", "duration", "_id"}, 
                        condition, 
                        null, 
                        "date DESC");
      fillCallLogsFromCursor(result, sysCr, lengthLimit);
    }
    catch(Exception e)
    {
      LogApi.e(TAG, "Call CallLogs getAllCallLogsByType: getAllCallLogsByType get Exception" + e.getMessage());
    }
    finally
    {
      if(sysCr != null)
      {
        sysCr.close();
      }
    }
    
    // RCS call log
    Cursor rcsCr = null;
    try
    {
      // The provider projection adds sip_uri because fillCallLogConstsFromCursor reads that column
      // with getColumnIndexOrThrow.
      rcsCr = ctx.getContentResolver().query(CallLogConsts.Calls.CONTENT_URI, 
                        new String[]{"number", "name", "date", "type", "new", "duration", "_id", "sip_uri"}, 
                        condition, 
                        null, 
                        "date DESC");
      fillCallLogConstsFromCursor(result, rcsCr, lengthLimit);
    }
    catch(Exception e)
    {
      LogApi.e(TAG, "Call CallLogs getAllCallLogsByType: getAllCallLogsByType get Exception" + e.getMessage());
    }
    finally
    {
      if(rcsCr != null)
      {
        rcsCr.close();
      }
    }
    
    // newest first
    Collections.sort(result, new Comparator<CallLogUISummary>()
    {
      @Override
      public int compare(CallLogUISummary lhs, CallLogUISummary rhs)
      {
        // Sorts newest first by the last call time of each summary.
        Long lhsTime = lhs.getLastTimeCalled_Long();
        Long rhsTime = rhs.getLastTimeCalled_Long();
        // Same as rhsTime.compareTo(lhsTime). For example, lhs 200 and rhs 100 gives -1, so lhs
        // sorts first.
        return lhsTime.compareTo(rhsTime) > 0 ? -1 : (lhsTime.compareTo(rhsTime) == 0 ? 0 : 1);
      }
    });
    
    return result;
  }
  
  /**
   * Lists every row for one number as CallLogUIDetail, newest first, using the rich type when a
   * rich row exists. It then passes the same where clause to updateCallLogRecordStatus, which
   * clears the new flag on exactly those rows.
   */
  public List<CallLogUIDetail> getCallLogDetailByNumber(String number)
  {
      List<CallLogUIDetail> result = new ArrayList<CallLogUIDetail>();
    Cursor cr = null;
      
      HashMap<String, Integer> richCallLogTypes = getRichCallLogTypes();
    String whereCondition = null;
    // Numbers at least getMaxUriLenForCmp long are reduced with getOnlyUri. If the reduced value
    // is all digits, the match becomes a suffix LIKE, so stored numbers ending in those digits
    // match. For example, 12345 gives number LIKE '%12345' with '/' as the escape character.
    // Anything else falls back to an exact match.
    if (number.length() >= SysApi.PhoneUtils.getMaxUriLenForCmp())
        {
          String onlyUri = SysApi.PhoneUtils.getOnlyUri(number);
          if (onlyUri.matches("[0-9]+"))
          {
        whereCondition =
          "number LIKE '%"
          + SysApi.sqliteConditionTranslate(onlyUri) + "'ESCAPE '/'";
          }
          else
          {
        // Single quotes are doubled so the number stays one SQL string literal.
        whereCondition = "number = '" + number.replace("'", "''") + "'";          
          }
      }
        else
        {
      whereCondition = "number = '" + number.replace("'", "''") + "'";
      }
    
    try
    {
      cr = ctx.getContentResolver().query(CALLLOG_CONTENT_URI, 
                        null,
                        whereCondition,
                        null, 
                        "date DESC");
      
      // moveToFirst returns false for an empty result, so no row is read and the list stays empty.
      if (cr != null && cr.moveToFirst())
      {
        do
        {
          // Columns are read as strings. The rich map is keyed by the _id string, so the lookup
          // below works without conversion.
          String callLogID = cr.getString(cr.getColumnIndexOrThrow("_id"));
          String callLogNumber = cr.getString(cr.getColumnIndexOrThrow("number"));
          String name = cr.getString(cr.getColumnIndexOrThrow("name"));
          String time = cr.getString(cr.getColumnIndexOrThrow("date"));
          String type = cr.getString(cr.getColumnIndexOrThrow("type"));
          String duration = cr.getString(cr.getColumnIndexOrThrow("duration"));
                if(richCallLogTypes.get(callLogID) != null)
                {
                    type = richCallLogTypes.get(callLogID).toString();
                }
          result.add(new CallLogUIDetail(callLogID, callLogNumber, name, time, type, duration));
        } while (cr.moveToNext());
      }
    }
    catch (Exception e)
    {
      LogApi.e(TAG, "Call CallLogs getCallLogDetailByNumber: getCallLogDetailByNumber get Exception" + e.getMessage());
    }
    finally
    {
      if(cr != null)
      {
        cr.close();
      }
    }
    // Runs after the cursor is closed and outside the try, so an exception from this update
    // reaches the caller.
    updateCallLogRecordStatus(whereCondition);
    
    return result;
  }
  
  public String getLastOutGoingCallNumber()
  {
    // Reads the platform log directly, whatever CALLLOG_CONTENT_URI currently points at.
    return android.provider.CallLog.Calls.getLastOutgoingCall(ctx);
  }
  
  /**
   * Deletes the row with this id, then any rich row whose calls_id is that id. If the first delete
   * throws, the second is skipped and the error is logged.
   */
  public void deleteCalllog(String calllogID)
  {   
    try
    {
      ctx.getContentResolver().delete(CALLLOG_CONTENT_URI,
                      "_id=?" ,           
                      new String[]{calllogID});
      ctx.getContentResolver().delete(RichCalllogData.CONTENT_URI, 
                      "calls_id=?", 
                      new String[]{calllogID});
    }
    catch(Exception e)
    {
      LogApi.e(TAG, "CallLogs deleteCalllog" + e.getMessage());
    }
  }
  
  /**
   * Uses an exact match on the stored number in both tables. Copies stored with other formatting
   * are left; deleteAllCalllogByContact compares normalized forms instead.
   */
  public void deleteCalllogByContact(String conactNumber)
  {
    try
    {
      ctx.getContentResolver().delete(CALLLOG_CONTENT_URI, 
                      "number=?",
                      new String[]{conactNumber});
      ctx.getContentResolver().delete(RichCalllogData.CONTENT_URI, 
                      "contact_number=?",
                      new String[]{conactNumber});
    }
    catch(Exception e)
    {
      LogApi.e(TAG, "CallLogs deleteCalllogByContact" + e.getMessage());
    }
  }
  
  /**
   * Walks the current table newest first and compares each row's number with the contact after
   * both pass through getOnlyUri, so differently formatted copies of one number match. On a match,
   * every row with that exact stored spelling is deleted, along with rich rows under the same
   * contact_number.
   */
  public void deleteAllCalllogByContact(String conactNumber)
  {
        Cursor cursor = null;
        try
        {
      cursor =
        ctx.getContentResolver().query(CALLLOG_CONTENT_URI, null, null, null, "date DESC");
      int lastCursorPosition = 0;
      int deletedCount = 0;
      if (cursor != null && cursor.moveToFirst())
      {
        do
        {
          String callLogNumber =
            cursor.getString(cursor.getColumnIndexOrThrow("number"));
          String callLogNumberFmt = SysApi.PhoneUtils.getOnlyUri(callLogNumber);
          String contactFmt = SysApi.PhoneUtils.getOnlyUri(conactNumber);

          if (callLogNumberFmt.equals(contactFmt))
          {
            // After a delete that removed rows, the open cursor no longer matches the table. It is
            // closed and the query rerun, and the new cursor is placed one step before the old
            // position. The loop's moveToNext then lands on the row that slid into that slot. For
            // example, a match at position 0 resumes at -1, and moveToNext reads the new position
            // 0.
            if (ctx.getContentResolver().delete(CALLLOG_CONTENT_URI,
              "number=?", new String[] {callLogNumber})
              != 0)
            {
              lastCursorPosition = cursor.getPosition();
              cursor.close();
              cursor =
                ctx.getContentResolver().query(
                  CALLLOG_CONTENT_URI,
                  null,
                  null,
                  null,
                  "date DESC");
              if (cursor != null)
              {
                cursor.moveToPosition(lastCursorPosition - 1);
                LogApi.d(TAG, "Call CallLogs deleteAllCalllogByContact new cursor is not null.");
              }
              LogApi.d(TAG, "Call CallLogs deleteAllCalllogByContact lastCursorPosition:" + lastCursorPosition);
            }
            // Runs on every match, even when the main delete removed nothing, so orphaned rich
            // rows for that spelling are still cleared.
            ctx.getContentResolver().delete(RichCalllogData.CONTENT_URI, 
              "contact_number=?",
              new String[] {callLogNumber});
            // Counts matched spellings, not rows, because each match already removed every row
            // with that spelling. The loop condition below ends the walk after two.
            deletedCount ++;
          }
        } while (cursor != null && cursor.moveToNext() && deletedCount < 2);
      }
        }
        catch (Exception e)
        {
      LogApi.e(TAG,
        "Call CallLogs deleteAllCalllogByContact: deleteAllCalllogByContact get Exception" + e.getMessage());
    }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
  }
  
  /**
   * The selector 1 to 3 (incoming, outgoing, missed) filters the main table on that type and the
   * rich table on the same value plus 3. For example, selector 2 deletes "number=? and type = 2"
   * and "contact_number=? and type = 5". An empty number or any other selector returns without
   * deleting.
   */
  public void deleteCalllogByNumberAndType(String number, int type)
  {
    if (TextUtils.isEmpty(number))
    {
      return;
    }
    String systemCallLogType = null;
    String richCallLogType = null;
    switch (type)
    {
    case CALLLOG_TYPE_DELETE_INCOMING:
      systemCallLogType = "1";
      richCallLogType = "4";
      break;
    case CALLLOG_TYPE_DELETE_OUTGOING:
      systemCallLogType = "2";
      richCallLogType = "5";
      break;
    case CALLLOG_TYPE_DELETE_MISSED:
      systemCallLogType = "3";
      richCallLogType = "6";
      break;
    default:
      return;
    }
    // The type is joined as text because it comes only from the fixed strings above. The number is
    // still passed as a bound argument.
    String systemWhereStr = "number=? and type = "
      + systemCallLogType;
    String richWhereStr = "contact_number=? and type = "
      + richCallLogType;
    
    LogApi.d(TAG, "CallLogs deleteCalllogByNumberAndType systemWhere:" + systemWhereStr + " rcsWhere:" + richWhereStr);
    
    try
    {
      ctx.getContentResolver().delete(CALLLOG_CONTENT_URI, systemWhereStr, new String[] {number});
      ctx.getContentResolver().delete(RichCalllogData.CONTENT_URI, richWhereStr, new String[] {number});
    }
    catch (Exception e)
    {
      LogApi.e(TAG, "CallLogs deleteCalllogByNumberAndType" + e.getMessage());
    }
  }
  
  
  /**
   * Clears rich rows first, then the table CALLLOG_CONTENT_URI points at, then the provider table.
   * When the current URI already is the provider table, the third delete hits the same table
   * again. The counts are only logged.
   */
  public void deleteAllCalllogs()
  {
    int richCalllogs = 0;
    int systemCallogs = 0;
    int rcslogs = 0;
    
    try
    {
      richCalllogs = ctx.getContentResolver().delete(RichCalllogData.CONTENT_URI, null, null);
      systemCallogs = ctx.getContentResolver().delete(CALLLOG_CONTENT_URI, null, null);
      LogApi.d(TAG, "CallLogs deleteAllCallLogs SysCalllog:" + systemCallogs);
      rcslogs = ctx.getContentResolver().delete(CallLogConsts.Calls.CONTENT_URI, null, null);
      LogApi.d(TAG, "CallLogs deleteAllCallLogs RichCallLog:" + richCalllogs 
        + " RCSLog:" + rcslogs);
    }
    catch (Exception e)
    {
      LogApi.e(TAG, "CallLogs deleteAllCalllogs: " + e.getMessage());
    }
  }
    
  /**
   * Strips spaces from the number and stores null as an empty string. If any insert throws, the
   * error is logged and nothing is returned to the caller.
   */
  public void insertCallLogRecord(String phoneNumber, String callerName, int callType, int duration, long date)
  {
        LogApi.d(TAG, "CallLogs insertCallLogRecord: number(" + phoneNumber + ") type(" 
            + callType + ") duration(" + duration + ") calltime (" + date + ")");
        String calllogNumber = "";
        if (phoneNumber != null)
        {
            calllogNumber = phoneNumber.replace(" ", "");
        }

        int systemType = callType;
        // Types above 3 are stored in the main row as type minus 3; for example, 5 becomes 2.
        // numbertype keeps the full value, and the rich row below keeps it for readers to restore.
        if(callType > 3)
            systemType = callType - 3;
        
    ContentValues values = null;
        Uri calllogUri = null;
        try
        {
            values = new ContentValues();
            values.put("number", calllogNumber);
            values.put("date", date);
            values.put("duration", duration);
            values.put("type", systemType);
            values.put("new", 1);
            values.put("name", callerName);
            values.put("numbertype", callType);
            values.put("numberlabel","");
            
            calllogUri = ctx.getContentResolver().insert(CALLLOG_CONTENT_URI, values);
            // A rich row is written only when the main insert returned a URI. parseId takes the
            // new row id from its last path segment, and that id is stored as text in calls_id to
            // match the string keys used by getRichCallLogTypes.
            if ((callType > 3) && (calllogUri != null))
            {
                ContentValues richValues = new ContentValues();

                long id = ContentUris.parseId(calllogUri);            
                richValues.put("contact_number", calllogNumber);
                richValues.put("calls_id", String.valueOf(id));
                richValues.put("type", String.valueOf(callType));

                ctx.getContentResolver().insert(RichCalllogData.CONTENT_URI, richValues);
            }
        }
        catch (Exception ee)
        {
            LogApi.e(TAG, "CallLogs insertCallLogRecord: Exception ee is" + ee.getMessage());
        }
  }

  /**
   * Same flow as the five-argument insert, with three extra columns: sip_uri, pai_uri and
   * pai_sip_uri. Here a null number stays null instead of becoming empty.
   */
  public void insertCallLogRecord(String peerNumber, String peerDisplayName, String peerUri,
                  int callType, int duration, long callTime, String paiUri, String paiSipUri)
  {
        LogApi.d(TAG, "CallLogs insertCallLogRecord: number(" + peerNumber + ") uri(" + peerUri + ") type(" 
            + callType + ") duration(" + duration + ") calltime (" + callTime + ") paiUri (" + paiUri + ") paiSipUri (" + paiSipUri + ")");
        if (peerNumber != null)
        {
            // replaceAll treats the single space as a regex, which matches only literal spaces, so
            // the result equals a plain replace.
            peerNumber = peerNumber.replaceAll(" ", "");
        }
        
    int systemType = callType;
    if(callType > 3)
            systemType = callType - 3;
    
    ContentValues values = null;
        Uri calllogUri = null;
        try
        {
            values = new ContentValues();
            values.put("number", peerNumber);
            values.put("date", callTime);
            values.put("duration", duration);
            values.put("type", systemType);
            values.put("new", 1);
            values.put("name", peerDisplayName);
            values.put("numbertype", callType);
            values.put("numberlabel","");
            values.put("sip_uri", peerUri);
            values.put("pai_uri", paiUri);
            values.put("pai_sip_uri", paiSipUri);     
            
            calllogUri = ctx.getContentResolver().insert(CALLLOG_CONTENT_URI, values);
            if ((callType > 3) && (calllogUri != null))
            {
                ContentValues richValues = new ContentValues();

                long id = ContentUris.parseId(calllogUri);            
                richValues.put("contact_number", peerNumber);
                richValues.put("calls_id", String.valueOf(id));
                richValues.put("type", String.valueOf(callType));

                ctx.getContentResolver().insert(RichCalllogData.CONTENT_URI, richValues);
            }
        }
        catch (Exception ee)
        {
            LogApi.e(TAG, "CallLogs insertCallLogRecord: Exception ee is" + ee.getMessage());
        }
  }
  
  /**
   * Writes only to the provider table, never the platform log, with numbertype 0 and no rich row.
   * Returns the new row URI, or null when the type is reserved or the insert fails.
   */
  public Uri insertCustomCallLog(String callerNumber, String callerName, 
      String callerUri, int callType, int duration, long callTime, String information)
  {
    LogApi.d(TAG, "insertCustomCallLog: number(" + callerNumber + ") callType(" 
            + callType + ") duration(" + duration + ") calltime (" + callTime + ")");
      
    // types 0..CALLLOG_TYPE_LIMIT are reserved for regular call logs
    if ((callType <= CALLLOG_TYPE_LIMIT) && (callType >= 0))
    {
      LogApi.e(TAG, "insertCustomCallLog callType(" + callType + ") is not for custom callLog.");
      return null;
    }
    
    Uri calllogUri = null;

    try
    {
      ContentValues values = new ContentValues();
      values.put("number", callerNumber);
      values.put("date", callTime);
      values.put("duration", duration);
      values.put("type", callType);
      values.put("new", 1);
      values.put("name", callerName);
      values.put("numbertype", 0);
      values.put("numberlabel","");
      values.put("sip_uri", callerUri);
      values.put("information", information);
      
      calllogUri = ctx.getContentResolver().insert(CallLogConsts.Calls.CONTENT_URI, values);
    }
    catch (Exception ee)
    {
      LogApi.e(TAG, "insertCustomCallLog Exception is: " + ee.getMessage());
    }
    return calllogUri;
  }

  /**
   * Sets new to 0 on every row of the current table, with no type or number filter.
   */
  protected void updateUnreadMissCallRecords()
    {
    ContentValues values = new ContentValues();
        values.put("new", 0);

        try
        {
            ctx.getContentResolver().update(CALLLOG_CONTENT_URI, values, null, null);
        }
        catch (Exception ee)
        {
            LogApi.e(TAG, "CallLogs updateUnreadCallLogRecord: Exception ee is" + ee.getMessage());
        }
    }
  
  /**
   * Builds the same kind of number match as getCallLogDetailByNumber, except that every long
   * number gets the suffix LIKE, without the digits-only check. A failure, including a null
   * number, is caught and logged.
   */
  protected void updateUnreadMissCallRecordsByNumber(String number)
  {
        ContentValues values = new ContentValues();
        values.put("new", 0);
        
        String whereCondition = null;
        try
        {
      if (number.length() >= SysApi.PhoneUtils.getMaxUriLenForCmp())
          {
            whereCondition =
              "number"
                + " LIKE '%"
                + SysApi.sqliteConditionTranslate(SysApi.PhoneUtils.getOnlyUri(number))
                + "'ESCAPE '/'";
          }
          else
          {
        whereCondition = "number = '" + number.replace("'", "''") + "'";
      }
    
            ctx.getContentResolver().update(CALLLOG_CONTENT_URI,
                                            values, 
                                            whereCondition,
                                            null);
        }
        catch (Exception ee)
        {
            LogApi.e(TAG, "CallLogs updateUnreadCallLogRecord: Exception ee is" + ee.getMessage());
        }
    }
    
  /**
   * Reads every row of a platform-log cursor into a CallLog, in cursor order. The rich type
   * replaces the plain type by _id when present. The rich map is loaded once per call rather than
   * per row.
   */
  private void fillCallLogsFromCursor(List<CallLog> result, Cursor cr)
  {
    if (cr != null)
    {
      int cursorCount = cr.getCount();
      if(cursorCount != 0)
      {
        
        HashMap<String, Integer> richCallLogTypes = getRichCallLogTypes();
        
        for(int index = 0; index < cursorCount; index ++)
        {
          cr.moveToPosition(index);
          
          String callLogNumber = cr.getString(cr.getColumnIndexOrThrow("number"));
          String callLogContactName = cr.getString(cr.getColumnIndexOrThrow("name"));
          String callLogTime = cr.getString(cr.getColumnIndexOrThrow("date"));
          // Read as an int so it can stand in directly when no rich type is found for this _id.
          Integer callLogType = cr.getInt(cr.getColumnIndexOrThrow("type"));
          String callLogNew = cr.getString(cr.getColumnIndexOrThrow("new"));
          String callLogDuration = cr.getString(cr.getColumnIndexOrThrow("duration"));
          String callLogID = cr.getString(cr.getColumnIndexOrThrow("_id"));
          PeerInfo peerInfo = null;
          
          Integer richCallLogType = richCallLogTypes.get(callLogID);
          if(richCallLogType == null)
          {
            richCallLogType = callLogType;
          }
      
          peerInfo = new PeerInfo(callLogContactName, callLogNumber);
                    
          // The boolean argument is true only when the new column reads exactly "1".
          result.add(
            new CallLog(peerInfo, 
                  callLogTime,
                  callLogDuration, 
                  richCallLogType.intValue(),
                  callLogNew.equals("1"),
                  callLogID));
      
        }
        richCallLogTypes.clear();
      }
      
    }
    
  }
  
  /**
   * Provider-table counterpart of the reader above. It also reads sip_uri and passes it to the
   * three-argument PeerInfo.
   */
  private void fillCallLogConstsFromCursor(List<CallLog> result, Cursor cr)
  {
    if (cr != null)
    {
      int cursorCount = cr.getCount();
      if(cursorCount != 0)
      {
        
        HashMap<String, Integer> richCallLogTypes = getRichCallLogTypes();
        
        for(int index = 0; index < cursorCount; index ++)
        {
          cr.moveToPosition(index);
          
          String callLogNumber = cr.getString(cr.getColumnIndexOrThrow("number"));
          String callLogContactName = cr.getString(cr.getColumnIndexOrThrow("name"));
          String callLogSipUri = cr.getString(cr.getColumnIndexOrThrow("sip_uri"));
          String callLogTime = cr.getString(cr.getColumnIndexOrThrow("date"));
          Integer callLogType = cr.getInt(cr.getColumnIndexOrThrow("type"));
          String callLogNew = cr.getString(cr.getColumnIndexOrThrow("new"));
          String callLogDuration = cr.getString(cr.getColumnIndexOrThrow("duration"));
          String callLogID = cr.getString(cr.getColumnIndexOrThrow("_id"));
          PeerInfo peerInfo = null;
          
          Integer richCallLogType = richCallLogTypes.get(callLogID);
          if(richCallLogType == null)
          {
            richCallLogType = callLogType;
          }
      
          peerInfo = new PeerInfo(callLogContactName, callLogNumber, callLogSipUri);
                    
          result.add(
            new CallLog(peerInfo, 
                  callLogTime,
                  callLogDuration, 
                  richCallLogType.intValue(),
                  callLogNew.equals("1"),
                  callLogID));
      
        }
        richCallLogTypes.clear();
      }
      
    }
    
  }
  
  /**
   * Groups rows into CallLoProcessor entries in first-seen order, so groups keep the newest-first
   * order of their first row. A row joins the first group that equals its number and whose
   * myCallLogType passes isSameAction; otherwise it starts a new group. A null or empty cursor is
   * logged and adds nothing.
   */
  private void fillCallLogConstsFromCursor(List<CallLogUISummary> result, Cursor cr, int lengthLimit)
  {
    HashMap<String, Integer> richCallLogTypes = getRichCallLogTypes();
    
    if (cr == null)
    {
      LogApi.e(TAG, "fillCallLogConstsFromCursor cursor is null");
    }
    else
    {
      int cursorCount = cr.getCount();
      if (cursorCount == 0)
      {
        LogApi.e(TAG, "fillCallLogConstsFromCursor cursor count " + cursorCount);
      }
      else
      {
        // Sized to the row count, which is the most groups possible when every row starts its own
        // group.
        CallLoProcessor callLogUIProcessors[] = new CallLoProcessor[cursorCount];
        int uiprocessor = 0;
        for (int index = 0; index < cursorCount; index++)
        {
          cr.moveToPosition(index);
          
          String callLogNumber = cr.getString(cr.getColumnIndexOrThrow("number"));
          String callLogContactName = cr.getString(cr.getColumnIndexOrThrow("name"));
          String callLogSipUri = cr.getString(cr.getColumnIndexOrThrow("sip_uri"));
          String callLogTime = cr.getString(cr.getColumnIndexOrThrow("date"));
          Integer callLogType = cr.getInt(cr.getColumnIndexOrThrow("type"));
          String callLogNew = cr.getString(cr.getColumnIndexOrThrow("new"));
          String callLogDuration = cr.getString(cr.getColumnIndexOrThrow("duration"));
          String callLogID = cr.getString(cr.getColumnIndexOrThrow("_id"));
          
          if (uiprocessor == 0)
          {
            callLogUIProcessors[0] =
              new CallLoProcessor(callLogID, callLogContactName, callLogNumber, callLogSipUri, callLogTime, callLogType, callLogNew,
                callLogDuration, richCallLogTypes);
            uiprocessor++;
          }
          else
          {
            int i = 0;
            for (i = 0; i < uiprocessor; i++)
            {
              // The group's equals is called with the raw number string, so the comparison rule
              // lives in CallLoProcessor. The type is checked so that, for example, a type 3 row
              // can join a type 3 or 6 group but not a type 2 one.
              if (callLogUIProcessors[i].equals(callLogNumber) && isSameAction(callLogUIProcessors[i].myCallLogType, callLogType))
              {
                callLogUIProcessors[i].increaseTimes(callLogID, callLogTime, callLogType, callLogNew, callLogDuration);
                break;
              }
            }
            // When the scan found no match, i equals the group count, and a new group is added at
            // that index.
            if (i == uiprocessor)
            {
              callLogUIProcessors[uiprocessor] =
                new CallLoProcessor(callLogID, callLogContactName, callLogNumber, callLogSipUri, callLogTime, callLogType,
                  callLogNew, callLogDuration, richCallLogTypes);
              uiprocessor++;
            }
          }
          
          // lengthLimit counts groups. Once that many exist the scan stops, so later rows of
          // existing groups are not merged either. With limit 2 and numbers A, A, B, A, the third
          // row creates the second group and the fourth row is never read.
          if (lengthLimit > 0 && uiprocessor == lengthLimit)
          {
            break;
          }
        }
        LogApi.d(TAG, "fillCallLogConstsFromCursor number " + uiprocessor);
        if (uiprocessor > 0)
        {
          for (int i = 0; i < uiprocessor; i++)
          {
            CallLogUISummary calllogui = callLogUIProcessors[i].getCallLogSummary();
            result.add(calllogui);
          }
        }
      }
      
    }
    // The map is loaded before the null check, so it is built and cleared even when no row is
    // read.
    richCallLogTypes.clear();
  }
  
  // incoming/outgoing/missed of voice (1-3) and video (4-6) count as the same action
  private boolean isSameAction(Integer lastType, Integer curType)
  {
    // A difference of 0 or plus or minus 3 counts as the same action. For example, 2 and 5 (voice
    // and video outgoing) match, while 2 and 3 do not.
    int disc = (curType - lastType);
    boolean result = (disc == 0) || (disc == -3) || (disc == 3);
    return result;
  }

  /**
   * True when any listed type passes the same 0 or plus or minus 3 test. A null or empty list
   * gives false.
   */
  private boolean isSameAction(List<Integer> lastTypes, Integer curType)
  {
    if (lastTypes == null || lastTypes.size() == 0)
    {
      return false;
    }
    
    boolean result = false;
    for (Integer lastType : lastTypes)
    {      
      int disc = (curType - lastType);
      boolean issameAction = (disc == 0) || (disc == -3) || (disc == 3);
      if (issameAction)
      {
        result = true;
        break;
      }
    }
    return result;
  }
  /**
   * Platform-log grouping. Unlike the provider version it groups by number alone, with no type
   * check, so every row that equals one group's number collapses into that group. It passes an
   * empty sip URI. The group limit and early stop work the same as in fillCallLogConstsFromCursor.
   */
  private void fillCallLogsFromCursor(List<CallLogUISummary> result, Cursor cr, int lengthLimit)
  {
    
    HashMap<String, Integer> richCallLogTypes = getRichCallLogTypes();
    
    if (cr == null)
    {
      LogApi.e(TAG, "fillCallLogsFromCursor cursor null");
    }
    else
    {
      int cursorCount = cr.getCount();
      if (cursorCount == 0)
      {
        LogApi.e(TAG, "fillCallLogsFromCursor cursor count " + cursorCount);
      }
      else
      {
        CallLoProcessor callLogUIProcessors[] = new CallLoProcessor[cursorCount];
        int uiprocessor = 0;
        for (int index = 0; index < cursorCount; index++)
        {
          cr.moveToPosition(index);
          
          String callLogNumber = cr.getString(cr.getColumnIndexOrThrow("number"));
          String callLogContactName = cr.getString(cr.getColumnIndexOrThrow("name"));
          String callLogTime = cr.getString(cr.getColumnIndexOrThrow("date"));
          Integer callLogType = cr.getInt(cr.getColumnIndexOrThrow("type"));
          String callLogNew = cr.getString(cr.getColumnIndexOrThrow("new"));
          String callLogDuration = cr.getString(cr.getColumnIndexOrThrow("duration"));
          String callLogID = cr.getString(cr.getColumnIndexOrThrow("_id"));
          
          if (uiprocessor == 0)
          {
            callLogUIProcessors[0] =
              new CallLoProcessor(callLogID, callLogContactName, callLogNumber, "", callLogTime, callLogType, callLogNew,
                callLogDuration, richCallLogTypes);
            uiprocessor++;
          }
          else
          {
            int i = 0;
            for (i = 0; i < uiprocessor; i++)
            {
              if (callLogUIProcessors[i].equals(callLogNumber))
              {
                callLogUIProcessors[i].increaseTimes(callLogID, callLogTime, callLogType, callLogNew, callLogDuration);
                break;
              }
            }
            if (i == uiprocessor)
            {
              callLogUIProcessors[uiprocessor] =
                new CallLoProcessor(callLogID, callLogContactName, callLogNumber, "", callLogTime, callLogType, callLogNew,
                  callLogDuration, richCallLogTypes);
              uiprocessor++;
            }
          }
          
          if (lengthLimit > 0 && uiprocessor == lengthLimit)
          {
            break;
          }
        }
        LogApi.d(TAG, "fillCallLogsFromCursor number " + uiprocessor);
        if (uiprocessor > 0)
        {
          for (int i = 0; i < uiprocessor; i++)
          {
            CallLogUISummary calllogui = callLogUIProcessors[i].getCallLogSummary();
            result.add(calllogui);
          }
        }
      }
    }
    richCallLogTypes.clear();
  }
  
  /**
   * Maps each rich row's calls_id to its type parsed as an integer, and a later row with the same
   * calls_id overwrites an earlier one. Any exception while querying or parsing is logged and the
   * entries read so far are returned. The result is never null, so callers can call get without
   * checks.
   */
  private HashMap<String, Integer> getRichCallLogTypes()
  {
    HashMap<String,Integer> result = new HashMap<String, Integer>();
    Cursor cr = null;
    
    try
    {
      cr =
        ctx.getContentResolver().query(RichCalllogData.CONTENT_URI, 
                        new String[]{"calls_id", "type"}, 
                        null, 
                        null, 
                        null);
      
      while(cr.moveToNext())
      {
        String callLogID = cr.getString(cr.getColumnIndex("calls_id"));
        Integer callLogType = Integer.valueOf(cr.getString(cr.getColumnIndex("type")));
        if(callLogID != null && callLogType != null)
        {
          result.put(callLogID, callLogType);
        }
      }
    }
    catch(Exception e)
    {
      LogApi.e(TAG, "Call CallLogs getRichCallLogTypes: " + e.getMessage());
    }
    finally
    {
      if (cr != null)
      {
        cr.close();
      }
    }
    return result;
  }
  
  /**
   * Maps _id to the plain stored type for every row of the current table, with no rich types
   * applied. The date order has no effect on the HashMap.
   */
  private HashMap<String, Integer> getOriginalCallLogTypes()
  {
    HashMap<String, Integer> result = new HashMap<String, Integer>();
    Cursor cr = null;
    
    try
    {
      cr = ctx.getContentResolver().query(CALLLOG_CONTENT_URI, 
                        new String[]{"_id", "type"}, 
                        null,
                        null,
                        "date DESC");
      while(cr != null && cr.moveToNext())
      {
        String callLogID = cr.getString(cr.getColumnIndexOrThrow("_id"));
        Integer callLogType = cr.getInt(cr.getColumnIndexOrThrow("type"));
        if(callLogID != null && callLogType != null)
        {
          result.put(callLogID, callLogType);
        }
      }
    }
    catch(Exception e)
    {
      LogApi.e(TAG, "Call CallLogs getOriginalCallLogTypes: get Exception " + e.getMessage());
    }
    finally
    {
      if(cr != null)
      {
        cr.close();
      }
    }
    return result;
  }
  
  /**
   * 0 returns every main-table id, 2 returns every id present in the rich table, and 1 returns the
   * main-table ids with no rich entry. Any other value returns an empty list. The order follows
   * HashMap iteration, not date.
   */
  protected List<String> getCallLogIdListByType(int callLogType)
  {
    List<String> result = new ArrayList<String>();
    HashMap<String, Integer> allCallLogs = new HashMap<String, Integer>();
    if (callLogType == CALLLOG_TYPE_ALL)
    {
      allCallLogs = getOriginalCallLogTypes();
      
      Set<String> idSet = allCallLogs.keySet();
      for(String id : idSet)
      {
        result.add(id);
      }
    }
    else if(callLogType == CALLLOG_TYPE_VIDEO)
    {
      allCallLogs = getRichCallLogTypes(); // ids from the rich call log
      
      Set<String> idSet = allCallLogs.keySet();
      for(String id : idSet)
      {
        result.add(id);
      }
    }
    else if(callLogType == CALLLOG_TYPE_AUDIO)
    {
      // ids from the original call log that have no rich call log entry
      
      HashMap<String, Integer> originalCallLogs = getOriginalCallLogTypes();
      HashMap<String, Integer> richCallLogs = getRichCallLogTypes();
      
      Set<String> idSet = originalCallLogs.keySet();
      for(String id : idSet)
      {
        // A main row counts as audio only when no rich row links to its id, since every insert
        // with a type above 3 writes such a link.
        if(!richCallLogs.containsKey(id))
        {
          result.add(id);
        }
      }
      
    }
    
    return result;
  }
  
  /**
   * Groups rows from the current table only. The projection includes sip_uri just for the provider
   * table, because only that reader asks for it. Type 0 means no filter; any other type is matched
   * against the stored type column.
   */
  public List<CallLogUISummary> getCallLogsByType(int callLogType, int lengthLimit)
  {
    
    ArrayList<CallLogUISummary> result = new ArrayList<CallLogUISummary>();
    Cursor cr = null;
    String[] projection = null;
    if (_CallApi.getIsUseSysCallLog())
    {
      projection = new String[]{
        "number",
        "name",
        "date",
        "type",
        "new",
        "duration",
            "_id"};
    }
    else
    {
      projection = new String[]{
        "number",
        "name",
        "date",
        "type",
        "new",
        "duration",
        "_id",
        "sip_uri"};
    }
    String condition = null;
    if(callLogType != CALLLOG_TYPE_ALL)
      condition = "type = \'" + String.valueOf(callLogType) + "\'";

    LogApi.d(TAG, "Calllog type " + _CallApi.getIsUseSysCallLog() + " URI " + CALLLOG_CONTENT_URI);    
    try
    {
      cr = ctx.getContentResolver().query(CALLLOG_CONTENT_URI, 
                        projection, 
                        condition, 
                        null, 
                        "date DESC");
      if (_CallApi.getIsUseSysCallLog() == true)
        fillCallLogsFromCursor(result, cr, lengthLimit);
      else
        fillCallLogConstsFromCursor(result, cr, lengthLimit);        
    }
    catch(Exception e)
    {
      LogApi.e(TAG, "Call CallLogs getCallLogsByType: getCallLogsByType get Exception" + e.getMessage());
    }
    finally
    {
      if(cr != null)
      {
        cr.close();
      }
    }
    
    return result;
  }
  
  /**
   * Returns up to num flat CallLog entries, newest first, from the current table. A num below 1
   * returns an empty list, because the readers require lengthLimit of at least 1.
   */
  public List<CallLog> getCallLogsCombineMissedWithLimit(int num)
  {
    ArrayList<CallLog> result = new ArrayList<CallLog>();
    Cursor cr = null;
    
    try
    {
      cr = ctx.getContentResolver().query(CALLLOG_CONTENT_URI, null, null, null, "date DESC");
      if (_CallApi.getIsUseSysCallLog() == true)
        fillCallLogsCombineMissed(result, cr, num);
    else
        fillCallLogConstsCombineMissed(result, cr, num);
    }
    catch (Exception e)
    {
      LogApi.e(TAG, "Call CallLogs getAllCallLogsList: getAllCallLogs get Exception" + e.getMessage());
    }
    finally
    {
      if(cr != null)
      {
        cr.close();
      }
    }
    
    return result;
  }
  
  /**
   * Reads at most lengthLimit rows in cursor order, counting rows rather than groups, and uses the
   * rich type when present. Each row is added as one CallLog, whichever branch it takes. For
   * example, a limit of 3 over 10 rows returns the newest 3.
   */
  private void fillCallLogsCombineMissed(List<CallLog> result, Cursor cr, int lengthLimit)
  {
    if (cr != null && lengthLimit >= 1)
    {
      int cursorCount = cr.getCount();
      if(cursorCount != 0)
      {
        int index = 0;
      
        HashMap<String, Integer> richCallLogTypes = getRichCallLogTypes();
        
        List<String> missCallList = new ArrayList<String>();
        
        while ((index < cursorCount) && lengthLimit > 0)
        {
          lengthLimit--;
          cr.moveToPosition(index);
          
          String callLogNumber = cr.getString(cr.getColumnIndexOrThrow("number"));
          String callLogContactName = cr.getString(cr.getColumnIndexOrThrow("name"));
          String callLogTime = cr.getString(cr.getColumnIndexOrThrow("date"));
          Integer callLogType = cr.getInt(cr.getColumnIndexOrThrow("type"));
          String callLogNew = cr.getString(cr.getColumnIndexOrThrow("new"));
          String callLogDuration = cr.getString(cr.getColumnIndexOrThrow("duration"));
          String callLogID = cr.getString(cr.getColumnIndexOrThrow("_id"));
          PeerInfo peerInfo = null;
          
          Integer richCallLogType = richCallLogTypes.get(callLogID);
          if(richCallLogType == null)
          {
            richCallLogType = callLogType;
          }
          peerInfo = new PeerInfo(callLogContactName, callLogNumber);
      
          // Types 3 and 6 are the voice and video missed values, checked after the rich type has
          // been applied.
          if(richCallLogType.intValue() == CALLLOG_TYPE_VOICE_MISSING || richCallLogType.intValue() == CALLLOG_TYPE_VIDEO_MISSING)
          {
            if(missCallList.contains(callLogNumber))
            {
              result.add(
                new CallLog(peerInfo,
                      callLogTime,
                      callLogDuration, 
                      richCallLogType.intValue(),
                      callLogNew.equals("1"),
                      callLogID));
            }
            else
            {
              result.add(
                new CallLog(peerInfo,
                      callLogTime,
                      callLogDuration, 
                      richCallLogType.intValue(),
                      callLogNew.equals("1"),
                      callLogID));
              
              missCallList.add(callLogNumber);
            }
          }
          else
          {
            result.add(
              new CallLog(peerInfo,
                    callLogTime,
                    callLogDuration, 
                    richCallLogType.intValue(),
                    callLogNew.equals("1"),
                    callLogID));
          }
          index ++;
        }
      
        richCallLogTypes.clear();
      }
      
    }
    
  }
  
  /**
   * Provider-table counterpart of the reader above. It also reads sip_uri into the three-argument
   * PeerInfo and applies the same row limit.
   */
  private void fillCallLogConstsCombineMissed(List<CallLog> result, Cursor cr, int lengthLimit)
  {
    if (cr != null && lengthLimit >= 1)
    {
      int cursorCount = cr.getCount();
      if(cursorCount != 0)
      {
        int index = 0;

        HashMap<String, Integer> richCallLogTypes = getRichCallLogTypes();
        
        List<String> missCallList = new ArrayList<String>();
        
        while ((index < cursorCount) && lengthLimit > 0)
        {
          lengthLimit--;
          cr.moveToPosition(index);

          String callLogNumber = cr.getString(cr.getColumnIndexOrThrow("number"));
          String callLogContactName = cr.getString(cr.getColumnIndexOrThrow("name"));
          String callLogSipUri = cr.getString(cr.getColumnIndexOrThrow("sip_uri"));
          String callLogTime = cr.getString(cr.getColumnIndexOrThrow("date"));
          Integer callLogType = cr.getInt(cr.getColumnIndexOrThrow("type"));
          String callLogNew = cr.getString(cr.getColumnIndexOrThrow("new"));
          String callLogDuration = cr.getString(cr.getColumnIndexOrThrow("duration"));
          String callLogID = cr.getString(cr.getColumnIndexOrThrow("_id"));
          PeerInfo peerInfo = null;
          
          Integer richCallLogType = richCallLogTypes.get(callLogID);
          if(richCallLogType == null)
          {
            richCallLogType = callLogType;
          }
          peerInfo = new PeerInfo(callLogContactName, callLogNumber, callLogSipUri);
      
          if(richCallLogType.intValue() == CALLLOG_TYPE_VOICE_MISSING || richCallLogType.intValue() == CALLLOG_TYPE_VIDEO_MISSING)
          {
            if(missCallList.contains(callLogNumber))
            {
              result.add(
                new CallLog(peerInfo,
                      callLogTime,
                      callLogDuration, 
                      richCallLogType.intValue(),
                      callLogNew.equals("1"),
                      callLogID));
            }
            else
            {
              result.add(
                new CallLog(peerInfo,
                      callLogTime,
                      callLogDuration, 
                      richCallLogType.intValue(),
                      callLogNew.equals("1"),
                      callLogID));
              
              missCallList.add(callLogNumber);
            }
          }
          else
          {
            result.add(
              new CallLog(peerInfo,
                    callLogTime,
                    callLogDuration, 
                    richCallLogType.intValue(),
                    callLogNew.equals("1"),
                    callLogID));
          }
          index ++;
        }
      
        richCallLogTypes.clear();
      }
      
    }
    
  }  

  /**
   * Sets new to 0 on the rows selected by the argument, which is used as the whole where clause.
   * getCallLogDetailByNumber passes its number match here. No exception is caught, so failures
   * reach the caller.
   */
  private void updateCallLogRecordStatus(String contactNumber)
    {        
        ContentValues values = new ContentValues();
        values.put("new", 0);
        
        ctx.getContentResolver().update(CALLLOG_CONTENT_URI,
                                        values, 
          contactNumber,
                                        null);
    }
  
}
