package framework;

import com.framework.core.callback.base.IServerControl;
import com.framework.core.caller.ByteUtil;
import com.framework.core.caller.conf_login_response;
import com.framework.core.caller.conf_pin;
import com.framework.core.caller.conf_server;
import com.framework.core.caller.conf_service_entry;
import com.framework.core.caller.infoNotify;
import com.framework.core.caller.info_endpoint;
import com.framework.core.caller.info_point_route;
import com.framework.core.caller.info_status_report;

import org.junit.Before;
import org.junit.Test;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The controller's rules that the gateway rests on, with the engine replaced by a recorder.
 */
public class MainControlTest {
	/**
	 * Key of the entry proxy; the tunnel side of the same entry uses ~ENTRY.
	 */
	private static final long ENTRY = 880001;
	private final List<String> calls = new ArrayList<>();
	private MainControl control;

	/** Records what the controller asks of the engine; every request succeeds. */
	private class Recorder implements IServerControl {
		public boolean registerCommand(String command, int id) { return true; }
		public boolean registerTransferProtocol(int apply, String protocol) { return true; }
		public boolean sendCommand(long dest, short command, Object obj) { return sendCommand(dest, command, obj, null, false); }
		public boolean sendCommand(long dest, short command, Object obj, info_endpoint entry, boolean keystr) {
			calls.add("send " + dest + " " + command + (entry == null ? "" : " to " + entry.getAddress().getHostAddress() + ":" + entry.getPort()));
			return true;
		}
		public info_status_report netStatus() { return null; }
		public long getCurrentNodeID() { return 0; }
		public int addPin(conf_pin pin, boolean defrag) { calls.add("pin " + pin.getListenerPort()); return 1; }
		public boolean removePin(String pin) { calls.add("remove " + pin); return true; }
		public void setTimer(boolean enable) { }
		public boolean serverInint(conf_server conf) { return true; }
	}

	@Before
	public void setUp() throws Exception {
		control = new MainControl();
		control.onSetControler(new Recorder());
		// Proxies 13 and 2001 have no entry key; 31 is tied to ENTRY. calls is cleared below so
		// each test sees only its own calls.
		addProxy(13, 18013, 0);
		addProxy(2001, 18080, 0);
		addProxy(31, 18031, ENTRY);
		calls.clear();
	}

	private void addProxy(int id, int localPort, long entry) throws Exception {
		conf_remote remote = new conf_remote();
		remote.setLocalPort(localPort);
		remote.setAddress(InetAddress.getByName("127.0.0.1"));
		remote.setPort(8000);
		remote.setIdEntry(entry);
		conf_proxy proxy = new conf_proxy();
		proxy.setId(id);
		proxy.setRemote(remote);
		assertTrue(control.addProxyPin(proxy, false));
	}

	private info_point_route route(long code) {
		infoRouter router = new infoRouter();
		router.setCode(code);
		info_point_route handler = new info_point_route();
		handler.getOption().attachInt(0);
		// null when the controller refuses the route.
		return control.onRouter(router.serialize(), handler) ? handler : null;
	}

	private long message(int code, long source, long dest, Object payload) {
		infoNotify notify = new infoNotify();
		notify.setControl((short) code);
		return control.onMessage(notify, source, dest, payload, new StringBuffer());
	}

	/**
	 * The login response arrives from 10086, the key that relay routes name below. A result key of
	 * 0 means refusal.
	 */
	private void login(long resultKey) throws Exception {
		conf_login_response login = new conf_login_response();
		login.setResultKey(resultKey);
		login.setSid(77);
		login.setAddress(InetAddress.getByName("10.254.0.1"));
		login.setAddressLocal(InetAddress.getByName("10.254.0.1"));
		message(8198, 10086, 10086, login);
	}

	private void serveEntry() {
		conf_service_entry entry = new conf_service_entry();
		entry.setEntryKey(ENTRY);
		// Tells the controller ENTRY is served; the relay route below needs it.
		control.processServicesResult(new conf_service_entry[]{entry});
	}

