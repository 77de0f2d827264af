/*
 * Parcelable holding an action code, an oAction value, an extra-type code and a Serializable
 * payload. Action codes 0 and 1 and extra-type codes 10 to 14 are defined as constants.
 */
package com.tencent.tms.remote.wup.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class QubeWupActionData implements Parcelable {
	
	public static final int WUP_NOMAL_ACTION = 0;
	
	public static final int WUP_UPLOAD_ACTION = WUP_NOMAL_ACTION+1;
	
	public static final int WUP_INTEGER_EXTRA = 10;
	
	
	public static final int WUP_STRING_EXTRA = WUP_INTEGER_EXTRA + 1;
	
	public static final int WUP_BOOLEAN_EXTRA = WUP_INTEGER_EXTRA + 2;
	
	public static final int WUP_LIST_EXTRA = WUP_INTEGER_EXTRA + 3;
	
	public static final int WUP_HASHMAP_EXTRA = WUP_INTEGER_EXTRA + 4;
	
	
	
	public int action;
	public int oAction;
	
	public int extraType;
	
	public Serializable extraData;
	
	/**
	 * Reads the four fields in the order writeToParcel writes them; changing one order without the
	 * other misreads every parcel.
	 */
	public QubeWupActionData(Parcel source){
		action = source.readInt();
		oAction = source.readInt();
		extraType = source.readInt();
		extraData = source.readSerializable();
	}
	
	public QubeWupActionData(int action,int oAction,int extraType,Serializable extraData) {
	    super();
	    this.action = action;
	    this.oAction = oAction;
	    this.extraType = extraType;
	    this.extraData = extraData;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(action);
		dest.writeInt(oAction);
		dest.writeInt(extraType);
		// The payload goes through Java serialization, so extraData must be null or hold
		// serializable content.
		dest.writeSerializable(extraData);
	}
	
	
	public final static Parcelable.Creator<QubeWupActionData> CREATOR = new Parcelable.Creator<QubeWupActionData>() {
		@Override
		public QubeWupActionData[] newArray(int size) {
			return new QubeWupActionData[size];
		}
		
		@Override
		public QubeWupActionData createFromParcel(Parcel source) {
			return new QubeWupActionData(source);
		}
	};

}
