/*
 * Serializable record for one meeting template: ID, name, total size, media type and length. Both
 * constructors and all setters are protected, so only this package or subclasses can create or
 * fill an instance, while the getters are public.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * List Template information
 */
public class ListTemplateInfo implements Serializable {
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 4846287577005682776L;
    /**
     * Template id.
     * @see #getTemplateId
     * @see #setTemplateId
     */
    private int templateId;
    /**
     * Template name.
     * @see #getTemplateName()
     * @see #setTemplateName
     */
    private String templateName;
    /**
     * Total size.
     * @see #getSize()
     * @see #setSize
     */
    private int size;

    /**
     * Media type.
     * @see #getMediaType()
     * @see #setMediaType
     */
    private int mediaType;

    /**
     * Length
     * @see #getLength
     * @see #setLength
     */
    private long length;

    /**
     * Leaves the name null and the numbers 0 until the setters fill them.
     */
    protected ListTemplateInfo() {
    }

    /**
     * Argument order is ID, name, size, media type, then length; size and media type are both
     * ints, so a swap would still compile.
     */
    protected ListTemplateInfo(int templateId, String templateName, int size, int mediaType, long length) {
        this.templateId = templateId;
        this.templateName = templateName;
        this.size = size;
        this.mediaType = mediaType;
        this.length = length;
    }

    /**
     * Held as a long, unlike the int size and media type.
     */
    public long getLength() {
        return this.length;
    }

    public int getMediaType() {
        return this.mediaType;
    }

    public int getSize() {
        return this.size;
    }

    public int getTemplateId() {
        return this.templateId;
    }

    public String getTemplateName() {
        return this.templateName;
    }

    protected void setLength(long length) {
        this.length = length;
    }

    protected void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    protected void setSize(int size) {
        this.size = size;
    }

    protected void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    protected void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

}
