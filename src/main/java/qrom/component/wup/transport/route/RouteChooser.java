package qrom.component.wup.transport.route;

/**
 * Picks where a request goes, and hears when that place failed.
 */
public interface RouteChooser {
    /**
     * Null when this chooser has no route.
     */
    TransportRoute chooseRoute();

    void onRouteFailed(TransportRoute routeInfo, int fetchCount);
}
