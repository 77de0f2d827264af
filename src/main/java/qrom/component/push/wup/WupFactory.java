/*
 * Builds and parses the JCE/WUP packets that the push client exchanges with its servers: token
 * register and unregister, login, IP list and the push request frame. The request builders read
 * shared state from UserInfo, ContextHolder2, NetworkUtil and QuaUtil at call time, so that state
 * must be set up before building. buildPushPacket alone produces raw wire bytes: it encodes a
 * PushReq, TEA-encrypts it with TEA_KEY and prepends a length header. Two static counters give
 * push requests rolling ids across calls.
 */
package qrom.component.push.wup;

import TRom.FeedBackInfo;
import TRom.PushReq;
import TRom.RegisteTokenReq;
import TRom.RegisteTokenRsp;
import TRom.UnregisteTokenReq;
import TRom.UnregisteTokenRsp;
import TRom.common.IPListReq;
import TRom.common.IPListRsp;
import TRom.common.LoginReq;
import TRom.common.LoginRsp;
import TRom.common.RomBaseInfo;

import android.content.Context;
import android.qrom.tcm.QRomTCMService;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

import qrom.component.push.stat.StatProxy;
import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.DebugOutput;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.base.utils.PushLog;
import qrom.component.push.base.utils.QuaUtil;
import qrom.component.push.base.utils.StringUtil2;
import qrom.component.push.base.utils.TeaCipher;
import qrom.component.push.base.utils.TmsConstant;
import qrom.component.push.common.storage.UserInfo;
import qrom.component.push.sys.TCMSysSvrMgr;

public final class WupFactory {
    /**
     * Next id for push requests built with a non-null feedback list, including an empty one; it
     * cycles from 100 to 199.
     */
    private static int intPacketId = 100;
    /**
     * Next id for push requests built with a null feedback list; it cycles from 0 to 99.
     */
    private static byte bytePacketId=0;
    /**
     * The 16-byte TEA key of the push connection, shared by the request encryption here and the
     * response decryption in PushManager.
     */
    public static final String TEA_KEY = "KEY_PLACEHOLDER_";

    /**
     * The GUID is UserInfo's config bytes sent as they are; unlike buildLoginPacket, a null GUID
     * is not replaced here.
     */
    public static UniPacket buildRegisterPacket(String sAppId, String sQua) {
        RegisteTokenReq req = new RegisteTokenReq();
        req.setSAppId(sAppId);
        req.setSQua(sQua);
        PushLog.logInfo("RegisterImpl WupFactory app " + sAppId + " 注册  guid=" + UserInfo.getInstance().getGuid());
        req.setVGuid(UserInfo.getInstance().getConfigData());
        UniPacket packet = new UniPacket();
        packet.setServantName("pushregister");
        packet.setFuncName("getToken");
        packet.put("stReq", req);
        return packet;
    }

    /**
     * Uses the same servant and "stReq" key as the register packet, but takes the QUA from the app
     * context instead of a parameter.
     */
    public static UniPacket buildUnregisterPacket(String sAppId, String sToken) {
        UnregisteTokenReq req = new UnregisteTokenReq();
        req.setSAppId(sAppId);
        req.setSQua(QuaUtil.getQua(ContextHolder2.getInstance().appContext));
        req.setVGuid(UserInfo.getInstance().getConfigData());
        req.setSToken(sToken);
        UniPacket packet = new UniPacket();
        packet.setServantName("pushregister");
        packet.setFuncName("disableToken");
        packet.put("stReq", req);
        return packet;
    }

    /**
     * Takes raw response bytes, while parseRegisterRsp takes an already decoded packet; both read
     * the "stRsp" entry.
     */
    public static UnregisteTokenRsp parseUnregisterRsp(byte[] data) {
        return ((UnregisteTokenRsp) decodeStruct(data));
    }

    public static RegisteTokenRsp parseRegisterRsp(UniPacket packet) {
        return ((RegisteTokenRsp) JceDataHelper.getStructFromPacket(packet, "stRsp"));
    }

