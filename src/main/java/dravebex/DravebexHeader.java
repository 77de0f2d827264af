/*
 * Holds six string fields that travel with requests as a nested value, and converts them to and
 * from a tagged JCE stream. writeTo emits guid and businessName under tags 0 and 1 with no null
 * check, and the other four under tags 2 to 5 only when they are non-null. readFrom reads the same
 * tags back, treating 0 and 1 as required and 2 to 5 as optional. equals compares all six fields,
 * and display and displaySimple print them in tag order for logs.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 请求和回复都要带上的头
 */
public final class DravebexHeader extends JceStruct implements
		Cloneable {

	/**
	 * Each field starts as an empty string, so a default-constructed header passes every null
	 * check in writeTo and is written in full.
	 */
	public String guid = "";
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String businessName = "";
	public String getBusinessName() {
		return businessName;
	}
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	/**
	 * app的唯一标识，和guid一起用于唯一标识一次调用
	 */
	public String qua = "";
	public String getQua() {
		return qua;
	}
	public void setQua(String qua) {
		this.qua = qua;
	}

	public String imei = "";
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * location code
	 */
	public String lc = "";
	public String getLc() {
		return lc;
	}
	public void setLc(String lc) {
		this.lc = lc;
	}

	public String mac = "";
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}


	public DravebexHeader() {
	}

	public DravebexHeader(String guid, String businessName, String qua, String imei, String lc, String mac) {
		this.guid=guid;
		this.businessName=businessName;
		this.qua=qua;
		this.imei=imei;
		this.lc=lc;
		this.mac=mac;
	}


	/**
	 * 是否相等
	 */
	public boolean equals(Object o) {
		// A null argument fails instanceof, so equals(null) returns false without a separate
		// check.
		if (!(o instanceof DravebexHeader))
			return false;
		DravebexHeader t = (DravebexHeader) o;
		return (JceUtil.equals(this.guid, t.guid)
		&& JceUtil.equals(this.businessName, t.businessName)
		&& JceUtil.equals(this.qua, t.qua)
		&& JceUtil.equals(this.imei, t.imei)
		&& JceUtil.equals(this.lc, t.lc)
		&& JceUtil.equals(this.mac, t.mac));
	}
	/**
	 * 依然禁止implement hashCode()方法
	 */
	public int hashCode() {
		// Always returns 0 after printing a stack trace, so every instance, equal or not, reports
		// the same hash code.
		try {
			throw new Exception("Need define key first!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * 克隆
	 */
	public Object clone() {
		Object o = null;
		try {
			// If CloneNotSupportedException is thrown it is swallowed, and the method returns
			// null.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	/**
	 * 把ProtoObject按映射写入流中
	 * @param _os JceOutputStream
	 */
	public void writeTo(JceOutputStream _os) {
		// Tag numbers here must match readFrom and the layout the other side expects; renumbering
		// or reordering them breaks decoding.
		_os.write(this.guid, 0);
		_os.write(this.businessName, 1);
		if (this.qua != null) {
			_os.write(this.qua, 2);
		}
		if (this.imei != null) {
			_os.write(this.imei, 3);
		}
		if (this.lc != null) {
			_os.write(this.lc, 4);
		}
		if (this.mac != null) {
			_os.write(this.mac, 5);
		}
	}


	/**
	 * 读取流中数据，映射为当前的ProtoObject
	 * @param _is JceInputStream
	 */
	public void readFrom(JceInputStream _is) {
		// Tags 0 and 1 are read as required, which matches writeTo writing guid and businessName
		// unconditionally.
		this.guid = _is.readString(0, true);
		this.businessName = _is.readString(1, true);
		this.qua = _is.readString(2, false);
		this.imei = _is.readString(3, false);
		this.lc = _is.readString(4, false);
		this.mac = _is.readString(5, false);
	}

	/**
	 * 用于JceDisplayer打印对象,主要用于打印日志
	 * @param _os StringBuilder
	 * @param _level int
	 */
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.guid, "guid");
		_ds.display(this.businessName, "businessName");
		_ds.display(this.qua, "qua");
		_ds.display(this.imei, "imei");
		_ds.display(this.lc, "lc");
		_ds.display(this.mac, "mac");
	}

	/**
	 * 用于JceDisplayer打印对象,主要用于展示 display 需要抓取系统级错误日志
	 * @param _os StringBuilder
	 * @param _level int
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.guid, true);
		_ds.displaySimple(this.businessName, true);
		_ds.displaySimple(this.qua, true);
		_ds.displaySimple(this.imei, true);
		_ds.displaySimple(this.lc, true);
		// The last call passes false where every earlier call passes true.
		_ds.displaySimple(this.mac, false);
	}

	public String className() {
		return "dravebex.DravebexHeader";
	}

	public String fullClassName() {
		return "dravebex.DravebexHeader";
	}

}
