/*
 * Orders SortModel items by their letters string, putting "@" first and "#" last and comparing all
 * other strings with String.compareTo. For example, "@" sorts before "A", which sorts before "Z",
 * which sorts before "#". Equal letters return 0, so Collections.sort keeps their existing order.
 */
package com.tr.talrolor.tools.contacts;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        if (o1.getLetters().equals(o2.getLetters())) {
            return 0;
        }
        if (o1.getLetters().equals("@")
                || o2.getLetters().equals("#")) {
            return -1;
        } else if (o1.getLetters().equals("#")
                || o2.getLetters().equals("@")) {
            return 1;
        } else {
            return o1.getLetters().compareTo(o2.getLetters());
        }
    }

}
