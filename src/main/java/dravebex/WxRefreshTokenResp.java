/*
 * Carries the reply to a token refresh: a nested DravebexResult, a new access token, a refresh
 * token and an expiry in seconds, mapped to JCE tags 0 to 3. writeTo always writes result and
 * expiresIn, and writes the two token strings only when they are non-null. readFrom requires tag 0
 * and treats tags 1 to 3 as optional. equals compares all four fields, and display prints them in
 * tag order. The tags differ from WxLoginResp, where the refresh token is tag 5 and the expiry tag
 * 6.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WxRefreshTokenResp extends JceStruct
		implements Cloneable {

	/**
	 * Starts as null while the strings start empty; it is written at tag 0 without a null check
	 * and read back as required.
	 */
	public DravebexResult result = null;

	public DravebexResult getResult() {
		return result;
	}

	public void setResult(DravebexResult result) {
		this.result = result;
	}

	/**
	 * 返回的微信访问token
	 */
	public String accessToken = "";

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * 返回的刷新token
	 */
	public String refreshToken = "";

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	/**
	 * 返回的微信token过期时间(秒)
	 */
	public int expiresIn = 0;

	public int getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	public WxRefreshTokenResp() {
	}

	public WxRefreshTokenResp(DravebexResult result, String accessToken,
			String refreshToken, int expiresIn) {
		this.result = result;
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.expiresIn = expiresIn;
	}

	/**
	 * 是否相等
	 */
	public boolean equals(Object o) {
		if (!(o instanceof WxRefreshTokenResp))
			return false;
		WxRefreshTokenResp r = (WxRefreshTokenResp) o;
		// The comparison short-circuits in tag order, so a differing result stops it before the
		// token strings are checked.
		return (JceUtil.equals(this.result, r.result)
				&& JceUtil.equals(this.accessToken, r.accessToken)
				&& JceUtil.equals(this.refreshToken, r.refreshToken) && JceUtil
				.equals(this.expiresIn, r.expiresIn));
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
			// A caught CloneNotSupportedException leaves o null, and null is returned.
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
		// expiresIn is a primitive and is always written at tag 3; only the two token strings can
		// be left out.
		_os.write(this.result, 0);
		if (this.accessToken != null) {
			_os.write(this.accessToken, 1);
		}
		if (this.refreshToken != null) {
			_os.write(this.refreshToken, 2);
		}
		_os.write(this.expiresIn, 3);
	}

	/**
	 * One static template per class, shared by all readFrom calls and passed to the stream for tag
	 * 0.
	 */
	static DravebexResult cache_result = new DravebexResult();

	/**
	 * 读取流中数据，映射为当前的ProtoObject
	 * 
	 * @param _is
	 *            JceInputStream
	 */
	public void readFrom(JceInputStream _is) {
		this.result = (DravebexResult) _is.read(cache_result, 0, true);
		this.accessToken = _is.readString(1, false);
		this.refreshToken = _is.readString(2, false);
		// expiresIn passes its current value as the first argument, which is 0 on a fresh object.
		this.expiresIn = _is.read(this.expiresIn, 3, false);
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
		_ds.display(this.result, "result");
		_ds.display(this.accessToken, "accessToken");
		_ds.display(this.refreshToken, "refreshToken");
		_ds.display(this.expiresIn, "expiresIn");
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
		_ds.displaySimple(this.result, true);
		_ds.displaySimple(this.accessToken, true);
		_ds.displaySimple(this.refreshToken, true);
		// The last field passes false where the three before it pass true.
		_ds.displaySimple(this.expiresIn, false);
	}

	/**
	 * className and fullClassName return the same package-qualified string, which has to match the
	 * package and class name.
	 */
	public String className() {
		return "dravebex.WxRefreshTokenResp";
	}

	public String fullClassName() {
		return "dravebex.WxRefreshTokenResp";
	}

}
