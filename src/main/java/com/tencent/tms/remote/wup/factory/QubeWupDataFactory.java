/*
 * Builds the Bundles handed to a remote WUP sender and hands packet and struct encoding and
 * decoding to QRomWupDataBuilder. Both Bundle forms share the timeout and reqType keys and differ
 * by remote_req_type: 0 carries encoded packet bytes with servant and function names,
 * REMOTE_REQ_TYPE_URI carries a Uri. The shorter overloads fill in defaults ("req", "rsp", a null
 * wimpFun, UTF-8 or null charset) and then delegate.
 */
package com.tencent.tms.remote.wup.factory;

import android.net.Uri;
import android.os.Bundle;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceStruct;

import qrom.component.wup.QRomWupDataBuilder;

/**
 * Static helpers that pack WUP requests into Bundles for the remote sender and route encode and
 * decode work to QRomWupDataBuilder.
 */
public final class QubeWupDataFactory {
    public static final String TAG = "QubeWupDataFactory";

    /**
     * Marks the Uri form of getWupSendDatas; the packet form writes the literal 0, and only the
     * Uri form stores a value under FLG_PARA_URI.
     */
    public static final int REMOTE_REQ_TYPE_URI = 1;
    public static final String FLG_PARA_URI = "wup_uri";
    private QubeWupDataFactory() {
    }

    /**
     * Encodes the packet once and returns null when the packet is null or encoding yields null, so
     * callers must check the result before sending. On success the Bundle holds the bytes under
     * wupdata, the service id under reqType, the timeout and the packet's servant and function
     * names.
     */
    public static Bundle getWupSendDatas(int serviceId, UniPacket unipk,
                                          long timeout) {
        byte[] sendData = null;
        if (unipk != null) {
            sendData = unipk.encode();
        }
        if (sendData == null) {
            return null;    // 打包不成功
        }

        Bundle reqParam = new Bundle();
        reqParam.putInt("remote_req_type", 0);
        reqParam.putByteArray("wupdata", sendData);
        reqParam.putLong("timeout", timeout);
        reqParam.putInt("reqType", serviceId);
        reqParam.putString("serviceName", unipk.getServantName());
        reqParam.putString("functionName", unipk.getFuncName());
        return reqParam;
    }

    /**
     * Never returns null and does not check the Uri, so a null uri is stored as is. Unlike the
     * packet form, it carries no servant or function names.
     */
    public static Bundle getWupSendDatas(int serviceId, Uri uri,
                                          long timeout) {
        Bundle reqParam = new Bundle();
        reqParam.putInt("remote_req_type", REMOTE_REQ_TYPE_URI);
        reqParam.putParcelable(FLG_PARA_URI, uri);
        reqParam.putLong("timeout", timeout);
        reqParam.putInt("reqType", serviceId);
        return reqParam;
    }

    /**
     * Uses "req" as the request key and passes no wimpFun, ending in the five-argument overload,
     * which leaves all building to QRomWupDataBuilder.
     */
    public static UniPacket createReqUnipackage(String wupServant,
                                                 String wupFun, JceStruct request) {
        return createReqUnipackage(wupServant, wupFun, "req", request);
    }

    public static UniPacket createReqUnipackage(String wupServant,
                                                 String wupFun, String reqFlgName, Object request) {
        return createReqUnipackage(wupServant, wupFun, reqFlgName, request, null);
    }

    public static UniPacket createReqUnipackage(String wupServant,
                                                 String wupFun, String reqFlgName, Object request,
                                                 String wimpFun) {
        return QRomWupDataBuilder.createReqUnipackage(
                wupServant, wupFun, reqFlgName, request, wimpFun);
    }

    public static byte [] parseWupUnipackage2Bytes(UniPacket uni) {
        return QRomWupDataBuilder.parseWupUnipackage2Bytes(uni);
    }

    /**
     * Reads the response stored under the default key "rsp", with no wimpFun.
     */
    public static JceStruct parseWupResponseByFlg(byte[] data) {
        return parseWupResponseByFlg(data, "rsp");
    }

    public static JceStruct parseWupResponseByFlg(byte[] data,
                                                   String rsp_flg) {
        return parseWupResponseByFlg(data, rsp_flg, null);
    }

    public static JceStruct parseWupResponseByFlg(byte[] data,
                                                   String rsp_flg, String wimpFun) {
        return QRomWupDataBuilder.parseWupResponseByFlg(data, rsp_flg,
                wimpFun);
    }

    /**
     * Uses the same default "rsp" key, but goes to the builder's ResultMore0 parser instead of
     * parseWupResponseByFlg.
     */
    public static JceStruct parseWupResponseWithResultMore0(byte[] data) {
        return QRomWupDataBuilder.parseWupResponseWithResultMore0(data,
                "rsp");
    }

    public static JceStruct parseWupResponseWithResultMore0(byte[] data,
                                                             String rsp_flg) {
        return QRomWupDataBuilder.parseWupResponseWithResultMore0(data,
                rsp_flg);
    }

    public static UniPacket getuniPacket(byte[] wupData, String wupFlg) {
        return QRomWupDataBuilder.getuniPacket(wupData, wupFlg);
    }

    public static Integer getuniPacketResultCode(byte[] wupData, String wupFlg) {
        return QRomWupDataBuilder.getuniPacketResultCode(wupData, wupFlg);
    }

    /**
     * Fixes the charset to "UTF-8", while the two-argument parseBytesToJceStruct passes null and
     * leaves the choice to QRomWupDataBuilder.
     */
    public static JceStruct parseBytesToJceStructInUTF_8(byte []data,
                                                          JceStruct Response) {
        return parseBytesToJceStruct(data, Response, "UTF-8");
    }

    public static JceStruct parseBytesToJceStruct(byte[] data,
                                                   JceStruct res) {
        return parseBytesToJceStruct(data, res, null);
    }

    /**
     * Uses the same "UTF-8" charset as parseBytesToJceStructInUTF_8, so the two form an encode and
     * decode pair.
     */
    public static byte[] parseJceStructToBytesInUTF_8(JceStruct response) {
        return parseJceStructToBytes(response, "UTF-8");
    }

    public static byte[] parseJceStructToBytes(JceStruct res, String encode) {
        return QRomWupDataBuilder.parseJceStructToBytes(res, encode);
    }

    public static JceStruct parseBytesToJceStruct(byte[] data,
                                                   JceStruct res, String encode) {
        return QRomWupDataBuilder
                .parseBytesToJceStruct(data, res, encode);
    }

    /**
     * Maps codes 0 to 8 through a fixed table: 0 to 5 become 4 to 9, 6 becomes 1, and 7 and 8
     * become 10 and 11. Any other input, negative ones included, matches no case and returns 0;
     * for example, getApnType(9) gives 0.
     */
    public static int getApnType(int wspherenetType) {
        int apn = 0;
        switch (wspherenetType) {
            case 0:
                apn = 4;
                break;
            case 1:
                apn = 5;
                break;
            case 2:
                apn = 6;
                break;
            case 3:
                apn = 7;
                break;
            case 4:
                apn = 8;
                break;
            case 5:
                apn = 9;
                break;
            case 6:
                apn = 1;
                break;
            case 7:
                apn = 10;
                break;
            case 8:
                apn = 11;
                break;
        }
        return apn;
    }
}
