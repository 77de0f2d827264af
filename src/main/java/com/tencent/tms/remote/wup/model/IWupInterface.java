package com.tencent.tms.remote.wup.model;

import OPT.UserInfo;

import SmartAssistant.UserBase;

import TRom.RomBaseInfo;

import android.content.Context;

import com.qq.jce.wup.UniPacket;

import java.util.List;

/**
 * Supplies GUID, QUA strings, user and ROM info and per-service proxy lists to WUP senders. It
 * sends packets without retry.
 */
public interface IWupInterface {
	public abstract byte[] getGUIDBytes();
	
	public abstract String getGUIDStr();

	public abstract String getQUA2(Context context);	
	
	public abstract String getQUA(Context context);
	
	public abstract UserBase getUserBase(Context context);

	public abstract UserInfo getUserInfo(Context context);

	public abstract RomBaseInfo getRomBaseInfo(Context context);
	
	public abstract List<String> getWupProxyList(int serviceId);

	public abstract int requestWupNoRetry(int reqType, UniPacket uniPKg);
}
