/*
 * Parcelable holder of an IP address list plus integer IP, APN and network type codes, so the data
 * can be passed through a Parcel.
 */
package qrom.component.push.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class IpListItem implements Parcelable {
	public int mIpType;
	public List<String> mIpList = new ArrayList();
	public int mApnType;
	public int mNetType;

	public static final Parcelable.Creator<qrom.component.push.core.IpListItem> CREATOR = new Parcelable.Creator() {
		public final qrom.component.push.core.IpListItem createFromParcel(
				Parcel parcel) {
			return new qrom.component.push.core.IpListItem(parcel);
		}

		public final qrom.component.push.core.IpListItem[] newArray(int size) {
			return new qrom.component.push.core.IpListItem[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public IpListItem() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: IP type, APN type, network type, then the
	 * list; changing one side without the other misreads every field after the change. The list is
	 * filled into the instance made by the field initializer.
	 */
	public IpListItem(Parcel parcel) {
		this();
		mIpType = parcel.readInt();
		mApnType = parcel.readInt();
		mNetType = parcel.readInt();
		parcel.readStringList(mIpList);
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mIpType);
		dest.writeInt(mApnType);
		dest.writeInt(mNetType);
		dest.writeStringList(mIpList);
	}
}
