/*
 * Holds one account's credentials and encodes them in the JCE tagged format. writeTo puts the six
 * fields under tags 0 to 5, and readFrom reads those same tags back, treating each one as
 * optional. equals compares all six fields. The display methods render the same fields in the same
 * order for debugging output.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AccountInfo extends JceStruct implements Cloneable {

    static int cache_accountType;
    static int cache_tokenType;
    public String account = "";
    public String accountToken = "";
    public int accountType = 0;
    /**
     * Starts at the TOKEN_TYPE_A2 code. Because readFrom passes the current value as the default,
     * a decoded message without tag 3 leaves this default in place.
     */
    public int tokenType = TokenType.TOKEN_TYPE_A2.value();
    public int tokenAppId = 0;
    public String unionId = "";

    public AccountInfo() {
    }

    /**
     * Stores the arguments as given. Passing a null string here means that field's tag is left out
     * by writeTo.
     */
    public AccountInfo(String account, String accountToken, int accountType, int tokenType, int tokenAppId, String unionId) {
        this.account = account;
        this.accountToken = accountToken;
        this.accountType = accountType;
        this.tokenType = tokenType;
        this.tokenAppId = tokenAppId;
        this.unionId = unionId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getTokenType() {
        return tokenType;
    }

    public void setTokenType(int tokenType) {
        this.tokenType = tokenType;
    }

    public int getTokenAppId() {
        return tokenAppId;
    }

    public void setTokenAppId(int tokenAppId) {
        this.tokenAppId = tokenAppId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    /**
     * The instanceof test rejects null and other types. Each field is then compared through
     * JceUtil, which also accepts null strings. Two objects are equal only when all six fields
     * match.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof AccountInfo)) {
            return false;
        }
        AccountInfo other = (AccountInfo) obj;
        return (JceUtil.equals(this.account, other.account)) && (JceUtil.equals(this.accountToken, other.accountToken)) && (JceUtil.equals(this.accountType, other.accountType)) && (JceUtil.equals(this.tokenType, other.tokenType)) && (JceUtil.equals(this.tokenAppId, other.tokenAppId)) && (JceUtil.equals(this.unionId, other.unionId));
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * super.clone makes a shallow field-by-field copy, which is enough here because every field is
     * a String or an int. The class implements Cloneable, so o is left null only if that call
     * throws.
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
     * Tag numbers here must match readFrom. The three strings are skipped when null, so their tags
     * are simply missing from the output. The three ints are always written, even when they are
     * zero.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != this.account) {
            _os.write(this.account, 0);
        }
        if (null != this.accountToken) {
            _os.write(this.accountToken, 1);
        }
        _os.write(this.accountType, 2);
        _os.write(this.tokenType, 3);
        _os.write(this.tokenAppId, 4);
        if (null != this.unionId) {
            _os.write(this.unionId, 5);
        }
    }

    /**
     * Every tag is read with required set to false. For the int fields, the current value is
     * passed as the fallback, so a fresh object missing tag 2 keeps accountType at 0.
     */
    public void readFrom(JceInputStream _is) {
        this.account = _is.readString(0, false);
        this.accountToken = _is.readString(1, false);
        this.accountType = _is.read(this.accountType, 2, false);
        this.tokenType = _is.read(this.tokenType, 3, false);
        this.tokenAppId = _is.read(this.tokenAppId, 4, false);
        this.unionId = _is.readString(5, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.account, "account");
        _ds.display(this.accountToken, "accountToken");
        _ds.display(this.accountType, "accountType");
        _ds.display(this.tokenType, "tokenType");
        _ds.display(this.tokenAppId, "tokenAppId");
        _ds.display(this.unionId, "unionId");
    }

    /**
     * The boolean passed with each value marks whether a separator follows it. Only the last
     * field, unionId, passes false, so the output ends without one.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.account, true);
        _ds.displaySimple(this.accountToken, true);
        _ds.displaySimple(this.accountType, true);
        _ds.displaySimple(this.tokenType, true);
        _ds.displaySimple(this.tokenAppId, true);
        _ds.displaySimple(this.unionId, false);
    }

    /**
     * Returns the same fully qualified name as fullClassName.
     */
    public String className() {
        return "dravebex.AccountInfo";
    }

    public String fullClassName() {
        return "dravebex.AccountInfo";
    }
}
