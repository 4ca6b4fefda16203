/*
 * A serializable holder for the other party's display name, number and URI. The number can only be
 * set through a constructor, while the name and URI can also be set later. toString prints all
 * three, and any null one shows as "null".
 */
package com.huawei.rcs.common;

import java.io.Serializable;

/**
 * The other party of a message, a conversation or a call: a display name, a number and the
 * number's URI.
 */
public class PeerInfo implements Serializable {
    private static final long serialVersionUID = 2519386718522553611L;

    private String name;

    private String number;

    private String uri;

    /**
     * The name and URI stay null here. A caller that needs them fills them in afterwards through
     * setName and setUri.
     */
    public PeerInfo(String number) {
        this.number = number;
    }

    public PeerInfo(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public PeerInfo(String name, String number, String uri) {
        this.name = name;
        this.number = number;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getUri() {
        return uri;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "PeerInfo[name=" + name + ", number=" + number + ", uri=" + uri + "]";
    }
}
