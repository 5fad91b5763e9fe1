/*
 * Callback contract EventManager uses to deliver an event type and its payload.
 */
package app.openapi;

public interface EventListener2
{
	public void onEvent(int EventType, Object EventData);
}
