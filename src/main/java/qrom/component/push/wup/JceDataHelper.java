/*
 * Converts between Jce structures, raw bytes and UniPacket wrappers for WUP traffic. Responses are
 * decoded either in the packet's default format or with version 3 switched on before decoding.
 * Helpers then read the return code or a named struct from the decoded packet. Structs can also be
 * written to or read from bare byte streams, and version-3 request packets are built with a
 * servant, a function and one keyed request object. The charset is UTF-8 throughout, and failures
 * turn into null, false or -99 instead of exceptions, except that decodeStruct does not catch
 * exceptions from getByClass.
 */
package qrom.component.push.wup;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.StringUtil2;

public class JceDataHelper {

    private static String LOG_TAG = "";

    public static UniPacket createRespPacket(byte[] data) {

        return createRespUniPacket(data);
    }

    private static UniPacket createRespUniPacket(byte[] data) {

        // Null data returns null before any packet is created. Malformed bytes make decode throw,
        // and that is also reported as null through the catch below.
        if (data == null) {
            return null;
        }

        UniPacket rspPkg = new UniPacket();
        try {
            String name = null;
            if (StringUtil2.isEmpty(name)) {
                name = "UTF-8";
            }

            rspPkg.setEncodeName(name);
            rspPkg.decode(data);

            LogUtil.LogD(LOG_TAG, "[resp] JCEDataHelper.createRespUniPacket.(svr, func)=(" + rspPkg.getServantName() + ", " + rspPkg.getFuncName() + ")");
            return rspPkg;

        } catch (Exception e) {
            LogUtil.LogD(LOG_TAG, "[resp] JCEDataHelper.createRespUniPacket failed!");

            return null;
        }
    }

    private static UniPacket createRespUniPacketV3(byte[] data) {

        if (data == null) {
            return null;
        }

        UniPacket rspPkg = new UniPacket();
        try {
            String name = null;
            if (StringUtil2.isEmpty(name)) {
                name = "UTF-8";
            }

            // useVersion3 must be called before decode so the bytes are parsed in the version-3
            // layout. This is what separates this method from createRespUniPacket.
            rspPkg.useVersion3();
            rspPkg.setEncodeName(name);
            rspPkg.decode(data);

            LogUtil.LogD(LOG_TAG, "[resp] JCEDataHelper.createRespUniPacketV3.(svr, func)=(" + rspPkg.getServantName() + ", " + rspPkg.getFuncName() + ")");
            return rspPkg;

        } catch (Exception e) {
            LogUtil.LogD(LOG_TAG, "[resp] JCEDataHelper.createRespUniPacket failed!");

            return null;
        }
    }

    /**
     * The result is -99 both when there is no packet and when the packet holds no return code. A
     * real code, whether 0 or an error, is returned unchanged.
     */
    public static int getRetCode(UniPacket pkg) {

        if (pkg == null) {
            return -99;
        }

        Integer code = (Integer) pkg.get("");
        return code != null ? code.intValue() : -99;
    }

    public static int getRetCodeV3(byte[] data) {

        UniPacket pkg = createRespUniPacketV3(data);
        if (pkg == null) {
            return -99;
        }

        Integer code = null;
        try {
        	// The Integer argument tells getByClass which type to decode. If it throws, code stays
        	// null, so, for example, corrupt bytes produce -99.
        	code = (Integer)pkg.getByClass("", Integer.valueOf(-100));
        }catch(Exception e) {
        	LogUtil.LogW(LOG_TAG, e);
        }

        return code != null ? code.intValue() : -99;
    }

    public static JceStruct getStructFromPacket(UniPacket pkg, String funcName) {

        if (pkg == null) {
            return null;
        }

        if (StringUtil2.isEmpty(funcName)) {
            funcName = "";
        }

        // A struct is returned only when the packet's return code is present and equal to 0. For
        // example, a code of -1 returns null without the struct being read.
        Integer code = (Integer) pkg.get("");
        if (code == null || code.intValue() != 0) {
            return null;
        }

        return (JceStruct) pkg.get(funcName);
    }

    public static JceStruct decodeStruct(byte[] baseRespData, String funcName, JceStruct tmpJceStruct) {
    	
    	UniPacket uniRespPkg = createRespUniPacketV3(baseRespData);
    	if(uniRespPkg != null) {
    		// tmpJceStruct supplies the target type for decoding. Unlike the other helpers, this
    		// one does not catch exceptions from getByClass, so they propagate to the caller.
    		return (JceStruct)uniRespPkg.getByClass(funcName, tmpJceStruct);
    	}
    	
    	return null;
    }
    
    public static byte[] encodeStruct(JceStruct jce) {

        return encodeStructBytes(jce);
    }

    // func(encode)
    private static byte[] encodeStructBytes(JceStruct jce) {

        // A null struct gives null. An exception while writing is logged and also ends in null, so
        // callers must check the result before sending it.
        if (jce == null) {
            return null;
        }

        try {
            JceOutputStream bos = new JceOutputStream();

            String servantCharset = null;
            if (StringUtil2.isEmpty(servantCharset)) {
                servantCharset = "UTF-8";
            }

            bos.setServerEncoding(servantCharset);
            jce.writeTo(bos);

            return bos.toByteArray();

        } catch (Exception e) {
            LogUtil.LogE(LOG_TAG, e);
        }

        return null;
    }

    // func(decode)
    public static boolean fillStruct(JceStruct jce, byte[] data) {

        // Null or zero-length data returns false and leaves jce unchanged. A null jce combined
        // with real data throws NullPointerException, which the catch logs and turns into false.
        if (data == null || data.length == 0) {
            return false;
        }

        try {
            JceInputStream bis = new JceInputStream(data);
            jce.readFrom(bis);

            return true;
        } catch (Exception e) {

            LogUtil.LogE(LOG_TAG, e);
        }

        return false;
    }

    /**
     * This builds a version-3 request packet with UTF-8 encoding. The request object is stored
     * under the given key, or under "req" when the key is empty, and the packet is returned
     * without being encoded.
     */
    public static UniPacket createReqPacketV3(String servant, String func, String key, Object req) {

        UniPacket pkg = new UniPacket();
        pkg.setServantName(servant);
        pkg.setFuncName(func);

        String servantCharset = null;
        if (StringUtil2.isEmpty(servantCharset)) {
            servantCharset = "UTF-8";
        }
        pkg.setEncodeName(servantCharset);
        pkg.useVersion3();

        if (StringUtil2.isEmpty(key)) {
            key = "req";
        }

        pkg.put(key, req);

        LogUtil.LogD(LOG_TAG, "[req] JCEDataHelper.createReqUnipacketV3.(svr, func)=(" + servant + ", " + func + ")");

        return pkg;
    }
}
