/*
 * Static string helpers. The blank test also treats the text "null" as empty, and a second test
 * checks an EditText for blank input. The list helpers join items with a separator or split a
 * string on one, and collectToString copies its collection into a list and reuses listToString.
 */
package com.xj.shop.Utils;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StringUtils {
    /**
     * 是否为空
     * @param string
     * @return
     */
    public static boolean isEmpty(String string){
        // The string is trimmed before both checks, so null, whitespace-only text and " null " all
        // count as empty.
        return null == string || string.trim().length()<1||"null".equals(string.trim());
    }
    /**
     * 输入框内容是否为空
     * @param editText
     * @return
     */
    public static boolean isEditEmpty(EditText editText){
        return editText==null || "".equals(editText.getText().toString().trim());
    }
    /**
     * List T型 转 String 返回的String由sign分割T string
     *
     * @param list
     * @param sign
     * @return
     */
    public static String listToString(List list, String sign) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            sb.append(sign);
        }
        // Every element was followed by sign, so the trailing one is cut off below; e.g. [a, b]
        // with "," builds "a,b," and returns "a,b". An empty list or empty sign leaves nothing to
        // trim.
        if (sign.equals("") || list.isEmpty()) {
            return sb.toString() ;
        }
        return sb.toString().substring(0, sb.toString().length() - sign.length());
    }


    public static List<String> stringToList(String string, String sign) {
        StringBuilder sb = new StringBuilder();
        // Blank input, including the text "null", yields null rather than an empty list, so
        // callers must check for null.
        if (isEmpty(string)) {
            return null;
        }
        // split takes a regular expression, and a bare "|" matches the empty string, splitting
        // between every character; that sign is therefore split again on an escaped pipe, while
        // other signs go to split as they are.
        String[] s = string.split(sign);
        if ("|".equals(sign)) {
            s = string.split("\\|");
        }

        List<String> list = new ArrayList<>();
        if (s != null) {
            for (String si : s) {
                list.add(si);
            }
        }
        return list;
    }
    /**
     * 集合 collection 转String
     * @param collection
     * @param sign
     * @return
     */
    public static String collectToString(Collection<String> collection, String sign){
        List<String> list = new ArrayList<>();
        for(String temp:collection){
            list.add(temp);
        }
        return listToString(list, sign);
    }
}
