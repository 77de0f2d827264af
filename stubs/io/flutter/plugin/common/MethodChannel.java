package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flutter engine (no Dart runs here). The native side opens a channel by name
 * and sets its handler; a caller playing the Dart page finds the open channel, delivers a call
 * by name with arguments and gets the reply, and reads the calls the native side made towards
 * Dart, which are recorded.
 */
public class MethodChannel {

    private static final Map<String, MethodChannel> OPEN = Collections.synchronizedMap(new HashMap<>());

    private final String name;
    private MethodCallHandler handler;
    private final List<MethodCall> sent = Collections.synchronizedList(new ArrayList<>());

    public MethodChannel(String name) {
        this.name = name;
    }

    /**
     * A handler opens the channel to the Dart side; null closes it.
     */
    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
        if (handler != null) {
            OPEN.put(name, this);
        } else {
            OPEN.remove(name, this);
        }
    }

    /**
     * A call towards Dart; recorded.
     */
    public void invokeMethod(String method, Object arguments) {
        sent.add(new MethodCall(method, arguments));
    }

    /**
     * Dart side: the open channel of that name, or null.
     */
    public static MethodChannel find(String name) {
        return OPEN.get(name);
    }

    /**
     * Dart side: hands the call to the handler on the calling thread. The reply fills in when the
     * handler answers, which may be later.
     */
    public Reply deliver(String method, Object arguments) {
        Reply reply = new Reply();
        MethodCallHandler current = handler;
        if (current == null) {
            reply.notImplemented();
        } else {
            current.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    /**
     * Dart side: the calls made towards Dart so far, oldest first.
     */
    public List<MethodCall> sent() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    /**
     * The answer to one delivered call.
     */
    public static class Reply implements Result {
        public volatile boolean answered;
        public volatile boolean implemented = true;
        public volatile Object value;
        public volatile String errorCode;
        public volatile String errorMessage;
        public volatile Object errorDetails;

        @Override
        public void success(Object result) {
            value = result;
            answered = true;
        }

        @Override
        public void error(String code, String message, Object details) {
            errorCode = code;
            errorMessage = message;
            errorDetails = details;
            answered = true;
        }

        @Override
        public void notImplemented() {
            implemented = false;
            answered = true;
        }
    }
}
