package framework;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.fail;

/**
 * The console gateway as its users run it: java framework.MainEntry in target/, lines typed on
 * its standard input, its output read as it comes.
 */
final class GatewayProcess implements AutoCloseable {
	/**
	 * output is a StringBuffer because the reader thread appends while the test thread searches
	 * it; cursor is used only by the test thread.
	 */
	private final Process process;
	private final StringBuffer output = new StringBuffer();
	private int cursor = 0;

	GatewayProcess() throws IOException {
		String java = System.getProperty("java.home") + "/bin/java";
		// jdk.net.hosts.file makes the JDK resolve names from relay.hosts instead of the system
		// resolver. Both paths are relative to target/. Errors are merged into the awaited output.
		process = new ProcessBuilder(java, "-Djdk.net.hosts.file=relay.hosts", "-cp", "classes", "framework.MainEntry")
				.directory(new File("target")).redirectErrorStream(true).start();
		// Draining the output without pause keeps the child from blocking on a full pipe.
		Thread reader = new Thread(() -> {
			try (Reader in = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
				for (int c; (c = in.read()) >= 0; ) {
					output.append((char) c);
				}
			} catch (IOException e) {
				// the process is gone
			}
		});
		// A daemon thread cannot keep the test JVM alive if the gateway never closes its output.
		reader.setDaemon(true);
		reader.start();
	}

	/** Starts the gateway and logs in as the given user, then waits for the shipped proxies. */
	static GatewayProcess start(String user, String password) throws IOException {
		GatewayProcess gateway = new GatewayProcess();
		gateway.await("input user name:");
		gateway.type(user);
		// Only "password:" is awaited, since the full prompt contains the user name.
		gateway.await("password:");
		gateway.type(password);
		gateway.await("Add new Proxy entry(23,0)");
		return gateway;
	}

	void type(String line) throws IOException {
		OutputStream in = process.getOutputStream();
		// The gateway reads whole lines, so each needs its newline and a flush.
		in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		in.flush();
	}

	/** Waits for text after what the last call found; returns the output up to its end. */
	String await(String text) {
		// 60 s in all for one text, polling every 100 ms.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			// Searching from cursor makes the awaited texts an ordered sequence: a text printed
			// before the last match is not found again.
			int at = output.indexOf(text, cursor);
			if (at >= 0) {
				String seen = output.substring(cursor, at + text.length());
				cursor = at + text.length();
				return seen;
			}
			sleep(100);
		}
		fail("no \"" + text + "\" in:\n" + output.substring(cursor));
		// Not reached, since fail throws.
		return null;
	}

	/** Waits for text anywhere in the output, for lines whose order is not fixed. */
	void awaitAnywhere(String text) {
		// Searches from the start but puts cursor back, so ordered awaits continue where they
		// were. A text already matched earlier matches again.
		int mark = cursor;
		cursor = 0;
		await(text);
		cursor = mark;
	}

	/** Types a command and returns what it printed up to the given text. */
	String command(String line, String expected) throws IOException {
		type(line);
		return await(expected);
	}

	/** Ends the gateway's standard input, as a closed terminal does. */
	void closeInput() throws IOException {
		process.getOutputStream().close();
	}

	int exitValue() {
		return process.exitValue();
	}

	boolean hasExited(long millis) throws InterruptedException {
		return process.waitFor(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	@Override
	public void close() throws InterruptedException {
		// Waiting for the exit lets the next test's gateway bind the same fixed ports.
		process.destroy();
		process.waitFor();
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Sends a request to a local port and returns all that comes back until the peer closes or goes quiet. */
	static String exchange(int port, String request) throws IOException {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			// 1.5 s without data counts as the end of the answer, for peers that keep the
			// connection open.
			socket.setSoTimeout(1500);
			socket.getOutputStream().write(request.getBytes(StandardCharsets.US_ASCII));
			InputStream in = socket.getInputStream();
			StringBuilder answer = new StringBuilder();
			byte[] buffer = new byte[4096];
			try {
				for (int n; (n = in.read(buffer)) > 0; ) {
					answer.append(new String(buffer, 0, n, StandardCharsets.US_ASCII));
				}
			} catch (java.net.SocketTimeoutException e) {
				// quiet: a kept-alive connection
			}
			return answer.toString();
		}
	}
}
