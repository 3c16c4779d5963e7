package framework;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A real console gateway (no relay needed): start, typed commands, port
 * forwarding and the local services of the shipped conf-proxy.xml.
 */
public class ConsoleGatewayTest {

	@Test
	public void startsAndServesTypedCommands() throws Exception {
		// The login waits for "Add new Proxy entry(23,0)", so every command here runs with the
		// shipped proxies in place.
		try (GatewayProcess gateway = GatewayProcess.start("nobody", "secret")) {
			assertTrue(gateway.command("help", "tsinfo").contains("quit from current session."));
			assertTrue(gateway.command("vminfo", "VMFree-Memory:").contains("VMTotal-Memory:"));
			assertTrue(gateway.command("tsinfo", "MainEntry.main").contains("Thread: main"));
			// await returns the output only up to the awaited text, so the 18013 line must be
			// printed before the 18023 line to be found.
			String status = gateway.command("status", "point-key:   \t18023");
			assertTrue(status.contains("machine-ids:") && status.contains("point-key:   \t18013"));
			// Port 80 must be refused; the message names the accepted range.
			gateway.command("proxy -c 80 127.0.0.1 8080", "Invalidate command parameters:port[1024-65536].");
			gateway.command("proxy -c", "Invalidate command parameters.");
			// A non-numeric port reaches the console as a command error, and the session goes on.
			gateway.command("proxy -c x 127.0.0.1 8080", "command error: java.lang.NumberFormatException");
			gateway.command("proxy", "13  18013 => 127.0.0.1:80");
			gateway.command("nonsense", "unknown command: nonsense");
			// quit has to end the whole process, not just the session, within 10 s.
			gateway.type("quit");
			assertTrue(gateway.hasExited(10000));
		}
	}

	@Test
	public void asksAgainForTooLongCredentialsAndEndsAtTheEndOfInput() throws Exception {
		// 64 characters must be refused: the same prompt has to come again for both name and
		// password.
		String tooLong = "x".repeat(64);
		try (GatewayProcess gateway = new GatewayProcess()) {
			gateway.await("input user name:");
			gateway.type(tooLong);
			gateway.await("input user name:");
			gateway.type("nobody");
			gateway.await("input nobody's password:");
			gateway.type(tooLong);
			gateway.await("input nobody's password:");
			// Closing standard input at a prompt must end the gateway normally, with exit code 0.
			gateway.closeInput();
			assertTrue(gateway.hasExited(10000));
			assertEquals(0, gateway.exitValue());
		}
	}

	@Test
	public void forwardsAPortUntilItsProxyIsRemoved() throws Exception {
		// Port 0 takes any free port for the target; only the gateway side, 18080, is fixed.
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/", exchange -> {
			byte[] body = "forwarded page".getBytes(StandardCharsets.US_ASCII);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		web.start();
		try (GatewayProcess gateway = GatewayProcess.start("nobody", "secret")) {
			gateway.command("proxy -c 18080 127.0.0.1 " + web.getAddress().getPort(), "create proxy OK.");
			String page = GatewayProcess.exchange(18080, "GET / HTTP/1.0\r\n\r\n");
			assertTrue(page, page.startsWith("HTTP/1.1 200") && page.endsWith("forwarded page"));
			// The new proxy is expected to get id 2001, which the deletes below use.
			gateway.command("proxy -l", "2001  18080 => 127.0.0.1:" + web.getAddress().getPort());
			gateway.command("proxy -d 2001", "remove proxy OK.");
			assertTrue(!gateway.command("proxy -l", "13  18013").contains("18080"));
			try {
				GatewayProcess.exchange(18080, "GET / HTTP/1.0\r\n\r\n");
				fail("the removed proxy still listens");
			} catch (ConnectException expected) {
				// refused
			}
			// A second delete of the same id must report an error.
			gateway.command("proxy -d 2001", "remove proxy error.");
		} finally {
			web.stop(0);
		}
	}

	@Test
	public void answersHttpAndCacheRequestsItself() throws Exception {
		try (GatewayProcess gateway = GatewayProcess.start("nobody", "secret")) {
			// 18013 answers any request with an empty 200 and keeps the connection open, so
			// exchange ends by its 1.5 s read timeout.
			assertEquals("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: keep-alive\r\n\r\n",
					GatewayProcess.exchange(18013, "GET / HTTP/1.1\r\nHost: x\r\n\r\n"));
			// The answers to set, get and delete come back in order on one connection.
			assertEquals("STORED\r\nVALUE k 0 9 \r\ntest_data\r\nEND\r\nDELETED\r\n",
					GatewayProcess.exchange(18023, "set k 0 0 9\r\ntest_data\r\nget k\r\ndelete k\r\n"));
			// flush_all is expected to get no answer at all.
			assertEquals("", GatewayProcess.exchange(18023, "flush_all\r\n"));
		}
	}
}
