/*
 * Moves one device and its related accounts through JCE. A DeviceRelationBaseInfo goes at tag 0
 * and a list of DeviceRelationAcctBaseInfo at tag 1, each written only when non-null. readFrom
 * decodes both using static templates of those types.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * One device of a relation query with the accounts related to it.
 */
public final class QueryDeviceRelationItem extends JceStruct
{
    public DeviceRelationBaseInfo deviceRelationBaseInfo = null;
    /**
     * Null by default, so tag 1 is absent until a list is set. An empty list is still written.
     */
    public ArrayList<DeviceRelationAcctBaseInfo> deviceRelationAcctLists = null;

    public QueryDeviceRelationItem()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != this.deviceRelationBaseInfo)
        {
            _os.write(this.deviceRelationBaseInfo, 0);
        }
        if (null != this.deviceRelationAcctLists)
        {
            _os.write(this.deviceRelationAcctLists, 1);
        }
    }

    static DeviceRelationBaseInfo cache_deviceRelationBaseInfo = new DeviceRelationBaseInfo();
    static ArrayList<DeviceRelationAcctBaseInfo> cache_deviceRelationAcctLists = new ArrayList<DeviceRelationAcctBaseInfo>();

    static
    {
        // One sample element tells the reader the element type of tag 1.
        cache_deviceRelationAcctLists.add(new DeviceRelationAcctBaseInfo());
    }

    public void readFrom(JceInputStream _is)
    {
        this.deviceRelationBaseInfo = (DeviceRelationBaseInfo) _is.read(cache_deviceRelationBaseInfo, 0, false);
        this.deviceRelationAcctLists = (ArrayList<DeviceRelationAcctBaseInfo>) _is.read(cache_deviceRelationAcctLists, 1, false);
    }
}