	@Test
	public void routesLocalServicesAndForwardedPorts() {
		info_point_route http = route(13);
		assertEquals(2, http.getResult().getEndpoint_type());
		assertEquals(1024, http.getServer_key_or_ID());
		info_point_route forward = route(2001);
		assertEquals(0, forward.getResult().getType());
		assertEquals(0, forward.getResult().getEndpoint_type());
		assertEquals(2001, forward.getServer_key_or_ID());
	}

	@Test
	public void routesAnEntryProxyOnlyThroughALiveLinkOrTheRelay() throws Exception {
		// The entry proxy may not be routed until a login and a link exist.
		assertNull("refused before login or link", route(31));
		login(5);
		serveEntry();
		info_point_route relay = route(31);
		assertEquals(3, relay.getResult().getType());
		assertEquals(10086, relay.getServer_key_or_ID());
		assertEquals(ENTRY, relay.getSwitcher().getSwitchKey());
		// Each set_tunnel_connection changes where route(31) points, so each assertion must follow
		// its own call.
		assertTrue(control.set_tunnel_connection(~ENTRY, true, true));
		assertEquals(~ENTRY, route(31).getServer_key_or_ID());
		assertTrue(control.set_tunnel_connection(ENTRY, true, false));
		assertEquals(ENTRY, route(31).getServer_key_or_ID());
	}

	@Test
	public void logsInOnlyWhenTheRelayGivesAKeyAndAgainAfterItsLinkBreaks() throws Exception {
		// A result key of 0 must neither set the login status nor send anything.
		login(0);
		assertFalse(control.isLoginStatus());
		assertTrue(calls.isEmpty());
		login(5);
		assertTrue(control.isLoginStatus());
		assertEquals("send 10086 8215", calls.get(0));
		// 8211 is the code NativeEngine sends as NC_REFERRERS_BROKEN. Coming from the relay, it
		// must clear the login.
		message(8211, 10086, 10086, null);
		assertFalse(control.isLoginStatus());
	}

	@Test
	public void changesThePasswordOnlyFromTheRightOneToANewOne() throws Exception {
		control.login("demo", "demo123");
		login(5);
		// Cleared so that calls.get(0) below is the password change request. The two refusals
		// before it must record nothing else.
		calls.clear();
		assertFalse(control.changePassword("wrong", "new-secret"));
		assertFalse(control.changePassword("demo123", "demo123"));
		assertTrue(control.changePassword("demo123", "new-secret"));
		assertEquals("send 10086 8230", calls.get(0));
	}

	@Test
	public void linksATunnelOnlyFromAWellFormedResponse() throws Exception {
		// A 3-byte payload is too short for a tunnel response and must give 0.
		assertEquals(0, message(8233, ENTRY, ENTRY, new byte[]{1, 2, 3}));
		// 23 bytes: a long at 0 and one at 8, the flag at 16, a short port at 17 and an IPv4
		// address at 19 to 22.
		byte[] response = new byte[8 + 8 + 1 + 2 + 4];
		ByteUtil.toBytes(~ENTRY, response, 0);
		ByteUtil.toBytes(~ENTRY, response, 8);
		response[16] = infoTunnelResponse.FLAG_SSL;
		ByteUtil.toBytes((short) 39001, response, 17);
		System.arraycopy(new byte[]{10, (byte) 254, 0, 2}, 0, response, 19, 4);
		assertEquals(1, message(8233, ENTRY, ENTRY, response));
		// The tunnel command goes to ~ENTRY at the address and port carried in the response.
		assertEquals("send " + ~ENTRY + " " + (short) 28931 + " to 10.254.0.2:39001", calls.get(0));
	}

	@Test
	public void removesAProxyByItsIdWithItsListenerAndRecord() {
		assertTrue(control.delProxy(2001));
		// The listener is removed by its local port as text, not by the proxy id.
		assertEquals("remove 18080", calls.get(0));
		assertFalse(control.getProxys().contains("18080"));
		assertFalse(control.delProxy(2001));
	}
}
