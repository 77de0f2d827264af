/*
 * Loads typed settings from the asset customized/function.xml into three static maps on first use,
 * and answers lookups with the caller's default when a key is absent. Each getter loads lazily;
 * when loading fails because the context or its assets are null, the getter returns the default
 * and the load is tried again on the next call. refresh clears the initialized flag, so the next
 * getter parses the file again, and the maps are cleared at the start of each parse.
 */
package com.tencent.tms.qube.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;

public class CustomizedUtils {
    private static Hashtable<String, Boolean> mBooleanMap = new Hashtable<String, Boolean>();
    private static Hashtable<String, Integer> mIntegerMap = new Hashtable<String, Integer>();
    private static Hashtable<String, String> mStringMap = new Hashtable<String, String>();
    private static boolean mInitialized = false;

    public static void refresh() {
        mInitialized = false;
    }

    public static boolean getBooleanValue(Context context, String name, boolean value) {
        if (!mInitialized) {
            if (!loadCustomizedConfiguration(context)) {
                // The flag stays false, so the next getter call tries loading again.
                return value;
            }
            mInitialized = true;
        }

        Boolean boolValue = mBooleanMap.get(name);
        if (boolValue == null) {
            return value;
        }

        return boolValue;
    }

    public static int getIntegerValue(Context context, String name, int value) {
        if (!mInitialized) {
            if (!loadCustomizedConfiguration(context)) {
                return value;
            }
            mInitialized = true;
        }

        Integer intValue = mIntegerMap.get(name);
        if (intValue == null) {
            return value;
        }

        return intValue;
    }

    public static String getString(Context context, String name, String value) {
        if (!mInitialized) {
            if (!loadCustomizedConfiguration(context)) {
                return value;
            }
            mInitialized = true;
        }

        String ret = mStringMap.get(name);
        return ret == null ? value : ret;
    }

    private static boolean loadCustomizedConfiguration(Context context) {
        if (context == null) {
            return false;
        }

        AssetManager assetManager = context.getAssets();
        if (assetManager == null) {
            return false;
        }

        InputStream stream = null;
        try {
            // A missing asset throws here, and the catch below still reports success, so every
            // lookup returns its default until refresh is called.
            stream = assetManager.open("customized/function.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            int evtType = parser.getEventType();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                if (evtType == XmlPullParser.START_DOCUMENT) {
                    mBooleanMap.clear();
                    mIntegerMap.clear();
                    mStringMap.clear();
                } else if (evtType == XmlPullParser.START_TAG) {
                    if ("bool".equals(parser.getName())) {
                        // Hashtable rejects a null key, so a tag without a name attribute throws
                        // and stops parsing at that tag.
                        String name = parser.getAttributeValue(null, "name");
                        String attrValue = parser.nextText();
                        // Only "true" in any letter case gives true; any other text, including one
                        // with surrounding spaces, gives false.
                        boolean value = Boolean.parseBoolean(attrValue);
                        mBooleanMap.put(name, value);
                    } else if ("integer".equals(parser.getName())) {
                        String name = parser.getAttributeValue(null, "name");
                        String attrValue = parser.nextText();
                        // Text that is not a number throws NumberFormatException, and the
                        // remaining tags are skipped.
                        int value = Integer.parseInt(attrValue);
                        mIntegerMap.put(name, value);
                    } else if ("string".equals(parser.getName())) {
                        String name = parser.getAttributeValue(null, "name");
                        String value = parser.nextText();
                        mStringMap.put(name, value);
                    }
                }
                evtType = parser.next();
            }
            return true;
        } catch (Exception e) {
            // Any failure still counts as loaded: the entries parsed before the error are kept,
            // and later entries stay missing until refresh.
            return true;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
