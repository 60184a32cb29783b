/*
 * Static string helpers for image URLs, date text, prices packed into one int and "|"-separated
 * pairs; each reads only its argument and keeps no state.
 */
package com.valterel.online.Util;

public class MyStringUtils {

    /**
     * Strips backslashes, brackets and double quotes, so ["a.jpg"] becomes a.jpg; commas stay, so
     * several entries come out comma-joined.
     */
    public static String getTrueImageUrl(String imgurlArr){
        return imgurlArr.replace("\\", "").replace("[", "")
                .replace("]", "").replace("\"", "");
    }

    public static String getHistoryContent(String str) {
        return str.replace("年", "-")
                .replace("月上牌", "/")
                .replace("，", "")
                .replace(",", "");

    }

    public static boolean isEmptyOrNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Keeps the text before the first "T"; with no "T", indexOf gives -1 and substring throws.
     */
    public static String getTime(String str) {
        int index = str.indexOf("T");
        return str.substring(0, index);
    }

    public static String pic220To450(String Picture220) {
        return Picture220.replace("/220/", "/450/");
    }

    public static String picTo900(String Picture450) {
        return Picture450.replace("/450/", "/900/").replace("/220/", "/900/");
    }

    public static int getMaxPrice(int i) {

        String price = Integer.toString(i);
        String maxStr = price.trim().substring(7, 10);
        return Integer.parseInt(maxStr);
    }

    public static int getMinPrice(int i) {
        String price = Integer.toString(i);
        String minStr = price.trim().substring(2, 5);
        return Integer.parseInt(minStr);
    }

    /**
     * Packs two values as (a+10000)(b+20000): a=150, b=300 gives "1015020300", from which
     * getMinPrice reads digits 2–4 (150) and getMaxPrice digits 7–9 (300); this holds only for
     * values 0..999.
     */
    public static String setPrice(int a,int b){
        String minPart = Integer.toString(a+10000);
        String maxPart = Integer.toString(b+20000);
        return minPart+maxPart;
    }

    public static String getShijia(String str) {
        int index = str.indexOf("|");
        return str.substring(0, index);
    }

    public static String getTejia(String str) {
        int index = str.indexOf("|");
        return str.substring(index+1, str.length());
    }

}
