/*
 * Stamps debug text with the time of day and passes it, optionally with a colour, to whatever
 * Handler init registered, so a UI thread can display it. The OutputDebug, OutputDebugGreen and
 * updateStatus methods instead forward to DebugOutput, and only while a TCMService instance
 * exists. The timestamped UI methods do nothing until init supplies a handler. Each of them
 * formats one line and hands it to a sendMsg overload, which wraps it in a Message.
 */
package qrom.component.push.base.utils;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import qrom.component.push.core.TCMService;

public class LogUiout {
    private static Handler gHandler = null;

    /**
     * Text is silently dropped whenever TCMService.getInstance() returns null, for example before
     * the service has started.
     */
    public static void OutputDebug(String str) {
    	if(TCMService.getInstance() != null){
    		DebugOutput.outputDebug(str);
    	}
    }
    
    public static void OutputDebugGreen(String str) {
    	if(TCMService.getInstance() != null){
    		DebugOutput.outputDebugGreen(str);
    	}
    }
 
    public static void updateStatus(int status,String str){
    	if(TCMService.getInstance() != null){
    		DebugOutput.updateStatus(status,str);
    	}
    }
    
    /**
     * The line sent is the time, the text and a newline, for example "14:03:07: connected\n".
     */
    public static void OutputDebugUI(String str) {
        if (gHandler == null) {
            return;
        }

        Calendar nowDate = Calendar.getInstance();
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss: ",
                Locale.getDefault());
        String dataStr = sdf.format(nowDate.getTime());

        sendMsg(dataStr + str + "\n");
    }

    public static void OutputDebugGreenUI(String str) {
        if (gHandler == null) {
            return;
        }

        Calendar nowDate = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss: ",
                Locale.getDefault());
        String dataStr = sdf.format(nowDate.getTime());

        // Color.GREEN is carried in the message's arg1 so the receiving handler can tint the line.
        sendMsg(dataStr + str + "\n", Color.GREEN);
    }

    public static void OutputDebugYellowUI(String str) {
        if (gHandler == null) {
            return;
        }

        Calendar nowDate = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss: ",
                Locale.getDefault());
        String dataStr = sdf.format(nowDate.getTime());

        sendMsg(dataStr + str + "\n", Color.YELLOW);
    }

    /**
     * Must run before any timestamped UI output appears; passing null switches those methods back
     * to no-ops.
     */
    public static void init(Handler handler) {
        gHandler = handler;
    }

    /**
     * The text goes in obj and the colour in arg1. Locking on the handler serializes obtaining and
     * sending between callers.
     */
    private static void sendMsg(String str, int color) {
        if (LogUiout.gHandler != null) {
            synchronized (LogUiout.gHandler) {
                Message msg = LogUiout.gHandler.obtainMessage();
                msg.obj = str;
                msg.arg1 = color;
                LogUiout.gHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Leaves arg1 unset, so the handler gets no explicit colour for plain lines.
     */
    private static void sendMsg(String str) {
        if (LogUiout.gHandler != null) {
            synchronized (LogUiout.gHandler) {
                Message msg = LogUiout.gHandler.obtainMessage();
                msg.obj = str;
                LogUiout.gHandler.sendMessage(msg);
            }
        }
    }
}
