/*
 * Carries a message between modules: a fixed header of instance id, source and destination pid,
 * source and destination resource id and message id, plus a UspBundle of tagged fields. Every add
 * and get method forwards to that bundle with the same arguments and returns its result, and send
 * hands the whole message to UspSys.sendMessage. Fields are added before sending, and the header
 * cannot change after construction because no setters exist.
 */
package com.huawei.usp;

public class UspMessage {
    /**
     * Created fresh in each constructor, so a new message never shares fields with another, and
     * never reassigned afterwards.
     */
    private UspBundle mBundle;

    private int mMsg;

    private int mInstId;

    private int mSrcPid;

    private int mDstPid;

    private int mSrcResId;

    private int mDstResId;

    /**
     * Fixes the source pid to UspPid.JPID_SA (200); the other arguments keep the six-argument
     * order without srcPid: instId, dstPid, srcResId, dstResId, msg.
     */
    public UspMessage(int instId, int dstPid, int srcResId, int dstResId, int msg) {
        this.mBundle = new UspBundle();
        this.mInstId = instId;
        this.mSrcPid = UspPid.JPID_SA;
        this.mDstPid = dstPid;
        this.mSrcResId = srcResId;
        this.mDstResId = dstResId;
        this.mMsg = msg;
    }

    public UspMessage(int instId, int srcPid, int dstPid, int srcResId, int dstResId, int msg) {
        this.mBundle = new UspBundle();
        this.mInstId = instId;
        this.mSrcPid = srcPid;
        this.mDstPid = dstPid;
        this.mSrcResId = srcResId;
        this.mDstResId = dstResId;
        this.mMsg = msg;
    }

    /**
     * Overloads that take a subId address a field by id plus sub-id, and those without it address
     * a field by id alone; how the two forms relate is up to UspBundle.
     */
    public int addBundle(int id, int subId, UspBundle uspBundle) {
        return mBundle.addBundle(id, subId, uspBundle);
    }

    public int addBundle(int id, UspBundle uspBundle) {
        return mBundle.addBundle(id, uspBundle);
    }

    public int addByteArray(int id, int subId, byte[] byteArray) {
        return mBundle.addByteArray(id, subId, byteArray);
    }

    public int addByteArray(int id, byte[] byteArray) {
        return mBundle.addByteArray(id, byteArray);
    }

    public int addHandle(int id, int subId, long handle) {
        return mBundle.addHandle(id, subId, handle);
    }

    public int addHandle(int id, long handle) {
        return mBundle.addHandle(id, handle);
    }

    public int addString(int id, int subId, String str) {
        return mBundle.addString(id, subId, str);
    }

    public int addString(int id, String str) {
        return mBundle.addString(id, str);
    }

    /**
     * The id-only form takes (id, value) and the sub-id form takes (id, subId, value), so the
     * value is always the last argument.
     */
    public int addUint(int id, int value) {
        return mBundle.addUint(id, value);
    }

    public int addUint(int id, int subId, int value) {
        return mBundle.addUint(id, subId, value);
    }

    public boolean containsTag(int id) {
        return mBundle.containsTag(id);
    }

    public UspBundle getBundle(int id) {
        return mBundle.getBundle(id);
    }

    public UspBundle getBundle(int id, int subId) {
        return mBundle.getBundle(id, subId);
    }

    public byte[] getByteArray(int id) {
        return mBundle.getByteArray(id);
    }

    public byte[] getByteArray(int id, int subId) {
        return mBundle.getByteArray(id, subId);
    }

    public int getDstPid() {
        return mDstPid;
    }

    public int getDstResId() {
        return mDstResId;
    }

    public long getHandle(int id) {
        return mBundle.getHandle(id);
    }

    public long getHandle(int id, int subId) {
        return mBundle.getHandle(id, subId);
    }

    public int getInstId() {
        return mInstId;
    }

    public int getMsg() {
        return mMsg;
    }

    public int getSrcPid() {
        return mSrcPid;
    }

    public int getSrcResId() {
        return mSrcResId;
    }

    public String getString(int id) {
        return mBundle.getString(id);
    }

    public String getString(int id, int subId) {
        return mBundle.getString(id, subId);
    }

    public int getUint(int id, int subId) {
        return mBundle.getUint(id, subId);
    }

    public int getUint(int id, int subId, int defaultValue) {
        return mBundle.getUint(id, subId, defaultValue);
    }

    public int loopGetter(Object object, UspBundle.GetRunner runner) {
        return mBundle.loopGetter(object, runner);
    }

    /**
     * Each call passes this same object to UspSys.sendMessage and returns its result.
     */
    public int send() {
        return UspSys.sendMessage(this);
    }
}
