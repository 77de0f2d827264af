/*
 * Defines the TCM mode enum and maps an ordinal back to its constant, rejecting values outside 0
 * to 4; for example, 2 gives StandAlone.
 */
package qrom.component.push.base.utils;

public final class TmsConstant
{
	public enum eTCMMode
	{
		UnKnown, RomIntegration, StandAlone, StandAlone_NoPush,Framework
	};
	
	public static eTCMMode fromOrdinal(int ordinal)
	{
	    if(ordinal < 0 || ordinal >= eTCMMode.values().length) {
	        throw new IndexOutOfBoundsException("Invalid ordinal");
	    }
	    return eTCMMode.values()[ordinal];
	}
}
