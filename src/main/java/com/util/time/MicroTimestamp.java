package com.util.time;

public enum MicroTimestamp {
	INSTANCE;

	private int ntpOffsetMs;
	private long startDate;
	private long startNanoseconds;
	
	private MicroTimestamp(){
		// The wall clock is read only once and get() adds nanoTime elapsed, so later system clock
		// changes don't move the timestamps.
		startDate       = System.currentTimeMillis();
		startNanoseconds = System.nanoTime();
	}

	/**
	 * Sets the offset that must be added to millisecond-based timestamps to get the correct current time
	 * 
	 * @param ntpOffsetMs the ntpOffsetMs to set
	 */
	public void setNtpOffsetMs(int ntpOffsetMs) {
		this.ntpOffsetMs = ntpOffsetMs;
	}
	
	/**
	 * @return the ntpOffsetMs
	 */
	public int getNtpOffsetMs() {
		return ntpOffsetMs;
	}

	/**
	 * Returns the current unix time stamp with microsecond precision.
	 * The format is "milliseconds from epoch" followed by "microseconds"
	 * Advantage: ascii-betically sortable
	 * 
	 * @return the timestamp string, 16 characters
	 */
	public String get() {
		// For example, 2,345,678 ns elapsed gives 2345 microseconds: 2 ms and the suffix "345".
		long microSecondsDiff = (System.nanoTime() - startNanoseconds)/1000;
		long unixTimeMillis = startDate + (microSecondsDiff/1000) + ntpOffsetMs;
		return "" + unixTimeMillis + String.format("%03d", microSecondsDiff % 1000);
	}
}
