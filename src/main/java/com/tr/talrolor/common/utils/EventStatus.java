/*
 * Integer IDs that mark message, banner, index column list and hot column events.
 */
package com.tr.talrolor.common.utils;

public class EventStatus {

	// 消息事件ID
	public static final int MSG = 10000;
	// banner栏目事件ID
	public static final int BANNER = 10001;
	//indexcolumnslist栏目事件ID
	public static final int INDEXCOLUMN=10002;
	//hotcolumns栏目事件ID
	public static final int HOTCOLUMN=10003;
	
}
