/*
 * Orders objects by a string that subclasses supply, comparing differing Hanzi by their
 * PinyinProvider readings so Chinese text sorts alphabetically alongside Latin text. When the
 * readings match, the shorter string comes first, and strings of equal length are then ordered by
 * their raw characters through compateChar.
 */
package com.torvolor.v2.utils.pinyin;

import java.util.Comparator;

public abstract class StringComparator<T> implements Comparator<T> {

    @Override
    public int compare(T ca, T cb) {
        int retval = 0;
        String a = getString(ca);
        String b = getString(cb);

        // Reference equality also covers the case where both strings are null.
        if (a == b) {
            return 0;
        }

        int i = 0;
        int aLen = a == null ? 0 : a.length();
        int bLen = b == null ? 0 : b.length();
        int minLen = Math.min(aLen, bLen);

        retval = aLen - bLen;
        // A null or empty string sorts before any non-empty one, and null compares equal to empty.
        if (minLen == 0) {
            return retval;
        }

        if (retval == 0 && a.equals(b)) {
            return 0;
        }

        char src;
        char tar;

        for (i = 0; i < minLen; ++i) {
            src = a.charAt(i);
            tar = b.charAt(i);
            if (src == tar) {
                continue;
            }

            // Hanzi turn into their reading arrays, while other characters stay single-element, so
            // a Latin letter is compared with the first letter of a reading.
            char[] aArray = PinyinProvider.getCharArray(src);
            char[] bArray = PinyinProvider.getCharArray(tar);
            int subminLen = Math.min(aArray.length, bArray.length);
            for (int j = 0; j < subminLen; j++) {
                retval = compateChar(aArray[j], bArray[j]);
                if (retval != 0) {
                    return retval;
                }
            }

            // A reading that is a prefix of a longer one sorts first.
            retval = aArray.length - bArray.length;
            if (retval != 0) {
                return retval;
            }
        }

        // same pinyin order: fall back to the length difference
        retval = aLen - bLen;
        if (retval == 0) {
            // For homophones of equal length the raw characters decide, so two different strings
            // of one length never compare equal here.
            for (i = 0; i < minLen; i++) {
                src = a.charAt(i);
                tar = b.charAt(i);
                retval = compateChar(src, tar);
                if (retval != 0) {
                    return retval;
                }
            }
        }

        return retval;
    }

    /**
     * Two letters compare case-insensitively, and uppercase comes first only for the same letter;
     * otherwise anything that is neither letter nor digit is moved 0x80 higher, e.g. '1' (49)
     * against 'a' (97) gives -48, while '#' becomes 35+128=163 and sorts after 'a'.
     */
    protected int compateChar(char src, char tar) {
        int retval = 0;
        if (src == tar) {
            return 0;
        }

        boolean srcLetter = isLetter(src);
        boolean tarLetter = isLetter(tar);

        int ssrc = src;
        int ste = tar;

        if (srcLetter && tarLetter) {
            if (src < 'a') {
                ssrc += 'a' - 'A';
            }
            if (tar < 'a') {
                ste += 'a' - 'A';
            }

            if (ssrc == ste) {
                return src - tar;
            }
        } else {
            if (!srcLetter && !isDigit(src)) {
                ssrc += 0x80;
            }
            if (!tarLetter && !isDigit(tar)) {
                ste += 0x80;
            }
        }

        retval = ssrc - ste;
        return retval;

    }

    protected boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    protected boolean isLetter(char c) {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
    }

    /**
     * Supplies the string to sort by; null is accepted and sorts like an empty string.
     */
    protected abstract String getString(T object);
}
