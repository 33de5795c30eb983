package com.torvolor.v2.data.model.bean;

/**
 * Body of the remind-notice request: the customer and the notice sent to him.
 */
public class CustomerHopeParams extends Bean {

    private String customerId;
    private noticeMsg noticeMsg;

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setNoticeMsg(noticeMsg noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    /**
     * The notice: msgType "1" is a birthday card, "2" a policy reminder; template holds the card
     * number or the days left.
     */
    public static class noticeMsg extends Bean {

        private String title;
        private String content;
        private String msgType;
        private String template;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public void setTemplate(String template) {
            this.template = template;
        }
    }
}
