/*
 * Empty marker interface with no members, implemented by EventManager.
 */
package app.openapi;

public interface EventSource
{
}
