/*
 * Checks the Tools validators at their edges: the accepted mobile prefixes and length, the
 * password length and characters, and the shape of an email's domain and ending.
 */
package com.talvarex.sport;

import static org.junit.Assert.*;

import com.talvarex.sport.util.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input rules the account and profile screens rest on (Tools needs Android for its HTTP client). */
@RunWith(RobolectricTestRunner.class)
public class ToolsRulesTest {

	@Test
	public void mobileNumbersAreElevenDigitsStartingWith13_15_18() {
		assertTrue(Tools.isMobileNO("13812345678"));
		assertTrue(Tools.isMobileNO("15012345678"));
		assertTrue(Tools.isMobileNO("18012345678"));
		// The prefix 17 is not accepted. The next three fail on length ten, length twelve and a
		// letter.
		assertFalse(Tools.isMobileNO("17012345678"));
		assertFalse(Tools.isMobileNO("1381234567"));
		assertFalse(Tools.isMobileNO("138123456789"));
		assertFalse(Tools.isMobileNO("1381234567a"));
	}

	@Test
	public void passwordsAreSixToTwentyLettersOrDigits() {
		assertTrue(Tools.isPassword("abc123"));
		assertTrue(Tools.isPassword("ABCdef0123456789wxyz"));
		// Five and twenty-one characters fail just outside the range. A space or non-ASCII letters
		// fail as well.
		assertFalse(Tools.isPassword("abc12"));
		assertFalse(Tools.isPassword("ABCdef0123456789wxyz1"));
		assertFalse(Tools.isPassword("abc 123"));
		assertFalse(Tools.isPassword("密码123456"));
	}

	@Test
	public void emailsNeedANameADomainAndAShortEnding() {
		assertTrue(Tools.isEmail("zhangsan@example.com"));
		assertTrue(Tools.isEmail("zhang.san@mail.edu.cn"));
		assertFalse(Tools.isEmail("zhangsan@example"));
		// A four-letter ending fails. mail.school.cn fails while mail.edu.cn passes, so the rule
		// is about more than the number of dots.
		assertFalse(Tools.isEmail("zhangsan@example.info"));
		assertFalse(Tools.isEmail("zhangsan@mail.school.cn"));
		assertFalse(Tools.isEmail("zhangsan.example.com"));
		assertFalse(Tools.isEmail("@example.com"));
	}
}
