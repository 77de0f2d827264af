package qrom.component.push.common.storage;

import java.io.Serializable;

/**
 * The last good "ip:port" of one server type in one network scene (net type, APN, Wi-Fi SSID), as
 * kept in netsceneinfo.dat.
 */
public class NetSceneInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public long timeStamp;
	public int netType;
	public String ssid;
	public String apnType;
	public int svrType;
	public String ipport;
}
