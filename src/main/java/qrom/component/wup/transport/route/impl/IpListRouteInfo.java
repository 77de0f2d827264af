/*
 * A transport route built from an IP list entry: host, port and run environment are taken from the
 * entry, and the entry itself is kept so callers can get back to it after the route is chosen.
 */
package qrom.component.wup.transport.route.impl;

import qrom.component.wup.base.net.ConnectInfo;
import qrom.component.wup.iplist.IpListEntry;
import qrom.component.wup.transport.route.HostAddress;
import qrom.component.wup.transport.route.RouteChooser;
import qrom.component.wup.transport.route.TransportRoute;

public class IpListRouteInfo extends TransportRoute
{
  private IpListEntry ipList;

  public IpListRouteInfo(IpListEntry entry, ConnectInfo connectInfo, RouteChooser chooser)
  {
    super(connectInfo, new HostAddress(entry.getIpInfo().getAddress().getHost(), entry.getIpInfo().getAddress().getPort()), entry.getRunEnvType(), chooser);
    ipList = entry;
  }

  public IpListEntry getIpList()
  {
    return ipList;
  }
}
