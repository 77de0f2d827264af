/*
 * Base for push configuration: subclasses must decide test mode, and stand-alone defaults to
 * false.
 */
package qrom.component.push;

public abstract class TCMConfigBase {
	
	public abstract boolean isSwitchedToTest();
	
	public boolean isStandAlone() {
		return false;
	}
}
