package com.huawei.rcs.contact;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.rcs.log.LogApi;

/**
 * <p>
 * The MyInfo class provides the interfaces to manage the user's own information.
 */
public class MyInfo
{
    /**
     * The tag of log.
     */
    protected static final String TAG = "Contact_MyInfo";

    /**
     * The item of MyInfo update success.
     * 
     * @see #updateStatus(Context, int)
     * @see #updateItem(Context, long, String)
     */
    public static final int UPDATE_ITEM_SUCCESS = 0;

    /**
     * The item of MyInfo update fail caused by an invalid item or value.
     * 
     * @see #updateStatus(Context, int)
     * @see #updateItem(Context, long, String)
     */
    public static final int UPDATE_ITEM_FAIL_UNKNOWN = 1;

    /**
     * The item of MyInfo update fail caused by item's value length is over maximum.
     * 
     * @see #updateStatus(Context, int)
     * @see #updateItem(Context, long, String)
     */
    public static final int UPDATE_ITEM_FAIL_VALUE_LENGTH_OVER_MAX = 2;

    /**
     * The item of MyInfo update fail caused by item's photo is over maximum.
     * 
     * @see #updateItem(Context, long, Bitmap)
     */
    public static final int UPDATE_ITEM_FAIL_PHOTO_OVER_MAX = 3;

    /**
     * Set by ContactApi.getMyInfo from the stored self note, nickname, homepage and social network.
     */
    private Presence myPresence;

    /**
     * Gets user's own presence.
     * 
     * @return A {@code Presence} object which represents the presence instance.
     */
    public Presence getMyPresence()
    {
        return myPresence;
    }

    protected void setMyPresence(Presence myPresence)
    {
        this.myPresence = myPresence;
    }

    /**
     * Gets user's own photo, the picture is set by updateItem() function.
     * 
     * @param context A {@code Context} object which is an abstract class whose implementations 
     *                can get apps resources and classes, that can not be null.
     * @return A {@code Bitmap} object which represents the photo instance.
     */
    public Bitmap getPhoto(Context context)
    {
        // The icon comes from CapabilityApi, not from a local store, so it reflects whatever was
        // last uploaded there.
        return CapabilityApi.getInstance(context).getMyIcon();
    }

    /**
     * Updates myinfo item; setting an item to "" removes it.
     * 
     * @param context A {@code Context} object which is an abstract class whose implementations
     *                can get apps resources and classes, that can not be null.
     * @param item A {@code long} representing the item which will update.
     * @param value A {@code String} representing the value which will update.
     * @return Return {@code 0} if update success, otherwise return the failed code. 
     *         possible values are:
     *         <ul>
     *         <li> UPDATE_ITEM_FAIL_UNKNOWN       // Input invalid item param.
     *         <li> UPDATE_ITEM_FAIL_VALUE_LENGTH_OVER_MAX   // Input invalid value param.
     *         </ul>
     * @see #updateItem(Context, long, Bitmap)
     */
    public int updateItem(Context context, long item, String value)
    {
        // The result code comes straight from uploadMyInfo; this class does no length or item
        // checks of its own.
        return CapabilityApi.getInstance(context).uploadMyInfo(item, value);
    }

    /**
     * Sets the user's photo.
     * 
     * @param context A {@code Context} object which is an abstract class whose implementations
     *                can get apps resources and classes, that can not be null.
     * @param item A {@code long} representing the item which will update; it is not used.
     * @param photo A {@code Bitmap} object which represents the photo instance.
     * @return Return {@code 0} if update success, otherwise return the failed code.
     *         possible values are:
     *         <ul>
     *         <li> UPDATE_ITEM_FAIL_UNKNOWN     // Input invalid item param.
     *         <li> UPDATE_ITEM_FAIL_PHOTO_OVER_MAX     // The param photo is over maximum.
     *         </ul>
     * @see #updateItem(Context, long, String)
     */
    public int updateItem(Context context, long item, Bitmap photo)
    {
        // item is ignored; only the photo is passed on.
        return CapabilityApi.getInstance(context).uploadMyIcon(photo);
    }

    /**
     * Remove user's item by setting it to "".
     *
     * @param context A {@code Context} object which is an abstract class whose implementations
     *                can get apps resources and classes, that can not be null.
     * @param item A {@code long} representing the item which will be removed.
     * @return Return {@code 0} if remove success, otherwise return the failed code.
     *         possible values are:
     *         <ul>
     *         <li> UPDATE_ITEM_FAIL_UNKNOWN     // Input invalid item param.
     *         </ul>
     * @see #updateItem(Context, long, String)
     */
    public int removeItem(Context context, long item)
    {
        // Removal is just an update with an empty string, so it returns the same codes as
        // updateItem.
        return updateItem(context, item, "");
    }

    /**
     * Sets the user's status.
     * 
     * @param context A {@code Context} object which is an abstract class whose implementations
     *                can get apps resources and classes, that can not be null.
     * @param statusType A {@code int} representing the new status, the value must between 0 and 10.
     * @return Return {@code 0} if set success, otherwise return the failed code.
     *         possible values are:
     *         <ul>
     *         <li> UPDATE_ITEM_FAIL_UNKNOWN    // Input invalid status value.
     *         </ul>
     */
    public int updateStatus(Context context, int statusType)
    {
        // Stays null for any value outside 0..10, which is how an invalid status is detected
        // below.
        String strStatus = null;
        LogApi.i(TAG, "updateStatus statusType : " + statusType);
        
        // Each accepted value maps to its own decimal text, e.g. 7 becomes "7" and 10 becomes
        // "10"; all others fall to default.
        switch (statusType)
        {
            case 0:
                strStatus = "0";
                break;
            case 1:
                strStatus = "1";
                break;
            case 2:
                strStatus = "2";
                break;
            case 3:
                strStatus = "3";
                break;
            case 4:
                strStatus = "4";
                break;
            case 5:
                strStatus = "5";
                break;
            case 6:
                strStatus = "6";
                break;
            case 7:
                strStatus = "7";
                break;
            case 8:
                strStatus = "8";
                break;
            case 9:
                strStatus = "9";
                break;
            case 10:
                strStatus = "10";
                break;
            default:
                break;
        }

        if (strStatus == null)
        {
            LogApi.e(TAG, "updateStatus statusType is invalid, statusType : " + statusType);
            return UPDATE_ITEM_FAIL_UNKNOWN;
        }

        // The status is stored as item 4 through the ordinary text update path.
        return updateItem(context, 4L, strStatus);
    }
}
