/*
 * Carries the reply to a login: a nested DravebexResult plus an account, an account token, a
 * unionId, a new-user flag, a refresh token and an int expiry. These map to JCE tags 0 to 6 in
 * that order. writeTo always writes result, isNewUser and expiresIn, and writes the four strings
 * only when they are non-null. readFrom requires the result at tag 0 and treats tags 1 to 6 as
 * optional. equals compares all seven fields, and display prints them in tag order.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WxLoginResp extends JceStruct implements
		Cloneable {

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
	 * 返回的种子token的平台标识串，用于后续请求
	 */
	public String account = "";

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * 返回的种子token
	 */
	public String accountToken = "";

	public String getAccountToken() {
		return accountToken;
	}

	public void setAccountToken(String accountToken) {
		this.accountToken = accountToken;
	}

	/**
	 * 返回的微信的unionId
	 */
	public String unionId = "";

	public String getUnionId() {
		return unionId;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	/**
	 * 返回是否新用户
	 */
	public boolean isNewUser = false;

	public boolean getIsNewUser() {
		return isNewUser;
	}

	public void setIsNewUser(boolean isNewUser) {
		this.isNewUser = isNewUser;
	}

	/**
	 * 请求refreshToken的refresh_token
	 */
	public String refreshToken = "";

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	/**
	 * 返回的过期时间
	 */
	public int expiresIn = 0;

	public int getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	public WxLoginResp() {
	}

	public WxLoginResp(DravebexResult result, String account,
			String accountToken, String unionId, boolean isNewUser,
			String refreshToken, int expiresIn) {
		this.result = result;
		this.account = account;
		this.accountToken = accountToken;
		this.unionId = unionId;
		this.isNewUser = isNewUser;
		this.refreshToken = refreshToken;
		this.expiresIn = expiresIn;
	}

	/**
	 * 是否相等
	 */
	public boolean equals(Object o) {
		if (!(o instanceof WxLoginResp))
			return false;
		WxLoginResp r = (WxLoginResp) o;
		// Fields are compared in tag order with short-circuit and, so the nested result is checked
		// first, through JceUtil.equals.
		return (JceUtil.equals(this.result, r.result)
				&& JceUtil.equals(this.account, r.account)
				&& JceUtil.equals(this.accountToken, r.accountToken)
				&& JceUtil.equals(this.unionId, r.unionId)
				&& JceUtil.equals(this.isNewUser, r.isNewUser)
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
			// A caught CloneNotSupportedException leaves o null, so the caller receives null.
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
		// isNewUser at tag 4 and expiresIn at tag 6 are primitives with no null case and are
		// always written, so only the four strings can be missing from the stream.
		_os.write(this.result, 0);
		if (this.account != null) {
			_os.write(this.account, 1);
		}
		if (this.accountToken != null) {
			_os.write(this.accountToken, 2);
		}
		if (this.unionId != null) {
			_os.write(this.unionId, 3);
		}
		_os.write(this.isNewUser, 4);
		if (this.refreshToken != null) {
			_os.write(this.refreshToken, 5);
		}
		_os.write(this.expiresIn, 6);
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
		// Only tag 0 is read as required. Tags 1 to 6 are optional, which matches the null checks
		// on the strings in writeTo.
		this.result = (DravebexResult) _is.read(cache_result, 0, true);
		this.account = _is.readString(1, false);
		this.accountToken = _is.readString(2, false);
		this.unionId = _is.readString(3, false);
		// isNewUser and expiresIn pass their current values as the first argument; on a fresh
		// object these are false and 0.
		this.isNewUser = _is.read(this.isNewUser, 4, false);
		this.refreshToken = _is.readString(5, false);
		this.expiresIn = _is.read(this.expiresIn, 6, false);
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
		_ds.display(this.account, "account");
		_ds.display(this.accountToken, "accountToken");
		_ds.display(this.unionId, "unionId");
		_ds.display(this.isNewUser, "isNewUser");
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
		_ds.displaySimple(this.account, true);
		_ds.displaySimple(this.accountToken, true);
		_ds.displaySimple(this.unionId, true);
		_ds.displaySimple(this.isNewUser, true);
		_ds.displaySimple(this.refreshToken, true);
		// The last field passes false where the six before it pass true.
		_ds.displaySimple(this.expiresIn, false);
	}

	/**
	 * className and fullClassName return the same package-qualified string, which has to stay in
	 * step with the package and class name.
	 */
	public String className() {
		return "dravebex.WxLoginResp";
	}

	public String fullClassName() {
		return "dravebex.WxLoginResp";
	}

}
