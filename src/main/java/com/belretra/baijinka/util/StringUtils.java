package com.belretra.baijinka.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Group 1 is the value inside single or double quotes; an unquoted src is not matched.
     */
    private static final Pattern IMG_SRC = Pattern.compile(
            "<img[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    /** The src of every img tag in html, in order; an empty list for null. */
    public static List<String> getImageUrlInHtml(String html) {
        List<String> urls = new ArrayList<String>();
        if (html == null) {
            return urls;
        }
        Matcher m = IMG_SRC.matcher(html);
        while (m.find()) {
            urls.add(m.group(1));
        }
        return urls;
    }

    /** html with every markup tag removed (entities are left as they are). */
    public static String deleteML(String html) {
        if (html == null) {
            return "";
        }
        // (?s) lets a tag span line breaks; a lone "<" with no closing ">" is kept.
        return html.replaceAll("(?s)<[^>]*>", "").trim();
    }

    /** text split into groups of four characters by spaces, e.g. "12345678" gives "1234 5678". */
    public static String getAddedSpacedStrWith4Char(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // A space goes before every fourth character except the first, so there is never a
            // trailing one: "123456789" gives "1234 5678 9".
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(text.charAt(i));
        }
        return sb.toString();
    }
}
