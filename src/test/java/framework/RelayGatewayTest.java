package framework;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A real console gateway and the relay stand-in in its network namespace:
 * login, the entry's P2P link and tunnel, a page through the entry proxy, refusals, re-login.
 */
public class RelayGatewayTest {
	private static HttpServer web;

	static void relay(String action) throws IOException, InterruptedException {
		// The script path is relative to the working directory; a nonzero exit fails the class
		// setup.
		assertEquals(0, new ProcessBuilder("bash", "stubs/relay/relay.sh", action).inheritIO().start().waitFor());
	}

	@BeforeClass
	public static void startRelayAndTarget() throws Exception {
		relay("start");
		// the entry proxy of conf-proxy.xml reaches port 8000 of this machine through the relay
		web = HttpServer.create(new InetSocketAddress(8000), 0);
		web.createContext("/", exchange -> {
			byte[] body = "page behind the entry".getBytes(StandardCharsets.US_ASCII);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		web.start();
	}

	@AfterClass
	public static void stopRelayAndTarget() throws Exception {
		relay("stop");
		web.stop(0);
	}

	@Test
	public void linksTheEntryAfterLoginAndLogsInAgainWhenTheRelayIsBack() throws Exception {
		try (GatewayProcess gateway = GatewayProcess.start("demo", "demo123")) {
			gateway.await("login OK sid:");
			gateway.await("entry_key:880001");
			// The link and tunnel lines come in no fixed order, so they are searched for anywhere.
			gateway.awaitAnywhere("P2P-linked From Server [880001:880001].");
			// The tunnel is reported under the complemented key, printed as a negative number.
			gateway.awaitAnywhere("++++++ TUNNEL_LINKED From Server [" + ~880001L + ":" + ~880001L + "].");
			String page = GatewayProcess.exchange(18031, "GET / HTTP/1.0\r\n\r\n");
			assertTrue(page, page.startsWith("HTTP/1.1 200") && page.endsWith("page behind the entry"));
			// Stopping the relay must break the relay, entry and tunnel links alike.
			relay("stop");
			gateway.awaitAnywhere("NC_REFERRERS_BROKEN [10086] --TUNNEL");
			gateway.awaitAnywhere("NC_REFERRERS_BROKEN [880001] OK");
			gateway.awaitAnywhere("NC_REFERRERS_BROKEN [" + ~880001L + "] OK");
			// With the links gone, 18031 must close without answering.
			assertEquals("", GatewayProcess.exchange(18031, "GET / HTTP/1.0\r\n\r\n"));
			gateway.await("[ERROR] need connected!");
			relay("start");
			// The relay is started again, so the gateway must log in again without anything typed,
			// and the relay is running for the other test.
			gateway.await("login OK sid:");
		}
	}

	@Test
	public void refusesAWrongPassword() throws Exception {
		try (GatewayProcess gateway = GatewayProcess.start("demo", "wrong")) {
			// A wrong password still prints a login line, with sid and uid 0, and the entry proxy
			// 18031 must not be listed.
			gateway.await("login OK sid:0 uid:0");
			// "\r\n\n" is awaited as the end of the listing.
			String proxies = gateway.command("proxy", "\r\n\n");
			assertTrue(proxies, proxies.contains("13  18013") && !proxies.contains("18031"));
		}
	}
}
