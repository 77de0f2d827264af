/*
 * Picks one fixed server address for WUP transport routes from the run environment given at
 * construction, unless a process-wide server override is set. Each call builds a fresh
 * TransportRoute carrying the current connection info and this chooser. Failure reports are
 * ignored, so repeated calls keep returning the same host.
 */
package qrom.component.wup.transport.route.impl;

import qrom.component.wup.base.RunEnv;
import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.net.ConnectInfoManager;
import qrom.component.wup.transport.route.HostAddress;
import qrom.component.wup.transport.route.RouteChooser;
import qrom.component.wup.transport.route.TransportRoute;

public class DefaultRouteChooser implements RouteChooser
{
	/**
	 * May be null when the no-argument constructor is used; null matches none of the checked
	 * environments and so falls through to the default host.
	 */
	private RunEnvType runEnv;

	public DefaultRouteChooser()
	{
		this(null);
	}

	public DefaultRouteChooser(RunEnvType runEnvType)
	{
		this.runEnv = runEnvType;
	}

	@Override
	public TransportRoute chooseRoute()
	{
		String server = RunEnv.getServerOverride();
		// The override takes precedence over every environment and is read as "host:port", e.g.
		// "box:9000" gives host "box" and port 9000.
		if (server != null) {
			return new TransportRoute(ConnectInfoManager.get().getConnectInfo(), new HostAddress(server.split(":")[0], Integer.parseInt(server.split(":")[1])), runEnv, this);
		}
		if (runEnv == RunEnvType.Gamma) {
			return new TransportRoute(ConnectInfoManager.get().getConnectInfo(), new HostAddress("gamma.wup.example", 8080), runEnv, this);
		}
		if (runEnv == RunEnvType.EX) {
			return new TransportRoute(ConnectInfoManager.get().getConnectInfo(), new HostAddress("exp.wup.example", 80), runEnv, this);
		}
		if (runEnv == RunEnvType.INNERDEV) {
			return new TransportRoute(ConnectInfoManager.get().getConnectInfo(), new HostAddress("dev.wup.example", 80), runEnv, this);
		}
		return new TransportRoute(ConnectInfoManager.get().getConnectInfo(), new HostAddress("wup.example", 8080), runEnv, this);
	}

	/**
	 * No retry or fallback state is kept, so a failed route does not change what the next
	 * chooseRoute call returns.
	 */
	@Override
	public void onRouteFailed(TransportRoute routeInfo, int fetchCount)
	{

	}
}
