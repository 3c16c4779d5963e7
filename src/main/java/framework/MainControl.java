package framework;

import com.framework.core.callback.base.IServerControl;
import com.framework.core.callback.base.IServerEvents;
import com.framework.core.caller.ByteUtil;
import com.framework.core.caller.conf_changepwd;
import com.framework.core.caller.conf_changepwd_result;
import com.framework.core.caller.conf_connection_response;
import com.framework.core.caller.conf_login_response;
import com.framework.core.caller.conf_loginfo;
import com.framework.core.caller.conf_netstat;
import com.framework.core.caller.conf_pin;
import com.framework.core.caller.conf_pointstat;
import com.framework.core.caller.conf_server;
import com.framework.core.caller.conf_service_entry;
import com.framework.core.caller.conf_user_register;
import com.framework.core.caller.conf_user_register_response;
import com.framework.core.caller.infoNotify;
import com.framework.core.caller.infoRouteOptional;
import com.framework.core.caller.infoRouteResult;
import com.framework.core.caller.infoSwitch;
import com.framework.core.caller.info_connection_request;
import com.framework.core.caller.info_endpoint;
import com.framework.core.caller.info_login_request;
import com.framework.core.caller.info_point_route;
import com.framework.core.caller.info_status_report;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

public class MainControl implements IServerEvents
{
    public static MainControl mself = null;
    final int PROTO_TYPE_HTTP = 1024 + 2;
    final int PROXY_HTTP = 0x0C;
    final int PROXY_HTTP_LOCAL = 0x0D;
    final int PROTO_TYPE_CACHE = 2024 + 2;
    final int PROXY_CACHE = 0x16;
    final int CACHE_LOCAL = 0x17;
    final int SERVICE_HTTP = 1024;
    final int SERVICE_CACHE = 1025;
    final int NODE_SERVERID = 10086;
    final int CONN_SERVERID = 20048;
    final int PROXY_SERVICE = 98123;
    final int MN_COMMAND_VMINFO = 3001;
    final int MN_COMMAND_VMTHREADS = 3002;
    final int MN_COMMAND_HELP = 3003;
    final int MN_COMMAND_PROXY = 3004;
    final int MN_COMMAND_DEBUG = 3005;
    final int MN_COMMAND_STATUS = 3006;
    final int NC_LOGININ = 8192 + 5;
    final int MIN_IDVALUE = 2000;
    final int CMD_P2PLINK = 28672 + 1;
    final int CMD_P2PLINK_RSP = 28672 + 2;
    final int CMD_TUNNEL_LINK = 28928 + 1;
    final int CMD_TUNNEL_LINK_RSP = 28928 + 2;
    final int CMD_TUNNEL_SSLLINK = 28928 + 3;
    final int CMD_TUNNEL_SSLLINK_RSP = 28928 + 4;
    public static final char HTTP_PROTO = 10;
    public static final char CACHE_PROTO = 21;
    private File m_path_file = null;
    private String m_conf_filename;

    private IServerControl server;

    private InetAddress m_localIPV6 = null;
    private boolean m_console_mode = false;
    private boolean m_login_ready = false;
    private String config_file = "conf-proxy.xml";
    private int max_proxy_id = MIN_IDVALUE;
    private Map<Long, conf_remote> mpRemote = new HashMap<Long, conf_remote>();
    private Vector<conf_proxy> m_vproxy = null;
    private Map<Long, AtomicInteger> m_exists_entry = new HashMap<Long, AtomicInteger>();
    private Map<Integer, AtomicInteger> m_exists_proxy = new HashMap<Integer, AtomicInteger>();
    private conf_remote m_proxy_server = new conf_remote();
    private boolean m_isDefaultOutputPinExists = false;
    private boolean m_bneed_conn_login = true;
    private boolean m_reconn_login = true;
    private INotify m_notify = null;
    private boolean m_bready = false;
    private long m_maxmem_used = 0;
    private long m_token_id = 0;
    private String m_newPasswd = null;
    private fileConfigure m_fileConfig = new fileConfigure();
    private String m_current_ip = "";
    private Random m_random;

    /**
     * flags is 0 when no status exists. bKeyExists is false when the lookup fell back to the
     * complemented key.
     */
    public class flagResult
    {
        public int flags = 0;
        public boolean bKeyExists = true;
    }

    public void setNotify(INotify notify)
    {
        m_notify = notify;
    }

    public void setConsoleMode(boolean consoleMode)
    {
        m_console_mode = consoleMode;
    }

    /**
     * Empty addresses are ignored, and the comparison ignores case. The first address is only
     * recorded; each later change resets every link state.
     */
    public void localAddressChanged(String address)
    {
        if("".equalsIgnoreCase(address))
        {
            return;
        }

        if(!m_current_ip.equalsIgnoreCase(address))
        {
            if(!"".equalsIgnoreCase(m_current_ip))
            {
                resetTunnelStatus();
            }

            m_current_ip = address;
        }
    }

    public InetAddress getLocalIPv6Address()
    {
        return m_localIPV6;
    }

    private void resetTunnelStatus()
    {
        synchronized (this)
        {
            for (Map.Entry<Long, infoTunnelStatus> s : m_services_tunnel.entrySet())
            {
                s.getValue().resetStatus();
            }
        }
    }

    /**
     * Tries the key itself, then its complement. bKeyExists is false when the complement matched
     * or nothing matched, and flags stay 0 when neither key has a status.
     */
    public synchronized flagResult get_tunnel_status(long ID_source)
    {
        flagResult result = new flagResult();

        infoTunnelStatus status = m_services_tunnel.get(ID_source);

        if (status == null)
        {
            result.bKeyExists = false;
            status = m_services_tunnel.get(getTunnelKey(ID_source));
        }

        result.flags = status == null ? 0 : status.getActiveStatus();

        return result;
    }
    public conf_service_entry getServicesEntry(long ID)
    {
        return m_proxy_services.get(ID);
    }

    public Vector<conf_service_entry> getServicesEntry()
    {
        synchronized (this)
        {
            Vector<conf_service_entry> rlt = new Vector<conf_service_entry>();

            for (Map.Entry<Long, conf_service_entry> e : m_proxy_services.entrySet())
            {
                rlt.add(e.getValue());
            }

            return rlt;
        }
    }

    public synchronized void setEntryAvalabled(long ID)
    {
        conf_service_entry entry = m_proxy_services.get(ID);

        if (entry != null)
        {
            if (!entry.isAvalabe())
            {
                entry.setAvalabe(true);
            }
        }
    }

    public void setConfigFile(File path, String conf_filename)
    {
        m_path_file = path;
        m_conf_filename = conf_filename;
    }

    /**
     * The first boolean passed to infoTunnelStatus picks the link kind: callers pass true on the
     * P2P paths and false on the tunnel paths. A tunnel confirmation carries the complemented key.
     * If nothing is stored under that key but its complement is a known service entry, the tunnel
     * side is stored or updated under the entry key and true is returned. Otherwise a missing
     * status returns false. Re-activating a link whose P2P side already reports active also
     * returns false.
     */
    public synchronized boolean set_tunnel_connection(long ID_source, boolean status, boolean bSSL)
    {
        infoTunnelStatus rsc = m_services_tunnel.get(ID_source);
        long idKey = getTunnelKey(ID_source);

        if (rsc == null && m_proxy_services.get(idKey) != null)
        {
            rsc = m_services_tunnel.get(idKey);

            if (rsc == null)
            {
                m_services_tunnel.put(idKey,(new infoTunnelStatus()).setActiveStatus(false, status).setSSL(false, bSSL));
            }
            else
            {
                rsc.setActiveStatus(false, status).setSSL(false, bSSL);
            }

            return true;
        }

        if(rsc == null || (status && rsc.isActiveStatus(true)))
        {
            return false;
        }

        rsc.setActiveStatus(true, status);

        return true;
    }

