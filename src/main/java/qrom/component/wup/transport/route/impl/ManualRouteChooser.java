/*
 * A route chooser whose every route points to one host and port fixed at construction, tagged with
 * the given environment. Each call builds a new TransportRoute with the connection info current at
 * that moment.
 */
package qrom.component.wup.transport.route.impl;

import qrom.component.log.QRomLog;
import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.net.ConnectInfoManager;
import qrom.component.wup.transport.route.HostAddress;
import qrom.component.wup.transport.route.RouteChooser;
import qrom.component.wup.transport.route.TransportRoute;

public class ManualRouteChooser
  implements RouteChooser
{
  private final RunEnvType runEnv;
  private final String host;
  private final int port;

  public ManualRouteChooser(RunEnvType type, String host, int port)
  {
    this.runEnv = type;
    this.host = host;
    this.port = port;
  }

  @Override
  public TransportRoute chooseRoute()
  {
    QRomLog.v("ManualHttpRouteChooser", "selectRouteInfo...");
    return new TransportRoute(ConnectInfoManager.get().getConnectInfo(), new HostAddress(host, port), runEnv, this);
  }

  /**
   * There is no failover: after a failure the next chooseRoute call returns the same address.
   */
  @Override
  public void onRouteFailed(TransportRoute routeInfo, int fetchCount)
  {
  }
}
