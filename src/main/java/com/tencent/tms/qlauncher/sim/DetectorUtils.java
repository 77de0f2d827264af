/*
 * Probes content providers through ContactsQueryHook.query2 and reports results as small integer
 * codes or a row _id. Each method closes its cursor in finally and turns any exception into its
 * failure value.
 */
package com.tencent.tms.qlauncher.sim;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.qmethod.protection.hook.ContactsQueryHook;

public final class DetectorUtils {
	@SuppressWarnings("unused")
	private static final String TAG = "DetectorUtils";
	
	/*
	 * 是否存在对应字段值
	 * 存在返回0
	 * 不存在或异常返回1
	 * 查询结果为空返回-1
	 */
	public static int detectField(Context mContext, Uri uri, String fieldName, String fieldValue1, String fieldValue2) {
		int ret = 1;
		Cursor cursor = null;
		try {
			// Returns 0 on the first row whose column equals either value, and -1 when there is no
			// cursor or no rows. It returns 1 when the column is absent, no row matches, or an
			// exception occurs; null cells are skipped.
			cursor = ContactsQueryHook.query2(mContext.getContentResolver(), uri, null, null, null, null);
			if( (cursor != null) && (cursor.getCount() > 0) ) {
				if( cursor.moveToFirst() ) {
					int nameIdx = cursor.getColumnIndex(fieldName);
					if( nameIdx > -1 ) {
						do {
							String name = cursor.getString(nameIdx);
							if( name != null && ( name.equals(fieldValue1) || name.equals(fieldValue2) ) ) {
								ret = 0;
								break;
							}
						} while( cursor.moveToNext() );
					}
				}
			} else {
				ret = -1;
			}
		} catch( Exception e ) {
		} finally {
			if( cursor != null ) {
				cursor.close();
			}
		}
		return ret;
	}
	
	/*
	 * 是否存在对应字段
	 * 存在返回0
	 * 否则返回1
	 */
	public static int hasField(Context mContext, Uri uri, String fieldName) {
		int ret = 1;
		Cursor cursor = null;
		try {
			cursor = ContactsQueryHook.query2(mContext.getContentResolver(), uri, null, null, null, null);
			if( cursor != null ) {
				// Only the column set is checked, so a provider with the column but zero rows
				// still gives 0.
				int nameIdx = cursor.getColumnIndex(fieldName);
				if( nameIdx > -1 ) {
					ret = 0;
				}
			}
		} catch( Exception e ) {
		} finally {
			if( cursor != null ) {
				cursor.close();
			}
		}
		return ret;
	}
	
	/*
	 * 通过slot查_id
	 * 错误返回-1
	 */
	public static int get_idInDBBySimIndex(Context mContext, int index) {
		int ret = -1;
		Uri uri = Uri.parse("content://telephony/siminfo");
		Cursor cursor = null;
		try {
			// Rows whose slot equals the index or -1 are sorted by _id descending, so the largest
			// match wins. With rows (_id 3, slot 1) and (_id 5, slot -1), index 1 gives 5. No
			// match, no cursor or an error gives -1.
			cursor = ContactsQueryHook.query2(mContext.getContentResolver(), uri, new String[]{"_id", "slot"}, "slot = ? or slot = ?", new String[]{String.valueOf(index), "-1"}, "_id desc");
			if( cursor != null ) {
				if( cursor.moveToFirst() ) {
					ret = cursor.getInt(0);
				}
			}
		} catch( Exception e ) {
		} finally {
			if( cursor != null ) {
				cursor.close();
			}
		}
		return ret;
	}

	/*
	 * 通过iccid查_id
	 * 错误返回-1
	 */
	public static int get_idInDBBySimIccId(Context mContext, String icc_id) {
		int ret = -1;
		Uri uri = Uri.parse("content://telephony/siminfo");
		Cursor cursor = null;
		try {
			// Same lookup keyed on icc_id; when several rows share it, the highest _id is
			// returned.
			cursor = ContactsQueryHook.query2(mContext.getContentResolver(), uri, new String[]{"_id", "slot"}, "icc_id = ?", new String[]{icc_id}, "_id desc");
			if( cursor != null ) {
				if( cursor.moveToFirst() ) {
					ret = cursor.getInt(0);
				}
			}
		} catch( Exception e ) {
		} finally {
			if( cursor != null ) {
				cursor.close();
			}
		}
		return ret;
	}
}
