/*
 * Asks an ITransportRouter for the WUP proxy address of one environment and turns it into a
 * TransportRoute. Each problem yields null instead of a route: no router, an empty address,
 * anything but exactly one colon, or an unparseable port. Callers must therefore handle a null
 * return.
 */
package qrom.component.wup.transport.route.impl;

import TRom.EIPType;

import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.net.ConnectInfoManager;
import qrom.component.wup.base.utils.StringUtil;
import qrom.component.wup.transport.ITransportRouter;
import qrom.component.wup.transport.route.HostAddress;
import qrom.component.wup.transport.route.RouteChooser;
import qrom.component.wup.transport.route.TransportRoute;

public class ProxyRouteChooser
  implements RouteChooser
{
  private ITransportRouter router;
  private RunEnvType runEnv;

  public ProxyRouteChooser(ITransportRouter router, RunEnvType runEnv)
  {
    this.router = router;
    this.runEnv = runEnv;
  }

  @Override
  public TransportRoute chooseRoute()
  {
    if (router == null)
      return null;
    String router = this.router.getAddress(runEnv, EIPType.WUPPROXY);
    if (StringUtil.isEmpty(router))
      return null;

    // expected format is "host:port"
    String[] arr = router.split(":");
    // Text with extra colons is rejected here, e.g. "a:b:80" splits into three parts.
    if (arr.length != 2)
      return null;
    try
    {
      // A non-numeric port such as "host:http" throws here and is caught below, so the method ends
      // by returning null.
      HostAddress address = new HostAddress(arr[0], Integer.valueOf(arr[1]));
      return new TransportRoute(ConnectInfoManager.get().getConnectInfo(), address, runEnv, this);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public void onRouteFailed(TransportRoute routeInfo, int fetchCount)
  {
  }
}
