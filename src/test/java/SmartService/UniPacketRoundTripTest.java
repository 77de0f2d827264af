/*
 * Checks that the project's structs survive a UniPacket encode and decode in version 2 and in
 * version 3 byte for byte, and that reading a struct whose required field is absent throws.
 */
package SmartService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;

import dravebex.DravebexHeader;
import dravebex.ReportCeReq;
import org.junit.Test;

/** The project's structs through UniPacket v2 and v3, as the WUP callers and the stand-in servers use them. */
public class UniPacketRoundTripTest {

    /**
     * Encodes a packet holding an int under the empty key and the struct under "request", decodes
     * it into a fresh packet and returns the struct read back, serialized again so the caller can
     * compare bytes.
     */
    private static byte[] roundTrip(boolean v3, JceStruct value, JceStruct proto) {
        UniPacket out = new UniPacket();
        if (v3) {
            out.useVersion3();
        }
        out.setEncodeName("UTF-8");
        out.setServantName("AppLogicServer");
        out.setFuncName("manageAcct");
        out.put("", 0);
        out.put("request", value);

        // The decoder uses the same encoding name as the encoder.
        UniPacket in = new UniPacket();
        in.setEncodeName("UTF-8");
        in.decode(out.encode());
        assertEquals("manageAcct", in.getFuncName());
        // Passing -1 as the prototype makes a returned 0 come from the packet rather than from the
        // prototype.
        assertEquals(Integer.valueOf(0), in.getByClass("", Integer.valueOf(-1)));
        // Version 3 values carry no type names, so they are read into a prototype; version 2
        // values can be read by get alone.
        JceStruct back = v3 ? in.getByClass("request", proto) : (JceStruct) in.get("request");
        if (!v3) {
            assertEquals(Integer.valueOf(0), in.get(""));
        }
        // The decoded struct must be of the same class as the one sent.
        assertEquals(value.getClass(), back.getClass());
        return back.toByteArray();
    }

    private static void assertRoundTrips(JceStruct value, JceStruct proto) {
        // Both versions must give back exactly the bytes of the original struct.
        assertArrayEquals(value.toByteArray(), roundTrip(false, value, proto));
        assertArrayEquals(value.toByteArray(), roundTrip(true, value, proto));
    }

    @Test
    public void nestedListAndMapStructsSurviveBothVersions() {
        AIAccountBaseInfo acct = new AIAccountBaseInfo();
        acct.eAcctType = 3;
        acct.strAcctId = "open-id";
        acct.strAccessToken = "token";
        AIDeviceBaseInfo device = new AIDeviceBaseInfo();
        device.strGuid = "0123456789abcdef";
        AcctRequest request = new AcctRequest();
        request.sAccountBaseInfo = acct;
        request.sDeviceBaseInfo = device;
        request.strLoginType = "LOGIN";
        request.sessionId = "session at tag 200";
        assertRoundTrips(request, new AcctRequest());

        DeviceRelationBaseInfo base = new DeviceRelationBaseInfo();
        base.strProductID = "product";
        base.strDSN = "dsn";
        DeviceRelationAcctBaseInfo member = new DeviceRelationAcctBaseInfo();
        member.strAcctId = "member";
        QueryDeviceRelationItem item = new QueryDeviceRelationItem();
        item.deviceRelationBaseInfo = base;
        item.deviceRelationAcctLists = new ArrayList<>();
        item.deviceRelationAcctLists.add(member);
        ArrayList<QueryDeviceRelationItem> items = new ArrayList<>();
        items.add(item);
        // A default-valued item sits in the list beside the filled one.
        items.add(new QueryDeviceRelationItem());
        QueryDeviceRelationResp relations = new QueryDeviceRelationResp(0, "", items, 1, "s");
        assertRoundTrips(relations, new QueryDeviceRelationResp());

        QueryDeviceRelationReq query = new QueryDeviceRelationReq();
        query.sessionId = "query session";
        QueryDeviceRelationReq queryBack = new QueryDeviceRelationReq();
        // This struct is checked by reading its own bytes directly, with no packet.
        queryBack.readFrom(new JceInputStream(query.toByteArray()));
        assertEquals("query session", queryBack.sessionId);

        HashMap<String, String> qa = new HashMap<>();
        qa.put("question", "answer");
        qa.put("empty", "");
        // A null constructor argument and a map entry with an empty value must round-trip too.
        ReportCeReq ce = new ReportCeReq(new DravebexHeader(), "1.0", "rec.pcm", "text", null, qa);
        ce.header.guid = "guid";
        ce.header.businessName = "speaker";
        assertRoundTrips(ce, new ReportCeReq());
    }

    @Test
    public void missingRequiredFieldFailsTheRead() {
        // DeviceInfoRsp requires its list at tag 2; a relation reply without items has tags 0, 1, 3 and 4.
        byte[] bytes = new QueryDeviceRelationResp().toByteArray();
        try {
            // Reading the relation reply's bytes as DeviceInfoRsp must throw JceDecodeException;
            // fail runs only if it does not.
            new DeviceInfoRsp().readFrom(new JceInputStream(bytes));
            fail("required deviceInfoList is absent");
        } catch (JceDecodeException expected) {
        }
    }
}
