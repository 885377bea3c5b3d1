/*
 * Checks the boundaries of three CheckUtils checks. Passwords may be 6 to 16 letters or digits,
 * and a space or underscore fails. An email needs a suffix after its domain. Punctuation of either
 * width counts as special, while a space does not.
 */
package cn.com.oblenex.star.cloudtalk.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CheckUtilsTest {

    @Test
    public void passwordIsSixToSixteenLettersOrDigits() {
        assertTrue(CheckUtils.checkPwd("abc123"));
        assertTrue(CheckUtils.checkPwd("A1b2C3d4E5f6G7h8"));
        // "ab12" has 4 characters, two below the minimum; the 17-character password below is one
        // over the maximum.
        assertFalse(CheckUtils.checkPwd("ab12"));
        assertFalse(CheckUtils.checkPwd("A1b2C3d4E5f6G7h8i"));
        assertFalse(CheckUtils.checkPwd("abc 123"));
        assertFalse(CheckUtils.checkPwd("abc_123"));
    }

    @Test
    public void emailNeedsNameDomainAndSuffix() {
        assertTrue(CheckUtils.isEmail("li.ming@mail.example.com"));
        assertFalse(CheckUtils.isEmail("li.ming@example"));
        assertFalse(CheckUtils.isEmail("8613800000000"));
    }

    @Test
    public void namesWithPunctuationAreSpecial() {
        assertTrue(CheckUtils.isSpecialChar("Tom#1"));
        assertTrue(CheckUtils.isSpecialChar("张三！"));
        assertFalse(CheckUtils.isSpecialChar("张三 Tom"));
    }
}
