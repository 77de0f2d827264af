package com.tencent.flutter.core;

import java.util.HashMap;

/**
 * The handler for each route, registered before the route's FlutterRouteActivity starts.
 */
public class RouteHandlerRegistry {

    private static final RouteHandlerRegistry INSTANCE = new RouteHandlerRegistry();

    private final HashMap<String, FlutterMethodHandler> handlers = new HashMap<>();

    public static RouteHandlerRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the handler registered earlier for the route.
     */
    public synchronized void register(String route, FlutterMethodHandler handler) {
        handlers.put(route, handler);
    }

    public synchronized FlutterMethodHandler get(String route) {
        return handlers.get(route);
    }

    public synchronized void remove(String route) {
        handlers.remove(route);
    }
}
