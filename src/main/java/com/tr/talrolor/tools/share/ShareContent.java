/*
 * Mutable share request read by ShareUtils; flag 0 targets chat, any other value targets timeline.
 */
package com.tr.talrolor.tools.share;

public class ShareContent {
	public String wxid;
	public int flag;
    public String Title;
    public String Description;
    public String contentType;
    public String imgUrl;
    public String Url;
}
