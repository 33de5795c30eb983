/*
 * getContactInfo reads every phone row and builds a SortModel from it with a normalised number, an
 * index letter and a checked flag. The letter comes from getLetters, which takes the first
 * character of getFirstSpell's result. getFirstSpell sends each Chinese character through
 * toPinyin, which uses a single transliterator created on first use.
 */
package com.tr.talrolor.tools.contacts;

import android.content.Context;
import android.database.Cursor;
import android.icu.text.Transliterator;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 联系人读取与拼音首字母
 * Pinyin comes from the platform's ICU transliterator (Android 10 and up). Below that a Chinese
 * character has no pinyin here: it is kept as it is, and such a name is indexed under "#".
 */
public class PinyinUtils {

    /**
     * Created once and shared; it is only touched inside the synchronized toPinyin.
     */
    private static Transliterator sTransliterator;

    /**
     * 读取手机联系人（姓名、电话），设置索引字母；selected 中已有的（按电话，无电话时按姓名）标为选中
     */
    public static List<SortModel> getContactInfo(Context context, List<SortModel> selected) {
        List<SortModel> list = new ArrayList<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // Phone rows are per number, so a contact with two numbers yields two entries.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, null);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String phone = cursor.getString(1);
                // A row with neither name nor number is dropped; a row without a name uses its
                // number, so it indexes under "#".
                if (TextUtils.isEmpty(name) && TextUtils.isEmpty(phone)) {
                    continue;
                }
                if (TextUtils.isEmpty(name)) {
                    name = phone;
                }
                // Spaces and hyphens are removed, "138-0000 1111" becoming "13800001111";
                // isSelected strips selected numbers the same way, so the two compare.
                SortModel model = new SortModel(name, phone == null ? "" : phone.replaceAll("[\\s-]", ""));
                model.setLetters(getLetters(name));
                model.setChecked(isSelected(model, selected));
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static boolean isSelected(SortModel model, List<SortModel> selected) {
        if (selected == null) {
            return false;
        }
        for (SortModel s : selected) {
            if (s == null) {
                continue;
            }
            // A selected entry with a number matches by number only; its name is compared only
            // when it has no number.
            if (!TextUtils.isEmpty(s.getPhone())) {
                if (s.getPhone().replaceAll("[\\s-]", "").equals(model.getPhone())) {
                    return true;
                }
            } else if (!TextUtils.isEmpty(s.getName()) && s.getName().equals(model.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 索引字母：拼音首字母大写，不是字母的为"#"
     */
    public static String getLetters(String name) {
        String spell = getFirstSpell(name);
        if (spell.length() > 0) {
            char c = Character.toUpperCase(spell.charAt(0));
            // Digits and letters outside A-Z end here: "123" gives '1' and so "#".
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }

    /**
     * 每个汉字取拼音首字母，其它字母和数字原样保留，例如"张三abc"为"zsabc"
     */
    public static String getFirstSpell(String text) {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only the basic CJK range 4E00 to 9FA5 is converted; other characters are kept only
            // if they are letters or digits.
            if (c >= '\u4e00' && c <= '\u9fa5') {
                String pinyin = toPinyin(String.valueOf(c));
                // Without pinyin the character itself is kept, which getLetters then files under
                // "#".
                sb.append(TextUtils.isEmpty(pinyin) ? c : pinyin.charAt(0));
            } else if (Character.isLetterOrDigit(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static synchronized String toPinyin(String han) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return "";
        }
        if (sTransliterator == null) {
            // Han-Latin gives toned pinyin and Latin-ASCII drops the marks, so the result starts
            // with a plain letter.
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        String latin = sTransliterator.transliterate(han).trim().toLowerCase(Locale.ROOT);
        // Anything not starting with a to z counts as no pinyin, and an empty string is returned.
        return latin.length() > 0 && latin.charAt(0) >= 'a' && latin.charAt(0) <= 'z' ? latin : "";
    }
}
