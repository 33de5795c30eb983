/*
 * Read-only holder of the page's render request, shared by PDF and image generation. It carries
 * the page to load, the output file name, the page width and height, a callback, data handed to
 * the page, an image type and an image page count.
 */
package com.tr.talrolor.tools.pdf.entity;

/**
 * 页面生成PDF或图片的参数（createPdf、createHtmlImages、getHtmlImages）
 */
public class PdfOptions {
    private String url;//本地服务页面路径
    private String fileName;//生成的PDF文件名
    private int pageWidth;
    private int pageHeight;
    private String callback;
    private String data;//传给页面的数据
    private int pageSize;//图片页数，0 按内容计算
    private String imageType;

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public String getCallback() {
        return callback;
    }

    public String getData() {
        return data;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getImageType() {
        return imageType;
    }
}
