/*
 * Describes a remote endpoint: an entry id, an IPv4 and an IPv6 address, remote and local ports,
 * and an HTTP flag. setAddress(String) resolves a host name and keeps the first non-loopback IPv4
 * address and the first global IPv6 address. getAddress returns the IPv4 address when there is
 * one, unless IPv6 is asked for and present. getLocalIPV6Address scans the device's network
 * interfaces for a global IPv6 address.
 */
package framework;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class conf_remote {
	private long idEntry = 0;
	private InetAddress addressv4 = null;
	private InetAddress addressv6 = null;
	private int port = 0;
    private int localPort = 0;
    private boolean isHttp = false;

    public boolean isHttp() {
        return isHttp;
    }

    public void setHttp(boolean http) {
        isHttp = http;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public InetAddress getAddress(boolean probeIpv6)
    {
        // With probeIpv6 true and an IPv6 address stored, returns the IPv6 address. Otherwise it
        // returns IPv4 if set, then IPv6, and may return null.
        return (probeIpv6 && this.addressv6 != null)?this.addressv6:(this.addressv4 !=null?this.addressv4:this.addressv6);
    }

	public InetAddress getAddress()
	{
		return this.addressv4 != null?this.addressv4:this.addressv6;
	}

	public void setAddress(InetAddress address) {
		if (address != null)
        {
            // Every non-null address goes into addressv4; an Inet6Address is stored in addressv6
            // as well. Null leaves both fields unchanged.
            if(address instanceof Inet6Address) this.addressv6 = address;

            this.addressv4 = address;
        }
    }

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public long getIdEntry() {
		return idEntry;
	}

	public void setIdEntry(long idEntry) {
		this.idEntry = idEntry;
	}

    /**
     * A null host means the local host name. An empty string resolves nothing, so both addresses
     * are cleared and false is returned.
     */
    public boolean setAddress(String addr)
	{
        InetAddress address = null;
        InetAddress addressv6 = null;

		try {
		    if(null == addr) addr = InetAddress.getLocalHost().getHostName();

		    if(addr.length() > 0)
            {

                InetAddress[] addrs = InetAddress.getAllByName(addr);

                for(InetAddress a : addrs) {
                    if (a instanceof Inet6Address) {

                        // For IPv6, loopback, link-local and site-local addresses are skipped;
                        // only the first remaining one is kept.
                        if (addressv6 == null && !a.isLoopbackAddress() && !a.isLinkLocalAddress() && !a.isSiteLocalAddress())
                            addressv6 = a;
                    } else {
                        // For IPv4, only loopback addresses are skipped; the first other address
                        // is kept.
                        if (address == null && !a.isLoopbackAddress()) address = a;
                    }
                }
            }

		} catch (UnknownHostException e) 
		{
			
		}
		
		// Both fields are overwritten even when resolution failed, which clears any earlier
		// addresses.
		this.addressv4 = address;
		this.addressv6 = addressv6;
		
		if(address != null || addressv6 != null) {
			return true;
		}
		else
		{
			return false;
		}
	}

	public InetAddress getLocalIPV6Address()
    {
        return getLocalAddress(true);
    }

    /**
     * Returns the first address, across all interfaces, of the requested family that is not
     * loopback, link-local or site-local. Returns null if none matches or if the interfaces cannot
     * be listed.
     */
    private InetAddress getLocalAddress(boolean bipv6)
    {
        Enumeration<NetworkInterface> interfaces;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();

            while (interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addrs = interfaces.nextElement().getInetAddresses();

                while (addrs.hasMoreElements()) {
                    InetAddress address = addrs.nextElement();

                    if (address instanceof Inet6Address == bipv6 && !address.isLoopbackAddress()&& !address.isLinkLocalAddress() && !address.isSiteLocalAddress())
                    {
                        return address;
                    }
                }
            }
        } catch (SocketException ex) {

        }

        return null;
    }
}
