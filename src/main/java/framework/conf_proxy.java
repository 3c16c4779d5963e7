package framework;

/**
 * One proxy: its id (the route code of its listener) and the remote it forwards to.
 */
public class conf_proxy {
	private int id = 0;
	/**
	 * Null until setRemote; socketProxy always sets it.
	 */
	private conf_remote remote = null;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public conf_remote getRemote() {
		return remote;
	}

	public void setRemote(conf_remote remote) {
		this.remote = remote;
	}
}
