package com.privetia.englishprimary;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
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
	public static void account(String username, String password, int points) throws Exception {
		url();
		put("passwords", username, password);
		setPoints(username, points);
	}

	/** Sets an account's balance on the server. */
	public static void setPoints(String username, int points) throws Exception {
		put("points", username, points);
	}

	/** A lesson file as the stand-in serves it: its own bytes, then zeros up to its listed size. */
	@SuppressWarnings("unchecked")
	public static byte[] served(String path) throws Exception {
		url();
		Path file = Paths.get("stubs/content", path).toAbsolutePath().normalize();
		byte[] own = Files.readAllBytes(file);
		Field field = server().getDeclaredField("sizes");
		field.setAccessible(true);
		return Arrays.copyOf(own, ((Map<Path, Long>) field.get(null)).getOrDefault(file, (long) own.length).intValue());
	}

	/** Puts key and value into one of the stand-in's tables. */
	@SuppressWarnings("unchecked")
	private static void put(String table, String key, Object value) throws Exception {
		Field field = server().getDeclaredField(table);
		field.setAccessible(true);
		synchronized (server()) {
			((Map<String, Object>) field.get(null)).put(key, value);
		}
	}

	private static Class<?> server() throws ClassNotFoundException {
		return Class.forName("AppServer");
	}
}
