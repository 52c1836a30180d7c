/*
 * Runs the server as a child java process, takes its URL from the first output line and publishes
 * it in the sport.server property. Every later output line is kept in memory. get fetches from
 * that URL directly, while lastLine and lastMailTo search the kept lines from the newest back.
 */
package com.talvarex.sport;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the stand-in sports server from stubs/server once per test JVM, on a free port, and
 * points the app at it through the server setting before any app code reads it. Its console is
 * kept, so that a test reads the mails it "sends" as a person would.
 */
public final class StandInServer {
	/**
	 * Synchronized because the reader thread appends while tests read. lastLine still holds the
	 * lock while it loops, so the list cannot change in the middle of its walk.
	 */
	private static final List<String> console = Collections.synchronizedList(new ArrayList<String>());

	private StandInServer() {
	}

	public static synchronized void start() {
		// a server given with -Dsport.server is used as it is
		if (System.getProperty("sport.server") != null) {
			return;
		}
		try {
			// Port 0 lets the server pick a free port. The source path is relative, so the tests
			// must run from the project root.
			Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"stubs/server/SportServer.java", "0").redirectErrorStream(true).start();
			// The child process is killed when the test JVM exits.
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			final BufferedReader out = new BufferedReader(
					new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
			String first = out.readLine();
			// String.valueOf turns a null line, from a server that exited at once, into "null".
			// The match then fails and the start error is thrown.
			Matcher m = Pattern.compile("(http://\\S+)").matcher(String.valueOf(first));
			if (!m.find()) {
				throw new IllegalStateException("stand-in server did not start: " + first);
			}
			// Draining the output keeps the child from blocking on a full pipe, and it fills the
			// console list.
			Thread reader = new Thread(() -> {
				try {
					for (String line; (line = out.readLine()) != null;) {
						console.add(line);
						// Read on every line, so setting the property after start still takes
						// effect.
						if (Boolean.getBoolean("sport.server.echo")) {
							System.out.println("[server] " + line);
						}
					}
				} catch (Exception ignored) {
				}
			});
			reader.setDaemon(true);
			reader.start();
			// Set last, so a failed start leaves the property unset and a later call tries again.
			System.setProperty("sport.server", m.group(1));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** What the server answers to a request made outside the app, e.g. by another student. */
	public static String get(String pathAndQuery) {
		// A plain GET on the calling thread. The path is simply appended to the URL, so it must
		// begin with "/".
		try (java.io.InputStream in = new java.net.URL(System.getProperty("sport.server") + pathAndQuery).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text of the last mail the server wrote to its console for that address. */
	public static String lastMailTo(String email) {
		return lastLine("MAIL to " + email + ": ");
	}

	/** The rest of the last console line that starts so, or null. */
	public static String lastLine(String prefix) {
		synchronized (console) {
			for (int i = console.size() - 1; i >= 0; i--) {
				if (console.get(i).startsWith(prefix)) {
					return console.get(i).substring(prefix.length());
				}
			}
		}
		return null;
	}
}
