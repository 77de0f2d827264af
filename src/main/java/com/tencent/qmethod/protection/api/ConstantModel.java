/*
 * Holds string constants grouped by privacy module, and two lookup tables that are filled once in
 * a static initializer. Each group gives a module name and short descriptions of the Android and
 * Java APIs that touch that kind of data. Both tables take a PandoraConstant key: one returns the
 * module name and the other the API description. A caller holding only a key such as "imei0" can
 * therefore label an access with both. Both tables cover the same 16 keys, and any other key,
 * including PandoraConstant.KEY_MODEL, gets null from each.
 */
package com.tencent.qmethod.protection.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 常数模型，隐私模块名与系统 API 描述常量
 */
public class ConstantModel {

    /**
     * Device identifier group. Entries ending in _PARAM_INDEX describe a different overload from
     * the matching no-argument entry, marked only by the text inside the parentheses. They are
     * what the card-0 and card-1 keys map to in the tables below.
     */
    public class DeviceInfo {
        public static final String NAME = "privacy_p_device_info";
        public static final String GET_ANDROID_ID = "getString()";
        public static final String GET_DEVICE_ID = "getDeviceId()";
        public static final String GET_DEVICE_ID_PARAM_INDEX = "getDeviceId(I)";
        /**
         * Unlike its neighbours, this describes a Java call rather than a platform getter; it is
         * the description stored for KEY_GUID, so a GUID read is filed under the device info
         * module.
         */
        public static final String GET_GUID = "UUID.randomUUID()";
        public static final String GET_IMEI = "getImei()";
        public static final String GET_IMEI_PARAM_INDEX = "getImei(I)";
        public static final String GET_LINE1_NUMBER = "getLine1Number()";
        public static final String GET_MODEL = "getModel()";
        public static final String GET_SERIAL = "getSerial()";
        public static final String GET_SIM_OPERATOR = "getSimOperator()";
        public static final String GET_SIM_SERIAL_NUMBER = "getSimSerialNumber()";
        public static final String GET_SUBSCRIBER_ID = "getSubscriberId()";
        public static final String GET_MEID = "getMeid()";
        public static final String GET_MEID_PARAM_INDEX = "getMeid(i)";
    }

    /**
     * Location group. Several method names appear more than once, such as requestLocationUpdates
     * with five entries and requestSingleUpdate with four. The text in parentheses is the only
     * difference between these overload entries, so each must keep a distinct string.
     */
    public class Location {
        public static final String NAME = "privacy_p_location";
        public static final String LISTEN = "listen()";
        public static final String GET_LAST_KNOWN_LOCATION = "getLastKnownLocation()";
        public static final String REQUEST_LOCATION_PARAM_LISTENER = "requestLocationUpdates(SLFL)";
        public static final String REQUEST_LOCATION_PARAM_INTENT = "requestLocationUpdates(SLFP)";
        public static final String REQUEST_LOCATION_PARAM_LOOPER = "requestLocationUpdates(SLFLL)";
        public static final String REQUEST_LOCATION_PARAM_CRITERIA = "requestLocationUpdates(LFCLL)";
        public static final String REQUEST_LOCATION_PARAM_C_INTENT = "requestLocationUpdates(LFCP)";

        public static final String REQUEST_SINGLE_PARAM_C_INTENT = "requestSingleUpdate(CP)";
        public static final String REQUEST_SINGLE_PARAM_INTENT = "requestSingleUpdate(SP)";
        public static final String REQUEST_SINGLE_PARAM_LOOPER = "requestSingleUpdate(SLL)";
        public static final String REQUEST_SINGLE_PARAM_CRITERIA = "requestSingleUpdate(CLL)";
        public static final String REQUEST_CELL_INFO_UPDATE = "requestCellInfoUpdate()";
        /**
         * This has the same value, "startScan()", as Network.START_SCAN, so the string alone does
         * not say which module an entry belongs to; the enclosing class does.
         */
        public static final String START_SCAN_CALLBACK = "startScan()";
        public static final String START_SCAN_PARAM_INTENT = "startScan(LSP)";
        public static final String START_SCAN_PARAM_SETTINGS = "startScan(LSS)";
        public static final String START_LE_SCAN_PARAM_UUID = "startLeScan(UB)";
        public static final String START_LE_SCAN = "startLeScan()";
        public static final String GET_ALL_CELL_INFO = "getAllCellInfo()";
        public static final String START_DISCOVERY = "startDiscovery()";
        public static final String GET_CELL_LOCATION = "getCellLocation()";
        public static final String GET_CONNECT_INFO = "getConnectionInfo()";
        public static final String GET_SERVICE_STATE = "getServiceState()";
        public static final String REQUEST_NETWORK_SCAN = "requestNetworkScan()";
    }

