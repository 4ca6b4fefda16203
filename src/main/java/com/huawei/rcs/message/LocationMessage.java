/*
 * Location message that reads its coordinates, title and subtitle back from the map link held in
 * its body, and resends itself through Messaging. Each getter parses the body afresh, so a changed
 * body is seen at once.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.net.Uri;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;

/**
 * A location message. Its body is the map link the send paths build:
 * "http://maps.google.com/?q=LAT,LON&version=1.0[&title=T][&subTitle=S]".
 */
public class LocationMessage extends Message {
    private static final long serialVersionUID = -3208815713290384471L;

    private static final String MAP_LINK = "http://maps.google.com/?q=";

    protected LocationMessage(long keyId, boolean isSender, PeerInfo peer, String globalMsgId, String contributionId,
            int type, int chatType) {
        super(keyId, isSender, peer, globalMsgId, contributionId, type, chatType);
    }

    /**
     * The body from the map link on; text before it is dropped.
     */
    private String getLink() {
        if (body == null) {
            return null;
        }
        // Only the part from the link's start is parsed, so a label placed before the link does
        // not disturb the query.
        int pos = body.indexOf(MAP_LINK);
        return pos < 0 ? null : body.substring(pos);
    }

    private String getParam(String key) {
        String link = getLink();
        if (link == null) {
            return null;
        }
        return Uri.parse(link).getQueryParameter(key);
    }

    /**
     * Splits q at commas and parses the part at index; for q "12.5,3.25", index 0 gives 12.5 and
     * index 1 gives 3.25. No link, no q, too few parts or a part that is not a number all give 0.
     */
    private double getCoordinate(int index) {
        String q = getParam("q");
        if (q == null) {
            return 0;
        }
        String[] parts = q.split(",");
        if (parts.length <= index) {
            return 0;
        }
        try {
            return Double.parseDouble(parts[index].trim());
        } catch (NumberFormatException e) {
            LogApi.e(TAG, "LocationMessage bad coordinate:" + q);
            return 0;
        }
    }

    public double getLatitude() {
        return getCoordinate(0);
    }

    public double getLongitude() {
        return getCoordinate(1);
    }

    public String getTitle() {
        return getParam("title");
    }

    public String getSubTitle() {
        return getParam("subTitle");
    }

    @Override
    public void reSend(Context context) {
        Messaging messaging = Messaging.getInstance();
        // Resends only single-chat messages whose id is above 0; every other case does nothing.
        if (messaging != null && chatType == 1 && getMsgId() > 0) {
            messaging.reSendLocationMessage(getPeer().getNumber(), body, getMsgId(), getServiceKind());
        }
    }
}
