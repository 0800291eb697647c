package com.util.time;

import static org.junit.Assert.*;

import org.junit.Test;

public class MicroTimestampTest {
	@Test
	public void timestampIsMillisThenMicrosMovedByTheOffset() {
		String stamp = MicroTimestamp.INSTANCE.get();
		assertTrue(stamp, stamp.matches("\\d{16}"));
		assertEquals(System.currentTimeMillis(), Long.parseLong(stamp.substring(0, 13)), 100);

		MicroTimestamp.INSTANCE.setNtpOffsetMs(60000);
		try {
			long moved = Long.parseLong(MicroTimestamp.INSTANCE.get().substring(0, 13));
			assertEquals(System.currentTimeMillis() + 60000, moved, 100);
		} finally {
			MicroTimestamp.INSTANCE.setNtpOffsetMs(0);
		}
	}
}
