/*
 * Reads the channel, LC and LCID settings from properties files and assembles the QUA strings sent
 * with WUP requests. getQuaHeaderVersionInfo yields the shared prefix. getQuaHeaderAndUIVersion
 * and initQUA extend it with the same slash, version and day part. initQUA then adds channel,
 * screen, model, IMEI, GUID and OS fields joined by '&'. The loaders swallow read errors and close
 * the stream they read.
 */
package com.tencent.tms.remote.wup.factory;

import android.content.Context;
import android.os.Build;

import com.tencent.qmethod.protection.hook.DeviceInfoHook;
import com.tencent.tms.customized.PublicBuildInfo;
import com.tencent.tms.qube.utils.QubeFileUtil;
import com.tencent.tms.qube.utils.QubeStringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class QubeWupHelper {
     public static final String TAG = "QubeWupHelper";

     private static final String KEY_CHANNEL = "CHANNEL";
     private static final String KEY_LC = "LC";
     private static final String KEY_LCID = "LCID";
     public static final String FILE_CONFIG = "config.ini";
     public static final String FILE_CHANNEL = "channel.ini";

 	private QubeWupHelper() {
 	}	
	
 	/**
 	 * Closes the caller's stream on every path, so the stream must not be reused afterwards.
 	 * Returns null for a null stream, a load failure or a missing CHANNEL key.
 	 */
 	public static String loadChannelID(InputStream inputStream) {
 		if (inputStream == null) {
 			return null;
 		} else {
 			try {
 				Properties properties = new Properties();
 				properties.load(inputStream);
 				return properties.getProperty(KEY_CHANNEL);
 			} catch (Exception ex) {
 				ex.printStackTrace();
 			} finally {
 				if (inputStream != null) {
 					try {
 						inputStream.close();
 					} catch (Exception ex) {
 						ex.printStackTrace();
 					}
 				}
 			}
 			return null;
 		}
 	}
 	
     /**
      * Joins the QUA flag and the app version with no separator, then "_" and the publish type.
      */
     public static String getQuaHeaderVersionInfo(Context context) {
         StringBuilder sb = new StringBuilder();
         
		 sb.append(PublicBuildInfo.getQuaSnFlg(context));
         sb.append(PublicBuildInfo.getAppSnVer(context));
         sb.append("_");
         sb.append(PublicBuildInfo.getAppSnPublishType(context));

         return sb.toString();
     }

     public static String getQuaHeaderAndUIVersion(Context context) {
         StringBuilder sb = new StringBuilder(getQuaHeaderVersionInfo(context));
         sb.append("/");
         sb.append(PublicBuildInfo.getAppSnVer(context));
         sb.append(PublicBuildInfo.getAppVnDay(context));
         
         return sb.toString();
     }    

     /**
      * Result shape:
      * header/versionday&X5MTT_3/channel&ADR&<w><h>14&model&imei&guid&Android<release>&V4.
      * channelID and guid are appended unchecked, so a null shows up as the text null.
      */
     public static String initQUA(Context context, String imei,
             String guid, int width, int height, String channelID) {
         String qua = null;

         StringBuilder sb = new StringBuilder(getQuaHeaderVersionInfo(context));
         sb.append("/");
		 sb.append(PublicBuildInfo.getAppSnVer(context));
		 sb.append(PublicBuildInfo.getAppVnDay(context));
         sb.append("&");

         sb.append("X5MTT_3");
         sb.append("/");
         sb.append(channelID);

		 sb.append("&");
		 sb.append("ADR");
		 sb.append("&");
         // Integer division runs before Math.round, so the counts are truncated: 1080 by 1920
         // gives 67 and 120. The swap puts the smaller value first, so portrait and landscape
         // sizes give the same string.
         int w = Math.round(width / 16);
         int h = Math.round(height / 16);        
         if (w > h) {
             int i = w;
             w = h;
             h = i;
         }
         sb.append(QubeStringUtil.formatInt2String(w, 4));
         sb.append(QubeStringUtil.formatInt2String(h, 4));
         // Appending an int writes its decimal form, so the text 14 follows the sizes.
         sb.append(0x0e);
         
         sb.append("&");
         String deviceModel = DeviceInfoHook.getBuildModel();
         // Strips spaces and the characters | / _ & from the model, so the model adds no '&' or
         // '/' to the string.
         sb.append(deviceModel.replaceAll("[ |\\/|\\_|\\&|\\|]", ""));
         sb.append("&");
         // A null IMEI is written as 0.
         sb.append(imei == null ? "0" : imei);
         sb.append("&");
         String androidVersion = Build.VERSION.RELEASE; 
         if (androidVersion != null) {
             // Replaces '&' in the release string with '_' so the '&' field count stays the same.
             androidVersion = androidVersion.replace("&", "_");
         }
         sb.append(guid).append("&Android" + androidVersion);
         sb.append("&V4");
         qua = sb.toString();
         
         return qua;
     }	 	

     /**
      * Reads LC and LCID from the config.ini asset. A missing asset, a read error, or an absent or
      * empty value falls back to the PublicBuildInfo default for that key. Returns a two-element
      * array with LC at index 0 and LCID at index 1.
      */
     static public String[] loadConfig(Context context) {
         InputStream inputStream = null;
         String lc = null;
         String lcid = null;
         try {
             inputStream = QubeFileUtil.openAssetsInput(context, FILE_CONFIG);
             if (inputStream != null) {
            	 Properties properties = new Properties();
            	 properties.load(inputStream);
            	 lc = properties.getProperty(KEY_LC);
            	 lcid = properties.getProperty(KEY_LCID);
             }
         } catch (Exception ex) {
             ex.printStackTrace();
         } finally {
             if (inputStream != null) {
                 try {
                     inputStream.close();
                 } catch (IOException ex) {
                     ex.printStackTrace();
                 }
             }
         }	   

     	if (lc == null || lc.length() == 0) {
     		lc = PublicBuildInfo.getDefaultLc(context);
     	}
     	if (lcid == null || lcid.length() == 0) {
     		lcid = PublicBuildInfo.getDefaultLcid(context);
     	}

         String[] result = { lc, lcid };
         return result;
     }
}