    /**
     * Null data or any decode error, including a ClassCastException from the cast, yields null.
     */
    private static JceStruct decodeStruct(byte[] data) {
        if (data != null) {
            try {
                UniPacket packetRsp = new UniPacket();
                packetRsp.decode(data);
                return ((JceStruct) packetRsp.get("stRsp"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static UniPacket buildLoginPacket() {
        LoginReq loginreq = new LoginReq();
        RomBaseInfo baseinfo = new RomBaseInfo();
        baseinfo.setSQUA(QuaUtil.getQua(ContextHolder2.getInstance().appContext));
        byte[] _guid = UserInfo.getInstance().getConfigData();
        // A missing GUID goes out as UserInfo.EMPTY_BYTES rather than null; the IMEI can still be
        // null when PhoneInfo can't read it.
        if(_guid != null) {
            baseinfo.setVGUID(_guid);
        }else{
            baseinfo.setVGUID(UserInfo.EMPTY_BYTES);
        }
        baseinfo.setSIMEI(PhoneInfo.getImei(ContextHolder2.getInstance().appContext));
        loginreq.setStBaseInfo(baseinfo);
        return JceDataHelper.createReqPacketV3("tromlogin", "login", "stLoginReq", loginreq);
    }

    public static byte[] encodeLoginPacket() {
        return buildLoginPacket().encode();
    }

    public static LoginRsp parseLoginRsp(byte[] data) {
        return (LoginRsp) JceDataHelper.decodeStruct(data, "stLoginRsp", new LoginRsp());
    }

    public static UniPacket buildIpListPacket(boolean isall) {
        IPListReq ReqBody = new IPListReq();
        ReqBody.setVGUID(UserInfo.getInstance().getConfigData());
        ArrayList arraylist = new ArrayList();
        arraylist.add(1);
        arraylist.add(2);
        ReqBody.setVIPType(arraylist);
        int networkType = NetworkUtil.getNetType(ContextHolder2.getInstance().appContext);
        int netType = 0;
        // Maps NetworkUtil type codes 4, 8, 16 and 17 to 1, 2, 3 and 4; any other code is sent as
        // 0. buildPushPacket repeats this mapping.
        switch (networkType) {
            case 4:
                netType = 1;
                break;
            case 8:
                netType = 2;
                break;
            case 16:
                netType = 3;
                break;
            case 17:
                netType = 4;
                break;
        }
        ReqBody.setENetType(netType);
        int eApnType = 0;
        // Exact, case-sensitive match on the APN name; any name not listed is sent as 0.
        String apnType = NetworkUtil.getApnType();
        if (apnType.equals("cmwap")) eApnType = 1;
        else if (apnType.equals("cmnet")) eApnType = 2;
        else if (apnType.equals("3gwap")) eApnType = 7;
        else if (apnType.equals("3gnet")) eApnType = 8;
        else if (apnType.equals("uniwap")) eApnType = 3;
        else if (apnType.equals("uninet")) eApnType = 4;
        else if (apnType.equals("ctwap")) eApnType = 5;
        else if (apnType.equals("ctnet")) eApnType = 6;
        ReqBody.setEApnType(eApnType);
        // Only sets bAll; encodeIpListPacket always passes false.
        if(isall){
            ReqBody.bAll = true;
        }
        return JceDataHelper.createReqPacketV3("tromlogin", "getIpList", "stIPListReq", ReqBody);
    }

    public static byte[] encodeIpListPacket() {
        return buildIpListPacket(false).encode();
    }

    public static IPListRsp parseIpListRsp(byte[] data) {
        return (IPListRsp) JceDataHelper.decodeStruct(data, "stIPListRsp", new IPListRsp());
    }

    public static byte[] buildPushPacket(ArrayList<FeedBackInfo> bigFeed) {
        // True only for a non-empty feedback list. Such a request carries just the GUID, request
        // id and feedback, and skips the QUA, uid, status, network, cookie and QIMEI fields.
        boolean isclient = ((bigFeed == null) || (bigFeed.size() <= 0)) ? false : true;
        Context ctx = ContextHolder2.getInstance().appContext;
        PushReq bigPushReq = new PushReq();
        byte[] _guid = UserInfo.getInstance().getConfigData();
        LogUtil.printHexString("bigPushReq guid=", _guid);
        bigPushReq.setVGuid(_guid);
        DebugOutput.outputDebugGreen("guid=" + UserInfo.getInstance().getGuid());
        if(!isclient){
            boolean needSendQua = UserInfo.getInstance().enabled;
            boolean isWifi = QuaUtil.isWifiNet();
            LogUtil.LogD("WupFactory", "checkqua needSendQua="+needSendQua+" isWifi="+isWifi);
            // The QUA is attached only when UserInfo.enabled is set or the device is on Wi-Fi.
            if(needSendQua||isWifi) {
                String qua = QuaUtil.getQua(ContextHolder2.getInstance().appContext);
                LogUtil.LogD("WupFactory", "checkqua bigPushReq qua="+qua);
                bigPushReq.setSQua(qua);
            }else{
                LogUtil.LogD("WupFactory", "checkqua bigPushReq not need send qua");
            }
            // getQRomId2 returns 0 when GuidManager is not in native mode, so the uid would be
            // "0".
            String sRomId = String.valueOf(GuidManager.getInstance().getQRomId2());
            LogUtil.LogD("WupFactory", "sRomid="+sRomId);
            bigPushReq.setSUid(sRomId);
            int screenStatus = ContextHolder2.getInstance().powerCheckMode;
            LogUtil.LogD("WupFactory", "screenStatus="+screenStatus);
            TmsConstant.eTCMMode tcmMode = ContextHolder2.getInstance().getMode();
            // Keeps only the low 8 bits of powerCheckMode. RomIntegration and Framework modes also
            // set 0x1000, so 0x1FF becomes 0x10FF in those modes and 0xFF otherwise.
            switch (tcmMode) {
                case RomIntegration:
                case Framework:
                    screenStatus = screenStatus & 0xFF;
                    screenStatus = screenStatus | 0x1000;
                    break;
                default:
                    screenStatus = screenStatus & 0xFF;
            }
            bigPushReq.setIStatus(screenStatus);
            int networkType = NetworkUtil.getNetType(ctx);
            int netType = 0;
            switch (networkType) {
                case 4:
                    netType = 1;
                    break;
                case 8:
                    netType = 2;
                    break;
                case 16:
                    netType = 3;
                    break;
                case 17:
                    netType = 4;
                    break;
            }
            bigPushReq.setCNetType((byte)netType);
            bigPushReq.setCReqFlag((byte)0);
            byte[] cookie = new byte[1];
            bigPushReq.setVCookie(cookie);
            String qimei = null;
            // The QIMEI comes from the system service inside the framework and from StatProxy
            // otherwise; an empty result is replaced with the fixed "-30002".
            if(QRomTCMService.isInFramework()){
                qimei = TCMSysSvrMgr.getInstance(ctx).getQIMEI(ctx);
            }else {
                qimei = StatProxy.getStatId();
            }
            if(StringUtil2.isEmpty(qimei)){
                qimei = "-30002";
            }
            bigPushReq.setSQimei(qimei);
        }
        // Here a null list and an empty list differ: only null uses the 0-to-99 counter. Each
        // counter is read first, then advanced and wrapped, so the first null-list request gets 0
        // and the 101st gets 0 again.
        if(bigFeed == null){
            byte reqId = bytePacketId;
            bytePacketId++;
            if(bytePacketId > 99) bytePacketId = 0;
            bigPushReq.setCReqId(reqId);
        }else{
            // The cast to byte sends ids 128 to 199 as negative values, e.g. 150 becomes -106.
            byte reqId = (byte)intPacketId;
            intPacketId++;
            if(intPacketId > 199) intPacketId = 100;
            bigPushReq.setCReqId(reqId);
        }
        if (bigFeed != null && bigFeed.size() > 0) {
            bigPushReq.setVFeedBackInfo(bigFeed);
        }
        byte[] sendData = null;
        try {
            byte[] bigPushreqData = JceDataHelper.encodeStruct(bigPushReq);
            // getBytes uses the platform default charset.
            byte[] key = TEA_KEY.getBytes();
            byte[] encryptData = new TeaCipher(key).encrypt(bigPushreqData);
            // The header length counts itself: 100 encrypted bytes give length 102 and the frame
            // [102, 3, data...].
            int length = 2+encryptData.length;
            if(length < 255){
                // short header: one length byte, then the packet type
                sendData = new byte[length];
                sendData[0] = (byte)length;
                sendData[1] = 3;
                System.arraycopy(encryptData, 0, sendData, 2, encryptData.length);
            }else{
                // long header: 0xFF marker, two length bytes, then the packet type
                length += 2;
                sendData = new byte[length];
                sendData[0] = -1;
                sendData[1] = (byte)((length>>8)&0xff);
                sendData[2] = (byte)(length&0xff);
                sendData[3] = 3;
                System.arraycopy(encryptData, 0, sendData, 4, encryptData.length);
                LogUtil.LogD("WupFactory", "java sendData length="+length);
            }
        }catch(Exception e){
            // On any encoding or encryption failure the error is logged and null is returned.
            LogUtil.LogE("WupFactory", e);
        }
        LogUtil.printHexString("sendData=", sendData);
        return sendData;
    }

    /**
     * The heartbeat sent once the connection is up: a frame of only its length byte, 1, which the
     * server answers with the same 1-byte frame.
     */
    public static byte[] getSmallPushReq() {
        return new byte[] {1};
    }

    /**
     * Reduces powerCheckMode to a single byte: 0 stays 0 and any other value becomes 1.
     * buildPushPacket, by contrast, keeps its low 8 bits.
     */
    public static byte[] screenStatusBytes(){
        byte[] statusArray = new byte[1];
        int screenStatus = ContextHolder2.getInstance().powerCheckMode;
        LogUtil.LogD("WupFactory", "screenStatus="+screenStatus);
        switch (screenStatus) {
            case 0:
                statusArray[0] = 0;
                break;
            default:
                statusArray[0] = 1;
                break;
        }
        return statusArray;
    }
}
