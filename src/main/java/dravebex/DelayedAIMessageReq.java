/*
 * Wraps a delayed AI message request in a JCE struct: a header at tag 0, a client header at tag 1,
 * account info at tag 2 and the message itself at tag 3. Only the header is mandatory. writeTo
 * always writes it and readFrom reads it as required, while the other three nested structs are
 * skipped on write when null and read as optional. Each nested struct is encoded by its own class,
 * so this class only fixes their tags and their order.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 延迟AI消息请求
 */
public final class DelayedAIMessageReq extends JceStruct implements Cloneable {

    /**
     * Has the same type as clientHeader; the two are told apart only by tag number, 0 here and 1
     * for clientHeader.
     */
    public DravebexHeader header = null;
    /** 客户端的消息头 */
    public DravebexHeader clientHeader = null;
    /** 用户信息 */
    public AccountInfo accountInfo = null;
    /** 延迟AI消息 */
    public DelayedAIMessage delayedMessage = null;

    public DelayedAIMessageReq() {
    }

    public DelayedAIMessageReq(DravebexHeader header, DravebexHeader clientHeader, AccountInfo accountInfo, DelayedAIMessage delayedMessage) {
        this.header = header;
        this.clientHeader = clientHeader;
        this.accountInfo = accountInfo;
        this.delayedMessage = delayedMessage;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Shallow copy: the clone shares all four nested objects, so changing the clone's
            // delayedMessage in place also changes the original's.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public DravebexHeader getHeader() {
        return this.header;
    }

    public void setHeader(DravebexHeader header) {
        this.header = header;
    }

    public DravebexHeader getClientHeader() {
        return this.clientHeader;
    }

    public void setClientHeader(DravebexHeader clientHeader) {
        this.clientHeader = clientHeader;
    }

    public AccountInfo getAccountInfo() {
        return this.accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public DelayedAIMessage getDelayedMessage() {
        return this.delayedMessage;
    }

    public void setDelayedMessage(DelayedAIMessage delayedMessage) {
        this.delayedMessage = delayedMessage;
    }

    public boolean equals(Object o) {
        if (!(o instanceof DelayedAIMessageReq)) {
            return false;
        }
        DelayedAIMessageReq t = (DelayedAIMessageReq) o;
        return (JceUtil.equals(this.header, t.header)
                && JceUtil.equals(this.clientHeader, t.clientHeader)
                && JceUtil.equals(this.accountInfo, t.accountInfo)
                && JceUtil.equals(this.delayedMessage, t.delayedMessage));
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void writeTo(JceOutputStream _os) {
        // Written at tag 0 with no null check, to match the required read of tag 0 in readFrom.
        _os.write(this.header, 0);
        if (null != this.clientHeader) {
            _os.write(this.clientHeader, 1);
        }
        if (null != this.accountInfo) {
            _os.write(this.accountInfo, 2);
        }
        if (null != this.delayedMessage) {
            _os.write(this.delayedMessage, 3);
        }
    }

    /**
     * Static prototypes, one per nested field, shared by all instances; the two header caches are
     * separate objects even though they have the same type.
     */
    static DravebexHeader cache_header = new DravebexHeader();
    static DravebexHeader cache_clientHeader = new DravebexHeader();
    static AccountInfo cache_accountInfo = new AccountInfo();
    static DelayedAIMessage cache_delayedMessage = new DelayedAIMessage();

    public void readFrom(JceInputStream _is) {
        // Fields are read in ascending tag order, 0 to 3, which matches the order writeTo uses.
        this.header = (DravebexHeader)_is.read(cache_header, 0, true);
        this.clientHeader = (DravebexHeader)_is.read(cache_clientHeader, 1, false);
        this.accountInfo = (AccountInfo)_is.read(cache_accountInfo, 2, false);
        this.delayedMessage = (DelayedAIMessage)_is.read(cache_delayedMessage, 3, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.header, "header");
        _ds.display(this.clientHeader, "clientHeader");
        _ds.display(this.accountInfo, "accountInfo");
        _ds.display(this.delayedMessage, "delayedMessage");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.header, true);
        _ds.displaySimple(this.clientHeader, true);
        _ds.displaySimple(this.accountInfo, true);
        // false marks delayedMessage as the last field, so no separator follows it.
        _ds.displaySimple(this.delayedMessage, false);
    }

    public String className() {
        return "dravebex.DelayedAIMessageReq";
    }

    public String fullClassName() {
        return "dravebex.DelayedAIMessageReq";
    }

}
