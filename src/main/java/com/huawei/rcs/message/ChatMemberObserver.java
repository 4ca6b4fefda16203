/*
 * One no-argument callback; receivers must re-read member data themselves.
 */
package com.huawei.rcs.message;

public interface ChatMemberObserver {
	public void onChatMemberChange();
}
