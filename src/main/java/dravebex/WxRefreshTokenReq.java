/*
 * Carries a token refresh request: a nested DravebexHeader, an int module number and the refresh
 * token returned earlier, mapped to JCE tags 0, 1 and 2. Unlike WxLoginReq, the int sits at tag 1
 * and the string at tag 2, so the two request layouts are not interchangeable. writeTo always
 * writes header and tokenAppId, and writes refreshToken only when it is non-null. readFrom
 * requires tag 0 and treats tags 1 and 2 as optional.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WxRefreshTokenReq extends JceStruct implements
		Cloneable {

	/**
	 * Starts as null, unlike the string field. It is written at tag 0 without a null check and
	 * read back as required.
	 */
	public DravebexHeader header = null;

	public DravebexHeader getHeader() {
		return header;
	}

	public void setHeader(DravebexHeader header) {
		this.header = header;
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

	/**
	 * 请求token时返回的refresh_token
	 */
	public String refreshToken = "";

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public WxRefreshTokenReq() {
	}

	public WxRefreshTokenReq(DravebexHeader header, int tokenAppId,
			String refreshToken) {
		this.header = header;
		this.tokenAppId = tokenAppId;
		this.refreshToken = refreshToken;
	}

	/**
	 * 是否相等
	 */
	public boolean equals(Object o) {
		if (!(o instanceof WxRefreshTokenReq))
			return false;
		WxRefreshTokenReq r = (WxRefreshTokenReq) o;
		// tokenAppId is compared before refreshToken, following tag order. A match needs all three
		// fields to be equal, including every header field.
		return (JceUtil.equals(this.header, r.header)
				&& JceUtil.equals(this.tokenAppId, r.tokenAppId) && JceUtil
				.equals(this.refreshToken, r.refreshToken));
	}

	/**
	 * 依然禁止implement hashCode()方法
	 */
	public int hashCode() {
		// Returns 0 for every instance after printing a stack trace.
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
		// The tag order must agree with readFrom: header 0, tokenAppId 1, refreshToken 2.
		_os.write(this.header, 0);
		_os.write(this.tokenAppId, 1);
		if (this.refreshToken != null) {
			_os.write(this.refreshToken, 2);
		}
	}

	/**
	 * A static template shared by every readFrom call of this class and handed to the stream for
	 * tag 0.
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
		// The current tokenAppId is passed as the first argument, which is 0 on a freshly
		// constructed object.
		this.tokenAppId = _is.read(this.tokenAppId, 1, false);
		this.refreshToken = _is.readString(2, false);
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
		_ds.display(this.tokenAppId, "tokenAppId");
		_ds.display(this.refreshToken, "refreshToken");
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
		_ds.displaySimple(this.tokenAppId, true);
		// Only refreshToken, the last field, passes false.
		_ds.displaySimple(this.refreshToken, false);
	}

	public String className() {
		return "dravebex.WxRefreshTokenReq";
	}

	public String fullClassName() {
		return "dravebex.WxRefreshTokenReq";
	}

}
