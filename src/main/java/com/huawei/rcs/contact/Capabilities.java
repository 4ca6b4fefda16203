/*
 * Carries the set of services a contact supports, fifteen boolean flags plus a timestamp string,
 * in a form that can cross process boundaries as a Parcel. An instance is built empty, from the
 * native SciCapqCb.CAP_INFO record, or from a Parcel written by writeToParcel, and is then read or
 * changed through plain getters and setters. The Parcel constructor and writeToParcel share one
 * fixed field order, so any field that is added or moved must change in both places at the same
 * position.
 */
package com.huawei.rcs.contact;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.sci.SciCapqCb;

public class Capabilities implements Parcelable {
    /**
     * Android uses CREATOR to rebuild instances from a Parcel; createFromParcel defers to the
     * Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<Capabilities> CREATOR = new Creator<Capabilities>() {
        public Capabilities createFromParcel(Parcel in) {
            return new Capabilities(in);
        }

        public Capabilities[] newArray(int size) {
            return new Capabilities[size];
        }
    };
    private boolean audioCall;
    private boolean bIsFileTransferViaHTTP;
    private boolean buddyDiscovery;
    private boolean fileTransfer;
    private boolean imageTransfer;
    private boolean instantMessaging;
    private boolean locationTransfer;
    private boolean mmTel;
    private boolean networkAddressBook;
    private boolean presenceInfo;
    private boolean shortMessage;
    /**
     * Free-form string with no parsing here; it stays null unless it is set through setTimestamp
     * or read from a Parcel.
     */
    private String timestamp;
    private boolean videoCall;
    private boolean videoOverCS;
    private boolean videoTransfer;
    private boolean voiceOverPS;

    /**
     * All flags start false and the timestamp stays null, so a fresh instance reports no supported
     * service.
     */
    public Capabilities() {
        this.imageTransfer = false;
        this.videoTransfer = false;
        this.instantMessaging = false;
        this.fileTransfer = false;
        this.bIsFileTransferViaHTTP = false;
        this.buddyDiscovery = false;
        this.presenceInfo = false;
        this.mmTel = false;
        this.videoOverCS = false;
        this.audioCall = false;
        this.videoCall = false;
        this.shortMessage = false;
        this.locationTransfer = false;
        this.networkAddressBook = false;
        this.voiceOverPS = false;
    }

