package com.tr.talrolor.tools.contacts;

import java.io.Serializable;

/**
 * 联系人：姓名、电话、索引字母（A-Z，其它为"#"）、是否选中；以JSON交给页面
 */
public class SortModel implements Serializable {

    private String name;
    private String phone;
    private String letters;
    private boolean checked;

    public SortModel() {
    }

    public SortModel(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
