/*
 * Routes debug text and status updates to a callback stored on the TCMService singleton, and posts
 * JSON strings to a static Handler. Each callback path first checks that the service and its
 * callback exist. On any Throwable it logs the error and clears the shared callback field, so one
 * failure silences all three callback methods until the field is assigned again.
 */
package qrom.component.push.base.utils;

import android.os.Handler;
import android.os.Message;

import qrom.component.push.core.TCMService;

public final class DebugOutput {

    /**
     * Assigned by outside code. While it is null, postMessage and postMessageWithArg drop their
     * input without any signal.
     */
    public static Handler handler=null;

    public static void outputDebug(String msg)
    {
        // getInstance can return null before the service exists, and the text is then dropped.
        if(TCMService.getInstance()!=null){
            TCMService service=TCMService.getInstance();
            if(service.mCallback!=null){
                try{
                    service.mCallback.outputDebug(msg);
                }catch(Throwable e){
                    LogUtil.LogD("TCMService","aidl=====TCMService.mCallback.outputDebug unable to be call: "+e);
                    service.mCallback=null;
                }
            }
        }

    }
    public static void outputDebugGreen(String msg)
    {
        if(TCMService.getInstance()!=null){
            TCMService service=TCMService.getInstance();
            if(service.mCallback!=null){
                try{
                    service.mCallback.outputDebugGreen(msg);
                }catch(Throwable e){
                    LogUtil.LogD("TCMService","aidl=====TCMService.mCallback.outputDebugGreen unable to be call: "+e);
                    service.mCallback=null;
                }
            }
        }
    }

    /**
     * tip_Type is passed through unchanged; its meaning is left to the callback.
     */
    public static void updateStatus(int tip_Type, String msg)
    {
        if(TCMService.getInstance()!=null){
            TCMService service=TCMService.getInstance();
            if(service.mCallback!=null){
                try{
                    service.mCallback.updateStatus(tip_Type, msg);
                }catch(Throwable e){
                    LogUtil.LogD("TCMService","aidl=====TCMService.mCallback.updateStatus unable to be call: "+e);
                    service.mCallback=null;
                }
            }
        }
    }

    public static void postMessage(String jsonString){
        if(handler!=null){
            // Locking on the handler object serializes posts from different threads. obtainMessage
            // sets this handler as the message target, and sendMessage queues the message for the
            // handler's thread.
            synchronized(handler){
                Message msg=handler.obtainMessage();
                msg.obj=jsonString;
                handler.sendMessage(msg);
            }
        }
    }

    public static void postMessageWithArg(String jsonString,int a1){
        if(handler!=null){
             synchronized(handler){
                    Message msg=handler.obtainMessage();
                    msg.obj=jsonString;
                    // arg1 carries an extra integer alongside the JSON string in obj.
                    msg.arg1=a1;
                    handler.sendMessage(msg);
             }
        }
    }
}
