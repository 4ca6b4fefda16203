/*
 * Holds a matched string and the begin and end of the match range within it. The getters report 0
 * for any index outside the content, including the negative begin that matchShortLetter can
 * produce.
 */
package com.huawei.rcs.contact;

import com.huawei.rcs.log.LogApi;

import java.io.Serializable;

public class SearchMatchInfo implements Serializable
{
    private static final String TAG = "Contact_SearchMatchInfo";
    
    private static final long serialVersionUID = -5703287413473246885L;

    private String content;
    
    private int begin;
    
    private int end;
    
    public SearchMatchInfo(String content, int begin, int end)
    {
        this.content = content;
        this.begin = begin;
        this.end = end;
    }
    
    /**
     * Valid begins run from 0 to length minus 1; for example, content "abc" with begin 3 reads as
     * 0.
     */
    public int getBegin()
    {
        if (null == content || begin < 0 || begin >= content.length())
        {
            LogApi.d(TAG, "content=" + content + ", begin=" + begin);
            return 0;
        }
        else
        {
            return begin;
        }
    }
    
    public String getContent()
    {
        return content;
    }
    
    /**
     * end is exclusive, so it may equal the length. For "abc", end 3 returns 3, while end 4 reads
     * as 0.
     */
    public int getEnd()
    {
        if (null == content || end < 0 || end > content.length())
        {
            LogApi.d(TAG, "content=" + content + ", end=" + end);
            return 0;
        }
        else
        {
            return end;
        }
    }
}
