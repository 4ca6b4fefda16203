package com.huawei.rcs.utils;

import com.huawei.rcs.contact.ContactsInfo;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

/**
 * Orders contacts for search results. Both contacts marked as phone entries sort by sIndex; both
 * with highlight lists sort by the first highlight position, then by shorter name; neither sorts
 * by sIndex.
 */
public class ComparatorUtil implements Serializable,Comparator<ContactsInfo>{
	private static final long serialVersionUID = 1L;

	/**
	 * This method compares contacts. The order of items depends on
	 * the contact status and the search result locations (proximity to the
	 * beginning of the line).
	 *
	 * @param oone The first contact
	 * @param otwo The second contact
	 */
	@Override
	public int compare(ContactsInfo oone, ContactsInfo otwo) {
		List<Integer> hlIndexOne = oone.getHlIndex();
		List<Integer> hlIndexTwo = otwo.getHlIndex();
		if (oone.isPhone() && otwo.isPhone()) {
			return Integer.valueOf(oone.getsIndex()).compareTo(otwo.getsIndex());
		}
		// Each highlight list must be non-empty, since get(0) is read without a size check.
		if (hlIndexOne != null && hlIndexTwo != null) { 
			if (hlIndexOne.get(0) < hlIndexTwo.get(0)) return -1;
			else if (hlIndexOne.get(0) > hlIndexTwo.get(0)) return 1;
			else {
				if (oone.getName_info().length() < otwo.getName_info().length()) return -1;
				else if (oone.getName_info().length() > otwo.getName_info().length()) return 1;
				else return 0;
			}
		} else
		if (hlIndexOne == null && hlIndexTwo == null) {
			// When exactly one side has a highlight list, the first argument is always ranked
			// after, whichever it is, so compare(a,b) and compare(b,a) both return 1.
			return Integer.valueOf(oone.getsIndex()).compareTo(otwo.getsIndex());
		} else return 1; 
	}

}
