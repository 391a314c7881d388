/*
 * Checks that TrialExpiry.getExpiryDate lies no earlier than now and before a point 31 days from
 * now.
 */
package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class TrialExpiryTest {
	// MainApp.startApp quits when today is after the expiry date
	@Test
	void aFreshBuildStartsAndExpiresAfterTheTrial() {
		final Calendar expiry = TrialExpiry.getExpiryDate();
		assertFalse(new GregorianCalendar().after(expiry));
		final GregorianCalendar later = new GregorianCalendar();
		// Moving 31 days past today must land after the expiry, which bounds the trial from above.
		later.add(Calendar.DAY_OF_MONTH, 31);
		assertTrue(later.after(expiry));
	}
}
