/*
 * Carries an event's id, message text and a free payload; the two-argument constructor leaves
 * payload null.
 */
package qrom.component.push.base.events;

/**
 * 消息中心事件
 */
public final class EventInfo {

	public EventConstans.ID id;
	private int       flags;
	public String     message;
    public Object     payload;

	public EventInfo() {}
	
	public EventInfo(EventConstans.ID id, String message) {
		this.id = id;
		this.message = message;
		this.flags = 0;
        this.payload = null;
	}
	
}
