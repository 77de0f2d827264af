/*
 * Asks for a device to be unbound from an account, carrying a header, the account info and the
 * unbinding GUID as Jce tags 0, 1 and 2. writeTo writes all three unconditionally, and readFrom
 * reads each one as required, so a message missing any of them fails to decode.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceUtil;

public final class UnbindDeviceReq extends com.qq.taf.jce.JceStruct
    implements Cloneable
{

    /**
     * unbindingGuid starts as an empty string, not null, so a default instance already has a value
     * for its required tag 2.
     */
    public UnbindDeviceReq()
    {
        header = null;
        accountInfo = null;
        unbindingGuid = "";
    }

    /**
     * The arguments overwrite the defaults set just before, and the header and account info are
     * kept by reference.
     */
    public UnbindDeviceReq(DravebexHeader header, AccountInfo accountInfo, String unbindingGuid)
    {
        this.header = null;
        this.accountInfo = null;
        this.unbindingGuid = "";
        this.header = header;
        this.accountInfo = accountInfo;
        this.unbindingGuid = unbindingGuid;
    }

    public DravebexHeader getHeader()
    {
        return header;
    }

    public void setHeader(DravebexHeader header)
    {
        this.header = header;
    }

    public AccountInfo getAccountInfo()
    {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo)
    {
        this.accountInfo = accountInfo;
    }

    public String getUnbindingGuid()
    {
        return unbindingGuid;
    }

    public void setUnbindingGuid(String unbindingGuid)
    {
        this.unbindingGuid = unbindingGuid;
    }

    public boolean equals(Object obj)
    {
        if(!(obj instanceof UnbindDeviceReq))
            return false;
        UnbindDeviceReq other = (UnbindDeviceReq)obj;
        // Equality needs all three fields to match through JceUtil.equals.
        return JceUtil.equals(header, other.header) && JceUtil.equals(accountInfo, other.accountInfo) && JceUtil.equals(unbindingGuid, other.unbindingGuid);
    }

    public int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return 0;
    }

    public Object clone()
    {
        Object obj = null;
        try
        {
            obj = super.clone();
        }
        catch(CloneNotSupportedException e) { }
        return obj;
    }

    public void writeTo(JceOutputStream stream)
    {
        stream.write(header, 0);
        stream.write(accountInfo, 1);
        stream.write(unbindingGuid, 2);
    }

    /**
     * Prototypes that readFrom hands to stream.read so tags 0 and 1 decode as DravebexHeader and
     * AccountInfo. They are built once at class load and shared by all instances.
     */
    static DravebexHeader cache_header = new DravebexHeader();
    static AccountInfo cache_accountInfo = new AccountInfo();

    public void readFrom(JceInputStream stream)
    {
        header = (DravebexHeader)stream.read(cache_header, 0, true);
        accountInfo = (AccountInfo)stream.read(cache_accountInfo, 1, true);
        // Unlike ReportQA's optional scene string, this string is required, so an absent tag 2 is
        // a decode failure rather than a null field.
        unbindingGuid = stream.readString(2, true);
    }

    public void display(StringBuilder builder, int i)
    {
        JceDisplayer displayer = new JceDisplayer(builder, i);
        displayer.display(header, "header");
        displayer.display(accountInfo, "accountInfo");
        displayer.display(unbindingGuid, "unbindingGuid");
    }

    /**
     * Only the last value, unbindingGuid, passes false, so no separator follows it.
     */
    public void displaySimple(StringBuilder builder, int i)
    {
        JceDisplayer displayer = new JceDisplayer(builder, i);
        displayer.displaySimple(header, true);
        displayer.displaySimple(accountInfo, true);
        displayer.displaySimple(unbindingGuid, false);
    }

    public String className()
    {
        return "dravebex.UnbindDeviceReq";
    }

    public String fullClassName()
    {
        return "dravebex.UnbindDeviceReq";
    }

    public DravebexHeader header;
    public AccountInfo accountInfo;
    public String unbindingGuid;
}
