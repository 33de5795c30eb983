/*
 * Read-only holder of the page's email request: recipient addresses and attachment paths come as
 * arrays, the subject as text and the body as HTML.
 */
package com.tr.talrolor.tools.pdf.entity;

/**
 * 页面发送邮件的参数（sendEmail）
 */
public class MailOptions {
    private String[] recipients;//收件人
    private String subject;//标题
    private String content;//HTML正文
    private String[] attachments;//附件的本地路径

    public String[] getRecipients() {
        return recipients;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public String[] getAttachments() {
        return attachments;
    }
}
