/*
 * Plain holder of four public strings that does not extend Bean.
 */
package com.torvolor.v2.data.model.bean.httpresponse;

public class CareProduct {

    public String productintroduce;
    public String productname;
    public String imageurl;
    public String price;
}
