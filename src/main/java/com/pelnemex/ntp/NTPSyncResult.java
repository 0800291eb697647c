package com.pelnemex.ntp;

/**
 * Mutable holder for one sync outcome, since the setters can change fields after construction.
 */
public class NTPSyncResult {

    /** round trip time in milliseconds */
    private int    roundTripDelayMs;

    /**
     * The offset is kept in whole milliseconds, while the root dispersion keeps fractional
     * milliseconds as a double.
     */
    private int clockOffsetMs;
    /**
     * Root dispersion represents the "maximum error" - deviation from actual - to the "center of truth"
     */
    private double rootDispersionMs;

    /**
     * The argument order is delay, offset, dispersion, which differs from the callback's delay,
     * dispersion, offset order, so keep them matched when passing values through.
     */
    public NTPSyncResult(int roundTripDelayMs, int clockOffsetMs, double rootDispersionMs) {
        this.roundTripDelayMs        = roundTripDelayMs;
        this.clockOffsetMs           = clockOffsetMs;
        this.rootDispersionMs        = rootDispersionMs;
    }

    /**
     * Getter for property 'roundTripDelayMs'.
     *
     * @return Value for property 'roundTripDelayMs'.
     */
    public int getRoundTripDelayMs() {
        return roundTripDelayMs;
    }

    /**
     * Setter for property 'roundTripDelayMs'.
     *
     * @param roundTripDelayMs Value to set for property 'roundTripDelayMs'.
     */
    public void setRoundTripDelayMs(int roundTripDelayMs) {
        this.roundTripDelayMs = roundTripDelayMs;
    }

    /**
     * Getter for property 'clockOffsetMs'.
     *
     * @return Value for property 'clockOffsetMs'.
     */
    public int getClockOffsetMs() {
        return clockOffsetMs;
    }

    /**
     * Setter for property 'clockOffsetMs'.
     *
     * @param clockOffsetMs Value to set for property 'clockOffsetMs'.
     */
    public void setClockOffsetMs(int clockOffsetMs) {
        this.clockOffsetMs = clockOffsetMs;
    }

    /**
     * Getter for property 'rootDispersionMs'.
     *
     * @return Value for property 'rootDispersionMs'.
     */
    public double getRootDispersionMs() {
        return rootDispersionMs;
    }

    /**
     * Setter for property 'rootDispersionMs'.
     *
     * @param rootDispersionMs Value to set for property 'rootDispersionMs'.
     */
    public void setRootDispersionMs(double rootDispersionMs) {
        this.rootDispersionMs = rootDispersionMs;
    }
}