    public boolean isLoginStatus()
    {
        return !m_bneed_conn_login;
    }

    public synchronized boolean isProxyExist(int port)
    {
        return m_exists_proxy.containsKey(port);
    }

    public synchronized boolean isNeedInitialize(long idEntry)
    {
        if (m_exists_entry.containsKey(idEntry))
        {
            return false;
        }

        m_exists_entry.put(idEntry, new AtomicInteger(1));

        return true;
    }

    public void addProxyRecords()
    {
        synchronized (this)
        {
            if (m_vproxy != null)
            {
                for (conf_proxy proxy : m_vproxy)
                {
                    conf_remote remote = proxy.getRemote();

                    // A later record reusing an already seen port has that port removed from the
                    // file configuration.
                    if (!addProxyRecords(remote.getLocalPort(), false))
                    {
                        m_fileConfig.removeConfig(remote.getLocalPort());
                    }
                }
            }
        }
    }

    /**
     * Stores 0 for a new port and 1 when a forced call overwrites an existing one. A duplicate
     * port is rejected unless bForce is set.
     */
    public synchronized boolean addProxyRecords(int port, boolean bForce)
    {
        AtomicInteger v = m_exists_proxy.get(port);

        if (v != null)
        {
            if (!bForce)
            {
                return false;
            }

            v.set(1);
        }
        else
        {
            m_exists_proxy.put(port, new AtomicInteger(0));
        }

        return true;
    }

    /**
     * A fresh status is stored only if its first tryLink(true) succeeds, yet an unseen key always
     * returns true.
     */
    public synchronized boolean isNeedLinkP2p(long ID_source)
    {
        infoTunnelStatus rsc = m_services_tunnel.get(ID_source);

        if (rsc == null)
        {
            rsc = new infoTunnelStatus();

            if (rsc.tryLink(true))
            {
                m_services_tunnel.put(ID_source, rsc);
            }

            return true;
        }

        return rsc.tryLink(true);
    }

    private synchronized boolean isNeedLinkTunnel(long ID_source)
    {
        infoTunnelStatus rsc = m_services_tunnel.get(ID_source);

        if (rsc == null)
        {
            rsc = m_services_tunnel.get(getTunnelKey(ID_source));
        }

        // With no status under either key, a tunnel request is always sent.
        if (rsc == null || rsc.tryLink(false))
        {
            return true;
        }

        return false;
    }

    /**
     * isNeedInitialize makes this run once per entry key. Entries other than 0 pass exists=true to
     * addPin.
     */
    void addEntryProxy(long idEntry)
    {
        if (m_vproxy != null)
        {
            if (isNeedInitialize(idEntry))
            {
                for (conf_proxy proxy : m_vproxy)
                {
                    if (idEntry == proxy.getRemote().getIdEntry())
                    {
                        addProxyPin(proxy, idEntry != 0);
                    }
                }
            }
        }
    }

    public void onSetControler(IServerControl sender)
    {
        server = sender;
    }

    /**
     * Polls every 100 ms until onServerInit sets mself, and never returns if that never happens.
     */
    public static MainControl getControl()
    {
        while (mself == null)
        {
            try
            {
                Thread.sleep(100L);
            }
            catch (Exception e)
            {
            }
        }

        return mself;
    }

    public MainControl()
    {
        m_current_ip = "";
        m_random = new Random(System.currentTimeMillis() << 32 | System.nanoTime());
    }

    /**
     * The order matters. The server must initialise before protocols and commands are registered.
     * Port records are filled before the entry-0 pins are added.
     */
    public boolean onServerInit(conf_server webconfig)
    {
        // Set first so that callers spinning in getControl are released.
        mself = this;

        webconfig.setDomainID(1);
        // Random node id in the range 0 to 999,999.
        webconfig.setNodeID((new Random()).nextInt(1000000));

        webconfig.setRouteClazz(infoRouter.class);
        webconfig.setLocalProtocol("Http");
        webconfig.setIsSingleServerMode(1);
        webconfig.setMaxThreads(8);

        m_localIPV6 = m_proxy_server.getLocalIPV6Address();

        m_proxy_server.setPort(39001);
        m_proxy_server.setAddress("relay-node.example");

        webconfig.getLogConf().setFileName("server");

        webconfig.getLogConf().setLevel(conf_loginfo.LOG_DEBUG);
        webconfig.getLogConf().setWmode(0);

        if (!server.serverInint(webconfig))
        {
            return false;
        }

        server.registerTransferProtocol(HTTP_PROTO, "framework.httpProtocol");
        server.registerTransferProtocol(CACHE_PROTO, "framework.cacheProtocol");

        // The console prompt appears only if no user name was set beforehand, for example by login
        // or autologin.
        if (m_console_mode)
        {
            if(m_current_login.getUserName()==null)
            {
                if (!inputAudit())
                {
                    return false;
                }
            }
        }

        registerCommands();

        if (m_path_file != null && m_conf_filename != null)
        {
            m_vproxy = m_fileConfig.loadConfig(m_path_file, m_conf_filename);
        }

        // Falls back to conf-proxy.xml when no file configuration was given or it could not be
        // loaded.
        if (m_vproxy == null)
        {
            m_vproxy = new socketProxy(config_file).getConfigure();
        }

        addDefaultOutputPin();
        // Duplicate ports in the loaded configuration are dropped here and removed from the file
        // configuration before any pin exists.
        addProxyRecords();
        // Entry 0 holds proxies without a service entry. Proxies for other entries wait until the
        // services query returns them.
        addEntryProxy(0);

        return true;
    }

    /**
     * Adds a one-shot input pin bound to the service id. It returns the pin id, with 0 meaning
     * failure.
     */
    private int create_dynamic_listener(boolean bIPV6, long ID_SERVICE, int idPort)
    {
        conf_pin conInfo = new conf_pin();

        conInfo.setDescription("Dynamic-Server");
        conInfo.setKey("dynamic_x");
        conInfo.setAppProtocolType(0);
        conInfo.setTransferProtocolType(0);
        conInfo.setListenerPort(idPort);
        conInfo.setIsInput((byte) 1);
        conInfo.setIsBind((byte) 0);
        conInfo.setLinkType((byte) 0);
        conInfo.setOptionalType((byte) ((bIPV6 ? conf_pin.OPTION_IPV6 : conf_pin.OPTION_IPV4) | conf_pin.OPTIONAL_ONESHORT));
        conInfo.setOneShortKey(ID_SERVICE);
        conInfo.setSizeofRouteInfo(0);

        return this.server.addPin(conInfo, true);
    }

    private boolean login_service()
    {
        return server.sendCommand(NODE_SERVERID, (short) NC_LOGININ, m_current_login);
    }

    /**
     * Fails when the current password does not match or the new one equals it. No command is sent
     * in either case.
     */
    public boolean changePassword(String cur, String newPwd)
    {
        if (!m_current_login.getPassWord().equals(MD5(cur)))
        {
            return false;
        }

        conf_changepwd nm = new conf_changepwd();

        // Kept until COMMAND_CHANGEPWD_RESULT arrives, where it is adopted only on success.
        m_newPasswd = MD5(newPwd);

        if (m_current_login.getPassWord().equals(m_newPasswd))
        {
            return false;
        }

        nm.setPassWord(m_newPasswd);

        nm.setUserName(m_current_login.getUserName());

        // Ties the request to the login session through the token id taken from the login sid.
        nm.setSeriKey(MD5(m_current_login.getPassWord() + m_token_id));

        return server.sendCommand(NODE_SERVERID, (short) COMMAND_CHANGEPWD, nm);
    }

