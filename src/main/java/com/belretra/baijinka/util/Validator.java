package com.belretra.baijinka.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {
    private static final String INVITE_CODE_ERROR = "请输入正确的邀请码";

    /** An 11-digit mainland mobile number: 1, then 3-9, then nine digits. */
    public static boolean isMobile(String mobile) {
        // "13812345678" passes; a "+86" prefix, spaces or a twelfth digit fail.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    }

    /**
     * Checks an invite (customer manager) code: "" for an empty code, the trimmed code when it is
     * 1-20 letters or digits, otherwise the error text "请输入正确的邀请码".
     */
    public static String isCustomManager(String code) {
        if (code == null || code.trim().equals("")) {
            return "";
        }
        String trimmed = code.trim();
        return trimmed.matches("^[A-Za-z0-9]{1,20}$") ? trimmed : INVITE_CODE_ERROR;
    }

    /** Whether source contains target; false when either is null. */
    public static boolean searchStrings(String source, String target) {
        return source != null && target != null && source.contains(target);
    }

    /** The picture addresses in a list separated by commas, semicolons or white space. */
    public static List<String> searchUrls(String pics) {
        List<String> urls = new ArrayList<String>();
        if (pics == null) {
            return urls;
        }
        // Adjacent separators leave no empty entries: "a,,b; c" gives [a, b, c].
        Matcher m = Pattern.compile("[^,;\\s]+").matcher(pics);
        while (m.find()) {
            urls.add(m.group());
        }
        return urls;
    }

    /** The date of a time in milliseconds, as yyyy-MM-dd. */
    public static String DateOnly(long timeMillis) {
        // The day follows the device's default time zone; the locale only fixes how the text is
        // written.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(timeMillis);
    }

    /**
     * Whether the day's pop-up may show now: the time (epoch seconds) must lie within
     * [startTime, endTime], and a pop-up is shown at most once a day: a new id shows at once, the
     * same id again only on a later day than the last showing. A true answer records the id and
     * the time of showing in the preferences (IOUtil currentDialogID / ADDialogShownLastTime).
     */
    public static boolean isADDialogShow(long startTime, long endTime, int times, Context context, long id) {
        long now = System.currentTimeMillis();
        // startTime and endTime are in seconds, hence now / 1000; both ends are inclusive.
        if (now / 1000 < startTime || now / 1000 > endTime) {
            return false;
        }
        IOUtil ioUtil = IOUtil.getInstance(context);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Only the same id on the same calendar day is blocked; a different id shows even if
        // another was shown today.
        if (ioUtil.getADDialogID() == id
                && day.format(ioUtil.getADDialogShownLastTime()).equals(day.format(now))) {
            return false;
        }
        // The showing is recorded before the caller displays anything, so the rest of the day
        // answers false for this id either way.
        ioUtil.setADDialogID(id);
        ioUtil.setADDialogShownLastTime(now);
        return true;
    }
}
