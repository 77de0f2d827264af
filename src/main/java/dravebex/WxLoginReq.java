/*
 * Carries a login request made of a nested DravebexHeader, a one-time code string and an int
 * module number, and maps them to JCE tags 0, 1 and 2. writeTo always writes the header and
 * tokenAppId and writes code only when it is non-null. readFrom requires the header and treats the
 * other two tags as optional. equals compares all three fields.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WxLoginReq extends JceStruct implements
		Cloneable {

	/**
	 * Starts as null, unlike the string fields. writeTo writes it at tag 0 without a null check
	 * and readFrom reads it as required, so a request is expected to carry one.
	 */
	public DravebexHeader header = null;

	public DravebexHeader getHeader() {
		return header;
	}

	public void setHeader(DravebexHeader header) {
		this.header = header;
	}

	/**
	 * 微信返回的一次性code，用于获取微信的长期token
	 */
	public String code = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * 种子token的模块号
	 */
	public int tokenAppId = 0;

	public int getTokenAppId() {
		return tokenAppId;
	}

	public void setTokenAppId(int tokenAppId) {
		this.tokenAppId = tokenAppId;
	}

	public WxLoginReq() {
	}

	public WxLoginReq(DravebexHeader header, String code, int tokenAppId) {
		this.header = header;
		this.code = code;
		this.tokenAppId = tokenAppId;
	}

	/**
	 * 是否相等
	 */
	public boolean equals(Object o) {
		if (!(o instanceof WxLoginReq))
			return false;
		WxLoginReq r = (WxLoginReq) o;
		// header is compared through DravebexHeader.equals, so two requests match only when all six
		// header fields match as well.
		return (JceUtil.equals(this.header, r.header)
				&& JceUtil.equals(this.code, r.code) && JceUtil.equals(
				this.tokenAppId, r.tokenAppId));
	}

	/**
	 * 依然禁止implement hashCode()方法
	 */
	public int hashCode() {
		// Returns 0 for every instance after printing a stack trace, so all requests share one
		// hash code.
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
			// A caught CloneNotSupportedException leaves o as null, and that null is returned.
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
		}
		return o;
	}

	/**
	 * 把ProtoObject按映射写入流中
	 * 
	 * @param _os
	 *            JceOutputStream
	 */
	public void writeTo(JceOutputStream _os) {
		// The tag order must agree with readFrom: header 0, code 1, tokenAppId 2.
		_os.write(this.header, 0);
		if (this.code != null) {
			_os.write(this.code, 1);
		}
		_os.write(this.tokenAppId, 2);
	}

	/**
	 * A single static template is shared by every readFrom call of this class and is passed to the
	 * stream for tag 0.
	 */
	static DravebexHeader cache_header = new DravebexHeader();

	/**
	 * 读取流中数据，映射为当前的ProtoObject
	 * 
	 * @param _is
	 *            JceInputStream
	 */
	public void readFrom(JceInputStream _is) {
		this.header = (DravebexHeader) _is.read(cache_header, 0, true);
		this.code = _is.readString(1, false);
		// The current tokenAppId is passed as the first argument; on a freshly constructed object
		// that value is 0.
		this.tokenAppId = _is.read(this.tokenAppId, 2, false);
	}

	/**
	 * 用于JceDisplayer打印对象,主要用于打印日志
	 * 
	 * @param _os
	 *            StringBuilder
	 * @param _level
	 *            int
	 */
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.header, "header");
		_ds.display(this.code, "code");
		_ds.display(this.tokenAppId, "tokenAppId");
	}

	/**
	 * 用于JceDisplayer打印对象,主要用于展示 display 需要抓取系统级错误日志
	 * 
	 * @param _os
	 *            StringBuilder
	 * @param _level
	 *            int
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.header, true);
		_ds.displaySimple(this.code, true);
		// Only the final field passes false; every earlier field passes true.
		_ds.displaySimple(this.tokenAppId, false);
	}

	public String className() {
		return "dravebex.WxLoginReq";
	}

	public String fullClassName() {
		return "dravebex.WxLoginReq";
	}

}
