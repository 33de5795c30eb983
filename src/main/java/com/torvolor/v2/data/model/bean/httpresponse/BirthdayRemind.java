package com.torvolor.v2.data.model.bean.httpresponse;

import com.torvolor.v2.data.model.bean.Bean;

import java.util.List;

/**
 * Clients whose birthday is near. birthday is epoch milliseconds; sDate is the days until it;
 * isSend "0" means the card is not sent yet.
 */
public class BirthdayRemind extends Bean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends Bean {

        private List<BirthdayListBean> birthdayList;

        public List<BirthdayListBean> getBirthdayList() {
            return birthdayList;
        }

        public static class BirthdayListBean extends Bean {

            private String _id;
            private String name;
            private long birthday;
            private String isSend;
            private int sDate;

            public String get_id() {
                return _id;
            }

            public String getName() {
                return name;
            }

            public long getBirthday() {
                return birthday;
            }

            public String getIsSend() {
                return isSend;
            }

            public int getSDate() {
                return sDate;
            }
        }
    }
}