    public boolean userRegister(conf_user_register reg)
    {
        reg.setAuditData(MD5(reg.getAuditData()));

        return server.sendCommand(NODE_SERVERID, (short) COMMAND_USER_REGISTER, reg);
    }

    /**
     * Expects the password already hashed and stores it unchanged, whereas login hashes the plain
     * password.
     */
    public boolean autologin(String userName, String md5)
    {
        if (userName == null || userName.length() == 0 || md5 == null || md5.length() == 0)
        {
            return false;
        }

        m_current_login.setUserName(userName);
        m_current_login.setPassWord(md5);

        m_login_ready = true;

        if (!login_service())
        {
            System.out.println("send login request ERROR" + " [" + m_current_login.getUserName() + "]");
            return false;
        }

        return true;
    }

    public boolean login(String userName, String userPwd)
    {
        if (userName == null || userName.length() == 0 || userPwd == null || userPwd.length() == 0)
        {
            return false;
        }

        m_current_login.setUserName(userName);
        m_current_login.setPassWord(MD5(userPwd));

        m_login_ready = true;

        if (!login_service())
        {
            System.out.println("send login request ERROR" + " [" + m_current_login.getUserName() + "]");
            return false;
        }

        return true;
    }

    private boolean send_v6_p2plink(long key, infoPtoP p2p_info, int port)
    {
        p2p_info.setAddrReserved(m_localIPV6);
        p2p_info.setSerino(key);
        p2p_info.setGuestCount((byte) 1);
        p2p_info.setLocalBindType(infoPtoP.LOCALBIND_ONLY);
        p2p_info.setReservedType(infoPtoP.LOCALBIND_RADOM);
        p2p_info.setReservedPort(port);

        byte[] result = p2p_info.toArray();

        return server.sendCommand(key, (short) COMMAND_USER_COMMAND, result, null, true) && create_dynamic_listener(true, key, port) != 0;
    }

    private boolean send_p2plink(long key, InetAddress addr_local, int port_local, InetAddress addr_remote, int port_remote)
    {
        boolean bv6 = false;
        boolean bv6_local = false;

        if (addr_remote != null && addr_remote instanceof Inet6Address)
        {
            bv6 = true;
        }

        infoPtoP p2p_info = new infoPtoP();

        p2p_info.setAddrLocal(addr_local);
        p2p_info.setLocalPort(port_local);
        p2p_info.setAddrRemote(addr_remote);
        p2p_info.setRemotePort(port_remote);

        conf_service_entry entry = getServicesEntry(key);

        bv6_local = entry != null ? entry.isIpv6Support() : false;

        // The IPv6 variant is taken only when the remote address is not IPv6, a local IPv6 address
        // is known, and the entry supports IPv6.
        if (!bv6 && m_localIPV6 != null && bv6_local)
        {
            return send_v6_p2plink(key, p2p_info, port_local);
        }

        p2p_info.setSerino(key);
        p2p_info.setGuestCount((byte) 1);
        p2p_info.setLocalBindType(infoPtoP.LOCALBIND_ONLY);

        byte[] result = p2p_info.toArray();

        // && short-circuits, so the one-shot listener is created only after the command was sent.
        // A pin id of 0 counts as failure.
        return server.sendCommand(key, (short) COMMAND_USER_COMMAND, result, null, true) && create_dynamic_listener(bv6, key, port_local) != 0;
    }

    /**
     * No request is sent before the connection login. The entry key travels as the user audit, and
     * the response echoes it back as the key for the link.
     */
    private boolean try_begin_p2p_connect(long serino)
    {
        info_connection_request req = m_login_conn;

        if (m_bneed_conn_login)
        {
            return false;
        }

        req.setUserAudit(serino);

        if (!isNeedLinkP2p(serino))
        {
            return false;
        }

        if (!server.sendCommand(CONN_SERVERID, (short) COMMAND_QUERY_CONNINFO, req))
        {
            // A failed send clears the P2P state that isNeedLinkP2p just claimed.
            set_tunnel_connection(serino, false, false);
            return false;
        }

        return true;
    }

    private boolean p2p_connect(infoPtoP ptop)
    {
        infoConnectionConfirm confirm = new infoConnectionConfirm();

        confirm.setSerino(ptop.getSerino());
        confirm.setKey(ptop.getSerino());

        info_endpoint addr = new info_endpoint();
        InetAddress remoteAddr = ptop.getAddrRemote();

        // The public address is used, with one port guess, when it is IPv6 or the peer is not on
        // the same local network. Otherwise the peer's private address and port are used.
        if ((remoteAddr instanceof Inet6Address) || (1 != ptop.getIsLocalnet()))
        {
            addr.setAddress(remoteAddr);
            addr.setPort(ptop.getRemotePort());
            addr.setPortGuessCount(1);
        }
        else
        {
            addr.setAddress(ptop.getAddrLocal());
            addr.setPort(ptop.getLocalPort());
        }

        addr.setAddressLocal(ptop.getAddrReserved());
        addr.setLocalPort(ptop.getReservedPort());
        addr.setLocalBindType(1);
        addr.setIsConnectBlock(0);
        addr.setMaxConnections(1);
        addr.setIsDisposable(1);

        return server.sendCommand(ptop.getSerino(), (short) CMD_P2PLINK, confirm.toArray(), addr, false);
    }

    /**
     * bUrl selects which side's SSL flag is read; the result is false when no status exists under
     * either key.
     */
    public synchronized boolean isTunnelSSL(boolean bUrl, long ID_source)
    {
        infoTunnelStatus rsc = m_services_tunnel.get(ID_source);

        if (rsc == null)
        {
            rsc = m_services_tunnel.get(getTunnelKey(ID_source));
        }

        return rsc != null ? rsc.isSSL(bUrl) : false;
    }

    private long getRequestSerino()
    {
        return System.nanoTime() << 32 | m_random.nextInt();
    }

    synchronized void refreshTunnelLink(boolean bP2P)
    {
        for (Map.Entry<Long, conf_service_entry> e : m_proxy_services.entrySet())
        {
            if (bP2P)
            {
                try_begin_p2p_connect(e.getKey());
            }

            // Tunnel queries go only to entries that have domains.
            if (e.getValue().getDomains().size() > 0)
            {
                ansyncQueryTunnel(e.getKey(), true);
            }
        }
    }

    boolean ansyncQueryTunnel(long entryKey, boolean urlKey)
    {
        if (!isNeedLinkTunnel(entryKey))
        {
            return true;
        }

        infoTunnelRequest req = new infoTunnelRequest();

        // The request serino is the complemented entry key. Confirmations return with it, and
        // set_tunnel_connection maps it back to the entry.
        req.setSerino(getTunnelKey(entryKey));
        req.setSession(getRequestSerino());
        req.setPeer(urlKey);
        req.setHasAddress(false);
        req.setSSL(true);

        return server.sendCommand(entryKey, (short) COMMAND_SERVICE_TUNNEL, req.toArray(), null, true);
    }

    private boolean doLinkTunnel(infoTunnelResponse resp)
    {
        infoConnectionConfirm confirm = new infoConnectionConfirm();

        confirm.setKey(resp.getSerino());
        confirm.setSerino(resp.getResponseSerino());

        info_endpoint addr = new info_endpoint();

        addr.setPort(resp.getPort());
        addr.setAddress(resp.getAddress());
        addr.setIsDisposable(1);
        addr.setIsConnectBlock(0);
        addr.setMaxConnections(1);

        if (resp.isSSL())
        {
            addr.setFirstPackageSize(56);
        }

        System.out.println("KEY: [" + getTunnelKey(resp.getSerino()) + "] " + resp.getSerino() + "client try send CMD_TUNNEL_LINK to link : " + resp.getAddress().getHostAddress() + ":" + resp.getPort() + "...");

        // The SSL flag picks the command. The confirmation key is the tunnel serino, and its
        // serino is the server's response serino.
        return server.sendCommand(resp.getSerino(), (short) (resp.isSSL() ? CMD_TUNNEL_SSLLINK : CMD_TUNNEL_LINK), confirm.toArray(), addr, false);
    }

