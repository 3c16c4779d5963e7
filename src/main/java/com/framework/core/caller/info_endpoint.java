/*
 * Flattens an endpoint's settings into four positional parts: five strings, fourteen ints, the
 * local bind address bytes and the remote address bytes.
 */
package com.framework.core.caller;

public class info_endpoint extends conf_endpoint{
	public Object[] toArray()
	{
		// The local bind bytes are null when getLocalBindType is 0, and the remote bytes are null
		// when no address is set.
		return new Object[]{
				new String[]{
						getRemoteHost(),
						getSslVer(),
						getCacertFile(),
						getPrivkeyFile(),
						getValidateFile()
				},
				new int[]{
						getIsInput(),
						getIsShortConnect(),
						getIsResponseBind(),
						getIsConnectBlock(),
						getProperty(),
						getMaxConnections(),
						getMaxDelayQueueSize(),
						getLocalBindType(),
						getPortGuessCount(),
						getPort(),
						getLocalPort(),
						getFirstPackageSize(),
						getIsDisposable(),
						getIsIpv4Only()
				},
				(getLocalBindType() == 0)?null:getAddressLocal().getAddress(),
				(getAddress()!=null)?getAddress().getAddress():null
		};
	}
}