    /**
     * Network group. Both MAC address keys resolve to this module's NAME in the tables below, not
     * to DeviceInfo.
     */
    public class Network {
        public static final String NAME = "privacy_p_network";
        public static final String GET_SSID = "getSSID()";
        public static final String GET_BSSID = "getBSSID()";
        public static final String GET_MAC_ADDRESS = "getMacAddress()";
        public static final String GET_HARDWARE_ADDRESS = "getHardwareAddress()";
        public static final String GET_SCAN_RESULTS = "getScanResults()";
        public static final String GET_NETWORK_INTERFACES = "getNetworkInterfaces()";
        public static final String START_SCAN = "startScan()";
    }

    /**
     * Camera group; open() and open(i) are separate entries for two overloads of the same call.
     */
    public class Camera {
        public static final String NAME = "privacy_p_camera";
        public static final String OPEN = "open()";
        public static final String OPEN_PARAM_I = "open(i)";
        public static final String OPEN_CAMERA_PARAM_SES = "openCamera(SES)";
        public static final String OPEN_CAMERA_PARAM_SSH = "openCamera(SSH)";
        public static final String SET_VIDEO_SOURCE = "setVideoSource(i)";
    }

    /**
     * Audio group; startRecording() and startRecording(M) are kept apart by their parenthesised
     * text.
     */
    public class Audio {
        public static final String NAME = "privacy_p_audio";
        public static final String START = "start()";
        public static final String START_RECORDING = "startRecording()";
        public static final String START_RECORDING_MEDIA_SYNC_EVENT = "startRecording(M)";
        public static final String SET_AUDIO_SOURCE = "setAudioSource(i)";
    }

    /**
     * Clipboard group, covering reads, writes, clears and presence checks of the primary clip and
     * its text.
     */
    public class Clipboard {
        public static final String NAME = "privacy_p_clipboard";
        public static final String CLEAR_PRIMARY_CLIP = "clearPrimaryClip()";
        public static final String GET_PRIMARY_CLIP = "getPrimaryClip()";
        public static final String GET_PRIMARY_CLIP_DESCRIPTION = "getPrimaryClipDescription()";
        public static final String GET_TEXT = "getText()";
        public static final String HAS_PRIMARY_CLIP = "hasPrimaryClip()";
        public static final String SET_PRIMARY_CLIP = "setPrimaryClip()";
        public static final String HAS_TEXT = "hasText()";
        public static final String SET_TEXT = "setText()";
    }

    /**
     * Only GET_INSTALLED_PACKAGES is used by the tables below, as the description for
     * KEY_APPLICATION.
     */
    public class InstalledAppList {
        public static final String NAME = "privacy_p_installed_app_list";
        public static final String GET_INSTALLED_APPLICATIONS = "getInstalledApplications()";
        public static final String GET_INSTALLED_PACKAGES = "getInstalledPackages()";
    }

    /**
     * Contacts group with three query overloads that differ only in their parenthesised text; no
     * key in the tables below maps here.
     */
    public class Contacts {
        public static final String NAME = "privacy_p_contacts";
        public static final String QUERY_PARAM_BUNDLE = "query(U[SBC)";
        public static final String QUERY_PARAM_SORT_ORDER = "query(U[SS[SS)";
        public static final String QUERY_PARAM_CANCEL_SIGNAL = "query(U[SS[SSC)";
    }

    /**
     * KEY_PERMISSIONS is a key name rather than an API description, unlike the other constants in
     * these groups.
     */
    public class Permission {
        public static final String NAME = "privacy_p_permission";
        public static final String KEY_PERMISSIONS = "permissions";
        public static final String REQUEST_PERMISSIONS = "requestPermissions()";
    }

    /**
     * Maps each PandoraConstant key to the NAME of its module. For example, "mac_address" maps to
     * "privacy_p_network" and "imei" to "privacy_p_device_info".
     */
    public static final Map<String, String> PANDORA_PRIVACY_MODULE_NAME_MAP = new HashMap<>();
    /**
     * Maps the same keys to the API description reported for them. For example, "deviceId0" and
     * "deviceId1" both map to "getDeviceId(I)", so the description does not tell the two card
     * slots apart.
     */
    public static final Map<String, String> PANDORA_PRIVACY_SYSTEM_API_MAP = new HashMap<>();

