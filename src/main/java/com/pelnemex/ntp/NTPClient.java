package com.pelnemex.ntp;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;

/**
 * One NTP exchange with a server's port 123.
 */
public class NTPClient {

    private static final Duration TIMEOUT = Duration.ofSeconds(3);

    /**
     * @return delay, offset and root dispersion of the exchange, or null when the host is unknown
     *         or does not answer in time
     */
    public static NTPSyncResult sync(String ntpServerHostname) {
        NTPUDPClient client = new NTPUDPClient();
        client.setDefaultTimeout(TIMEOUT);
        try {
            client.open();
            TimeInfo info = client.getTime(InetAddress.getByName(ntpServerHostname));
            info.computeDetails();
            return new NTPSyncResult(info.getDelay().intValue(), info.getOffset().intValue(),
                    info.getMessage().getRootDispersionInMillisDouble());
        } catch (IOException e) {
            return null;
        } finally {
            client.close();
        }
    }
}
