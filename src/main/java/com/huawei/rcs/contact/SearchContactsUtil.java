/*
 * Searches a contact list for a typed constraint in four passes that run in a fixed order:
 * initials (brief spelling), full pinyin spelling, display-name substring and phone-number
 * substring. Letter input is matched against the spellings, and other input against their digit
 * forms. Each pass returns its hits, or null when it does not apply. The combiner sorts each list
 * with ComparatorUtil and concatenates them. The passes mutate the shared ContactsInfo objects: a
 * set mark keeps a contact out of later passes, and the highlight fields record what to show.
 * Three static flags, cleared by the public entry point, tell later passes whether an earlier pass
 * returned null and so whether they must clear stale state themselves.
 */
package com.huawei.rcs.contact;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.ComparatorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SearchContactsUtil {
    private static final String TAG = "Contact_SearchContactsUtil";
    /**
     * Each flag is set by returnRecordsByCombineAllList when its pass returns null. Later passes
     * read the flags to decide whether a contact's mark and highlight state from a previous search
     * still needs clearing, because a pass that ran has already cleared it.
     */
    private static boolean isNameListNull = false;
    private static boolean isBriefListNull = false;
    private static boolean isFullListNull = false;
    /**
     * Matches characters in the CJK Unified Ideographs range U+4E00 to U+9FA5. It is applied to
     * single name characters to decide whether a character has a pinyin syllable and initial.
     */
    private static final String REGEX_CONSTANT_IS_CHINESE = "[\\u4E00-\\u9FA5]+";
    /**
     * Used with matches(), so the whole constraint must consist of ASCII letters.
     */
    private static final String REGEX_CONSTANT_IS_LETTERS = "[A-Za-z]+";
    /**
     * Because ".*" already absorbs any run of characters, matches() accepts every string without
     * line terminators. So any constraint that is not all letters takes the digit branches below.
     */
    private static final String REGEX_CONSTANT_IS_NUMBERS = ".*[0-9]*";

    // The matching rules are matching from the beginning to end
    private static int getsPositionByCondition(final String fullSpellInfo,
                                              final String constraint, List<String> pingYin) {
        // Returns the offset in fullSpellInfo where constraint begins, trying only syllable
        // starts. totalCstTime is the start of syllable i, so fullSpellInfo must be the pingYin
        // syllables joined in order. A start qualifies when its first character equals
        // constraint's first character ignoring case, the syllable and constraint are prefixes of
        // one another, and the next constraint.length() characters equal constraint exactly.
        // Example: syllables zhang and san, spelling "zhangsan", constraint "sa". Offset 0 fails
        // on 'z'. Offset 5 has "san", which starts with "sa", and substring(5, 7) equals "sa", so
        // 5 is returned. A constraint of "ang" gives -1 because it starts mid-syllable.
        int mIndex = -1;
        int length = pingYin.size();
        int totalCstTime = 0;
        int sonLength = 0;

        int mLeftCstTime = constraint.length();
        // constraint must be non-empty here; callers reach this method only with two or more
        // characters.
        String subCstTime = constraint.substring(0, 1);

        for (int i = 0; i < length; i++) {
            sonLength = pingYin.get(i).length();
            String sBriSpInfoTime = fullSpellInfo.substring(totalCstTime,
                    (totalCstTime + 1));
            if (sBriSpInfoTime.equalsIgnoreCase(subCstTime)) {
                if (pingYin.get(i).indexOf(constraint) == 0
                        || constraint.indexOf(pingYin.get(i)) == 0) {
                    if (mLeftCstTime <= fullSpellInfo.length() - totalCstTime) {
                        String sBriSpInfoTemp = fullSpellInfo.substring(
                                totalCstTime, totalCstTime + mLeftCstTime);
                        if (sBriSpInfoTemp.equals(constraint)) {
                            mIndex = totalCstTime;
                            break;
                        }

                    }
                }
            }

            totalCstTime = totalCstTime + sonLength;
        }

        return mIndex;
    }

    public static List<ContactsInfo> getResultListByConstraint(CharSequence constraint,
                                                               List<ContactsInfo> hmContactInfo) {
        // The flags are static and outlive each call, so they are cleared before every search.
        isNameListNull = false;
        isBriefListNull = false;
        isFullListNull = false;
        return returnRecordsByCombineAllList(constraint, hmContactInfo);

    }

    /**
     * Fuzzy matching brief spelling
     */
    private static List<ContactsInfo> filterContactsByBriefSpell(CharSequence constraint,
                                                                 List<ContactsInfo> hmContactInfo) {
        final List<ContactsInfo> values = null;
        if (hmContactInfo == null) {
            return null;
        } else {
            if (constraint == null || constraint.length() == 0) {
                return null;
            } else {
                // Lowercased with the default locale so letter input is compared in one case;
                // digits pass through unchanged.
                String filterString = constraint.toString().toLowerCase(
                        Locale.getDefault());
                // All-letter input is matched against the initials. Any other single-line input
                // passes the numbers pattern and is matched against the digit form of the
                // initials. The final null return marks this pass as not applicable.
                if (filterString.matches(REGEX_CONSTANT_IS_LETTERS)) {
                    return iterateContactListByInputLetter(filterString,
                            hmContactInfo);
                } else if (filterString.matches(REGEX_CONSTANT_IS_NUMBERS)) {
                    return iterateContactListByInputNumber(filterString,
                            hmContactInfo);
                } else {
                    return values;
                }
            }

        }

    }

    /**
     * Fuzzy matching brief spelling,String
     */
    private static List<ContactsInfo> iterateContactListByInputLetter(String filterString,
                                                                      List<ContactsInfo> hmContactInfo) {
        // Always returns a list, possibly empty, so the combiner treats the initials pass as
        // having run. Later passes then rely on the resets done here.
        final List<ContactsInfo> alResultInfo = new ArrayList<ContactsInfo>();
        for (ContactsInfo cif : hmContactInfo) {
            String sBriSpInfo = cif.getBriSp_info();
            if (sBriSpInfo != null) {
                // Every contact that has initials is reset before testing, so a mark left from a
                // previous search cannot hide it from this or later passes. Contacts without
                // initials keep whatever state they had.
                cif.setMark(false);
                cif.setPhone(false);
                cif.setHlTimes(0);
                if (sBriSpInfo.contains(filterString)) {

                    if (cif.isChinese()) {
                        cif.setMark(true);
                        // hlTimes is the constraint length, because each typed letter highlights
                        // one initial.
                        cif.setHlTimes(filterString.length());
                        List<Integer> result = setBriefSpChineseHLInfo(
                                cif.getName_info(), sBriSpInfo, filterString);
                        cif.setHlIndex(result);
                        alResultInfo.add(cif);
                    } else {
                        cif.setMark(true);
                        cif.setHlTimes(filterString.length());
                        List<Integer> result = null;
                        // In a spaced non-Chinese name, each typed letter is mapped to the start
                        // of a word. A single-word name highlights only its first character,
                        // position 0.
                        if (cif.getName_info().contains(" ")) {

                            result = setBriefSpLetterHLInfo(
                                    cif.getName_info(), filterString);

                            cif.setHlIndex(result);
                            alResultInfo.add(cif);
                        } else {
                            result = new ArrayList<Integer>();
                            result.add(0);
                            cif.setHlIndex(result);
                            alResultInfo.add(cif);
                        }
                    }
                }
            }
        }

        return alResultInfo;
    }

    /**
     * Fuzzy matching brief spelling,String
     */
    private static List<ContactsInfo> iterateContactListByInputNumber(String filterString,
                                                                      List<ContactsInfo> hmContactInfo) {
        List<ContactsInfo> alResultInfo = null;
        // Input containing 0 or 1 returns null. The combiner records that as an empty initials
        // pass, so later passes clear marks themselves.
        if (filterString.contains("0") || filterString.contains("1")) {
            return null;
        } else {
            alResultInfo = new ArrayList<ContactsInfo>();
        }
        for (ContactsInfo cif : hmContactInfo) {
            // Same flow as the letter pass, but it tests the digit form of the initials.
            String briSpToNum = cif.getBriSpToNum();
            if (briSpToNum != null) {
                cif.setMark(false);
                cif.setPhone(false);
                cif.setHlTimes(0);
                if (briSpToNum.contains(filterString)) {
                    if (cif.isChinese()) {
                        cif.setMark(true);
                        cif.setHlTimes(filterString.length());
                        List<Integer> result = setBriefSpChineseHLInfo(
                                cif.getName_info(), briSpToNum,
                                filterString);
                        cif.setHlIndex(result);
                        alResultInfo.add(cif);
                    } else {
                        cif.setMark(true);
                        cif.setHlTimes(filterString.length());
                        List<Integer> result = null;
                        if (cif.getName_info().contains(" ")) {
                            // For multiword non-Chinese names, highlight positions come from the
                            // digit form of the name matched against the digit input. Chinese
                            // names use the digit initials with setBriefSpChineseHLInfo.
                            result = setBriefSpLetterHLInfo(
                                    cif.getNameToNum(), filterString);
                            cif.setHlIndex(result);
                            alResultInfo.add(cif);
                        } else {
                            result = new ArrayList<Integer>();
                            result.add(0);
                            cif.setHlIndex(result);
                            alResultInfo.add(cif);
                        }
                    }
                }
            }
        }
        return alResultInfo;
    }

    /**
     * filter by name
     */
    private static List<ContactsInfo> filterContactsByDisplayName(CharSequence constraint,
                                                                  List<ContactsInfo> hmContactInfo) {
        if (hmContactInfo == null) {
            return null;
        }
        if (constraint == null || constraint.length() == 0) {
            return null;
        }
        // The constraint is lowercased and compared with the lowercased name, so the match ignores
        // case. count is used to compute the end of the highlighted range.
        final String mConstraintString = constraint.toString().toLowerCase(Locale.getDefault());
        final int count = mConstraintString.length();
        final List<ContactsInfo> newValues = new ArrayList<ContactsInfo>();

        for (final ContactsInfo cif : hmContactInfo) {
            // State is cleared here only when both spelling passes returned null. Otherwise the
            // marks they set are kept, so a contact already listed is not added again.
            if (isBriefListNull && isFullListNull) {
                cif.setMark(false);
                cif.setPhone(false);
                cif.setHlTimes(0);
                cif.setsIndex(0);
                cif.seteIndex(0);
            }
            final String valueText = cif.getName_info().toLowerCase(Locale.getDefault());
            // sIndex is the first occurrence in the name and eIndex is one past its end: name
            // "Anna Lee" with constraint "le" gives 5 and 7. hlIndex is nulled and hlTimes zeroed
            // because this range, not an index list, describes the highlight.
            if (valueText.contains(mConstraintString)) {
                if (!cif.isMark()) {
                    cif.setHlTimes(0);
                    cif.setMark(true);
                    cif.setHlIndex(null);
                    cif.setsIndex(valueText.indexOf(mConstraintString));
                    cif.seteIndex(cif.getsIndex() + count);
                    newValues.add(cif);
                }

            }
        }
        return newValues;
    }

    /**
     * Fuzzy matching full spelling, text strings
     */
    private static List<ContactsInfo> iterateContactListByInputLetters(String filterString,
                                                                       final List<ContactsInfo> hmContactInfo) {
        // Full-spelling letter pass. Only Chinese contacts can be added here, and only if no
        // earlier pass marked them.
        final List<ContactsInfo> alResultInfo2 = new ArrayList<ContactsInfo>();
        for (final ContactsInfo cif : hmContactInfo) {
            final String sFulSpInfo = cif.getFulSp_info();
            if (sFulSpInfo == null) {
                continue;
            } else {
                // Clears state only when the initials pass returned null; otherwise that pass
                // already reset every contact that has initials.
                if (isBriefListNull) {
                    cif.setMark(false);
                    cif.setPhone(false);
                    cif.setHlTimes(0);
                }
                if (sFulSpInfo.contains(filterString)) {
                    if (cif.isChinese()) {
                        String sBriSpInfo = cif.getBriSp_info();
                        // The first typed letter must appear among the initials before the
                        // syllable alignment below is attempted.
                        if (sBriSpInfo.contains(filterString.substring(0, 1))) {
                            if (!cif.isMark()) {
                                // A null result means the match in the full spelling does not
                                // begin at a syllable start, so the contact is skipped. Otherwise
                                // hlTimes becomes the number of highlighted name characters.
                                List<Integer> result = setFullSpChineseHLInfo(
                                        cif, filterString, false);
                                cif.setHlIndex(result);
                                if (cif.getHlIndex() != null) {
                                    cif.setMark(true);
                                    cif.setHlTimes(cif.getHlIndex().size());
                                    alResultInfo2.add(cif);
                                }
                            }
                        }
                    }
                }
            }
        }
        return alResultInfo2;
    }

    /**
     * Fuzzy matching full spelling, text strings
     */
    private static List<ContactsInfo> iterateContactListByInputNumbers(String filterString,
                                                                       final List<ContactsInfo> hmContactInfo) {
        final List<ContactsInfo> alResultInfo2 = new ArrayList<ContactsInfo>();
        // Same 0/1 rule as the digit initials pass: null tells the combiner this pass did not
        // apply.
        if (filterString.contains("0") || filterString.contains("1")) {
            return null;
        }
        for (final ContactsInfo cif : hmContactInfo) {
            final String fulSpToNum = cif.getFulSpToNum();
            if (fulSpToNum == null) {
                continue;
            } else {
                if (isBriefListNull) {
                    cif.setMark(false);
                    cif.setPhone(false);
                    cif.setHlTimes(0);
                }
                if (fulSpToNum.contains(filterString)) {
                    if (cif.isChinese()) {
                        // The first-digit check uses the digit form of the initials, matching the
                        // digit full spelling tested above.
                        String sBriSpInfo = cif.getBriSpToNum();
                        if (sBriSpInfo.contains(filterString.substring(0, 1))) {
                            if (!cif.isMark()) {
                                List<Integer> result = setFullSpChineseHLInfo(
                                        cif, filterString, true);
                                cif.setHlIndex(result);
                                if (cif.getHlIndex() != null) {
                                    cif.setMark(true);
                                    cif.setHlTimes(cif.getHlIndex().size());
                                    alResultInfo2.add(cif);
                                }
                            }
                        }
                    }
                }
            }
        }
        return alResultInfo2;
    }

    /**
     * Fuzzy matching full spelling
     */
    private static List<ContactsInfo> filterContactsByFullSpell(CharSequence constraint,
                                                                List<ContactsInfo> hmContactInfo) {
        final List<ContactsInfo> values = null;
        if (hmContactInfo == null) {
            return null;
        } else {
            // Single-character input returns null: one letter is already covered by the initials
            // pass, and the null also lets later passes clear marks themselves.
            if (constraint == null || constraint.length() == 0
                    || 1 == constraint.length()) {
                return null;
            } else {
                String filterString = constraint.toString().toLowerCase(
                        Locale.getDefault());
                if (filterString.matches(REGEX_CONSTANT_IS_LETTERS)) {
                    return iterateContactListByInputLetters(filterString,
                            hmContactInfo);
                } else if (filterString.matches(REGEX_CONSTANT_IS_NUMBERS)) {
                    return iterateContactListByInputNumbers(filterString,
                            hmContactInfo);
                } else {
                    return values;
                }
            }

        }

    }

    /**
     * filterByPhonenumber
     */
    private static List<ContactsInfo> filterContactsByPhoneNumber(CharSequence constraint,
                                                                  List<ContactsInfo> hmContactInfo) {
        final List<ContactsInfo> values = null;
        if (hmContactInfo == null) {
            return null;
        } else {
            if (constraint == null || constraint.length() == 0) {
                return null;
            } else {
                // The raw constraint is used without lowercasing. The numbers pattern accepts any
                // single-line input, so only the substring test below decides.
                final String mConstraintString = constraint.toString();
                if (!mConstraintString.matches(REGEX_CONSTANT_IS_NUMBERS)) {
                    return values;
                }
                final int count = mConstraintString.length();
                final List<ContactsInfo> newValues = new ArrayList<ContactsInfo>();
                for (final ContactsInfo cif : hmContactInfo) {
                    // Clears state only when all three earlier passes returned null, keeping marks
                    // from any pass that ran.
                    if (isBriefListNull && isFullListNull && isNameListNull) {
                        cif.setMark(false);
                        cif.setPhone(false);
                        cif.setHlTimes(0);
                        cif.setsIndex(0);
                        cif.seteIndex(0);
                    }
                    if (cif.getPhone_info() == null) {
                        continue;
                    }
                    // sIndex and eIndex bound the match in the phone string, and the phone flag
                    // tells the highlight to apply there. Example: phone "12345" with constraint
                    // "34" gives 2 and 4.
                    if (cif.getPhone_info().contains(mConstraintString)) {
                        if (!cif.isMark()) {
                            cif.setPhone(true);
                            cif.setMark(true);
                            cif.setHlTimes(0);
                            cif.setHlIndex(null);
                            cif.setsIndex(cif.getPhone_info().indexOf(
                                    mConstraintString));
                            cif.seteIndex(cif.getsIndex() + count);
                            newValues.add(cif);
                        }
                    }
                }
                return newValues;
            }

        }

    }

    /**
     * get results from four list
     */
    private static List<ContactsInfo> returnRecordsByCombineAllList(CharSequence constraint,
                                                                    List<ContactsInfo> hmContactInfo) {
        // A null contact list returns null; otherwise a list is always returned, possibly empty.
        List<ContactsInfo> values = null;
        if (hmContactInfo == null) {
            return null;
        } else {
            values = new ArrayList<ContactsInfo>();
            try {
                // The order matters: each flag is set right after its pass and read only by the
                // passes that follow it.
                List<ContactsInfo> mBriefInfos = filterContactsByBriefSpell(constraint,
                        hmContactInfo);
                if (mBriefInfos != null) {
                    // Each pass's hits are sorted on their own. So initials hits come first, then
                    // full-spelling, name and phone hits, whatever the comparator's order.
                    Collections.sort(mBriefInfos, new ComparatorUtil());
                    values.addAll(mBriefInfos);
                } else {
                    isBriefListNull = true;
                }
                List<ContactsInfo> mFullInfos = filterContactsByFullSpell(
                        constraint, hmContactInfo);
                if (mFullInfos != null) {
                    Collections.sort(mFullInfos, new ComparatorUtil());
                    values.addAll(mFullInfos);
                } else {
                    isFullListNull = true;
                }
                List<ContactsInfo> mNameInfos = filterContactsByDisplayName(constraint,
                        hmContactInfo);
                if (mNameInfos != null) {
                    Collections.sort(mNameInfos, new ComparatorUtil());
                    values.addAll(mNameInfos);
                } else {
                    isNameListNull = true;
                }
                List<ContactsInfo> mPhoneInfos = filterContactsByPhoneNumber(
                        constraint, hmContactInfo);
                if (mPhoneInfos != null) {
                    Collections.sort(mPhoneInfos, new ComparatorUtil());
                    values.addAll(mPhoneInfos);
                }
            } catch (Exception e) {
                // An exception stops the remaining passes; it is logged and the hits gathered so
                // far are returned.
                LogApi.e(TAG, "returnRecordsByCombineAllList error: " + e);
            }
            return values;

        }

    }

    /**
     * fuzzy matching by brief spelling, String type
     */
    private static List<Integer> setBriefSpLetterHLInfo(String nameInfo,
                                                        String filterString) {
        // For each typed letter, in order, adds the position in nameInfo of a word start with that
        // letter. Letters that match no word start add nothing. Example: "Tom Hanks" with "th":
        // 't' equals the first character, adding 0. Then 'h' is found after the space at 3, adding
        // 4, giving [0, 4].
        List<Integer> mResult = new ArrayList<Integer>();
        boolean isFirstWord = true;
        int constraintLenght = filterString.length();
        int mIndex = 0;
        int index = nameInfo.indexOf(" ");
        int aIndex = -1;
        for (int i = 0; i < constraintLenght; i++) {
            String sBriSp = filterString.substring(i, i + 1);
            if (!isFirstWord) {
                // Search the following words, starting after the word of the first match
                if (aIndex != -1) {
                    // If the first match was found after a space, each later letter searches again
                    // from the space following that word. If the first match was at position 0,
                    // aIndex stays -1 and index keeps the last space it reached.
                    index = nameInfo.indexOf(" ", (aIndex + 1));
                }
                while (index > -1) {
                    if (sBriSp.equalsIgnoreCase(nameInfo.substring(index + 1,
                            index + 2))) {

                        mIndex = index + 1;
                        mResult.add(mIndex);

                        isFirstWord = false;
                        break;
                    }

                    index++;
                    index = nameInfo.indexOf(" ", index);
                }
            } else {
                // The first typed letter takes position 0 if the name starts with it, or else the
                // first word start that does. If none matches, isFirstWord stays true and the next
                // letter gets the same first-word handling.
                if (!sBriSp.equalsIgnoreCase(nameInfo.substring(0, 1))) {
                    aIndex = nameInfo.indexOf(" ");
                    while (aIndex > -1) {
                        if (sBriSp.equalsIgnoreCase(nameInfo.substring(
                                aIndex + 1, aIndex + 2))) {
                            mIndex = aIndex + 1;
                            mResult.add(mIndex);
                            isFirstWord = false;
                            break;
                        }
                        aIndex++;
                        aIndex = nameInfo.indexOf(" ", aIndex);
                    }
                } else {
                    mIndex = 0;
                    mResult.add(mIndex);
                    isFirstWord = false;

                }

            }
        }
        return mResult;
    }

    /**
     * fuzzy matching by brief spelling,String type
     */
    private static List<Integer> setBriefSpChineseHLInfo(final String nameInfo,
                                                         final String sBriSpInfo, final String filterString) {
        boolean isFirstWord = true;
        int aIndex = 0;
        int bIndex = 0;
        int mLength = nameInfo.length();

        // sIndex is where the typed string first occurs in the initials. The first highlight is
        // anchored there, so an earlier initial equal to the first typed letter is passed over.
        int sIndex = sBriSpInfo.indexOf(filterString);
        List<Integer> alResultInfo = new ArrayList<Integer>();
        // Example: initials "zsf" for a three-character Chinese name, filter "sf", so sIndex is 1.
        // Character 0 gives 'z' and is skipped. Character 1 gives 's' at aIndex 1 and is added.
        // Character 2 gives 'f' and is added, bIndex reaches 2 and the loop stops, returning [1,
        // 2].
        for (int j = 0; j < mLength; j++) {
            String sCursor = nameInfo.substring(j, j + 1);
            // Only Chinese characters advance aIndex, so the initials must hold one letter per
            // Chinese character, in name order. The returned values are positions in the whole
            // name, counting any non-Chinese characters.
            if (sCursor.matches(REGEX_CONSTANT_IS_CHINESE)) {
                String sAString = sBriSpInfo.substring(aIndex, aIndex + 1);
                String sBString = filterString.substring(bIndex, bIndex + 1);
                if (!isFirstWord) {
                    if (sAString.equals(sBString)) {
                        alResultInfo.add(j);
                        bIndex++;
                        if (bIndex == filterString.length()) {
                            break;
                        }
                    }
                    aIndex++;

                } else {
                    // The first character of the search keyword, filter
                    if (sAString.equals(sBString)) {
                        if (aIndex == sIndex) {
                            alResultInfo.add(j);
                            bIndex++;
                            isFirstWord = false;
                            if (bIndex == filterString.length()) {
                                break;
                            }
                        }
                    }
                    aIndex++;

                }

            } else {
                continue;
            }
        }
        return alResultInfo;
    }

    /**
     * fuzzy matching by full spelling, String type
     */
    private static List<Integer> setFullSpChineseHLInfo(ContactsInfo mContactInfo,
                                                        String constraint, boolean bNumber) {
        List<Integer> alResultInfo = new ArrayList<Integer>();
        List<String> pingYin = null;
        String fullSpellInfo = null;
        // bNumber selects the digit syllables and digit full spelling instead of the letter ones,
        // so the same alignment serves both input kinds.
        if (bNumber) {
            pingYin = mContactInfo.getPyNumber();
            fullSpellInfo = mContactInfo.getFulSpToNum();
        } else {
            pingYin = mContactInfo.getPingyin();
            fullSpellInfo = mContactInfo.getFulSp_info();
        }

        // A missing syllable list yields an empty, non-null list, so the caller still adds the
        // contact, with hlTimes 0.
        if (pingYin == null) {
            return alResultInfo;
        }
        int length = pingYin.size();
        int mIndex = getsPositionByCondition(
                fullSpellInfo, constraint, pingYin);
        // Maps the match offset to a syllable range. k is the first syllable whose running end
        // passes mIndex, and fatherTime is one past the syllable whose end reaches the match end.
        // Example: syllables zhang, san and feng with "sanf": mIndex 5, match end 9. The running
        // ends 5, 8 and 12 give k = 1 and fatherTime = 3.
        if (-1 != mIndex) {
            int mCstIndex = mIndex + constraint.length();
            int sonTime = 0;
            int fatherTime = 0;
            int j = 0;
            int k = 0;
            boolean bMidLight = false;
            for (int i = 0; i < length; i++) {
                sonTime = pingYin.get(i).length();
                j = j + sonTime;
                if (j > mIndex && !bMidLight) {
                    k = i;
                    bMidLight = true;
                }
                if (j >= mCstIndex) {
                    fatherTime = i + 1;
                    break;
                }
            }
            // sTime counts Chinese characters from 0. Those with ordinal k through fatherTime - 1
            // are returned as name positions, so an all-Chinese three-character name gives [1, 2]
            // in the example above.
            int sTime = -1;
            for (int k2 = 0; k2 < mContactInfo.getName_info().length(); k2++) {
                String sNameInfo = mContactInfo.getName_info().substring(k2,
                        k2 + 1);
                if (sNameInfo.matches(REGEX_CONSTANT_IS_CHINESE)) {
                    sTime++;
                    if (sTime >= k) {
                        if (sTime == k) {
                            alResultInfo.add(k2);
                        } else if (sTime >= fatherTime) {
                            break;
                        } else {
                            alResultInfo.add(k2);
                        }
                    }
                }
            }
            return alResultInfo;
        } else {
            return null;
        }
    }
}