    /**
     * Copies the flags from cp.stCap, overwriting the false defaults above for every flag except
     * mmTel, which has no source field here and stays false; the timestamp stays null. Both cp and
     * its stCap must be non-null.
     */
    public Capabilities(SciCapqCb.CAP_INFO cp) {
        this.imageTransfer = false;
        this.videoTransfer = false;
        this.instantMessaging = false;
        this.fileTransfer = false;
        this.bIsFileTransferViaHTTP = false;
        this.buddyDiscovery = false;
        this.presenceInfo = false;
        this.mmTel = false;
        this.videoOverCS = false;
        this.audioCall = false;
        this.videoCall = false;
        this.shortMessage = false;
        this.locationTransfer = false;
        this.networkAddressBook = false;
        this.voiceOverPS = false;
        // Field names do not match one to one: imageTransfer takes bIsSuptIs, videoTransfer
        // bIsSuptVs, presenceInfo bIsSuptSp and buddyDiscovery bIsSuptDp.
        this.imageTransfer = cp.stCap.bIsSuptIs;
        this.videoTransfer = cp.stCap.bIsSuptVs;
        this.instantMessaging = cp.stCap.bIsSuptIm;
        this.fileTransfer = cp.stCap.bIsSuptFt;
        this.bIsFileTransferViaHTTP = cp.stCap.bIsSuptFTvHTTP;
        this.buddyDiscovery = cp.stCap.bIsSuptDp;
        this.presenceInfo = cp.stCap.bIsSuptSp;
        this.videoOverCS = cp.stCap.bIsSuptCs;
        this.audioCall = cp.stCap.bIsSuptAc;
        this.videoCall = cp.stCap.bIsSuptVc;
        this.shortMessage = cp.stCap.bIsSuptSms;
        this.locationTransfer = cp.stCap.bIsSuptLs;
        this.networkAddressBook = cp.stCap.bIsSuptNab;
        this.voiceOverPS = cp.stCap.bIsSuptPs;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: fourteen flags as ints, then
     * the timestamp string, then the HTTP file transfer flag last. Any nonzero int reads as true.
     */
    public Capabilities(Parcel in) {
        boolean z = true;
        this.imageTransfer = false;
        this.videoTransfer = false;
        this.instantMessaging = false;
        this.fileTransfer = false;
        this.bIsFileTransferViaHTTP = false;
        this.buddyDiscovery = false;
        this.presenceInfo = false;
        this.mmTel = false;
        this.videoOverCS = false;
        this.audioCall = false;
        this.videoCall = false;
        this.shortMessage = false;
        this.locationTransfer = false;
        this.networkAddressBook = false;
        this.voiceOverPS = false;
        this.imageTransfer = in.readInt() != 0;
        this.videoTransfer = in.readInt() != 0;
        this.instantMessaging = in.readInt() != 0;
        this.fileTransfer = in.readInt() != 0;
        this.buddyDiscovery = in.readInt() != 0;
        this.presenceInfo = in.readInt() != 0;
        this.mmTel = in.readInt() != 0;
        this.videoOverCS = in.readInt() != 0;
        this.audioCall = in.readInt() != 0;
        this.videoCall = in.readInt() != 0;
        this.shortMessage = in.readInt() != 0;
        this.locationTransfer = in.readInt() != 0;
        this.networkAddressBook = in.readInt() != 0;
        this.voiceOverPS = in.readInt() != 0;
        // The timestamp sits between the fourteen flag ints and the final int, so reading it out
        // of turn would shift every value after it.
        this.timestamp = in.readString();
        // z starts true and is cleared only when the last int is 0, which is the same
        // nonzero-is-true rule the flags above use.
        if (in.readInt() == 0) {
            z = false;
        }
        this.bIsFileTransferViaHTTP = z;
    }

    /**
     * Reports no special contents, such as file descriptors, in the Parcel.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the timestamp exactly as stored, which is null for an instance that was neither read
     * from a Parcel nor given one through setTimestamp.
     */
    public String getTimestamp() {
        return this.timestamp;
    }

    public boolean isAudioCall() {
        return this.audioCall;
    }

    public boolean isBuddyDiscovery() {
        return this.buddyDiscovery;
    }

    public boolean isFileTransfer() {
        return this.fileTransfer;
    }

    /**
     * The HTTP file transfer flag is kept apart from fileTransfer, and either can be true without
     * the other.
     */
    public boolean isFileTransferViaHTTP() {
        return this.bIsFileTransferViaHTTP;
    }

    public boolean isImageTransfer() {
        return this.imageTransfer;
    }

    public boolean isInstantMessaging() {
        return this.instantMessaging;
    }

    public boolean isLocationTransfer() {
        return this.locationTransfer;
    }

    /**
     * mmTel can only become true through setMmTel or a Parcel, since the CAP_INFO constructor does
     * not set it.
     */
    public boolean isMmTel() {
        return this.mmTel;
    }

    public boolean isNetworkAddressBook() {
        return this.networkAddressBook;
    }

    public boolean isPresenceInfo() {
        return this.presenceInfo;
    }

    public boolean isShortMessage() {
        return this.shortMessage;
    }

    public boolean isVideoCall() {
        return this.videoCall;
    }

    public boolean isVideoOverCS() {
        return this.videoOverCS;
    }

    public boolean isVideoTransfer() {
        return this.videoTransfer;
    }

    public boolean isVoiceOverPS() {
        return this.voiceOverPS;
    }

    /**
     * Setters change only the in-memory flag; nothing is sent or stored until the object is
     * written to a Parcel or otherwise passed on.
     */
    public void setAudioCall(boolean audioCall) {
        this.audioCall = audioCall;
    }

    public void setBuddyDiscovery(boolean buddyDiscovery) {
        this.buddyDiscovery = buddyDiscovery;
    }

    public void setFileTransfer(boolean fileTransfer) {
        this.fileTransfer = fileTransfer;
    }

    public void setFileTransferViaHTTP(boolean bIsFileTransferViaHTTP) {
        this.bIsFileTransferViaHTTP = bIsFileTransferViaHTTP;
    }

    public void setImageTransfer(boolean imageTransfer) {
        this.imageTransfer = imageTransfer;
    }

    public void setInstantMessaging(boolean instantMessaging) {
        this.instantMessaging = instantMessaging;
    }

    public void setLocationTransfer(boolean locationTransfer) {
        this.locationTransfer = locationTransfer;
    }

    public void setMmTel(boolean mmTel) {
        this.mmTel = mmTel;
    }

    public void setNetworkAddressBook(boolean networkAddressBook) {
        this.networkAddressBook = networkAddressBook;
    }

    public void setPresenceInfo(boolean presenceInfo) {
        this.presenceInfo = presenceInfo;
    }

    public void setShortMessage(boolean shortMessage) {
        this.shortMessage = shortMessage;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVideoCall(boolean videoCall) {
        this.videoCall = videoCall;
    }

    public void setVideoOverCS(boolean videoOverCS) {
        this.videoOverCS = videoOverCS;
    }

    public void setVideoTransfer(boolean videoTransfer) {
        this.videoTransfer = videoTransfer;
    }

    public void setVoiceOverPS(boolean voiceOverPS) {
        this.voiceOverPS = voiceOverPS;
    }

    /**
     * Lists every flag and the timestamp on one line; a null timestamp prints as the word null.
     */
    public String toString() {
        return "imageTransfer : " + this.imageTransfer + ", videoTransfer : " + this.videoTransfer + ", instantMessaging : " + this.instantMessaging + ", fileTransfer : " + this.fileTransfer + ", " + "fileTransferViaHTTP : " + this.bIsFileTransferViaHTTP + ", buddyDiscovery : " + this.buddyDiscovery + ", " + "presenceInfo : " + this.presenceInfo + ", mmTel : " + this.mmTel + ", videoOverCS : " + this.videoOverCS + ", audioCall : " + this.audioCall + ", videoCall : " + this.videoCall + ", shortMessage : " + this.shortMessage + ", " + "locationTransfer : " + this.locationTransfer + ", networkAddressBook : " + this.networkAddressBook + ", voiceOverPS : " + this.voiceOverPS + ", " + "timestamp : " + this.timestamp;
    }

    /**
     * Writes each flag as 1 or 0, reusing i for every value, in the order the Parcel constructor
     * reads them, with bIsFileTransferViaHTTP placed after the timestamp instead of among the
     * other flags. Example: if only imageTransfer and voiceOverPS are true, the ints written are
     * 1, twelve zeros and 1, followed by the timestamp and then 0.
     */
    public void writeToParcel(Parcel dest, int flag) {
        int i;
        int i2 = 1;
        if (this.imageTransfer) {
            i = 1;
        } else {
            i = 0;
        }
        dest.writeInt(i);
        if (this.videoTransfer) {
            i = 1;
        } else {
            i = 0;
        }
        dest.writeInt(i);
        if (this.instantMessaging) {
            i = 1;
        } else {
            i = 0;
        }
        dest.writeInt(i);
        if (this.fileTransfer) {
            i = 1;
        } else {
            i = 0;
        }
        dest.writeInt(i);
        if (this.buddyDiscovery) {
            i = 1;
        } else {
            i = 0;
        }
        dest.writeInt(i);
        if (this.presenceInfo) {
            i = 1;
        } else {
            i = 0;
        }
        dest.writeInt(i);
        if (this.mmTel) {
            i = 1;
        } else {
            i = 0;
        }
        dest.writeInt(i);
        if (this.videoOverCS) {
            i = 1;
        } else {
            i = 0;
        }
        dest.writeInt(i);
        if (this.audioCall) {
            i = 1;
        } else {
            i = 0;
        }
        dest.writeInt(i);
        if (this.videoCall) {
            i = 1;
        } else {
            i = 0;
        }
        dest.writeInt(i);
        if (this.shortMessage) {
            i = 1;
        } else {
            i = 0;
        }
        dest.writeInt(i);
        if (this.locationTransfer) {
            i = 1;
        } else {
            i = 0;
        }
        dest.writeInt(i);
        if (this.networkAddressBook) {
            i = 1;
        } else {
            i = 0;
        }
        dest.writeInt(i);
        if (this.voiceOverPS) {
            i = 1;
        } else {
            i = 0;
        }
        dest.writeInt(i);
        dest.writeString(this.timestamp);
        // i2 defaults to 1 and drops to 0 when the HTTP flag is false, so the last int mirrors
        // that flag.
        if (!this.bIsFileTransferViaHTTP) {
            i2 = 0;
        }
        dest.writeInt(i2);
    }
}
