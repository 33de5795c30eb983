/*
 * Computes the full content height of a ListView or GridView from its adapter, so the view can be
 * sized to show every item without scrolling inside it. The mesureHeight overloads call
 * getMesureHeight and write the result into the view's layout params only when it is positive. The
 * GridView path reads the column count and vertical spacing from GridView's private fields by
 * reflection, and returns 0 when the column count can't be read or is zero.
 */
package com.torvolor.v2.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;

/**
 * Implementation of some useful methods to manage AdapterView objects such as ListViews or GridViews
 * 
 */
public class AdapterViewUtils {
	public static void mesureHeight(ListView listView) {
		int totalHeight = getMesureHeight(listView);
		
        // A result of 0 or below leaves the current layout height untouched. With no adapter the
        // result is 0, and with an empty adapter it is 0 or less, because one divider height is
        // subtracted.
        if(totalHeight > 0){
        	ViewGroup.LayoutParams params = listView.getLayoutParams();
        	params.height = totalHeight ;
        	listView.setLayoutParams(params);
        }
	}
	
	public static void mesureHeight(GridView gridView) {
	    int totalHeight = getMesureHeight(gridView);
		
        if(totalHeight > 0){
        	ViewGroup.LayoutParams params = gridView.getLayoutParams();
        	params.height = totalHeight;
        	gridView.setLayoutParams(params);
        }
	}
	
	public static int getMesureHeight(ListView listView) {
		int totalHeight = 0;
		
		ListAdapter listAdapter = listView.getAdapter();
		
		if(listAdapter == null){
			return 0;
		}
		
		for(int i = 0; i < listAdapter.getCount(); i++){
			// Each item is inflated fresh with a null convertView and measured with unspecified
			// specs, so it reports its natural height.
			View listitem = listAdapter.getView(i, null, listView);
			
			listitem.measure(0,0);
			
			totalHeight += listitem.getMeasuredHeight();
		}
		
		// Dividers sit only between items: 5 items of 40px with a 2px divider give 200 + 2*4 =
		// 208.
		int h = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
				
		return h;
	}
	
	public static int getMesureHeight(GridView gridView) {
		int totalHeight = 0;
		
		ListAdapter listAdapter = gridView.getAdapter();
		
		if(listAdapter == null){
			return  0;
		}
		
		int columnind = 0;
		int hIntarue = 0;
		
		Class<?>classType = GridView.class;
		
		try {
			Field field = classType.getDeclaredField("mRequestedNumColumns");
			field.setAccessible(true);
			// If either field is missing or unreadable, the exception is printed and columnind
			// stays 0, so the method returns 0 below.
			columnind = (Integer)field.get(gridView);
			
			field = classType.getDeclaredField("mVerticalSpacing");
			field.setAccessible(true);
			hIntarue =  (Integer)field.get(gridView);
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		if(columnind == 0){
			return 0;
		}
		int rowsize;
		// The row count is the ceiling of items divided by columns: 7 items in 3 columns give 7/3
		// + 1 = 3 rows.
		if((listAdapter.getCount() % columnind) > 0){
			rowsize = listAdapter.getCount() / columnind + 1;
		}
		else {
			rowsize = listAdapter.getCount() / columnind;
		}
		
		for(int i =0; i < rowsize; i++){
			// Measures the items at adapter positions 0 up to rowsize-1, one per row, and adds
			// their heights as the row heights.
			View listitem = listAdapter.getView(i, null, gridView);
			
			listitem.measure(0, 0);
			
			totalHeight += listitem.getMeasuredHeight();
		}
		
		// Spacing falls between rows: 3 rows of 100px with 10px spacing give 300 + 2*10 = 320.
		int h = totalHeight + ((rowsize - 1) * hIntarue);
		
		return h;
	}
}
