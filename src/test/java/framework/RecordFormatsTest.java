package framework;

import com.framework.core.caller.conf_user_register;
import com.framework.core.caller.info_parserResult;
import com.framework.core.caller.info_user_register;

import org.junit.Test;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The formats the gateway carries: the registration sent to the relay, HTTP framing for the local
 * services and the proxy records the app saves.
 */
public class RecordFormatsTest {

	@Test
	public void registrationReadsBackFieldByField() {
		conf_user_register register = new conf_user_register();
		register.setAuditData("audit");
		register.setUserName("demo2");
		register.setName("Demo");
		register.setPhoneNo("555-0100");
		register.setEmail("demo2@example.org");
		register.setKeyMap("key=map");
		// Only the last three fields set are checked after the round trip.
		conf_user_register back = info_user_register.attach(info_user_register.toArray(register));
		assertEquals("555-0100", back.getPhoneNo());
		assertEquals("demo2@example.org", back.getEmail());
		assertEquals("key=map", back.getKeyMap());
	}

	@Test
	public void framesAResponseByItsContentLengthInAnyLetterCase() {
		// 17 + 19 + 2 header bytes plus a 4-byte body make 42, all of which must count as one
		// segment despite the lowercase header name.
		byte[] response = "HTTP/1.1 200 OK\r\ncontent-length: 4\r\n\r\nbody".getBytes(StandardCharsets.US_ASCII);
		info_parserResult result = new info_parserResult();
		assertEquals(0, new httpProtocol().isFullPakage(result, response, response.length, new AtomicInteger()));
		assertEquals(response.length, result.getSeg_header().getSegment_len());
	}

	@Test
	public void savedProxyKeepsAnIpv6Target() throws Exception {
		File dir = Files.createTempDirectory("config").toFile();
		conf_remote remote = new conf_remote();
		remote.setAddress(InetAddress.getByName("2001:db8::5"));
		remote.setLocalPort(18090);
		remote.setPort(8000);
		conf_proxy proxy = new conf_proxy();
		proxy.setId(2001);
		proxy.setRemote(remote);
		fileConfigure config = new fileConfigure();
		// The directory is empty, so loading gives null.
		assertNull(config.loadConfig(dir, "proxy.conf"));
		assertTrue(config.appendConfig(18090, proxy));
		// A new fileConfigure reads the file back from disk, so the IPv6 target must survive being
		// written.
		Vector<conf_proxy> saved = new fileConfigure().loadConfig(dir, "proxy.conf");
		assertEquals(InetAddress.getByName("2001:db8::5"), saved.get(0).getRemote().getAddress());
		assertEquals(8000, saved.get(0).getRemote().getPort());
	}
}
