/*
 * Carries one event's data to listeners: an event type plus one string, one int and one object
 * slot. The slots can be filled all at once through the four-argument constructor or one by one
 * with the setters.
 */
package qrom.component.push.base.events;

public class EventArgs  {
	
	private EventConstans.ID  mType;

	/**
	 * With the no-argument constructor the type and string stay null, the int stays zero and the
	 * object stays null.
	 */
	private String mArgString = null;
	private int mArgInt = 0;
	private Object mArgObj = null;
	public EventArgs(){
		
	}
	public EventArgs(EventConstans.ID type, String argString,
			int argInt, Object obj) {
		super();
		mType = type;
		mArgString = argString;
		mArgInt = argInt;
		mArgObj = obj;
	}
	public void setEventType(EventConstans.ID type){
		mType = type;
	}
	public EventConstans.ID getEventType(){
		return mType;
		
	}
	
	public void setArgString(String str){
		mArgString = str;
	}
	public String getArgString(){
		return mArgString;
	}
	
	public void setArgInt(int i){
		mArgInt = i;
	}
	public int getArgInt(){
		return mArgInt;
	}
	
	public void setArgObj(Object obj){
		mArgObj = obj;
	}
	public Object getArgObj(){
		return mArgObj;
	}
}
