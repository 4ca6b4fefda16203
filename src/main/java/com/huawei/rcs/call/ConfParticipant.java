/*
 * Serializable record of one conference participant: a PeerInfo built from the number alone and an
 * integer status, both fixed after construction since there are no setters.
 */
package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

public class ConfParticipant implements java.io.Serializable {

    /**
     * The highest value declared here; the constructor does not check status against these
     * constants.
     */
    public static final int CALL_CONF_PTPT_STATUS_BUTT = 7;
    public static final int CALL_CONF_PTPT_STATUS_CONNECTED = 4;
    public static final int CALL_CONF_PTPT_STATUS_DISCONNECTED = 5;

    public static final int CALL_CONF_PTPT_STATUS_IDLE = 0;
    public static final int CALL_CONF_PTPT_STATUS_INVITING = 2;
    public static final int CALL_CONF_PTPT_STATUS_KICKING = 6;

    private static final long serialVersionUID = 1L; // class version id
    private PeerInfo peerInfo;
    private int status;

    public ConfParticipant(String number, int status) {
        peerInfo = new PeerInfo(number);
        this.status = status;
    }

    public PeerInfo getPeerInfo() {
        return peerInfo;
    }

    public int getStatus() {
        return status;
    }

}
