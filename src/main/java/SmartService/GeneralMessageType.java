/*
 * Emulates an enum of general message types: three singleton instances pair an int value with a
 * name and register themselves in a shared array, and convert looks one up by value or by name,
 * returning null when none matches.
 */
package SmartService;

import java.io.Serializable;

public final class GeneralMessageType implements Serializable {

	public static final int _E_TUTORIAL = 0;

	public static final int _E_MEDIA_PLAYSTATE = 1;

	public static final int _E_THIRD_PARTY_APP_ACCESS_SERVICE = 2;
	/**
	 * Must stay declared before the three constants: static fields initialize in textual order,
	 * and each constructor writes into this array.
	 */
	private static GeneralMessageType[] __values = new GeneralMessageType[3];
	public static final GeneralMessageType E_TUTORIAL = new GeneralMessageType(
			0, 0, "E_TUTORIAL");
	public static final GeneralMessageType E_MEDIA_PLAYSTATE = new GeneralMessageType(
			1, 1, "E_MEDIA_PLAYSTATE");
	public static final GeneralMessageType E_THIRD_PARTY_APP_ACCESS_SERVICE = new GeneralMessageType(
			2, 2, "E_THIRD_PARTY_APP_ACCESS_SERVICE");
	private String __T = new String();
	private int __value;

	public static GeneralMessageType convert(int value) {
		for (int i = 0; i < __values.length; i++) {

			if (__values[i].value() == value) {
				return __values[i];
			}
		}
		return null;
	}

	public static GeneralMessageType convert(String name) {
		for (int i = 0; i < __values.length; i++) {

			if (__values[i].toString().equals(name)) {
				return __values[i];
			}
		}
		return null;
	}

	/**
	 * index selects the array slot, so it has to be below the array length of 3.
	 */
	private GeneralMessageType(int index, int value, String strName) {
		__T = strName;
		__value = value;
		__values[index] = this;
	}

	public int value() {
		return __value;
	}

	public String toString() {
		return __T;
	}
}
