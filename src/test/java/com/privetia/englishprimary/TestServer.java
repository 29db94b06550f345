package com.privetia.englishprimary;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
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

	/** Makes an account on the server, with the password as the app sends it and a balance. */
	@SuppressWarnings("unchecked")
	public static void account(String username, String password, int points) throws Exception {
		url();
		Field field = server().getDeclaredField("passwords");
		field.setAccessible(true);
		synchronized (server()) {
			((Map<String, String>) field.get(null)).put(username, password);
		}
		setPoints(username, points);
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

	/** A lesson file as the stand-in serves it: its own bytes, then zeros up to its size in sizes.txt. */
	public static byte[] served(String path) throws Exception {
		byte[] own = Files.readAllBytes(Paths.get("stubs/content", path));
		for (String line : Files.readAllLines(Paths.get("stubs/content/sizes.txt"))) {
			if (line.startsWith(path + " ")) {
				return Arrays.copyOf(own, Integer.parseInt(line.substring(path.length() + 1).trim()));
			}
		}
		return own;
	}

	private static Class<?> server() throws ClassNotFoundException {
		return Class.forName("AppServer");
	}
}
