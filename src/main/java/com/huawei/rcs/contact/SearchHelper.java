/*
 * Searches the contacts cached by ContactsManager for a typed keyword. It checks each phone's
 * display name, number, initial letters, spelled-out letters, company and email in that order, and
 * records the match range in a SearchMatchInfo. searchContact runs an incremental search: results
 * are cached per keyword in static fields, and when the new keyword extends the previous one, only
 * the phones matched last time are rescanned. searchContactOnCache builds one summary per contact,
 * adds CapqUtil presence data and, on a fresh scan, adds contacts without numbers. searchPhone and
 * searchInDialPlate are one-shot searches over all phones.
 */
package com.huawei.rcs.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ParserError")
public class SearchHelper
{
    private static final String TAG = "Contact_SearchHelper";
    
    private static final int HAS_PHONE_NUMBER = 1;
    
    /**
     * Indexed by digit value, each entry is a regex class holding the digit and its keypad
     * letters, so '7' becomes "[7PQRS]".
     */
    private static String[] NUM_TO_LETTER_ARR = {
        "[0]",
        "[1]",
        "[2ABC]",
        "[3DEF]",
        "[4GHI]",
        "[5JKL]",
        "[6MNO]",
        "[7PQRS]",
        "[8TUV]",
        "[9WXYZ]"
    };
    
    // key: search keyword, value: contacts matched by that keyword
    private static HashMap<String, List<_ContactSummary>> searchResultHash = new HashMap<String, List<_ContactSummary>>();

    // phones matched by the last search, reused when the next keyword extends the last one
    private static List<BO_Phone> lastSearchResult = new ArrayList<BO_Phone>();
    
    /**
     * Holds extra phones of a contact that already got a summary. They are retried when that
     * contact's first phone stops matching a longer keyword, and they are cleared only when a
     * non-incremental search begins.
     */
    private static List<BO_Phone> lastSearchBackUpResult = new ArrayList<BO_Phone>();
    
    /**
     * Null means no incremental search is in progress, so the next call starts from the full phone
     * list. ContactsManager sets it to null when the phone list changes.
     */
    static String lastSearchKey = null;
    
    /**
     * Supplies the content resolver that getPhonesInPhoneBook queries.
     */
    private Context mContext;
    
    public SearchHelper(Context context)
    {
        this.mContext = context;
    }
    
    /**
     * Tries each check in a fixed priority and returns the first hit: name substring, number
     * substring, the initial-letter regex, the spelled-letter regex, then company and email
     * prefixes. key is the plain keyword used for the substring checks, while the matchers carry
     * its regex form. The matcher passed as containPattern is applied to shortLetter, and
     * startWithPattern to fullLetter.
     */
    private SearchMatchInfo getMatchInfo(String key, String displayName, String sortKey,
            String number, String company, String email, String shortLetter, String fullLetter,
            Matcher startWithPattern, Matcher containPattern, boolean needRange)
    {
        SearchMatchInfo info = matchName(key, displayName, needRange);
        if (info == null)
        {
            info = matchNumber(number, key);
        }
        
        // Both letter steps are skipped when the sort key equals the display name, ignoring case;
        // the same test guards the full-letter step below.
        if (info == null && !sortKey.equalsIgnoreCase(displayName))
        {
            info = matchShortLetter(containPattern, shortLetter, displayName, needRange);
        }
        
        if (info == null && !sortKey.equalsIgnoreCase(displayName))
        {
            info = matchFullLetter(startWithPattern, fullLetter, displayName, needRange);
        }
        
        if (info == null)
        {
            info = matchString(company, key);
        }
        
        if (info == null)
        {
            info = matchString(email, key);
        }
        
        return info;
    }
    