    boolean processTunnelResult(byte[] bb)
    {
        infoTunnelResponse resp = infoTunnelResponse.attach(bb);

        return resp != null && doLinkTunnel(resp);
    }

    /**
     * Returns 0 only for link confirmations addressed elsewhere and for tunnel results that could
     * not be linked. NC_TIME_OUT returns the timer value, and every other case returns 1.
     */
    public long onMessage(infoNotify notify, long ID_SOURCE, long ID_DEST, Object message, StringBuffer error)
    {
        short tp = notify.getControl();
        infoConnectionConfirm confirm = null;
        boolean bActive = false;

        switch (tp)
        {
        case COMMAND_LOGIN_RESULT:
            conf_login_response login = (conf_login_response) message;

            if (login != null)
            {
                System.out.println("login OK" + " sid:" + login.getSid() + " uid:" + login.getUid() + " NAT-ADDR< " + login.getAddressLocal().getHostAddress() + ":" + login.getPortLocal() + " <--> " + login.getAddress().getHostAddress() + ":" + login.getPort() + " >");
                // A nonzero result key means the login succeeded. The result key becomes the
                // serino of later connection-info requests, and the uid becomes their key.
                m_bneed_conn_login = login.getResultKey() == 0;

                if (!m_bneed_conn_login)
                {
                    m_login_conn.setKey(login.getUid());
                    m_login_conn.setSerino(login.getResultKey());

                    m_token_id = login.getSid();

                    notify.setResultControl((short) infoNotify.INST_BROKEN_NOTIFY, 0);
                    server.sendCommand(NODE_SERVERID, (short) COMMAND_QUERY_SERVICES, null);
                }
            }

            if (m_notify != null)
            {
                m_notify.onLogin(login != null);
            }

            return 1;

        case NC_SERVER_STARTED:

            onAfterServerStart(ID_SOURCE);

            return 1;

        // Falls through on purpose: the server-side response shares the handling below and only
        // sets bActive for the log line.
        case CMD_P2PLINK_RSP:
            bActive = true;

        case CMD_P2PLINK:

            confirm = infoConnectionConfirm.attach((byte[]) message);

            if (confirm != null)
            {
                setEntryAvalabled(confirm.getKey());

                // setEntryAvalabled has already run at this point. The link itself is accepted
                // only when the destination matches the serino or the key; otherwise 0 is returned
                // and the message is left alone.
                if (ID_DEST != confirm.getSerino() && ID_DEST != confirm.getKey())
                {
                    // other data.
                    return 0;
                }

                if (set_tunnel_connection(confirm.getKey(), true, false))
                {
                    System.out.println("P2P-linked From " + (bActive ? "Server" : "client") + " [" + confirm.getSerino() + ":" + confirm.getKey() + "].");
                    notify.setResultControl((short) infoNotify.INST_BROKEN_NOTIFY, confirm.getKey());
                }
                else
                {
                    System.out.println("Error P2P-linked From " + (bActive ? "Server" : "client"));
                }
            }

            return 1;

        case NC_REFERRERS_BROKEN:

            onBrokenNotify(notify, ID_SOURCE);

            return 1;

        case CMD_TUNNEL_LINK:
        case CMD_TUNNEL_SSLLINK:

            confirm = infoConnectionConfirm.attach((byte[]) message);

            if (confirm != null)
            {
                if (ID_DEST != confirm.getSerino() && ID_DEST != confirm.getKey())
                {
                    // other data.
                    return 0;
                }

                if (CMD_TUNNEL_SSLLINK == notify.getControl())
                {
                    notify.setResultControl((short) infoNotify.INST_SSL_CREATE_WITH_BROKEN_NOTIFY, 0);
                }

                set_tunnel_connection(confirm.getSerino(), true, CMD_TUNNEL_SSLLINK == notify.getControl());
                System.out.println("++++++ TUNNEL_LINKED From Server [" + confirm.getSerino() + ":" + confirm.getKey() + "].");
            }

            return 1;

        case NC_TIME_OUT:

            // Until credentials are set, the timer does no work and hands ID_SOURCE back
            // unchanged.
            if (m_login_ready)
            {
                return onTimer((int) ID_SOURCE);
            }

            return (int) ID_SOURCE;

        case COMMAND_USER_COMMAND_RESULT:

            infoPtoP ptop = infoPtoP.attach((byte[]) message);

            if (ptop != null)
            {
                this.setEntryAvalabled(ptop.getSerino());
                System.out.println("P2P-Init-response" + "<" + ptop.getReservedPort() + ">" + ":" + ptop.getSerino() + " remote-addr< " + ptop.getAddrLocal().getHostAddress() + ":" + ptop.getLocalPort() + " <--->" + " " + ptop.getAddrRemote().getHostAddress() + ":" + ptop.getRemotePort() + " >" + " validate: " + (ptop.getPeerNatType() == (ptop.getPeerNatType() & 0xf) ? "TRUE" : "FALSE"));
                // The peer NAT type counts as valid only when it fits in the low four bits. For
                // example, 0x03 passes, while 0x13 fails and its upper nibble 1 is logged.
                if (!(ptop.getPeerNatType() == (ptop.getPeerNatType() & 0xf) && p2p_connect(ptop)))
                {
                    System.out.println("process NC_USER_COMMAND_RSP [" + (ptop.getPeerNatType() >> 4) + "] event ERROR!");
                }
            }

            return 1;

        case COMMAND_QUERY_SERVICES_RESULT:

            if (!processServicesResult((conf_service_entry[]) message))
            {
                System.out.println("Query services infot error or entry-point NOT-EXISTS.");
            }

            return 1;

        case COMMAND_USER_REGISTER_RESULT:

            conf_user_register_response register = (conf_user_register_response) message;
            if (m_notify != null)
            {
                m_notify.onUserRegister(register.getResultKey());
            }
            return 1;

        case COMMAND_SERVICE_TUNNEL_RESULT:

            if (message != null)
            {
                return processTunnelResult((byte[]) message) ? 1 : 0;
            }

            return 1;

        case COMMAND_CHANGEPWD_RESULT:

            conf_changepwd_result rs = (conf_changepwd_result) message;

            // A nonzero result means success. Only then is the hash staged by changePassword
            // adopted as the local password.
            if (rs.getResult() != 0)
            {
                m_current_login.setPassWord(m_newPasswd);
            }

            if (m_notify != null)
            {
                m_notify.onChangePassword(rs.getResult() != 0);
            }

            return 1;

        case COMMAND_QUERY_CONNINFO_RESULT:

            conf_connection_response conn_rsp = (conf_connection_response) message;

            // A nonzero next serino means connection info came back. A P2P link is attempted only
            // when none is active yet. On success the method returns here; any other outcome falls
            // through and records the P2P link as inactive for that key.
            if (0 != conn_rsp.getNextSerino())
            {
                long keyUrl = conn_rsp.getUserAudit();
                flagResult linkStatus = get_tunnel_status(keyUrl);

                if ((linkStatus.flags & infoTunnelStatus.STATUS_P2P) == 0)
                {
                    if (send_p2plink(keyUrl, conn_rsp.getAddrLocal(), conn_rsp.getLocalPort(), conn_rsp.getAddrRemote(), conn_rsp.getRemotePort()))
                    {
                        return 1;
                    }
                }
            }

            // A zero user audit names no entry, so there is no link state to reset.
            if (0 != conn_rsp.getUserAudit())
            {
                this.set_tunnel_connection(conn_rsp.getUserAudit(), false, false);
            }
            else
            {
                System.out.println("conn-info query ERROR return zero key NOT-EXISTS.");
            }

            return 1;
        }

        return 1;
    }

