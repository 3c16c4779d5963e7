package framework;

/**
 * Link state of one service entry: the P2P link (selected by true) and the URL tunnel (false).
 */
public class infoTunnelStatus {
	public static final int STATUS_P2P = 0x01;
	public static final int STATUS_TUNNEL = 0x02;

	private infoLinkStatus p2p = new infoLinkStatus();
	private infoLinkStatus tunnel = new infoLinkStatus();

	/**
	 * true selects the P2P link and false the tunnel; every method below takes this flag.
	 */
	private infoLinkStatus link(boolean bP2P) {
		return bP2P ? p2p : tunnel;
	}

	/**
	 * The setters return this so that calls can be chained.
	 */
	public infoTunnelStatus setActiveStatus(boolean bP2P, boolean active) {
		link(bP2P).setActive(active);
		return this;
	}

	public infoTunnelStatus setSSL(boolean bP2P, boolean ssl) {
		link(bP2P).setSSL(ssl);
		return this;
	}

	public boolean isActiveStatus(boolean bP2P) {
		return link(bP2P).isActive();
	}

	public boolean isSSL(boolean bP2P) {
		return link(bP2P).isSSL();
	}

	public boolean tryLink(boolean bP2P) {
		return link(bP2P).tryLinkOper();
	}

	public void resetStatus() {
		p2p.resetStatus();
		tunnel.resetStatus();
	}

	/**
	 * STATUS_P2P when the P2P link is active, or-ed with STATUS_TUNNEL when the tunnel is.
	 */
	public int getActiveStatus() {
		// For example, both links active give 0x03 and neither gives 0.
		return (p2p.isActive() ? STATUS_P2P : 0) | (tunnel.isActive() ? STATUS_TUNNEL : 0);
	}
}
