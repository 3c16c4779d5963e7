// Stand-in for the relay node the gateway logs into (relay-node.example:39001): users, entries,
// link confirmations and routed channels, in the wire format the engine stand-in speaks.
package relay;

import com.framework.core.caller.ByteUtil;
import framework.infoConnectionConfirm;
import framework.infoPtoP;
import framework.infoRouter;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;

public class RelayNode
{
	static final int PORT = 39001;

	static class User
	{
		long id;
		String md5;
		long sid;
	}

	static class Entry
	{
		long key;
		long owner;
		String name;
		String descript;
		List<String> urls = new ArrayList<String>();
		List<Long> flags = new ArrayList<Long>();
	}

	final Map<String, User> users = new HashMap<String, User>();
	final Map<Long, Entry> entries = new LinkedHashMap<Long, Entry>();
	final AtomicLong serial = new AtomicLong(1000);
	long nextUserId = 1;

	public static void main(String[] args) throws Exception
	{
		if (args.length != 2)
		{
			System.err.println("usage: relay.RelayNode <users file> <entries file>");
			System.exit(2);
		}
		RelayNode node = new RelayNode();
		// users: "name passwordMd5" per line
		for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8))
		{
			String[] f = line.trim().split("\\s+");
			if (line.trim().isEmpty() || line.trim().startsWith("#") || f.length < 2)
				continue;
			User u = new User();
			u.id = node.nextUserId++;
			u.md5 = f[1].toLowerCase();
			node.users.put(f[0], u);
		}
		// entries: "key|owner|name|descript[|url flag]..." per line
		for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8))
		{
			String[] f = line.trim().split("\\|");
			if (line.trim().isEmpty() || line.trim().startsWith("#") || f.length < 4)
				continue;
			Entry e = new Entry();
			e.key = Long.parseLong(f[0].trim());
			e.owner = Long.parseLong(f[1].trim());
			e.name = f[2].trim();
			e.descript = f[3].trim();
			for (int i = 4; i < f.length; i++)
			{
				String[] d = f[i].trim().split("\\s+");
				e.urls.add(d[0]);
				e.flags.add(d.length > 1 ? Long.parseLong(d[1]) : 0L);
			}
			node.entries.put(e.key, e);
		}
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("0.0.0.0"), PORT));
		log("listening on " + PORT + " (" + node.users.size() + " users, " + node.entries.size() + " entries)");
		while (true)
		{
			Socket s = server.accept();
			new Thread(() -> node.serve(s), "relay-conn").start();
		}
	}

	static void log(String s)
	{
		System.out.println("relay: " + s);
	}

	static String md5(String s) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02x", b & 0xFF));
		return sb.toString();
	}

	void serve(Socket s)
	{
		try
		{
			PushbackInputStream in = new PushbackInputStream(s.getInputStream(), 1);
			int first = in.read();
			if (first < 0)
			{
				s.close();
				return;
			}
			if (first == 'R')
			{
				route(s, new DataInputStream(in));
				return;
			}
			in.unread(first);
			ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
			out.flush();
			ObjectInputStream oin = new ObjectInputStream(in);
			String[] connUser = new String[1];
			while (true)
			{
				Object[] req = (Object[]) oin.readObject();
				short cmd = (Short) req[0];
				Object[] reply = handle(s, cmd, req[2], connUser);
				if (reply != null)
				{
					out.writeObject(reply);
					out.reset();
					out.flush();
				}
			}
		}
		catch (Exception e)
		{
			// peer closed or sent garbage: drop the connection
		}
		close(s);
	}

	Object[] handle(Socket s, short cmd, Object param, String[] connUser) throws Exception
	{
		byte[] self = s.getLocalAddress().getAddress();
		switch (cmd)
		{
			case 8197:
			{
				Object[] p = (Object[]) param;
				String name = (String) p[0];
				long[] r = new long[]{0, 0, 0, s.getPort(), s.getPort()};
				synchronized (users)
				{
					User u = users.get(name);
					if (u != null && u.md5.equalsIgnoreCase((String) p[1]))
					{
						u.sid = ThreadLocalRandom.current().nextLong(1, Long.MAX_VALUE);
						r[0] = serial.incrementAndGet();
						r[1] = u.id;
						r[2] = u.sid;
						connUser[0] = name;
					}
				}
				log("login " + name + (r[0] != 0 ? " OK uid " + r[1] : " refused"));
				byte[] peer = s.getInetAddress().getAddress();
				byte[] ip = new byte[peer.length * 2];
				System.arraycopy(peer, 0, ip, 0, peer.length);
				System.arraycopy(peer, 0, ip, peer.length, peer.length);
				return new Object[]{(short) 8198, new Object[]{r, ip}};
			}
			case 8228:
			{
				String[] f = (String[]) ((Object[]) param)[1];
				String name = f[1];
				long id = 0;
				synchronized (users)
				{
					if (name != null && !name.isEmpty() && !users.containsKey(name))
					{
						User u = new User();
						u.id = id = nextUserId++;
						u.md5 = f[0].toLowerCase();
						users.put(name, u);
					}
				}
				log("register " + name + (id != 0 ? " OK uid " + id : " refused"));
				return new Object[]{(short) 8229, new long[]{id, serial.incrementAndGet()}};
			}
			case 8230:
			{
				Object[] p = (Object[]) param;
				String name = (String) p[1];
				long ok = 0;
				synchronized (users)
				{
					User u = users.get(name);
					if (u != null && u.sid != 0 && md5(u.md5 + u.sid).equalsIgnoreCase((String) p[0]))
					{
						u.md5 = ((String) p[2]).toLowerCase();
						ok = 1;
					}
				}
				log("change password " + name + (ok == 1 ? " OK" : " refused"));
				return new Object[]{(short) 8231, new long[]{ok, serial.incrementAndGet()}};
			}
			case 8215:
			{
				List<Object> list = new ArrayList<Object>();
				for (Entry e : entries.values())
				{
					long[] l = new long[5 + e.urls.size()];
					String[] t = new String[2 + e.urls.size()];
					l[0] = e.owner;
					l[1] = e.key;
					t[0] = e.name;
					t[1] = e.descript;
					for (int i = 0; i < e.urls.size(); i++)
					{
						l[5 + i] = e.flags.get(i);
						t[2 + i] = e.urls.get(i);
					}
					list.add(new Object[]{l, t, null});
				}
				log("entries for " + connUser[0] + ": " + list.size());
				return new Object[]{(short) 8216, list.toArray()};
			}
			case 8226:
			{
				long[] f = (long[]) ((Object[]) param)[0];
				log("connection info key " + f[0]);
				long ports = (0L << 32) | PORT;
				return new Object[]{(short) 8227, new Object[]{new long[]{f[2], serial.incrementAndGet(), ports}, self, self}};
			}
			case 8224:
			{
				infoPtoP req = infoPtoP.attach((byte[]) param);
				if (req == null)
				{
					log("p2p info malformed, ignored");
					return null;
				}
				infoPtoP p = new infoPtoP();
				p.setSerino(req.getSerino());
				p.setAddrLocal(InetAddress.getByAddress(self));
				p.setAddrRemote(InetAddress.getByAddress(self));
				p.setLocalPort(PORT);
				p.setRemotePort(PORT);
				p.setIsLocalnet((byte) 0);
				p.setPeerNatType((byte) 0);
				p.setGuestCount((byte) 1);
				p.setLocalBindType((byte) 1);
				p.setReservedType(infoPtoP.LOCALBIND_ONLY);
				p.setAddrReserved(InetAddress.getByAddress(new byte[4]));
				p.setReservedPort(0);
				log("p2p info serino " + req.getSerino());
				return new Object[]{(short) 8225, p.toArray()};
			}
			case 8232:
			{
				byte[] b = (byte[]) param;
				long serino = b.length < 17 ? 0 : ByteUtil.bytesToLong(b, 0);
				Entry e = b.length < 17 ? null : entries.get(~serino);
				if (e == null || e.urls.isEmpty())
				{
					log("tunnel query serino " + serino + " ignored");
					return null;
				}
				byte[] r = new byte[8 + 8 + 1 + 2 + self.length];
				int off = ByteUtil.toBytes(serino, r, 0);
				off = ByteUtil.toBytes(serino, r, off);
				r[off++] = (byte) ((b[16] & 0x04) != 0 ? 0x01 : 0);
				off = ByteUtil.toBytes((short) PORT, r, off);
				System.arraycopy(self, 0, r, off, self.length);
				log("tunnel query entry " + e.key + " OK");
				return new Object[]{(short) 8233, r};
			}
			case 28673:
			case 28929:
			case 28931:
			{
				byte[] b = (byte[]) param;
				infoConnectionConfirm c = infoConnectionConfirm.attach(b);
				log((cmd == 28673 ? "p2p link" : cmd == 28929 ? "tunnel link" : "tunnel ssl link") + " serino " + c.getSerino() + " confirmed");
				return new Object[]{cmd == 28673 ? (short) 28674 : cmd, b};
			}
			default:
				log("command " + cmd + " ignored");
				return null;
		}
	}

	void route(Socket s, DataInputStream in) throws Exception
	{
		long switchKey = in.readLong();
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		infoRouter r = new infoRouter();
		if (!r.unserialize(bytes) || (!entries.containsKey(switchKey) && !entries.containsKey(~switchKey)))
		{
			log("route key " + switchKey + " refused");
			s.close();
			return;
		}
		InetAddress ip = InetAddress.getByAddress(ByteUtil.toBytes(r.getIp()));
		Socket t;
		try
		{
			t = new Socket(ip, r.getPort());
		}
		catch (Exception e)
		{
			log("route to " + ip.getHostAddress() + ":" + r.getPort() + " failed: " + e.getMessage());
			s.close();
			return;
		}
		log("route key " + switchKey + " -> " + ip.getHostAddress() + ":" + r.getPort());
		new Thread(() -> pipe(null, t, s), "relay-pipe").start();
		pipe(in, s, t);
	}

	// Copies a's input (src when given) to b until either closes, then closes both.
	static void pipe(InputStream src, Socket a, Socket b)
	{
		try
		{
			InputStream in = src != null ? src : a.getInputStream();
			OutputStream out = b.getOutputStream();
			byte[] buf = new byte[16384];
			int n;
			while ((n = in.read(buf)) > 0)
			{
				out.write(buf, 0, n);
				out.flush();
			}
		}
		catch (Exception e)
		{
		}
		close(a);
		close(b);
	}

	static void close(Socket s)
	{
		try
		{
			s.close();
		}
		catch (Exception e)
		{
		}
	}
}
