package com.pelnemex.ntp;

/**
 * Implementations get one call per sync attempt. On failure every numeric argument is zero, so
 * check success before using the others.
 */
public interface NTPClientCallback {

    /**
     * This method is called after the Internet time synchronization call returned.
     *
     * @param success            True if the synchronization succeeded; if false, the other values are zero and should be discarded
     * @param roundTripDelayMs   The round trip time it took to get synchronized in milliseconds
     * @param rootDispersionMs   Root dispersion represents the "maximum error" - deviation from actual - to the "center of truth"
     * @param clockOffsetFromRoot the clock of the device is ahead or behind of the "center of truth" time
     */
    void onResult(boolean success, int roundTripDelayMs, double rootDispersionMs, int clockOffsetFromRoot);
}
