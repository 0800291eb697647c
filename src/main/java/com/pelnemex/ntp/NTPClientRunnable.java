/*
 * Runs one time sync against the given server on whichever thread executes it, then reports the
 * outcome once through the callback.
 */
package com.pelnemex.ntp;

public class NTPClientRunnable implements Runnable {

    private String        ntpServerHostname;
    private NTPClientCallback callback;

    public NTPClientRunnable(String ntpServerHostname, NTPClientCallback callback) {
        this.ntpServerHostname = ntpServerHostname;
        this.callback          = callback;
    }

    @Override
    public void run() {

        NTPSyncResult ntpResp = NTPClient.sync(ntpServerHostname);
        // A null sync result counts as failure, so every value is reported as zero.
        if (ntpResp == null) {
            callback.onResult(false, 0, 0.0, 0);
        }
        else {
            callback.onResult(true, ntpResp.getRoundTripDelayMs(), ntpResp.getRootDispersionMs(), ntpResp.getClockOffsetMs());
        }
    }
}
