package com.talsalia.vmark;

import java.time.Instant;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

// The build runs out a trial period after it was compiled. Maven fills in the build time.
public final class TrialExpiry {
	private static final String BUILD_TIME = "${maven.build.timestamp}";
	private static final int TRIAL_DAYS = 30;

	private TrialExpiry() {
	}

	public static Calendar getExpiryDate() {
		final Calendar expiry = new GregorianCalendar();
		expiry.setTime(Date.from(Instant.parse(BUILD_TIME)));
		expiry.add(Calendar.DAY_OF_MONTH, TRIAL_DAYS);
		return expiry;
	}
}
