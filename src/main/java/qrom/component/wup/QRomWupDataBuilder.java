package qrom.component.wup;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import qrom.component.log.QRomLog;
import qrom.component.wup.base.utils.StringUtil;

/**
 * Packs requests into UniPackets and JCE structs into bytes, and back, all in UTF-8.
 */
public class QRomWupDataBuilder {
    private static final String TAG = "QRomWupDataBuilder";
    private static final String ENCODING = "UTF-8";

    /**
     * A version 2 request packet holding req under key.
     */
    public static UniPacket createReqUnipackage(String servant, String func, String key, Object req) {
        UniPacket packet = new UniPacket();
        packet.setServantName(servant);
        packet.setFuncName(func);
        packet.setEncodeName(ENCODING);
        packet.put(key, req);
        return packet;
    }

    /**
     * wimpFun names a WIMP function; this stack has no WIMP route, so the packet goes as it is.
     */
    public static UniPacket createReqUnipackage(String servant, String func, String key, Object req, String wimpFun) {
        return createReqUnipackage(servant, func, key, req);
    }

    public static byte[] parseWupUnipackage2Bytes(UniPacket packet) {
        return packet.encode();
    }

    /**
     * Decodes a reply packet (any version) whose value the caller reads under key; null when the
     * bytes are no packet.
     */
    public static UniPacket getuniPacket(byte[] data, String key) {
        try {
            UniPacket packet = new UniPacket();
            packet.setEncodeName(ENCODING);
            packet.decode(data);
            return packet;
        } catch (Throwable e) {
            QRomLog.e(TAG, "getuniPacket: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * The return code a reply packet carries under ""; null when the packet does not decode.
     */
    public static Integer getuniPacketResultCode(byte[] data, String key) {
        UniPacket packet = getuniPacket(data, key);
        return packet == null ? null : (Integer) packet.get("");
    }

    /**
     * The struct a reply packet carries under key; null when there is none.
     */
    public static JceStruct parseWupResponseByFlg(byte[] data, String key, String wimpFun) {
        UniPacket packet = getuniPacket(data, key);
        return packet == null ? null : (JceStruct) packet.get(key);
    }

    /**
     * As parseWupResponseByFlg, for a reply whose return code is 0 or more.
     */
    public static JceStruct parseWupResponseWithResultMore0(byte[] data, String key) {
        Integer result = getuniPacketResultCode(data, key);
        return result == null || result < 0 ? null : parseWupResponseByFlg(data, key, null);
    }

    public static UniPacket createReqUnipackageV3(String servant, String func, String key, Object req) {
        UniPacket packet = new UniPacket();
        packet.setServantName(servant);
        packet.setFuncName(func);
        packet.setEncodeName(ENCODING);
        packet.useVersion3();
        packet.put(key, req);
        return packet;
    }

    /**
     * Decodes a version 3 reply packet; null when the bytes are no such packet.
     */
    public static UniPacket getUniPacketV3(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            UniPacket packet = new UniPacket();
            packet.useVersion3();
            packet.setEncodeName(ENCODING);
            packet.decode(data);
            return packet;
        } catch (Throwable e) {
            QRomLog.e(TAG, "getUniPacketV3: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Null when the struct cannot be encoded.
     */
    public static byte[] parseJceStructToBytes(JceStruct struct) {
        return parseJceStructToBytes(struct, ENCODING);
    }

    public static byte[] parseJceStructToBytes(JceStruct struct, String encoding) {
        try {
            JceOutputStream out = new JceOutputStream();
            out.setServerEncoding(encoding == null ? ENCODING : encoding);
            struct.writeTo(out);
            return out.toByteArray();
        } catch (Throwable e) {
            QRomLog.e(TAG, "parseJceStructToBytes: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Fills struct from data; false when the bytes do not decode.
     */
    public static boolean parseBytesToJceStructInUTF_8(byte[] data, JceStruct struct) {
        try {
            JceInputStream in = new JceInputStream(data);
            in.setServerEncoding(ENCODING);
            struct.readFrom(in);
            return true;
        } catch (Throwable e) {
            QRomLog.e(TAG, "parseBytesToJceStructInUTF_8: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * The struct filled from data in the encoding (UTF-8 when null); null when the bytes do not
     * decode.
     */
    public static JceStruct parseBytesToJceStruct(byte[] data, JceStruct struct, String encoding) {
        try {
            JceInputStream in = new JceInputStream(data);
            in.setServerEncoding(encoding == null ? ENCODING : encoding);
            struct.readFrom(in);
            return struct;
        } catch (Throwable e) {
            QRomLog.e(TAG, "parseBytesToJceStruct: " + e.getMessage(), e);
            return null;
        }
    }

    public static boolean isGuidValidate(byte[] guid) {
        return guid != null && isGuidValidate(byteToHexString(guid));
    }

    /**
     * A GUID is valid when it is 16 bytes in hex and not all zero.
     */
    public static boolean isGuidValidate(String guid) {
        return guid != null && guid.matches("[0-9a-fA-F]{32}") && !guid.matches("0{32}");
    }

    public static String byteToHexString(byte[] bytes) {
        return StringUtil.byteToHexString(bytes);
    }
}