    static {
        // Runs once when the class is initialized, so both tables are full before any code can
        // read them. Only the DeviceInfo, Network and InstalledAppList names are used; the
        // location, camera, audio, clipboard, contacts and permission groups have no key here.
        PANDORA_PRIVACY_MODULE_NAME_MAP.put(PandoraConstant.KEY_DEVICE_ID, DeviceInfo.NAME);
        PANDORA_PRIVACY_MODULE_NAME_MAP.put(PandoraConstant.KEY_DEVICE_ID_0, DeviceInfo.NAME);
        PANDORA_PRIVACY_MODULE_NAME_MAP.put(PandoraConstant.KEY_DEVICE_ID_1, DeviceInfo.NAME);
        PANDORA_PRIVACY_MODULE_NAME_MAP.put(PandoraConstant.KEY_IMEI, DeviceInfo.NAME);
        PANDORA_PRIVACY_MODULE_NAME_MAP.put(PandoraConstant.KEY_IMEI_0, DeviceInfo.NAME);
        PANDORA_PRIVACY_MODULE_NAME_MAP.put(PandoraConstant.KEY_IMEI_1, DeviceInfo.NAME);
        PANDORA_PRIVACY_MODULE_NAME_MAP.put(PandoraConstant.KEY_IMSI, DeviceInfo.NAME);
        PANDORA_PRIVACY_MODULE_NAME_MAP.put(PandoraConstant.KEY_ANDROID_ID, DeviceInfo.NAME);
        PANDORA_PRIVACY_MODULE_NAME_MAP.put(PandoraConstant.KEY_MEID, DeviceInfo.NAME);
        PANDORA_PRIVACY_MODULE_NAME_MAP.put(PandoraConstant.KEY_MEID_0, DeviceInfo.NAME);
        PANDORA_PRIVACY_MODULE_NAME_MAP.put(PandoraConstant.KEY_MEID_1, DeviceInfo.NAME);
        PANDORA_PRIVACY_MODULE_NAME_MAP.put(PandoraConstant.KEY_SERIAL, DeviceInfo.NAME);
        // Both MAC keys go to the network module, although PandoraConstant groups them under
        // device unique-code protection.
        PANDORA_PRIVACY_MODULE_NAME_MAP.put(PandoraConstant.KEY_MAC_ADDRESS, Network.NAME);
        PANDORA_PRIVACY_MODULE_NAME_MAP.put(PandoraConstant.KEY_REAL_MAC_ADDRESS, Network.NAME);
        PANDORA_PRIVACY_MODULE_NAME_MAP.put(PandoraConstant.KEY_GUID, DeviceInfo.NAME);
        PANDORA_PRIVACY_MODULE_NAME_MAP.put(PandoraConstant.KEY_APPLICATION, InstalledAppList.NAME);

        // Keeps the key set identical to the module table above, so a key resolves in both tables
        // or in neither; a new key needs an entry in each.
        PANDORA_PRIVACY_SYSTEM_API_MAP.put(PandoraConstant.KEY_DEVICE_ID, DeviceInfo.GET_DEVICE_ID);
        PANDORA_PRIVACY_SYSTEM_API_MAP.put(PandoraConstant.KEY_DEVICE_ID_0, DeviceInfo.GET_DEVICE_ID_PARAM_INDEX);
        PANDORA_PRIVACY_SYSTEM_API_MAP.put(PandoraConstant.KEY_DEVICE_ID_1, DeviceInfo.GET_DEVICE_ID_PARAM_INDEX);
        PANDORA_PRIVACY_SYSTEM_API_MAP.put(PandoraConstant.KEY_IMEI, DeviceInfo.GET_IMEI);
        PANDORA_PRIVACY_SYSTEM_API_MAP.put(PandoraConstant.KEY_IMEI_0, DeviceInfo.GET_IMEI_PARAM_INDEX);
        PANDORA_PRIVACY_SYSTEM_API_MAP.put(PandoraConstant.KEY_IMEI_1, DeviceInfo.GET_IMEI_PARAM_INDEX);
        PANDORA_PRIVACY_SYSTEM_API_MAP.put(PandoraConstant.KEY_IMSI, DeviceInfo.GET_SUBSCRIBER_ID);
        PANDORA_PRIVACY_SYSTEM_API_MAP.put(PandoraConstant.KEY_ANDROID_ID, DeviceInfo.GET_ANDROID_ID);
        PANDORA_PRIVACY_SYSTEM_API_MAP.put(PandoraConstant.KEY_MEID, DeviceInfo.GET_MEID);
        PANDORA_PRIVACY_SYSTEM_API_MAP.put(PandoraConstant.KEY_MEID_0, DeviceInfo.GET_MEID_PARAM_INDEX);
        PANDORA_PRIVACY_SYSTEM_API_MAP.put(PandoraConstant.KEY_MEID_1, DeviceInfo.GET_MEID_PARAM_INDEX);
        PANDORA_PRIVACY_SYSTEM_API_MAP.put(PandoraConstant.KEY_SERIAL, DeviceInfo.GET_SERIAL);
        PANDORA_PRIVACY_SYSTEM_API_MAP.put(PandoraConstant.KEY_MAC_ADDRESS, Network.GET_MAC_ADDRESS);
        // The real MAC key is described as getHardwareAddress(), while the plain MAC key above is
        // described as getMacAddress().
        PANDORA_PRIVACY_SYSTEM_API_MAP.put(PandoraConstant.KEY_REAL_MAC_ADDRESS, Network.GET_HARDWARE_ADDRESS);
        PANDORA_PRIVACY_SYSTEM_API_MAP.put(PandoraConstant.KEY_GUID, DeviceInfo.GET_GUID);
        // KEY_APPLICATION is described as getInstalledPackages(), not getInstalledApplications().
        PANDORA_PRIVACY_SYSTEM_API_MAP.put(PandoraConstant.KEY_APPLICATION, InstalledAppList.GET_INSTALLED_PACKAGES);
    }


}
