/*
 * Routes GUID, ROM id and login either to JWupManager or to a hex string kept in RegisterInfo2, as
 * useNative chooses. useNative starts true and no code in this class assigns it, so the
 * JWupManager branches run. In that case setGuid does nothing, and initGuid must run first to
 * start JWupManager. Every method is static; getInstance only returns a lazily built object with
 * no state.
 */
package qrom.component.push.wup;

import android.content.Context;

import qrom.component.push.base.utils.StringUtil2;
import qrom.component.push.common.storage.RegisterInfo2;
import qrom.component.push.common.storage.UserInfo;

public class GuidManager {
	private static boolean useNative = true;
	private static volatile GuidManager instance;
	public static GuidManager getInstance(){
		if (instance == null)
			synchronized (GuidManager.class) {
				if (instance == null)
					instance = new GuidManager();
			}
		return instance;
	}

	public static boolean isUsingNative(){
		return useNative;
	}

	public static String getGuidStr(){
		if(!useNative)
			return RegisterInfo2.getInstance().getUserInfo();
		else
			return JWupManager.getInstance().getGUIDStr();
	}

	public static void setGuid(String guid){
		if(!useNative)
		{
			RegisterInfo2 rInfo = RegisterInfo2.getInstance();
			if(StringUtil2.isEmpty(guid))
			{
				rInfo.setUserInfo(UserInfo.EMPTY_KEY);
			}else{
				rInfo.setUserInfo(guid);
			}
		}
	}

	public static byte[] getGuidBytes(){
		byte[] array = null;
		if(!useNative){
			String hexString = RegisterInfo2.getInstance().getUserInfo();
			// The non-native path turns each two hex digits into one byte, e.g. "0aFF" gives
			// {0x0A, (byte)0xFF}; a null, empty or odd-length string gives null.
			if(null==hexString || hexString.equals("") || hexString.length()%2!=0){
				return array;
			}else{
				array = new byte[hexString.length()/2];
				for (int i = 0; i < hexString.length(); i+=2) {
					array[i/2] = (byte) (0xff & Integer.parseInt(hexString.substring(i, i+2), 16));
				}
			}
		}else{
			return JWupManager.getInstance().getGUIDBytes();
		}
		return array;
	}

	public static void initGuid(Context ctx){
		if(useNative)
			JWupManager.getInstance().startup(ctx);
	}

	public static long getQRomId2(){
		if(useNative){
			return JWupManager.getInstance().getQRomId();
		}else{
			return 0;
		}
	}

	public static int login() {
        // Returned unchanged when useNative is false.
        int result = 888;

		if(useNative){
			result = JWupManager.getInstance().doLogin();
		}
		return result;
	}
}
