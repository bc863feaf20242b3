/*
 * Checks util helper rules under Robolectric without the portal: Validator's mobile, email,
 * invite-code and substring checks, the once-a-day rule for the ad pop-up, and Encryption.md5's
 * hex output.
 */
package com.belretra.baijinka;

import android.content.Context;

import com.belretra.baijinka.util.Encryption;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.Validator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of the util helpers that the screens rely on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void validatorChecksTellGoodFromBad() {
        assertTrue(Validator.isMobile("13800000000"));
        assertFalse(Validator.isMobile("12800000000"));
        assertTrue(Validator.isEmail("user@example.com"));
        assertFalse(Validator.isEmail("user@example"));
        // isCustomManager returns the trimmed code when it is valid and an error message when it
        // is not, so a single String carries either result.
        assertEquals("AB12", Validator.isCustomManager(" AB12 "));
        assertEquals("请输入正确的邀请码", Validator.isCustomManager("AB-12"));
        // searchStrings is a substring test on raw reply text, so the quoted code must match
        // exactly.
        assertTrue(Validator.searchStrings("{\"code\":\"300\"}", "\"code\":\"300\""));
        assertFalse(Validator.searchStrings("{\"code\":\"611\"}", "\"code\":\"300\""));
    }

    @Test
    public void adDialogShowsInItsWindowOnceADayPerAd() {
        Context context = RuntimeEnvironment.getApplication();
        // The window bounds given to isADDialogShow are in seconds, hence the division, while
        // setADDialogShownLastTime below takes milliseconds.
        long now = System.currentTimeMillis() / 1000;
        // ids no seeded pop-up has: IOUtil keeps the first context (and what earlier tests stored) per JVM
        assertFalse("before its window", Validator.isADDialogShow(now + 3600, now + 7200, 1, context, 901));
        // The window now-60 to now+3600 contains now, so ad 901 shows. A second call for 901 is
        // refused, while ad 902 still shows because the limit is per ad.
        assertTrue("first showing", Validator.isADDialogShow(now - 60, now + 3600, 1, context, 901));
        assertFalse("same ad again today", Validator.isADDialogShow(now - 60, now + 3600, 1, context, 901));
        assertTrue("another ad today", Validator.isADDialogShow(now - 60, now + 3600, 1, context, 902));
        // Moving the last-shown time back 86400000 ms, one day, lets ad 902 pass again.
        IOUtil.getInstance(context).setADDialogShownLastTime(System.currentTimeMillis() - 86400000L);
        assertTrue("same ad a day later", Validator.isADDialogShow(now - 60, now + 3600, 1, context, 902));
    }

    @Test
    public void md5GivesTheKnownDigest() {
        // md5 returns the digest as 32 lowercase hex characters.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Encryption.md5("123456"));
    }
}
