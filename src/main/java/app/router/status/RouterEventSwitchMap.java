/*
 * Fills a table, indexed by each event type's ordinal, with case numbers 1 to 6 once when the
 * class loads; any type not listed keeps 0.
 */
package app.router.status;

import app.router.control.RouterEvents;

// Maps router event types to the case numbers of a switch over them.
class RouterEventSwitchMap {

    static final int[] typeCases = new int[RouterEvents.Type.values().length];

    static {
        // Each entry sits in its own try block, so a missing enum constant leaves only its own
        // slot at 0 and the rest still fill.
        try {
            typeCases[RouterEvents.Type.ROUTER_ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            typeCases[RouterEvents.Type.ROUTER_SPEED_REFRESHED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            typeCases[RouterEvents.Type.ROUTER_COMMAND_TIMEOUT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            typeCases[RouterEvents.Type.CONNECT_SUCCESS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            typeCases[RouterEvents.Type.ROUTER_API_CHANGE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            typeCases[RouterEvents.Type.ROUTER_HISTORY_REFRESH.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }

}
