/*
 * Plain data holder linking an RCS message to a time, name, number and body text.
 */
package by.pribevia.maxiphone.android.model;

import com.huawei.rcs.message.Message;

public class MessageRecord {
	public Message message;
	public long time;
	public String name;
	public String number;
	public String body;
}
