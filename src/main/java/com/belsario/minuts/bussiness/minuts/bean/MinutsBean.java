/*
 * A serializable memo record with public string fields, filled from the server's memo list and
 * passed between screens.
 */
package com.belsario.minuts.bussiness.minuts.bean;

import java.io.Serializable;

/**
 * One memo as the list and the detail screen pass it on. memoContent is the address of the memo's
 * content file on the server, memoFileName that file's name.
 */
public class MinutsBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String memoId;
    public String memoTitle;
    public String memoContent;
    public String memoFileName;
    public String memoType;
    public String createTime;
    public String updateTime;
    /**
     * AddLabelTask fills catalogId but not catalogName or catalogColor, which its parsing leaves
     * null.
     */
    public String catalogId;
    public String catalogName;
    public String catalogColor;
}
