/*
 * Stand-in for the native network engine (libjniwrapper.so and its plugin libnetcore.so), which
 * can't be had. jniwrapper.c forwards every native method here, the calling object first. It does
 * the engine's part plainly with java.net sockets and threads: pins (listeners) whose connections
 * are routed by the controller and then piped to an endpoint, served locally through the
 * registered protocols, or carried through a live link; commands sent to endpoints and the links
 * kept to them; the timer; the typed commands (stdin in console mode, otherwise a loopback port
 * named by the system property gateway.command.port). Every call into the project goes through
 * the caller's message_notify (ServerEngine.NOTIFY_*).
 */
package engine;

import com.framework.core.callback.ServerEngine;
import com.framework.core.callback.base.IRouteInfo;
import com.framework.core.callback.base.IRouteProtocol;
import com.framework.core.callback.base.IServerEvents;
import com.framework.core.caller.JNIProtocolParser;
import com.framework.core.caller.conf_application;
import com.framework.core.caller.infoNotify;
import com.framework.core.caller.infoRouteOptional;
import com.framework.core.caller.infoRouteResult;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class NativeEngine {
    static final String COMMAND_PORT = "gateway.command.port";
    static final short NC_SERVER_STARTED = 8201;
    static final short NC_REFERRERS_BROKEN = 8211;
    static final short NC_TIME_OUT = 8213;
    static final int FIRST_TICK = 1000;
    static final int CONNECT_TIMEOUT = 3000;

    private static final Map<Long, NativeEngine> engines = new ConcurrentHashMap<>();
    private static final AtomicLong handles = new AtomicLong();
    private static final ThreadLocal<NativeEngine> entering = new ThreadLocal<>();
    private static final ThreadLocal<Object[]> parsed = new ThreadLocal<>();

    private final Object caller;
    private final Method notify;
    private final Map<String, Integer> commands = new ConcurrentHashMap<>();
    private final List<IRouteProtocol> protocols = new ArrayList<>();
    private final Map<Integer, Pin> pins = new ConcurrentHashMap<>();
    private final Map<Long, Link> links = new ConcurrentHashMap<>();
    private final AtomicInteger pinIds = new AtomicInteger();
    private final AtomicInteger workers = new AtomicInteger();
    private volatile Link relay = null;
    private volatile boolean running = false;
    private volatile boolean timer = false;
    private ServerSocket commandPort = null;
    private long nodeId = 0;
    private int maxThreads = 0;
    private int maxInputs = 0;

    private NativeEngine(Object caller, String method) throws NoSuchMethodException {
        this.caller = caller;
        this.notify = caller.getClass().getMethod(method, int.class, Object.class, Object.class);
    }

    /** One listener (input pin) or a registered output pin. */
    private final class Pin {
        final int id;
        final byte[] flags;
        final long[] values;
        final Object router;
        final ServerSocket listener;
        final AtomicInteger connections = new AtomicInteger();

        Pin(int id, Object[] conf, ServerSocket listener) {
            this.id = id;
            this.flags = (byte[]) conf[1];
            this.values = (long[]) conf[2];
            this.router = conf[3];
            this.listener = listener;
        }

        void accept() {
            daemon("pin-" + listener.getLocalPort(), () -> {
                while (running && !listener.isClosed()) {
                    try {
                        Socket socket = listener.accept();
                        daemon("conn-" + listener.getLocalPort(), () -> route(this, socket));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
        }
    }

    /** A connection to an endpoint carrying commands; the answers come back as messages. */
    private final class Link {
        final long key;
        final Socket socket;
        final ObjectOutputStream out;
        volatile boolean reportBroken = false;

        Link(long key, Socket socket, boolean shortConnect) throws IOException {
            this.key = key;
            this.socket = socket;
            this.out = new ObjectOutputStream(socket.getOutputStream());
            out.flush();
            daemon("link-" + key, () -> read(shortConnect));
        }

        synchronized boolean send(short command, long dest, Object param) {
            try {
                out.writeObject(new Object[]{command, dest, param});
                out.reset();
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        private void read(boolean shortConnect) {
            try {
                ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
                do {
                    Object[] reply = (Object[]) in.readObject();
                    long[] result = message((Short) reply[0], key, key, reply[1]);
                    if (result[0] == infoNotify.INST_BROKEN_NOTIFY || result[0] == infoNotify.INST_SSL_CREATE_WITH_BROKEN_NOTIFY) {
                        reportBroken = true;
                        if ((Short) reply[0] == IServerEvents.COMMAND_LOGIN_RESULT) {
                            relay = this;
                        }
                    }
                } while (!shortConnect);
            } catch (IOException | ClassNotFoundException e) {
                // the link is broken
            }
            close(socket);
            links.remove(key, this);
            if (relay == this) {
                relay = null;
            }
            if (reportBroken && running) {
                message(NC_REFERRERS_BROKEN, key, key, null);
            }
        }
    }

    // ---- calls from jniwrapper.c ----

    public static void mainEntry(Object caller, String method, String title, Vector<String> descript, String path, int residence, long callerId, String buss) throws Exception {
        NativeEngine engine = new NativeEngine(caller, method);
        entering.set(engine);
        Object[] app = new Object[2];
        engine.call(ServerEngine.NOTIFY_APPLICATION, null, app);
        engine.loadPlugins((conf_application) app[0]);
        if (!engine.call(ServerEngine.NOTIFY_START, null, null)) {
            System.out.println("engine: server start failed");
            return;
        }
        if ((Boolean) app[1]) {
            engine.serve(System.in, System.out);
        } else {
            engine.serveCommandPort();
        }
        engine.call(ServerEngine.NOTIFY_STOP, null, null);
    }

    public static long create(Object server) {
        NativeEngine engine = entering.get();
        if (engine == null) {
            return 0;
        }
        long handle = handles.incrementAndGet();
        engines.put(handle, engine);
        return handle;
    }

    public static boolean serverInit(Object server, long handle, Object[] conf) {
        NativeEngine engine = engines.get(handle);
        long[] values = (long[]) conf[2];
        engine.nodeId = values[2];
        engine.maxThreads = (int) values[3];
        engine.maxInputs = (int) values[4];
        return true;
    }

    public static boolean registerCommand(Object server, long handle, Object command, int id) {
        for (String name : ((String) command).split("/")) {
            engines.get(handle).commands.put(name.toLowerCase(), id);
        }
        return true;
    }

    public static boolean registerTransferProtocol(Object server, long handle, int apply, String protocol) {
        try {
            Class<?> clazz = Class.forName(protocol.replace('/', '.'), true, NativeEngine.class.getClassLoader());
            engines.get(handle).protocols.add((IRouteProtocol) clazz.getDeclaredConstructor().newInstance());
            return true;
        } catch (ReflectiveOperationException | ClassCastException e) {
            System.out.println("engine: protocol " + protocol + " not registered: " + e);
            return false;
        }
    }

    public static int addPin(Object server, long handle, Object[] conf, boolean defrag) {
        NativeEngine engine = engines.get(handle);
        int id = engine.pinIds.incrementAndGet();
        ServerSocket listener = null;
        if (((byte[]) conf[1])[0] == 1) {
            int port = (int) ((long[]) conf[2])[1];
            try {
                listener = new ServerSocket();
                listener.setReuseAddress(true);
                listener.bind(new InetSocketAddress(port));
            } catch (IOException e) {
                System.out.println("engine: pin " + ((String[]) conf[0])[0] + " on port " + port + ": " + e.getMessage());
                close(listener);
                return 0;
            }
        }
        Pin pin = engine.new Pin(id, conf, listener);
        engine.pins.put(id, pin);
        if (listener != null && engine.running) {
            pin.accept();
        }
        return id;
    }

    public static boolean removePin(Object server, long handle, String name) {
        for (Pin pin : engines.get(handle).pins.values()) {
            if (pin.listener != null && String.valueOf(pin.listener.getLocalPort()).equals(name)) {
                close(pin.listener);
                engines.get(handle).pins.remove(pin.id);
                return true;
            }
        }
        return false;
    }

    public static int[] serverStatus(Object server, long handle) {
        NativeEngine engine = engines.get(handle);
        List<Pin> list = new ArrayList<>(engine.pins.values());
        int[] status = new int[4 + 14 + 11 * list.size()];
        int total = 0;
        for (Pin pin : list) {
            total += pin.connections.get();
        }
        status[0] = 1;
        status[1] = list.size();
        status[2] = Runtime.getRuntime().availableProcessors();
        status[3] = fdLimit();
        int[] srv = {(int) engine.nodeId, engine.maxInputs, total, 0, engine.workers.get(), engine.maxThreads, 0, 0, 0, 0, 0, 0, 0, 0};
        System.arraycopy(srv, 0, status, 4, 14);
        int cursor = 18;
        for (Pin pin : list) {
            boolean input = pin.listener != null;
            int port = input ? pin.listener.getLocalPort() : 0;
            int[] point = {0, input ? port : pin.id,
                    (pin.values[4] != 0 ? 1 << 16 : 0) | (pin.flags[2] << 8) | (input && !pin.listener.isClosed() ? 1 : 0),
                    (input ? 0 : 1 << 24),
                    0, (int) pin.values[0], 0, 0, pin.connections.get(), 0, 0};
            System.arraycopy(point, 0, status, cursor, 11);
            cursor += 11;
        }
        return status;
    }

    public static long currentNodeId(Object server, long handle) {
        return engines.get(handle).nodeId;
    }

    public static boolean sendCommand(Object server, long handle, long dest, short command, Object param, Object entry, boolean keystr) {
        return engines.get(handle).send(dest, command, param, (Object[]) entry);
    }

    public static boolean startServer(Object server, long handle) {
        NativeEngine engine = engines.get(handle);
        engine.running = true;
        for (Pin pin : engine.pins.values()) {
            if (pin.listener != null) {
                pin.accept();
            }
        }
        engine.message(NC_SERVER_STARTED, engine.nodeId, 0, null);
        return true;
    }

    public static boolean stopServer(Object server, long handle) {
        NativeEngine engine = engines.get(handle);
        engine.running = false;
        engine.timer = false;
        for (Pin pin : engine.pins.values()) {
            close(pin.listener);
        }
        for (Link link : engine.links.values()) {
            close(link.socket);
        }
        close(engine.commandPort);
        synchronized (engine) {
            engine.notifyAll();
        }
        return true;
    }

    public static void setTimer(Object server, long handle, boolean enable) {
        NativeEngine engine = engines.get(handle);
        if (!enable || engine.timer) {
            engine.timer = enable;
            return;
        }
        engine.timer = true;
        daemon("timer", () -> {
            long interval = FIRST_TICK;
            while (engine.timer && engine.running) {
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    return;
                }
                long next = engine.message(NC_TIME_OUT, interval, 0, null)[2];
                interval = next > 0 ? next : interval;
            }
        });
    }

    /** The protocol's parse result, read back by the engine right after isFullPakage returns. */
    public static boolean parserProtocolSetter(Object parser, long segHeader, Object[] pkgHeader, long dataOffset) {
        parsed.set(new Object[]{segHeader, pkgHeader});
        return true;
    }

    // ---- the engine's own work ----

    private boolean call(int code, Object par1, Object par2) {
        try {
            return (Boolean) notify.invoke(caller, code, par1, par2);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Delivers one message; returns {result flag, result, return value}. */
    private long[] message(short control, long source, long dest, Object payload) {
        Object[] message = {source, dest, payload, null, null};
        synchronized (this) {
            call(ServerEngine.NOTIFY_MESSAGE, new long[]{0, control, 0, 0, 0}, message);
        }
        long[] result = (long[]) message[4];
        return new long[]{result[0], result[1], (Long) message[3]};
    }

    private void loadPlugins(conf_application application) {
        Object[] path = application.get_filed_by_id(0);
        Object[] filter = application.get_filed_by_id(2);
        if (path == null || filter == null) {
            return;
        }
        for (Object name : filter) {
            File plugin = new File((String) path[0], (String) name);
            if (plugin.exists()) {
                System.load(plugin.getAbsolutePath());
            }
        }
    }

    private boolean send(long dest, short command, Object param, Object[] endpoint) {
        Link link = links.get(dest);
        try {
            if (endpoint == null && link == null) {
                Object[] found = new Object[1];
                endpoint = call(ServerEngine.NOTIFY_ENDPOINT, dest, found) ? (Object[]) found[0] : null;
                link = endpoint == null ? relay : null;
            }
            if (endpoint != null) {
                Socket socket = connect(endpoint);
                link = new Link(dest, socket, ((int[]) endpoint[1])[1] == 1);
                Link old = links.put(dest, link);
                if (old != null) {
                    old.reportBroken = false;
                    close(old.socket);
                }
            }
        } catch (IOException e) {
            return false;
        }
        return link != null && link.send(command, dest, param);
    }

    /** Connects to an endpoint in the layout of info_endpoint.toArray(). */
    private static Socket connect(Object[] endpoint) throws IOException {
        int port = ((int[]) endpoint[1])[9];
        InetAddress address = endpoint[3] != null ? InetAddress.getByAddress((byte[]) endpoint[3]) : InetAddress.getByName(((String[]) endpoint[0])[0]);
        return connect(new InetSocketAddress(address, port));
    }

    private static Socket connect(InetSocketAddress address) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(address, CONNECT_TIMEOUT);
        } catch (IOException e) {
            close(socket);
            throw e;
        }
        return socket;
    }

    /** One accepted connection: the controller routes it, then it is piped or served. */
    private void route(Pin pin, Socket client) {
        pin.connections.incrementAndGet();
        workers.incrementAndGet();
        try {
            byte[] route = pin.router instanceof IRouteInfo ? ((IRouteInfo) pin.router).serialize() : new byte[0];
            Object[] out = new Object[1];
            int option = (pin.router != null ? infoRouteOptional.REQUIRE_TYPE_NORMAL_ROUTE : infoRouteOptional.REQUIRE_TYPE_NODE_ROUTE) << 24;
            if (!call(ServerEngine.NOTIFY_ROUTER, new Object[]{route, option}, out)) {
                return;
            }
            long[] result = (long[]) ((Object[]) out[0])[0];
            int type = (int) (result[0] >> 24) & 0xFF;
            int endpointType = (int) (result[0] >> 8) & 0xFF;
            long serverKey = result[3];
            if (endpointType == infoRouteResult.TYPE_LOCAL_SERVICE) {
                serve(client, serverKey);
            } else if (type == infoRouteResult.RESULT_ROUTE_TUNNEL) {
                Link link = links.get(serverKey);
                if (link != null) {
                    Socket remote = connect(new InetSocketAddress(link.socket.getInetAddress(), link.socket.getPort()));
                    DataOutputStream header = new DataOutputStream(remote.getOutputStream());
                    header.writeByte('R');
                    header.writeLong(result[5]);
                    header.writeInt(route.length);
                    header.write(route);
                    header.flush();
                    pipe(client, remote);
                }
            } else {
                Object[] endpoint = new Object[1];
                if (call(ServerEngine.NOTIFY_ENDPOINT, serverKey, endpoint)) {
                    pipe(client, connect((Object[]) endpoint[0]));
                }
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("engine: connection on port " + client.getLocalPort() + ": " + e);
        } finally {
            close(client);
            pin.connections.decrementAndGet();
            workers.decrementAndGet();
        }
    }

    /** Copies both ways until both directions end. */
    private static void pipe(Socket a, Socket b) {
        Thread back = daemon("pipe", () -> copy(b, a));
        copy(a, b);
        try {
            back.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        close(b);
    }

    private static void copy(Socket from, Socket to) {
        byte[] buffer = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            close(from);
            close(to);
        }
    }

    /** A local service: requests framed by the registered protocols, answered by onService. */
    private void serve(Socket client, long serverKey) throws IOException {
        JNIProtocolParser parser = new JNIProtocolParser();
        InputStream in = client.getInputStream();
        byte[] data = new byte[0];
        byte[] buffer = new byte[8192];
        IRouteProtocol chosen = null;
        for (int n; (n = in.read(buffer)) > 0; ) {
            data = Arrays.copyOf(data, data.length + n);
            System.arraycopy(buffer, 0, data, data.length - n, n);
            while (data.length > 0) {
                boolean more = false;
                int length = 0;
                Object request = null;
                for (IRouteProtocol protocol : chosen != null ? List.of(chosen) : protocols) {
                    int result = (int) (parser.isFullPakage(protocol, data, data.length, 0) >> 32);
                    if (result == IRouteProtocol.parser_result_successful) {
                        Object[] header = parsed.get();
                        length = (int) (long) (Long) header[0];
                        request = ((Object[]) header[1])[2];
                        chosen = protocol;
                        break;
                    }
                    more |= result == IRouteProtocol.parser_result_continue;
                }
                if (length <= 0) {
                    if (!more) {
                        return;
                    }
                    break;
                }
                StringBuffer response = new StringBuffer();
                byte[] packet = Arrays.copyOf(data, length);
                data = Arrays.copyOfRange(data, length, data.length);
                if (!call(ServerEngine.NOTIFY_SERVICE, new Object[]{serverKey, request, packet}, response)) {
                    return;
                }
                client.getOutputStream().write(response.toString().getBytes(StandardCharsets.UTF_8));
                client.getOutputStream().flush();
            }
        }
    }

    /** Typed commands, one a line, until quit/exit/bye or the end of the input. */
    private void serve(InputStream input, PrintStream out) {
        BufferedReader in = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        try {
            for (String line; running && (line = in.readLine()) != null; ) {
                String[] words = line.trim().split("\\s+");
                String name = words[0].toLowerCase();
                if (name.isEmpty()) {
                    continue;
                }
                if (name.equals("quit") || name.equals("exit") || name.equals("bye")) {
                    return;
                }
                Integer id = commands.get(name);
                if (id == null) {
                    out.println("unknown command: " + words[0] + " (help lists the commands)");
                    continue;
                }
                String[] args = words.length > 1 ? Arrays.copyOfRange(words, 1, words.length) : null;
                StringBuffer result = new StringBuffer();
                try {
                    boolean done = call(ServerEngine.NOTIFY_COMMAND, new Object[]{id, args}, result);
                    out.println(done || result.length() > 0 ? result : "command failed: " + line.trim());
                } catch (RuntimeException e) {
                    out.println("command error: " + e);
                }
                out.flush();
            }
        } catch (IOException e) {
            // the input is gone
        }
    }

    /** Service mode: sessions on the loopback command port, or just run until stopped. */
    private void serveCommandPort() throws IOException, InterruptedException {
        String port = System.getProperty(COMMAND_PORT);
        if (port != null) {
            try {
                commandPort = new ServerSocket(Integer.parseInt(port), 50, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                System.out.println("engine: command port " + port + ": " + e.getMessage());
            }
        }
        if (commandPort != null) {
            System.out.println("engine: commands on " + commandPort.getLocalSocketAddress());
            while (running) {
                try {
                    Socket session = commandPort.accept();
                    daemon("session", () -> {
                        try (Socket s = session) {
                            serve(s.getInputStream(), new PrintStream(s.getOutputStream(), true, "UTF-8"));
                        } catch (IOException e) {
                            // the session is gone
                        }
                    });
                } catch (IOException e) {
                    break;
                }
            }
        }
        synchronized (this) {
            while (running) {
                wait();
            }
        }
    }

    /** The soft limit of open files, 0 when unknown. */
    private static int fdLimit() {
        try {
            for (String line : Files.readAllLines(Paths.get("/proc/self/limits"))) {
                if (line.startsWith("Max open files")) {
                    return Integer.parseInt(line.substring(26).trim().split("\\s+")[0]);
                }
            }
        } catch (IOException | RuntimeException e) {
            // not known here
        }
        return 0;
    }

    private static Thread daemon(String name, Runnable work) {
        Thread thread = new Thread(work, name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private static void close(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
