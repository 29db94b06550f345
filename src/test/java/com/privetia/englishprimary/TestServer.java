package com.privetia.englishprimary;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;

/**
 * Runs the server stand-in (stubs/AppServer.java, on the test class path) inside the test JVM on
 * a free port of this machine, and gives an account points as only tests may.
 */
public final class TestServer {

	private static String url;

	private TestServer() {
	}

	/** The stand-in's address, started on first use. */
	public static synchronized String url() throws Exception {
		if (url == null) {
			int port;
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			server().getMethod("main", String[].class)
					.invoke(null, (Object) new String[] { "" + port, "stubs/content" });
			url = "http://127.0.0.1:" + port;
		}
		return url;
	}

	/** Sets an account's balance on the server. */
	@SuppressWarnings("unchecked")
	public static void setPoints(String username, int points) throws Exception {
		Field field = server().getDeclaredField("points");
		field.setAccessible(true);
		synchronized (server()) {
			((Map<String, Integer>) field.get(null)).put(username, points);
		}
	}

	private static Class<?> server() throws ClassNotFoundException {
		return Class.forName("AppServer");
	}
}
