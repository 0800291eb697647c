package com.pelnemex.ntp;

import static org.junit.Assert.*;

import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;
import org.junit.Test;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class NTPClientRunnableTest {
	private static final int CLOCK_AHEAD_MS = 5000;

	private final Object[] result = new Object[4];
	private final NTPClientCallback callback = (success, delayMs, dispersionMs, offsetMs) -> {
		result[0] = success;
		result[1] = delayMs;
		result[2] = dispersionMs;
		result[3] = offsetMs;
	};

	/** Answers one request on 127.0.0.1:123 with a clock CLOCK_AHEAD_MS ahead and 1 s dispersion. */
	private static Thread responder(DatagramSocket socket) {
		Thread thread = new Thread(() -> {
			try {
				NtpV3Impl request = new NtpV3Impl();
				DatagramPacket in = request.getDatagramPacket();
				socket.receive(in);
				NtpV3Impl reply = new NtpV3Impl();
				reply.setMode(NtpV3Packet.MODE_SERVER);
				reply.setVersion(NtpV3Packet.VERSION_3);
				reply.setStratum(1);
				reply.setRootDispersion(1 << 16);
				reply.setOriginateTimeStamp(request.getTransmitTimeStamp());
				reply.setReceiveTimeStamp(TimeStamp.getNtpTime(System.currentTimeMillis() + CLOCK_AHEAD_MS));
				reply.setTransmitTime(TimeStamp.getNtpTime(System.currentTimeMillis() + CLOCK_AHEAD_MS));
				DatagramPacket out = reply.getDatagramPacket();
				out.setSocketAddress(in.getSocketAddress());
				socket.send(out);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		thread.start();
		return thread;
	}

	@Test
	public void syncReportsTheServersOffset() throws Exception {
		try (DatagramSocket socket = new DatagramSocket(123, InetAddress.getByName("127.0.0.1"))) {
			Thread server = responder(socket);
			new NTPClientRunnable("127.0.0.1", callback).run();
			server.join();
		}
		assertEquals(true, result[0]);
		assertTrue((int) result[1] >= 0 && (int) result[1] < 500);
		assertEquals(1000.0, (double) result[2], 0.001);
		assertEquals(CLOCK_AHEAD_MS, (int) result[3], 250);
	}

	@Test
	public void noAnswerIsAFailure() {
		new NTPClientRunnable("127.0.0.1", callback).run();
		assertArrayEquals(new Object[] {false, 0, 0.0, 0}, result);
	}
}
