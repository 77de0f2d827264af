/*
 * Holds an ip and port pair, filled by a constructor, by copying another node, or from a JSON
 * object with "ip" and "port" keys. Two nodes are equal when both port and ip match, and toAddress
 * gives "ip:port".
 */
package qrom.component.wup.iplist.node;

import org.json.JSONException;
import org.json.JSONObject;

public class IpPortNode extends IpNodeBase {

	/**
	 * Defaults of "" and 0 stay in place when the package-private constructor is used and fromJson
	 * is never called.
	 */
	private String ip = "";
	private int port = 0;

	IpPortNode() { }

	public IpPortNode(String ip, int port) {
		if (this.ip == null) {
			throw new IllegalArgumentException("ip should not be null");
		}

		this.ip = ip;
		this.port = port;
	}

	public IpPortNode(IpPortNode node) {
		this.ip = node.getIp();
		this.port = node.getPort();
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	@Override
	public String toString() {
		return new StringBuilder(32).append("IPPortNode[").append(ip).append(":").append(port).append("]").toString();
	}

	public String toAddress() {
		return new StringBuilder(32).append(ip).append(":").append(port).toString();
	}

	@Override
	public boolean equals(Object obj) {
		if(obj != null && obj instanceof IpPortNode) {
			IpPortNode node = (IpPortNode)obj;
			if(port != node.getPort()) {
				return false;
			}
			if(!ip.equals(node.getIp())) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		// getString and getInt throw JSONException on a missing key; ip is assigned first, so a
		// missing port leaves ip already changed.
		ip = jsonObject.getString("ip");
		port = jsonObject.getInt("port");
	}
}
