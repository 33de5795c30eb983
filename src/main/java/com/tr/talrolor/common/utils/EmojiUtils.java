package com.tr.talrolor.common.utils;

/**
 * Strips emoji from text sent to the server, whose storage does not take 4-byte characters.
 */
public class EmojiUtils {

    /**
     * Drops characters outside the basic plane (surrogate pairs) and the symbol and
     * variation-selector blocks emoji use; null stays null.
     */
    public static String filterEmoji(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(source.length());
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (!isEmojiCharacter(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static boolean isEmojiCharacter(char c) {
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0xFE00 && c <= 0xFE0F)
                || c == 0x200D;
    }
}
