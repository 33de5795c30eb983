/*
 * Holds one HTTP request as it passes through a relay: request-line fields, three Properties maps
 * for request-line values, parameters and headers, and raw header and body byte buffers. The maps
 * start null, so setPre, setParms and setHeader must supply them before any per-key set, add,
 * delete or get helper runs. The byte setters copy caller data into buffers this object owns.
 * RecombineRequest rebuilds a full request from method, uri, the header map and the stored body.
 */
package com.tr.melvilin;

import com.tr.talrolor.AppConfig;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;

public class NanoHttpRequest
{
	private Properties pre = null;
	private Properties parms = null;
	private Properties header = null;
	private byte[] bHeader = null;
	private String sHeader = null;
	/**
	 * Body and BodyLen travel together: RecombineRequest appends exactly BodyLen bytes of Body, so
	 * Body must hold at least that many whenever BodyLen is above zero.
	 */
	private byte[] Body = null;
	private int BodyLen = 0;
	
	
	
	public String uri;
	public String method;
	public String hosts;
	public String queryType;
	public PrintStream backOut;
	public String transType;
	public byte[] fbuf;
	public Properties getPre()
	{
		return pre;
	}
	public void setPre(Properties pre)
	{
		this.pre = pre;
	}
	public Properties getParms()
	{
		return parms;
	}
	public void setParms(Properties parms)
	{
		this.parms = parms;
	}
	public String getsHeader()
	{
		return sHeader;
	}
	public void setsHeader(String sHeader)
	{
		this.sHeader = sHeader;
	}
	
	public byte[] getBody()
	{
		return Body;
	}
	public void setBodySpace(int leng)
	{
		BodyLen=leng;
		this.Body = new byte[leng];
	}
	/**
	 * Allocates a fresh buffer of exactly leng bytes and copies the first leng bytes of body; leng
	 * 0 leaves an empty body and a negative leng changes nothing.
	 */
	public void setBody(byte[] body,int leng)
	{
		if(leng>=0)
		{
			BodyLen=leng;
			this.Body = new byte[leng];
			for(int i=0;i<leng;i++)
			{
				Body[i]=body[i];
			}
			AppConfig.SystemOut(new String(this.Body));
		}
	}
	// Copies into the buffer allocated by setBodySpace
	public void setBody(byte[] body,int start,int end)
	{
		// Body must already hold at least end-start bytes; the range is half-open, so start 4 and
		// end 10 copies body[4..9] into Body[0..5] and sets BodyLen to 6.
		if(start>=0&&end>=0&&start<end)
		{			
			BodyLen=end-start;
			for(int i=0;i<(end-start);i++)
			{
				Body[i]=body[i+start];
			}
			AppConfig.SystemOut(new String(this.Body));
		}
	}
	public Properties getHeader()
	{
		return header;
	}
	public void setHeader(Properties header)
	{
		this.header = header;
	}
	public byte[] getbHeader()
	{
		return bHeader;
	}
	public void setbHeaderSpace(int leng)
	{
		this.bHeader = new byte[leng];
	}
	public void setbHeader(byte[] bHeader,int leng)
	{
		if(leng>=0)
		{
			this.bHeader = new byte[leng];
			for(int i=0;i<leng;i++)
			{
				this.bHeader[i]=bHeader[i];
			}
			AppConfig.SystemOut(new String(this.bHeader));
		}
	}
	public void setbHeader(byte[] bHeader,int start,int end)
	{
		// Unlike the length overload this reuses the existing bHeader array, so setbHeaderSpace
		// must first size it to at least end-start bytes.
		if(start>=0&&end>=0&&start<end)
		{
			for(int i=0;i<(end-start);i++)
			{
				this.bHeader[i]=bHeader[i+start];
			}
			AppConfig.SystemOut(new String(this.bHeader));
		}
	}
	public void setHeaderProperty(String name,String value)
	{
		header.setProperty(name, value);
	}
	public void setPreProperty(String name,String value)
	{
		pre.setProperty(name, value);
	}
	public void setParmsProperty(String name,String value)
	{
		parms.setProperty(name, value);
	}
	public void addHeaderProperty(String name,String value)
	{
		header.put(name, value);
	}
	public void addPreProperty(String name,String value)
	{
		pre.put(name, value);
	}
	public void addParmsProperty(String name,String value)
	{
		parms.put(name, value);
	}
	public void delHeaderProperty(String name)
	{
		header.remove(name);
	}
	public void delPreProperty(String name)
	{
		pre.remove(name);
	}
	public void delParmsProperty(String name)
	{
		parms.remove(name);
	}
	public void getHeaderProperty(String name)
	{
		header.getProperty(name);
	}
	public void getPreProperty(String name)
	{
		pre.getProperty(name);
	}
	public void getParmsProperty(String name)
	{
		parms.getProperty(name);
	}
	/**
	 * Writes one "key: value" CR LF line per entry in the order of the Properties hash table, not
	 * insertion order, and caches the text in both sHeader and bHeader.
	 */
	public String RecombineHeader()
	{
		String headerText="";
		Enumeration<Object> headerKeys=header.keys();
		while(headerKeys.hasMoreElements())
		{
			String key=(String) headerKeys.nextElement();
			String value=header.getProperty(key);
			AppConfig.SystemOut("key:"+key+" value:"+value);
			headerText=headerText+key+": "+value+"\r\n";
		}
		sHeader=headerText;
		bHeader=sHeader.getBytes();
		return sHeader;
	}
	public byte[] RecombineRequest()
	{
		String headerText="";
		Enumeration<Object> headerKeys=header.keys();
		while(headerKeys.hasMoreElements())
		{
			String key=(String) headerKeys.nextElement();
			String value=header.getProperty(key);
			AppConfig.SystemOut("key:"+key+" value:"+value);
			headerText=headerText+key+": "+value+"\r\n";
		}
		sHeader=method+" "+uri+" HTTP/1.1\r\n"+headerText;
		bHeader=sHeader.getBytes();
		// The two extra bytes are the CR LF that ends the header block; with method GET, uri /a
		// and one header host: x the bytes are "GET /a HTTP/1.1\r\nhost: x\r\n\r\n" followed by
		// BodyLen body bytes.
		byte[] Request=new byte[bHeader.length+2+BodyLen];
		for(int i=0;i<bHeader.length;i++)
		{
			Request[i]=bHeader[i];
		}
		Request[bHeader.length]=13;
		Request[bHeader.length+1]=10;
		for(int i=0;i<BodyLen;i++)
		{
			Request[bHeader.length+i+2]=Body[i];
		}
		return Request;
	}
}
