/*
 * Plain holder of four public string fields, passed to SciIMB.appEndRequest.
 */
package com.huawei.sci;

public class SciIMBFileInfo {
    public String previewimage;
    public String FileName;
    public String FileType;
    public String globalTransId;
}