    /**
     * Reads every row of the contacts table into a map keyed by the contact id as a string. Each
     * row becomes a BO_Phone with an empty number, null company and email, and hasPhoneNum true
     * when HAS_PHONE_NUMBER is nonzero. On an exception it logs and returns the rows read so far;
     * the cursor is closed in every case.
     */
    private HashMap<String, BO_Phone> getPhonesInPhoneBook()
    {
        Cursor cursor = null;
        HashMap<String, BO_Phone> phoneBOHashMap = new HashMap<String, BO_Phone>();
        try
        {
            cursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[] {
                Contacts._ID,
                Contacts.HAS_PHONE_NUMBER,
                Contacts.PHOTO_ID,
                Contacts.DISPLAY_NAME,
                Contacts.SORT_KEY_PRIMARY
            }, null, null, null);
            if (null != cursor && cursor.moveToFirst())
            {
                int idPos = cursor.getColumnIndex(Contacts._ID);
                int displayNamePos = cursor.getColumnIndex(Contacts.DISPLAY_NAME);
                int sortKeyPos = cursor.getColumnIndex(Contacts.SORT_KEY_PRIMARY);
                int photoIdPos = cursor.getColumnIndex(Contacts.PHOTO_ID);
                int hasPhonePos = cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER);
                do
                {
                    long id = cursor.getLong(idPos);
                    String displayName = cursor.getString(displayNamePos);
                    String sortKey = cursor.getString(sortKeyPos);
                    long photoId = cursor.getLong(photoIdPos);
                    int hasPhoneNumber = cursor.getInt(hasPhonePos);
                    String contactId = String.valueOf(id);
                    BO_Phone phone = null;
                    if (hasPhoneNumber != 0)
                    {
                        phone = new BO_Phone(0, id, 0, "", displayName,
                                Phone.TYPE_CUSTOM, sortKey, photoId);
                        phone.setHasPhoneNum(true);
                    }
                    else
                    {
                        phone = new BO_Phone(0, id, 0, "", displayName,
                                Phone.TYPE_CUSTOM, sortKey, photoId);
                        phone.setHasPhoneNum(false);
                    }
                    phone.setEmail(null);
                    phone.setCompany(null);
                    phoneBOHashMap.put(contactId, phone);
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            LogApi.e(TAG, "getPhonesInPhoneBook Exception " + e);
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return phoneBOHashMap;
    }
    
    /**
     * transverse the input string, transform each char to a quoted regular expression part that may be followed by a
     * "`" separator, return the joined result.
     * @param searchKey
     * @return the regular expression string
     */
    private String getRegularExpression(String searchKey)
    {
        // Example: "ab" becomes \Qa\E[`]?\Qb\E[`]?. Each typed character is matched literally and
        // may be followed by one backtick, so regex characters the user types lose their special
        // meaning.
        StringBuffer result = new StringBuffer();
        int length = searchKey.length();
        for (int i = 0; i < length; i++)
        {
            result.append(Pattern.quote(searchKey.charAt(i) + "")).append("[`]?");
        }
        return result.toString();
    }
    
    private String getRegularExpressionInDialPlate(String searchKey)
    {
        StringBuffer result = new StringBuffer();
        int length = searchKey.length();
        for (int i = 0; i < length; i++)
        {
            // Digits map to keypad classes and other characters are quoted. For example, "2a"
            // becomes [2ABC][`]?\Qa\E[`]?, and because the pattern is compiled case-insensitively,
            // "2" also matches a lowercase 'b'.
            if (searchKey.charAt(i) <= '9' && searchKey.charAt(i) >= '0')
            {
                result.append(NUM_TO_LETTER_ARR[searchKey.charAt(i) - '0']);
            }
            else
            {
                result.append(Pattern.quote(searchKey.charAt(i) + ""));
            }
            result.append("[`]?");
        }
        return result.toString();
    }
    
    /**
     * Returns null when fullLetter has no match. A range is computed only when rangeWanted is set
     * and the match starts at index 0 of fullLetter; otherwise 0..0 is stored.
     */
    private SearchMatchInfo matchFullLetter(Matcher containPattern,
            String fullLetter, String displayName, boolean needRange)
    {
        SearchMatchInfo info = null;
        
        containPattern.reset(fullLetter);
        
        if (containPattern.find())
        {
            int start = 0;
            int end = 0;
            String group = containPattern.group();
            if (needRange && 0 == containPattern.start())
            {
                start = 0;
                // The highlight length is the number of backtick-separated pieces in the match.
                // For example, group "a`b`" splits into ["a","b"] because the trailing empty piece
                // is dropped, giving range 0..2 of the display name.
                end = group.split("`").length;
                info = new SearchMatchInfo(displayName, start, end);
                
                LogApi.d(TAG, "matchFullLetter start= " + containPattern.start() + "; end="
                        + group.split("`").length);
                
            }
            else
            {
                info = new SearchMatchInfo(displayName, start, end);
            }
        }
        
        return info;
    }
    
    /**
     * Case-insensitive substring search using the default locale. For example, name "Anna" with
     * key "nn" finds index 1 and gives range 1..3, or 0..0 when rangeWanted is false. Blank names
     * return null.
     */
    private SearchMatchInfo matchName(String searchKey, String displayName, boolean rangeWanted)
    {
        SearchMatchInfo info = null;
        
        if (null == displayName || displayName.trim().equals(""))
        {
            return null;
        }
        else
        {
            int index = displayName.toUpperCase(Locale.getDefault()).indexOf(
                    searchKey.toUpperCase(Locale.getDefault()));
            if (index > -1)
            {
                if (rangeWanted)
                {
                    info = new SearchMatchInfo(displayName, index, index
                            + searchKey.length());
                }
                else
                {
                    info = new SearchMatchInfo(displayName, 0, 0);
                }
            }
        }
        return info;
    }
    
    /**
     * Regex variant used by the dial-plate search: the matcher is reset onto the name and its
     * first find gives the range. For example, the unanchored pattern "[2ABC][`]?" on "Bob" gives
     * 0..1.
     */
    private SearchMatchInfo matchName(Matcher startWithPattern, String displayName)
    {
        int start = -1;
        int end = -1;
        SearchMatchInfo info = null;
        
        if (null == displayName || displayName.trim().equals(""))
        {
            return null;
        }
        else
        {
            startWithPattern.reset(displayName);
            if (startWithPattern.find())
            {
                start = startWithPattern.start();
                end = startWithPattern.end();
                info = new SearchMatchInfo(displayName, start, end);
            }
        }
        return info;
    }
    
    /**
     * Case-insensitive substring search of the number; the range refers to the number string, not
     * the name. For example, number "13800" with key "80" gives 2..4. Blank numbers return null.
     */
    private SearchMatchInfo matchNumber(String phoneNumber, String searchKey)
    {
        SearchMatchInfo info = null;
        
        if (null == phoneNumber || phoneNumber.trim().equals(""))
        {
            return null;
        }
        else
        {
            int index = phoneNumber.toUpperCase(Locale.getDefault()).indexOf(
                    searchKey.toUpperCase(Locale.getDefault()));
            if (index > -1)
            {
                info = new SearchMatchInfo(phoneNumber, index, index
                        + searchKey.length());
            }
        }
        return info;
    }
    
    /**
     * Finds the pattern anywhere in shortLetter and uses the match position in shortLetter
     * directly as a range in displayName.
     */
    private SearchMatchInfo matchShortLetter(Matcher startWithPattern,
            String shortLetter, String displayName, boolean rangeWanted)
    {
        SearchMatchInfo info = null;
        
        startWithPattern.reset(shortLetter);
        
        if (startWithPattern.find())
        {
            if (!rangeWanted)
            {
                info = new SearchMatchInfo(displayName, 0, 0);
            }
            else if (startWithPattern.end() > displayName.length())
            {
                LogApi.d(TAG, "matchShortLetter error, shortLetter=" + shortLetter + " displayName="
                        + displayName);
                info = new SearchMatchInfo(displayName, displayName.length()
                        - startWithPattern.group().length(), displayName.length());
            }
            else
            {
                info = new SearchMatchInfo(displayName, startWithPattern.start(),
                        startWithPattern.end());
            }
        }
        
        return info;
    }
    
    /**
     * Unlike the name and number checks, only a prefix counts. Company "Acme" with key "ac" gives
     * 0..2, while key "me" is found at index 2 and returns null.
     */
    private SearchMatchInfo matchString(String keyWord, String searchKey)
    {
        SearchMatchInfo info = null;
        
        if (null == keyWord || keyWord.trim().equals(""))
        {
            return null;
        }
        else
        {
            LogApi.d(TAG, "testsearch: email and company :" + keyWord);
            int index = keyWord.toUpperCase(Locale.getDefault()).indexOf(
                    searchKey.toUpperCase(Locale.getDefault()));
            if (index == 0)
            {
                LogApi.d(TAG, "testsearch: email and company");
                info = new SearchMatchInfo(keyWord, index, index + searchKey.length());
            }
        }
        return info;
    }
    
    /**
     * searchKey is the regex built by searchPhone and rawKey is the typed text; emptiness is
     * tested on rawKey. Company and email are passed as null, so only name, number and letter
     * fields can match. The letter steps use an unanchored matcher and a "^"-anchored one.
     */
    private List<BO_Phone> search(String searchKey, String rawKey)
    {
        // First search out which numbers and BO_Phones matches the searchKey
        List<BO_Phone> allPhones = ContactsManager.getInstance().getAllPhones();
        List<BO_Phone> result = null;
        // If searchKey is null or empty, return all BO_Phones.
        if (null == rawKey || "".equals(rawKey.trim()))
        {
            for (BO_Phone phone : allPhones)
            {
                if (phone == null)
                {
                    LogApi.e(TAG, "phone is null tag one");
                    continue;
                }
                phone.clearSearchMatchInfo();
            }
            result = new ArrayList<BO_Phone>(allPhones);
            return result;
        }
        
        // if searchKey is not empty
        result = new ArrayList<BO_Phone>();
        Pattern compile = Pattern.compile(searchKey, Pattern.CASE_INSENSITIVE);
        
        Matcher containPattern = compile.matcher("");
        Matcher startWithPattern = Pattern.compile("^" + searchKey,
                Pattern.CASE_INSENSITIVE).matcher("");
        for (BO_Phone phone : allPhones)
        {
            if (phone == null)
            {
                LogApi.e(TAG, "phone is null tag two");
                continue;
            }
            
            SearchMatchInfo info = getMatchInfo(rawKey,
                    phone.getDisplayname(),
                    phone.getSortkey(),
                    phone.getNumber(),
                    null,
                    null,
                    phone.getShortLetter(),
                    phone.getFullLetter(),
                    startWithPattern,
                    containPattern, true);
            
            if (info != null)
            {
                phone.setSearchMatchInfo(info);
                result.add(phone);
            }
        }
        
        // Empties the list obtained from getAllPhones once the matches have been copied into
        // result.
        allPhones.clear();
        return result;
    }
    
    /**
     * Searches the contacts that getPhonesInPhoneBook marked as having no phone number. Their
     * letter strings are derived from the sort key with SortkeyUtils. The number is "", and
     * company and email are null from getPhonesInPhoneBook, so only name and letter checks can
     * hit. Each hit adds a summary to result and the BO_Phone to list, which becomes
     * lastSearchResult. Here the full-letter matcher is anchored with "^".
     */
    private void searchNoPhoneContact(List<_ContactSummary> result, String rawKey, HashMap<String, BO_Phone> phones,
            List<BO_Phone> list)
    {
        final String searchKey = getRegularExpression(rawKey);
        
        Pattern compile = Pattern.compile(searchKey, Pattern.CASE_INSENSITIVE);
        Matcher containPattern = compile.matcher("");
        
        Matcher startWithPattern = Pattern.compile("^" + searchKey,
                Pattern.CASE_INSENSITIVE).matcher("");
        
        for (Map.Entry<String, BO_Phone> entry : phones.entrySet())
        {
            BO_Phone bo_Phone = entry.getValue();
            if (!bo_Phone.getHasPhoneNum())
            {
                long contactId = bo_Phone.getContact_id();
                String displayName = bo_Phone.getDisplayname();
                long photoId = bo_Phone.getPhotoId();
                String sortKey = bo_Phone.getSortkey();
                String email = bo_Phone.getEmail();
                
                SearchMatchInfo info = getMatchInfo(rawKey,
                        displayName,
                        sortKey,
                        "",
                        bo_Phone.getCompany(),
                        email,
                        SortkeyUtils.parseShortLetter(sortKey, displayName),
                        SortkeyUtils.parseFullLetter(sortKey, displayName),
                        startWithPattern,
                        containPattern, true);
                
                if (info != null)
                {
                    _ContactSummary summary = new _ContactSummary(contactId, displayName, photoId, sortKey);
                    summary.setSearchMatchInfo(info);
                    result.add(summary);
                    list.add(bo_Phone);
                }
            }
            
        }
    }
    
    /**
     * filter contacts by searchKey
     *
     * @param rawKey
     *            : search keyword
     * @return a list of ContactSummary matches key
     */
    public synchronized List<_ContactSummary> searchContact(String rawKey)
    {
        // For a fresh search senderList stays empty, and searchContactOnCache ignores it because
        // lastSearchResult has just been cleared.
        List<BO_Phone> senderList = new ArrayList<BO_Phone>();
        if (searchResultHash == null)
        {
            searchResultHash = new HashMap<String, List<_ContactSummary>>();
        }
        // A null lastSearchKey with cached results means the phone list changed since they were
        // cached, so the cache from it is discarded.
        if (null == lastSearchKey && !searchResultHash.isEmpty())
        {
            // the phone list changed after the last search
            searchResultHash.clear();
            lastSearchResult.clear();
        }
        
        // An exact repeat returns the cached list object itself, so the caller shares it with the
        // cache.
        if (searchResultHash.containsKey(rawKey))
        {// HashMap has cached result for the key
            return searchResultHash.get(rawKey);
        }
        else
        {
            // A new sequence starts when there is no previous key or the new key does not begin
            // with it. For example, after "jo", "joh" is incremental but "oh" or a shortened "j"
            // restart. Clearing all three caches makes searchContactOnCache scan every phone.
            if (null == lastSearchKey || rawKey.indexOf(lastSearchKey) != 0)
            {
                searchResultHash.clear();
                lastSearchResult.clear();
                lastSearchBackUpResult.clear();
            }
            else
            {
                // If the previous key matched nothing, the longer key is answered with the
                // previous key's cached list without scanning.
                if (lastSearchResult.isEmpty())
                {
                    return searchResultHash.get(lastSearchKey);
                }
                // Only the phones matched by the previous key are rescanned.
                senderList = lastSearchResult;
            }
            boolean rangeWanted = true;
            // Only the last space-separated word is searched, and with more than one word no
            // ranges are computed. For example, "ann lee" searches "lee" with rangeWanted false,
            // so every hit carries 0..0.
            String[] temp = rawKey.split(" ");
            if (temp.length > 1)
            {
                rangeWanted = false;
            }
            List<_ContactSummary> list = searchContactOnCache(temp[temp.length - 1], senderList, rangeWanted);
            // The result is cached under the full typed key, and lastSearchKey is updated so a
            // longer key can extend it.
            searchResultHash.put(rawKey, list);
            lastSearchKey = rawKey;
            return list;
        }
    }
    
    /**
     * Matches one word against either every phone (when lastSearchResult is empty) or inputPhones,
     * giving one summary per contact id. The first phone of a contact decides its match; later
     * phones of that contact go to lastSearchBackUpResult and are tried only if the first phone
     * fails. Matched phones collect in list, which replaces lastSearchResult at the end so the
     * next incremental call rescans just these.
     */
    public List<_ContactSummary> searchContactOnCache(String rawKey, List<BO_Phone> inputPhones, boolean rangeWanted)
    {
        List<BO_Phone> list = new ArrayList<BO_Phone>(); // Last matched BO_Phones
        List<_ContactSummary> result = new ArrayList<_ContactSummary>(); // Final search result
        List<BO_Phone> phones = null;
        // Records the contact ids that already have a summary in this call.
        Map<Long, _ContactSummary> tempCampare = new HashMap<Long, _ContactSummary>();
        final String searchKey = getRegularExpression(rawKey);
        Pattern compile = Pattern.compile(searchKey, Pattern.CASE_INSENSITIVE);
        Matcher containPattern = compile.matcher("");
        // Here the full-letter matcher may start at any word boundary, whereas search and
        // searchNoPhoneContact anchor it with "^".
        Matcher startWithPattern = Pattern.compile("\\b" + searchKey, Pattern.CASE_INSENSITIVE).matcher("");
        HashMap<String, BO_Phone> cachePhones = null;
        // The choice depends on lastSearchResult, not inputPhones. On a fresh scan the contacts
        // table is also read, so phones whose contact id is missing from it are skipped and
        // contacts without numbers can be added afterwards.
        if (lastSearchResult.isEmpty())
        {
            phones = ContactsManager.getInstance().getAllPhones();
            cachePhones = getPhonesInPhoneBook();
        }
        else
        {
            phones = inputPhones;
        }
        
        for (BO_Phone phone : phones)
        {
            long contactId = phone.getContact_id();
            if (null != cachePhones && !cachePhones.containsKey(String.valueOf(contactId)))
            {
                continue;
            }
            
            if (!tempCampare.containsKey(contactId))
            {
                SearchMatchInfo info = getMatchInfo(rawKey,
                        phone.getDisplayname(),
                        phone.getSortkey(),
                        phone.getNumber(), phone.getCompany(), phone.getEmail(),
                        phone.getShortLetter(),
                        phone.getFullLetter(),
                        startWithPattern,
                        containPattern,
                        rangeWanted);
                
                if (null == info)
                {// match error, try the back up result
                    if (!lastSearchBackUpResult.isEmpty())
                    {
                        // Each backup phone of this contact is tried and the loop does not stop at
                        // a hit, so the last matching backup phone supplies both the match info
                        // and the summary's fields.
                        for (BO_Phone backUpPhone : lastSearchBackUpResult)
                        {
                            if (contactId != backUpPhone.getContact_id())
                            {
                                continue;
                            }
                            
                            SearchMatchInfo backUpInfo = getMatchInfo(rawKey,
                                    backUpPhone.getDisplayname(),
                                    backUpPhone.getSortkey(),
                                    backUpPhone.getNumber(), backUpPhone.getCompany(), backUpPhone.getEmail(),
                                    backUpPhone.getShortLetter(),
                                    backUpPhone.getFullLetter(),
                                    startWithPattern,
                                    containPattern,
                                    rangeWanted);
                            if (null != backUpInfo)
                            {
                                info = backUpInfo;
                                phone = backUpPhone;
                            }
                        }
                    }
                }
                
                if (info != null)
                {
                    _ContactSummary summary = new _ContactSummary(contactId, phone.getDisplayname(),
                            phone.getPhotoId(), phone.getSortkey());
                    summary.setSearchMatchInfo(info);
                    
                    CapqUtil.BuddyInfo capqInfo = null;
                    // Phones with no number get CapqUtil's invalid buddy info; the others are
                    // looked up by contact id. The RCS flag, status, note and domains are then
                    // copied onto the summary.
                    if (phone.getNumber() == null || phone.getNumber().equals(""))
                    {
                        capqInfo = CapqUtil.getInstance().getInvalidBuddyInfo();
                    }
                    else
                    {
                        capqInfo = CapqUtil.getInstance().getBuddyInfo(contactId);
                    }
                    
                    summary.setRcsUser(capqInfo.isRcsUser());
                    summary.setStatus(capqInfo.getStatus());
                    summary.setNote(capqInfo.getNote());
                    summary.setDomains(capqInfo.getDomains());
                    
                    tempCampare.put(contactId, summary);
                    result.add(summary);
                    list.add(phone);
                }
            }
            else
            {
                // store the duplicate contacts as backup
                lastSearchBackUpResult.add(phone);
            }
        }
        
        // Contacts without a number are searched only on a fresh scan, the only case in which
        // cachePhones is read.
        if (lastSearchResult.isEmpty())
        {
            searchNoPhoneContact(result, rawKey, cachePhones, list);
        }
        tempCampare.clear();
        // Empties the list just scanned; in an incremental call that list is the old
        // lastSearchResult, which the next line replaces with this call's matches.
        phones.clear();
        lastSearchResult = list;
        return result;
    }
    
    /**
     * Dial-pad search over all phones in two passes. Phones whose initial letters contain the
     * keypad pattern come first, then phones matched by name, number or the start of their spelled
     * letters. The typed string itself is used for the number check, so "80" matches numbers
     * containing "80". An empty string returns every phone with its match info cleared.
     */
    public List<BO_Phone> searchInDialPlate(String searchString)
    {
        List<BO_Phone> phones = ContactsManager.getInstance().getAllPhones();
        List<BO_Phone> result = null;
        
        if (searchString == null || "".equals(searchString.trim()))
        {
            for (BO_Phone phone : phones)
            {
                phone.clearSearchMatchInfo();
            }
            result = new ArrayList<BO_Phone>(phones);
        }
        else
        {
            final String pattern = getRegularExpressionInDialPlate(searchString);
            result = new ArrayList<BO_Phone>();
            Map<Long, BO_Phone> tempCampare = new HashMap<Long, BO_Phone>();
            
            Matcher shortNameMatcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
                    .matcher("");
            Matcher fullNameMatcher = Pattern.compile("^" + pattern,
                    Pattern.CASE_INSENSITIVE).matcher("");
            // match short letter
            for (BO_Phone bo_Phone : phones)
            {
                SearchMatchInfo info = null;
                if (!bo_Phone.getSortkey().equalsIgnoreCase(bo_Phone.getDisplayname()))
                {
                    info = matchShortLetter(shortNameMatcher, bo_Phone.getShortLetter(), bo_Phone.getDisplayname(), true);
                }
                if (info != null)
                {
                    bo_Phone.setSearchMatchInfo(info);
                    result.add(bo_Phone);
                    // Keyed by phone id with null values, only to mark phones already placed so
                    // the second pass skips them.
                    tempCampare.put(bo_Phone.getId(), null);
                }
            }
            
            // match other info
            for (BO_Phone bo_Phone : phones)
            {
                SearchMatchInfo info = null;
                if (!tempCampare.containsKey(bo_Phone.getId()))
                {
                    info = matchName(shortNameMatcher, bo_Phone.getDisplayname());
                    if (info == null)
                    {
                        info = matchNumber(bo_Phone.getNumber(), searchString);
                    }
                    // Here the full-letter step is skipped when the sort key equals the full
                    // letters, unlike getMatchInfo, which compares the sort key with the display
                    // name.
                    if (info == null
                            && !bo_Phone.getSortkey().equalsIgnoreCase(bo_Phone.getFullLetter()))
                    {
                        info = matchFullLetter(fullNameMatcher, bo_Phone.getFullLetter(),
                                bo_Phone.getDisplayname(), true);
                    }
                    
                    if (info != null)
                    {
                        bo_Phone.setSearchMatchInfo(info);
                        result.add(bo_Phone);
                    }
                }
            }
            tempCampare.clear();
        }
        return result;
    }
    
    /**
     * filter phones by searchKey
     * 
     * @param keyword
     *            : search keyword
     * @return a list of BO_Phone matches key
     */
    public List<BO_Phone> searchPhone(String keyword)
    {
        // An empty keyword is passed on as "". search never compiles it, because it tests rawKey
        // and returns every phone.
        String searchKey = "";
        // If searchKey is not empty
        if (keyword != null && !keyword.trim().equals(""))
        {
            searchKey = getRegularExpression(keyword);
        }
        
        return search(searchKey, keyword);
    }
}