    /**
     * Entries already known are kept rather than replaced. Entry 0 gets no pins here, because its
     * proxies were added at init.
     */
    public boolean processServicesResult(conf_service_entry[] entrys)
    {
        synchronized (this)
        {
            if (entrys != null)
            {
                for (conf_service_entry entry : entrys)
                {
                    long entryKey = entry.getEntryKey();

                    String rlt = "owner:" + entry.getOwner() + "  entry_key:" + entryKey + " IPv6-Support:" + (entry.isIpv6Support() ? "TRUE" : "FALSE") + "  entry_name:\"" + entry.getEntryName() + "\"  descript:" + entry.getDescript();

                    if (!m_proxy_services.containsKey(entryKey))
                    {
                        m_proxy_services.put(entryKey, entry);

                        if (0L != entryKey)
                        {
                            addEntryProxy(entryKey);
                        }
                    }

                    System.out.println(rlt);
                }
            }

            // The IPv6 address is refreshed before links start, because send_p2plink reads it.
            m_localIPV6 = m_proxy_server.getLocalIPV6Address();

            refreshP2pconnections(0);
        }

        return true;
    }

    private boolean validate_tunnel_key(long key)
    {
        return m_proxy_services.containsKey(key) || m_proxy_services.containsKey(getTunnelKey(key));
    }

    private void refreshP2pconnections(long key)
    {
        // A key of 0 or below refreshes every entry; a positive key refreshes that entry alone.
        if (key > 0)
        {
            conf_service_entry entry = m_proxy_services.get(key);

            if (entry != null)
            {
                if (entry.getDomains().size() > 0)
                {
                    ansyncQueryTunnel(key, true);
                }

                try_begin_p2p_connect(key);
            }
        }
        else
        {
            refreshTunnelLink(true);
        }
    }

    public boolean onService(long key, Object request, byte[] postData, StringBuffer response)
    {
        if (SERVICE_HTTP == key)
        {

            // Every HTTP request gets an empty 200 response with Content-Length 0 and keep-alive.
            response.append("HTTP/1.1 200 OK\r\n" + "Content-Length: " + 0 + "\r\n" + "Connection: keep-alive" + "\r\n\r\n");

        }
        else if (SERVICE_CACHE == key)
        {
            if (request == null)
            {
                return false;
            }

            infoCacheServer req = (infoCacheServer) request;

            switch (req.getCommand())
            {
            case infoCacheServer.CMD_CACHE_SET:

                response.append("STORED\r\n");

                break;

            case infoCacheServer.CMD_CACHE_DELETE:

                response.append("DELETED\r\n");

                break;

            case infoCacheServer.CMD_CACHE_ADD:

                response.append("STORED\r\n");
                break;

            case infoCacheServer.CMD_CACHE_GET:

                // Memcached-style reply with flags 0 and length 9, which is the length of
                // "test_data".
                response.append("VALUE " + req.getKey() + " 0 9 " + "\r\ntest_data\r\n" + "END\r\n");
                break;

            case infoCacheServer.CMD_CACHE_REPLACE:

                response.append("STORED\r\n");
                break;

            default:
                return false;
            }
        }

        return true;
    }

    public static String MD5(String s)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bt = md.digest(s.getBytes("utf-8"));

