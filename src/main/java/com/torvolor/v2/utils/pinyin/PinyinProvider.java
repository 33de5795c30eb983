/*
 * Loads a Hanzi-to-pinyin table from the pinyin.txt asset into a static map and returns, for one
 * character, the char sequence that StringComparator sorts by. init must run before getCharArray
 * can return pinyin; until then the map is empty and each character maps to itself. init parses
 * into a local map and swaps it in only if no IOException occurred, so a failed load leaves the
 * earlier map in place.
 */
package com.torvolor.v2.utils.pinyin;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class PinyinProvider {
    /**
     * init replaces this field as a whole, and getPinyinMap hands out the live map rather than a
     * copy.
     */
    private static HashMap<Character, char[]> mPinyinMap = new HashMap<Character, char[]>();
    /**
     * A table entry equal to this sequence marks a character with no regular reading.
     */
    private static final char[] UNREGULAR_ARRAY = {'n', 'o', 'n', 'e', '0'};
    private PinyinProvider(){
        super();
    }

    /**
     * 获取字符-拼音的映射 HashMap
     *
     * @return
     */
    public static HashMap<Character, char[]> getPinyinMap() {
        return mPinyinMap;
    }

    /**
     * 根据字符 获取 该字符的拼音 char 索引母
     *
     * @param ch
     * @return
     */
    public static char[] getCharArray(char ch) {
        char[] chars = null;

        // Only U+3007 and the U+4E00..U+9FA5 block are looked up; any other character, and any
        // Hanzi missing from the map, comes back as a one-element array of itself.
        if ((ch >= '\u4e00' || ch == '\u3007') && ch <= '\u9fa5') {
            chars = mPinyinMap.get(ch);
            if (chars == null) {
                chars = new char[]{ch};
            } else { // check for unregular pinyin
                if (chars.length == UNREGULAR_ARRAY.length) {
                    int i = 0;
                    for (i = 0; i < chars.length; i++) {
                        if (chars[i] != UNREGULAR_ARRAY[i]) {
                            break;
                        }
                    }
                    if (i == chars.length) {
                        // The zz prefix sorts these characters near the end of the z readings in
                        // StringComparator, and the character itself breaks ties among them.
                        chars = new char[]{'z', 'z', ch}; // put those unregular pinyin to the tail
                    }
                }
            }
        } else {
            chars = new char[]{ch};
        }

        return chars;
    }

    /**
     * generate the pinyinmap from txt file
     *
     * @param context
     * @return
     */
    public static boolean init(Context context) {
        boolean succ = true;
        // 20903 rounds up to 32768, whose 0.75 threshold is 24576; 20902 is below that, so the
        // capacity stays 32768 and loading does not trigger a resize.
        int size = 20903; // the num of lines to be read and the number is the
        // capacity of the unicode txt.
        int capacity = roundUpToPowerOfTwo(size);
        // double the capacity when the entries would exceed the 0.75 load factor
        if (size - 1 >= (capacity >> 1) + (capacity >> 2)) {
            capacity <<= 1;
        }
        HashMap<Character, char[]> map = new HashMap<Character, char[]>(capacity);

        BufferedReader br = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("pinyin.txt");
            br = new BufferedReader(new InputStreamReader(inputStream));

            int[] key = new int[4];
            // Scratch buffer for one reading; each value is copied out at its exact length.
            char[] value = new char[10];
            int c;
            boolean needReadKey = true;

            // The first character of the stream, and the first four after each newline, form a hex
            // key; the characters after '(' up to the first ',' or ')' become the value stored for
            // that key.
            while ((c = br.read()) != -1) {
                if (needReadKey) {
                    // On the first pass c already holds the key's first digit, so only three more
                    // digits are read.
                    key[0] = c;
                    key[1] = br.read();
                    key[2] = br.read();
                    key[3] = br.read();
                    needReadKey = false;
                }
                if (c == '\n') { // read next key
                    key[0] = br.read();
                    key[1] = br.read();
                    key[2] = br.read();
                    key[3] = br.read();
                    continue;
                }
                if (c == '(') { // read a new array
                    int i = 0;
                    while ((c = br.read()) != ')' && c != ',') {
                        value[i++] = (char) c;
                    }
                    char[] val = new char[i];
                    System.arraycopy(value, 0, val, 0, i);
                    map.put(hexToChar(key), val);
                }
            }
        } catch (IOException e) {
            succ = false;
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (succ) {
            mPinyinMap = map;
        }

        return succ;
    }

    /**
     * convert the unicode string from human-readable mode to computer-readable
     * mode
     *
     * @param c
     * @return
     */
    private static char hexToChar(int[] c) {
        // Each digit is shifted left by four bits per place from the end, e.g. 4E00 gives 4<<12 |
        // 14<<8 = 0x4E00; digits below 'A' use their low nibble and letters subtract 55, so 'A'
        // becomes 10 and hex letters are expected in uppercase.
        int temp = 0;
        int base = c.length - 1;
        for (int i = 0; i < c.length; i++) {
            int num = c[i] < 'A' ? c[i] & 0xf : c[i] - 55;
            temp |= num << ((base - i) << 2);
        }
        return (char) temp;
    }

    private static int roundUpToPowerOfTwo(int i) {
        // Decrementing first keeps an exact power of two unchanged; the shifts copy the top set
        // bit into every lower bit, e.g. 20903 becomes 20902, then 32767, and adding one gives
        // 32768.
        i--;
        i |= i >>> 1;
        i |= i >>> 2;
        i |= i >>> 4;
        i |= i >>> 8;
        i |= i >>> 16;
        return i + 1;
    }
}
