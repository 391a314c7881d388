/*
 * Runs LicenseManager against a local licence server started as a separate Java process and
 * reached through a system property. The server is launched from its source file with port
 * argument 0, and the first line it prints is taken as its port. The tests cover a refused
 * activation, empty credentials, and an address where nothing listens.
 */
package com.talsalia.vmark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LicenseManagerTest {
	private static Process server;

	// The licence-server stand-in, started as its top comment says, on a free loopback port
	@BeforeAll
	static void startServer() throws Exception {
		server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/licence-server/LicenceServer.java", "0").start();
		// readLine blocks until the server prints its port. If the process ends without printing,
		// the port reads as null.
		final String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		System.setProperty(LicenseManager.SERVER_PROPERTY, "http://localhost:" + port);
	}

	@AfterAll
	static void stopServer() {
		server.destroy();
		// Clearing the property keeps later test classes from picking up an address whose server
		// is gone.
		System.clearProperty(LicenseManager.SERVER_PROPERTY);
	}

	@Test
	void refusedActivationLeavesTheFreeVersion() {
		final LicenseManager manager = LicenseManager.getInstance();
		// A refusal is expected to return 1. The cancellation must report something other than 0,
		// and the level must stay 1, the free version with edition 3 locked.
		assertEquals(1, manager.activate("someone@example.com", "ABCD-1234"));
		assertNotEquals(0, manager.cancelActivations("someone@example.com", "ABCD-1234"));
		assertEquals(1, LicenseManager.licenseLevel());
		assertTrue(LicenseManager.isFreeVersion());
		assertTrue(LicenseManager.isEditionLocked(3));
	}

	// ApplyTextAction hands the trimmed fields on unchecked
	@Test
	void emptyFieldsAreRefusedByTheServer() {
		// Empty strings reach the server, which refuses them, and no licence id is stored.
		assertEquals(1, LicenseManager.getInstance().activate("", ""));
		assertEquals("", LicenseManager.getInstance().getLicenseId());
	}

	@Test
	void anUnreachableServerIsAnError() throws Exception {
		final String address = System.getProperty(LicenseManager.SERVER_PROPERTY);
		final int port;
		// Binding port 0 reserves a free port, and closing the socket at the end of the try block
		// leaves nothing listening there, so activation is expected to report -1.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty(LicenseManager.SERVER_PROPERTY, "http://localhost:" + port);
		try {
			assertEquals(-1, LicenseManager.getInstance().activate("someone@example.com", "ABCD-1234"));
		} finally {
			// Restoring the address in finally lets the other tests in the class reach the server
			// whatever order they run in.
			System.setProperty(LicenseManager.SERVER_PROPERTY, address);
		}
	}
}