            return toHex(bt);
        }
        catch (Exception e)
        {
            // Checked exceptions are rethrown unchecked. The JDK guarantees both MD5 and UTF-8, so
            // this path is not expected.
            throw new RuntimeException(e);
        }
    }

    private static String toHex(byte[] bytes)
    {

        final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++)
        {
            // The mask after the shift is needed because bytes sign-extend. Byte 0xAB is -85, -85
            // >> 4 is -6, and -6 & 0x0f is 10, giving 'a'. An MD5 digest yields 32 lowercase hex
            // characters.
            ret.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]);
            ret.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return ret.toString();
    }

    /**
     * Keys are entry keys or their complements. Access is guarded by the instance lock.
     */
    HashMap<Long, infoTunnelStatus> m_services_tunnel = new HashMap<Long, infoTunnelStatus>();

    HashMap<Long, conf_service_entry> m_proxy_services = new HashMap<Long, conf_service_entry>();

    private info_login_request m_current_login = new info_login_request();

    private info_connection_request m_login_conn = new info_connection_request();

    private boolean onAfterServerStart(long id)
    {
        m_bready = true;

        if(m_notify != null)
        {
            m_notify.onReady();
        }

        server.setTimer(true);

        return true;
    }

    public boolean onBeforeServerStart()
    {
        return true;
    }

    public boolean onServerStop()
    {
        return true;
    }

    /**
     * Polls every 500 ms until NC_SERVER_STARTED sets m_bready.
     */
    public void waitReady()
    {
        while(!m_bready)
        {
            try
            {
                Thread.sleep(500);
            }
            catch(Exception e)
            {
            }
        }
    }

    public int onTimer(int flags)
    {
        try
        {
            // While logged out, the login is resent only on every other tick, because
            // m_reconn_login toggles on each call. Once logged in, services are queried until at
            // least one entry exists. After that, each tick checks for a local address change and
            // refreshes all links.
            if (m_bneed_conn_login)
            {
                if (m_reconn_login)
                {
                    login_service();
                    m_reconn_login = false;
                }
                else
                {
                    m_reconn_login = true;
                }
            }
            else
            {
                if(m_proxy_services.isEmpty())
                {
                    // refresh services-info
                    server.sendCommand(NODE_SERVERID, (short) COMMAND_QUERY_SERVICES, null);
                }
                else
                {
                    if(m_notify != null)
                    {
                        localAddressChanged(m_notify.getAddress());
                    }

                    refreshP2pconnections(0);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The same value is returned whether or not the tick threw.
        return 10000;
    }

    public void onBrokenNotify(infoNotify notify, long id)
    {
        if (NODE_SERVERID == id)
        {
            System.out.println("NC_REFERRERS_BROKEN" + " [" + id + "]" + " --TUNNEL");

            // Losing the relay node forces a fresh login. Setting m_reconn_login makes the very
            // next tick send it.
            m_reconn_login = true;
            m_bneed_conn_login = true;
        }
        else if (!set_tunnel_connection(id, false, false))
        {
            System.out.println("NC_REFERRERS_BROKEN" + " [" + id + "]" + " ERROR");
        }
        else
        {
            // The point is released only after its P2P state was cleared.
            notify.setResultControl((short) infoNotify.INST_RELEASE_POINT, id);

            System.out.println("NC_REFERRERS_BROKEN" + " [" + id + "]" + " OK");
        }
    }

    /**
     * Re-prompts for any input of 64 or more characters and returns false at end of input. Only
     * the MD5 hash of the password is stored.
     */
    public boolean inputAudit()
    {
        InputStreamReader reader = new InputStreamReader(System.in);
        BufferedReader br = new BufferedReader(reader);
        String username = null, password = null;

        try
        {
            while (true)
            {
                System.out.print("input user name:");
                username = br.readLine();

                if (username == null)
                {
                    return false;
                }

                if (username.length() < 64)
                {
                    break;
                }
            }

            m_current_login.setUserName(username);

            while (true)
            {
                System.out.print("input " + username + "'s password:");
                password = br.readLine();

                if (password == null)
                {
                    return false;
                }

                if (password.length() < 64)
                {
                    break;
                }
            }
        }
        catch (IOException e)
        {
            return false;
        }

        m_current_login.setPassWord(MD5(password));

        m_login_ready = true;

        return true;
    }

    public boolean onRouter(byte[] data, info_point_route handler)
    {
        infoCommonRouter router = null;
        boolean bconnect = false;

        switch (handler.getOption().getType_route())
        {
        case infoRouteOptional.REQUIRE_TYPE_NORMAL_ROUTE:

            router = new infoCommonRouter();

            if (!router.attach(data))
            {
                break;
            }

            handler.getResult().setType(infoRouteResult.RESULT_ROUTE_FULLPATH);
            handler.getResult().setEndpoint_type(infoRouteResult.TYPE_INTERN_NODE);

            handler.setServer_key_or_ID(router.getCode());

            switch ((int) router.getCode())
            {

            // These two codes are answered in-process by onService instead of being forwarded.
            case PROXY_HTTP_LOCAL:

                handler.setApp_protocol_type(PROTO_TYPE_HTTP);
                handler.setTransfer_protocol_type(PROTO_TYPE_HTTP);
                handler.getResult().setEndpoint_type(infoRouteResult.TYPE_LOCAL_SERVICE);
                handler.setServer_key_or_ID(SERVICE_HTTP);

                break;

            case CACHE_LOCAL:

                handler.setApp_protocol_type(PROTO_TYPE_CACHE);
                handler.setTransfer_protocol_type(PROTO_TYPE_CACHE);
                handler.getResult().setEndpoint_type(infoRouteResult.TYPE_LOCAL_SERVICE);
                handler.setServer_key_or_ID(SERVICE_CACHE);

                break;

            default:

                // A code that is a service entry key, or its complement, becomes the switch key
                // directly. Any other code is taken as a proxy id and mapped through mpRemote to
                // its entry key, which is 0 for an unknown proxy.
                if (validate_tunnel_key(router.getCode()))
                {
                    handler.getSwitcher().setSwitchKey(router.getCode());
                }
                else
                {
                    if (!handler.getSwitcher().setSwitchKey(get_tunnel_key(router.getCode())))
                    {
                        // When the switch key is rejected, the route keeps the full-path
                        // internal-node result set above, with the router code as server key.
                        return true;
                    }
                }

                bconnect = false;

                flagResult result = get_tunnel_status(handler.getSwitcher().getSwitchKey());

                if ((result.flags & (infoTunnelStatus.STATUS_P2P | infoTunnelStatus.STATUS_TUNNEL)) != 0)
                {
                    bconnect = true;
                }

                // Without a connection login, the only usable route is a link that is already
                // active.
                if (m_bneed_conn_login && !bconnect)
                {
                    System.out.println("[ERROR] need connected!");
                    return false;
                }

                // Switch key 0 means a plain proxy with no service entry. It stays a full-path
                // route to the proxy id, which onGetEndpointInfo resolves through mpRemote.
                if (0 != handler.getSwitcher().getSwitchKey())
                {
                    handler.getResult().setType(infoRouteResult.RESULT_ROUTE_TUNNEL);

                    // No active link yet, so the route goes through the relay node.
                    if (!bconnect)
                    {
                        handler.setServer_key_or_ID(NODE_SERVERID);
                    }
                    else
                    {
                        // Direct P2P is used only when the P2P flag is set and the status was
                        // found under the key itself. Otherwise traffic goes over the tunnel,
                        // which is keyed by the complemented key.
                        if ((result.flags & infoTunnelStatus.STATUS_P2P) == 0 || !result.bKeyExists)
                        {
                            handler.getSwitcher().setSwitchKey(getTunnelKey(handler.getSwitcher().getSwitchKey()));
                        }

                        handler.setServer_key_or_ID(handler.getSwitcher().getSwitchKey());
                    }

                    handler.getSwitcher().setStatus((short) infoSwitch.STATUS_VALIDATE_KEY);
                }

                break;

            }

            break;

        case infoRouteOptional.REQUIRE_TYPE_NODE_ROUTE:

            handler.setTransfer_protocol_type(0);
            handler.setApp_protocol_type(0);
            handler.getResult().setEndpoint_type(infoRouteResult.TYPE_INTERN_NODE);
            handler.getResult().setType(infoRouteResult.RESULT_ROUTE_FULLPATH);

            break;

        case infoRouteOptional.REQUIRE_TYPE_PROXY_ROUTE:

            System.out.println("ERROR route by REQUIRE_TYPE_PROXY_ROUTE!!!!!");
            return false;

        case infoRouteOptional.REQUIRE_TYPE_TUNNEL_ROUTE:

            System.out.println("ERROR route by REQUIRE_TYPE_TUNNEL_ROUTE!!!!!");

            return false;

        default:

            System.out.println("ERROR route by type: " + handler.getOption().getType_route() + "!!!!!");

            return false;
        }

        return true;
    }

    private long get_tunnel_key(long key)
    {
        conf_remote remote = mpRemote.get(key);
        return remote == null ? 0 : remote.getIdEntry();
    }

    private long getReservedTunnelKey(long proxyPort)
    {
        return proxyPort ^ 0x1234567;
    }

    private boolean addDefaultOutputPin()
    {
        if (m_isDefaultOutputPinExists)
        {
            return true;
        }

        // The flag is set before the attempt, so a failed add is not retried.
        m_isDefaultOutputPinExists = true;

        conf_pin conInfo = new conf_pin();

        conInfo.setDescription("stub-proxy");
        conInfo.setKey("proxyOutPin");
        conInfo.setIsInput((byte) 0);
        conInfo.setIsBind((byte) 0);
        conInfo.setIsResPrivated((byte) 0);
        conInfo.setMaxConnections(10000L);
        conInfo.setAppProtocolType(0);
        conInfo.setTransferProtocolType(0);

        return server.addPin(conInfo, false) != 0;
    }

    /**
     * The port record is forced in first. The proxy is persisted to the file configuration only
     * when the pin was added.
     */
    public boolean addProxyPin(conf_proxy proxy, boolean exists)
    {
        if (addProxyRecords(proxy.getRemote().getLocalPort(), true) && addProxyPin(proxy, exists, (byte) conf_pin.OPTION_IPV4))
        {
            m_fileConfig.appendConfig(proxy.getRemote().getLocalPort(), proxy);
            return true;
        }

        return false;
    }

    public synchronized boolean addProxyPin(conf_proxy proxy, boolean exists, byte optionalType)
    {
        conf_pin conInfo = new conf_pin();
        infoRouter router = new infoRouter();

        conInfo.setIsResPrivated((byte) 0);
        conInfo.setMaxWorks(0);
        conInfo.setDescription("proxy-server");
        conInfo.setKey("proxy_x");
        conInfo.setListenerPort(proxy.getRemote().getLocalPort());
        conInfo.setIsInput((byte) 1);
        conInfo.setIsBind((byte) 1);
        conInfo.setAppProtocolType(0);
        conInfo.setTransferProtocolType(0);
        conInfo.setLinkType((byte) 2);
        conInfo.setOptionalType(optionalType);
        conInfo.setSizeofRouteInfo(router.maxSerializeLength());

        // Keeps max_proxy_id at the largest id seen, so get_next_id does not hand out an id that
        // is already loaded.
        if (max_proxy_id < proxy.getId())
        {
            max_proxy_id = proxy.getId();
        }

        router.setIp(ByteUtil.bytesToInt(proxy.getRemote().getAddress().getAddress()));
        router.setPort(proxy.getRemote().getPort());
        router.setHttp(proxy.getRemote().isHttp());
        router.setCode(proxy.getId());

        conInfo.setRouter(router);

        boolean bRet = server.addPin(conInfo, exists) != 0;

        if (bRet)
        {
            // mpRemote is keyed by proxy id, which is the router code that onRouter and
            // onGetEndpointInfo look up.
            mpRemote.put(Long.valueOf(proxy.getId()), proxy.getRemote());

            System.out.print("Add new Proxy entry" + "(" + router.getCode() + "," + proxy.getRemote().getIdEntry() + ")" + " [" + ":" + proxy.getRemote().getLocalPort() + " -->" + proxy.getRemote().getAddress().getHostAddress() + ":" + router.getPort() + "]");
        }

        return bRet;
    }

    public synchronized boolean delProxy(long id)
    {
        conf_remote remote = mpRemote.get(id);

        // Only proxies with a positive remote port can be deleted, and deletion goes by local
        // port.
        if (remote != null && remote.getPort() > 0)
        {
            return remoteProxy(remote.getLocalPort());
        }

        return false;
    }

    /**
     * The loop returns right after removing an entry, so the map is never iterated after it
     * changes. The pin is addressed by the port as a decimal string. If removePin fails, neither
     * the map nor the file is touched.
     */
    public boolean remoteProxy(int port)
    {
        synchronized (this)
        {
            if (port > 0)
            {
                for (Map.Entry<Long, conf_remote> entry : mpRemote.entrySet())
                {
                    if (entry.getValue().getLocalPort() == port)
                    {
                        if(!server.removePin("" + port))
                        {
                            return false;
                        }

                        mpRemote.remove(entry.getKey());

                        m_fileConfig.removeConfig(port);

                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Ids start above MIN_IDVALUE: with nothing loaded, the first call returns 2001. If the
     * increment wraps past Integer.MAX_VALUE to a negative value, it is clamped back to 2000.
     */
    public synchronized int get_next_id()
    {
        max_proxy_id += 1;

        if (max_proxy_id < MIN_IDVALUE)
        {
            max_proxy_id = MIN_IDVALUE;
        }

        return max_proxy_id;
    }

    public Map<Long, conf_remote> getServices()
    {
        // Returns the internal map itself, without copying or locking.
        return mpRemote;
    }

    public synchronized String getProxys()
    {
        StringBuffer result = new StringBuffer();

        for (Map.Entry<Long, conf_remote> entry : mpRemote.entrySet())
        {
            conf_remote remote = entry.getValue();

            if (remote == null)
            {
                continue;
            }

            // Proxies with a nonzero entry key are tagged as tunnel proxies.
            result.append(entry.getKey() + "  " + remote.getLocalPort() + " => " + remote.getAddress().getHostAddress() + ":" + remote.getPort() + (0L == remote.getIdEntry() ? "" : "  [tunnel]") + "\r\n");
        }

        return result.toString();
    }

    public IServerControl getServer()
    {
        return server;
    }

    public boolean isServiceEntryKey(long serino)
    {
        // Any serino other than the relay and connection-server ids counts as a service entry key.
        return serino != NODE_SERVERID && serino != CONN_SERVERID;
    }

    /**
     * Tunnel requests and tunnel routing use the bitwise complement of the service entry key.
     * Lookups in m_services_tunnel and m_proxy_services try the key as given first, then its
     * complement. Applying it twice returns the original key: entry key 5 maps to -6, and -6 maps
     * back to 5.
     */
    public long getTunnelKey(long serino)
    {
        return ~serino;
    }

    public boolean onProtocolTranslate(int protocol, byte[] recv, int size, StringBuffer out)
    {
        return false;
    }

    public long onGetPointProtocol(long serino)
    {
        return 0;
    }

    /**
     * The relay and connection-server ids resolve to m_proxy_server. Any other serino must be a
     * proxy id present in mpRemote.
     */
    public boolean onGetEndpointInfo(long serino, info_endpoint endpoint)
    {
        if (serino == NODE_SERVERID || serino == CONN_SERVERID)
        {
            // P2P NODE-NET.
            if (m_proxy_server.getPort() == 0)
            {
                return false;
            }

            boolean bv6 = false;

            // Only the node link may use IPv6, and only when a local IPv6 address is known.
            if (NODE_SERVERID == serino && m_localIPV6 != null)
            {
                bv6 = true;
            }

            if (m_proxy_server.getAddress(bv6) == null)
            {
                if (!m_proxy_server.setAddress("relay-node.example"))
                {
                    return false;
                }
            }

            endpoint.setAddress(m_proxy_server.getAddress(bv6));

            endpoint.setPort(m_proxy_server.getPort());

            endpoint.setSslVer("TLS");

            if (serino == NODE_SERVERID)
            {
                endpoint.setMaxConnections(1);
            }
            else
            {
                // The connection server always uses the IPv4 address lookup and allows up to 5
                // short connections. The IPv4-only flag is cleared only when the address returned
                // is IPv6.
                endpoint.setAddress(m_proxy_server.getAddress(false));
                endpoint.setMaxConnections(5);
                endpoint.setIsShortConnect(1);
                endpoint.setIsIpv4Only(endpoint.getAddress() instanceof Inet6Address ? 0 : 1);
            }
        }
        else
        {
            conf_remote remote = mpRemote.get(serino);

            if (remote == null)
            {
                return false;
            }

            endpoint.setAddress(remote.getAddress());
            endpoint.setPort(remote.getPort());
            endpoint.setMaxConnections(256);
        }

        return true;
    }

    public Collection<InetAddress> getAllHostAddress()
    {
        Collection<InetAddress> hosts = new ArrayList<InetAddress>();
        Enumeration<NetworkInterface> infs = null;

        try
        {
            infs = NetworkInterface.getNetworkInterfaces();
        }
        catch (java.net.SocketException e)
        {
            return hosts;
        }

        while (infs.hasMoreElements())
        {
            Enumeration<InetAddress> addr = infs.nextElement().getInetAddresses();

            while (addr.hasMoreElements())
            {
                hosts.add(addr.nextElement());
            }
        }

        return hosts;
    }

    public void setServer(IServerControl server)
    {
        this.server = server;
    }

    public String vm_threads()
    {
        StringBuilder result = new StringBuilder();

        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
        {
            result.append("Thread: ").append(e.getKey().getName()).append(" [").append(e.getKey().getState()).append("]\r\n");

            for (StackTraceElement frame : e.getValue())
            {
                result.append("\tat ").append(frame).append("\r\n");
            }
        }

        return result.toString();
    }

    public String vm_information()
    {

        String result = "";

        Runtime r = Runtime.getRuntime();

        long total = r.totalMemory();
        long free = r.freeMemory();
        long used = total - free;

        result += "Host-Name: ";

        try
        {
            InetAddress addr = InetAddress.getLocalHost();

            result += addr.getHostName();

            Collection<InetAddress> allHost = getAllHostAddress();

            for (InetAddress host : allHost)
            {
                if (host instanceof Inet4Address)
                {
                    if (!host.isLoopbackAddress())
                    {
                        result += "\r\n\tIP: " + host.getHostAddress();
                    }
                }
            }
        }
        catch (java.net.UnknownHostException e)
        {
        }

        result += "\r\n";
        result += "VMTotal-Memory: " + (total / 1024) / 1024 + "MB";
        result += "\r\n";
        result += "VMUsed-Memory: " + (used / 1024) / 1024 + "MB";
        result += "\r\n";
        result += "VMFree-Memory: " + (free / 1024) / 1024 + "MB";

        return result;
    }

    public long[] vm_memory()
    {
        // Holds total, free, used and peak used, all in MB by integer division; 1,572,864 bytes
        // shows as 1. The peak is updated only when this method runs.
        long[] mems = new long[4];

        Runtime r = Runtime.getRuntime();

        mems[0] = (r.totalMemory() / 1024) / 1024;
        mems[1] = (r.freeMemory() / 1024) / 1024;
        mems[2] = mems[0] - mems[1];

        if (mems[2] > m_maxmem_used)
        {
            m_maxmem_used = mems[2];
        }

        mems[3] = m_maxmem_used;

        return mems;
    }

    public info_status_report getStatus()
    {
        return server != null ? server.netStatus() : null;
    }

    public String getServerStatus()
    {
        String result = "";
        info_status_report report = server.netStatus();

        for (conf_netstat status : report.getStatusVecotr())
        {
            result += "|  machine-ids:   \t" + status.getID() + "\r\n";
            result += "|" + "    cpu-cores:   \t" + (report.getCpuCores()) + "\r\n";
            // A limit of zero or below is shown as Unknown.
            result += "|" + "  limit-opfds:   \t" + ((report.getFdLimits() <= 0) ? "Unknown" : report.getFdLimits()) + "\r\n";
            result += "|" + "  max-handles:   \t" + status.getMaxQueue() + "\r\n";
            result += "|" + "  cur-handles:   \t" + status.getTotolCount() + "\r\n";
            result += "|" + "  delay-count:   \t" + status.getDelayListens() + "\r\n";

            result += "|--------------------------------------------------\r\n|";

            result += "  alls-workers:   \t" + status.getCurrentWorkers() + "\r\n";
            result += "|" + "  acti-workers:   \t" + status.getSchedulableThreads() + "\r\n";
            result += "|" + "  dyn_checkers:   \t" + status.getCheckers() + "\r\n";
            result += "|" + "  free-workers:   \t" + "normal:" + status.getFreeNormalThreads() + " \temerge:" + status.getFreeEmergeThreads() + "\r\n";

            result += "|--------------------------------------------------\r\n|";

            result += "  normal-waits:   \t" + "level1:" + status.getWaitNormalTasks() + " \t" + "level2:" + status.getDelayTasks() + "\r\n";
            result += "|" + "  emerge-waits:   \t" + "level1:" + status.getWaitEmergeTasks() + " \t" + "level2:" + status.getEmergeDelayTasks() + "\r\n";
        }

        if (!(report.getStatusPoint().isEmpty()))
        {

            result += "|=============================\r\n";

            for (conf_pointstat stk : report.getStatusPoint())
            {
                result += "|       point-key:   \t" + stk.getKey() + "\r\n";
                result += "|connections(c:m):   \t(" + stk.getCurrentConnections() + ":" + stk.getMaxConnections() + ")\r\n";
                result += "|  waittings(c:m):   \t(" + stk.getCurrentWaittings() + ":" + stk.getMaxWaittings() + ")\r\n";
                result += "| delay-pkgs(c:m):   \t(" + stk.getCurrentDelaySize() + ":" + stk.getMaxDelaySize() + ")\r\n";
                result += "|   is-short-conn:   \t" + (stk.isShortConnection() ? "YES" : "NO") + "  \t    is-need-bind:   " + (stk.isBindRequire() ? "YES" : "NO") + "\r\n";
                result += "|  is-ansync-conn:   \t" + (stk.isAnsyncOperation() ? "YES" : "NO") + "  \t is-dynamic-addr:   " + (stk.isDynamicAddress() ? "YES" : "NO") + "\r\n";
                result += "|  is_connectable:   \t" + (stk.isConnectable() ? "YES" : "NO") + "  \t     is_activity:   " + (stk.isActivity() ? "YES" : "NO") + "\r\n";
                result += "|=============================\r\n";
            }
        }

        return result;
    }

    public void registerCommands()
    {
        server.registerCommand("vminfo", MN_COMMAND_VMINFO);
        server.registerCommand("tsinfo", MN_COMMAND_VMTHREADS);
        server.registerCommand("help", MN_COMMAND_HELP);
        server.registerCommand("proxy", MN_COMMAND_PROXY);
        server.registerCommand("status", MN_COMMAND_STATUS);
    }

    public boolean onCommand(int type, String[] args, StringBuffer result)
    {
        switch (type)
        {
        case MN_COMMAND_VMINFO:

            result.append(this.vm_information());

            break;

        case MN_COMMAND_VMTHREADS:

            result.append(this.vm_threads());

            break;

        case MN_COMMAND_HELP:

            result.append(this.get_help_info());

            break;

        case MN_COMMAND_STATUS:

            result.append(this.getServerStatus());

            break;

        case MN_COMMAND_PROXY:

            if (args == null)
            {
                result.append(this.getProxys());
            }
            else if (args[0].equalsIgnoreCase("-c"))
            {
                if (args.length >= 4)
                {
                    conf_proxy proxy = new conf_proxy();

                    int local = Integer.parseInt(args[1]), remote = Integer.parseInt(args[3]);
                    String remoteHost = args[2];

                    // The local port must be 1024 to 65535 and the remote port 0 to 65536.
                    if (local < 1024 || local > 65535 || (remote < 0 || remote > 65536))
                    {
                        result.append("Invalidate command parameters:port[1024-65536].");
                        break;
                    }

                    conf_remote conf = new conf_remote();

                    conf.setLocalPort(local);

                    try
                    {
                        conf.setAddress(InetAddress.getByName(remoteHost));
                    }
                    catch (UnknownHostException e)
                    {
                        return false;
                    }

                    conf.setPort(remote);

                    // An optional fifth argument gives the service entry key, and an optional
                    // sixth set to "HTTP" marks the remote as HTTP.
                    if (args.length >= 5)
                    {
                        conf.setIdEntry(Long.parseLong(args[4]));
                    }

                    if (args.length >= 6)
                    {
                        conf.setHttp(args[5].equalsIgnoreCase("HTTP"));
                    }

                    proxy.setRemote(conf);
                    proxy.setId(this.get_next_id());

                    if (this.addProxyPin(proxy, true))
                    {
                        result.append("create proxy OK.");
                    }
                    else
                    {
                        result.append("create proxy error.");
                    }
                }
                else
                {
                    result.append("Invalidate command parameters.");
                }
            }
            else if (args[0].equalsIgnoreCase("-d"))
            {
                if (args.length == 2)
                {
                    // The id is parsed as an int and widened to long for the mpRemote lookup.
                    if (this.delProxy(Integer.parseInt(args[1])))
                    {
                        result.append("remove proxy OK.");
                    }
                    else
                    {
                        result.append("remove proxy error.");
                    }
                }
                else
                {
                    result.append("Invalidate command parameters.");
                }

            }
            else if (args[0].equalsIgnoreCase("-l"))
            {
                if (args.length == 1)
                {
                    result.append(this.getProxys());
                }
                else
                {
                    result.append("Invalidate command parameters.");
                }
            }

            break;

        default:

            return false;

        }

        return true;
    }

    public String get_help_info()
    {
        return "command support:\r\n" + "quit\t\tquit from current session.\r\n" + "exit\t\tsame as quit\r\n" + "bye\t\tsame as quit\r\n" + "status\t\tshow the system current status.\r\n" +
        "user\t\t" + "Usage:<require administrator right>\r\n" + "     \t\t" + "\tOperations:\r\n" + "     \t\t" + "\t[-]c [user] [pwd] --create new user\r\n" + "     \t\t" + "\t[-]e [user] [pwd] --update user's password\r\n" + "     \t\t" + "\t[-]d [user]       --delete user\r\n" + "     \t\t" + "\t[-]l              --list all users\r\n" + "vminfo\t\t" + "show VM-status\r\n" + "tsinfo\t\t" + "show all threads call-stack of current process.\r\n";
    }

    public String getLocalService(long point)
    {
        return null;
    }
}
