/*
 * A debug screen for the TCM push service. onCreate starts AppWupManager and installs LogHandler
 * as DebugOutput's handler, so text posted through DebugOutput is appended to the log_output view.
 * It shows the service state and SDK mode, and binds TCMService for SDK modes 1 and 2. Once
 * connected, it hands the service an ITcmServiceCallback. The callback timestamps debug text and
 * posts it through DebugOutput, or passes status updates to refreshStatus, which updates the views
 * on the UI thread. Both onDestroy and the exit button unbind through unBindService.
 */
package com.tencent.qrom.tms;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tencent.qrom.tms.tcm.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import qrom.component.push.base.events.EventConstans;
import qrom.component.push.base.utils.DebugOutput;
import qrom.component.push.base.utils.FileUtil2;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.common.storage.PushMsgCache;
import qrom.component.push.common.storage.PushMsgItem;
import qrom.component.push.core.ITcmService;
import qrom.component.push.core.ITcmServiceCallback;
import qrom.component.push.core.TCMService;

public class MainActivity extends Activity {

	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; it stays null when the SDK
	 * mode leads to no binding.
	 */
	private ITcmService service = null;
	/**
	 * Holds the result of bindService; unBindService calls unbindService only while this is true.
	 */
	private boolean bound = false;

	private static Handler uiHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppWupManager.getInstance().startup(MainActivity.this);

        setContentView(R.layout.main_activity);

        uiHandler = new LogHandler(MainActivity.this);
        // The callbacks and the history button check DebugOutput.handler before posting, so their
        // output is dropped until this line has run.
        DebugOutput.handler = uiHandler;

        findViewById(R.id.button_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unBindService(getApplicationContext());
				// Unbinds first, then kills the whole process rather than only finishing the
				// activity.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

        TextView statusView = (TextView) findViewById(R.id.tcm_status);
        ToggleButton toggle = (ToggleButton) findViewById(R.id.toggle_service);
        // If either view is missing from the layout, all status, log and history setup is skipped,
        // but the SDK mode display and binding below still run.
        if (statusView != null && toggle != null) {
        	// check service status
            if (isServiceRunning()) {
            	statusView.setText(R.string.status_running);
            	statusView.setTextColor(Color.GREEN);
            	toggle.setChecked(false);
            } else {
            	statusView.setText(R.string.status_stopping);
            	statusView.setTextColor(Color.RED);
            	toggle.setChecked(true);
            }
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            	@Override
            	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            		try {
            			// A toggle change only asks the service to refresh; the new status returns
            			// through updateStatus. While service is still null, the call throws, and
            			// the throwable is caught and logged.
            			service.refreshStatus();
            		} catch (Throwable e) {
						LogUtil.LogW(TAG, e);
					}
            	}
            });
            
            TextView votextView  = (TextView) findViewById(R.id.log_output);
        	if (votextView != null) {
        		votextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        	}
        	Button button = (Button) findViewById(R.id.button_historyMsg);
    		button.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View v)
    			{
    			String str = "\n";
    			// Builds one line per cached PushMsgItem holding its app ID, message ID and
    			// receive time, then posts the block in yellow through DebugOutput. The loop ends
    			// when hasNext is false, so an empty cache yields only the leading newline.
    			ArrayList<Object> list = PushMsgCache.getInstance().items;
    				SimpleDateFormat simpledateformat = new SimpleDateFormat("");
    				Iterator iterator = list.iterator();
    				do
    				{
    					if(!iterator.hasNext())
    						break;
    					PushMsgItem pushmsgitem = (PushMsgItem)iterator.next();
    					Date date = new Date(pushmsgitem.mTimeStamp);
    					String strdate = simpledateformat.format(date);
    					str = str + pushmsgitem.mAppId + "" + pushmsgitem.mMsgId + " recvtime=" + strdate + "\n";
    				} while(true);
    				String text = "" + str;
    				if (DebugOutput.handler != null) {
    					Calendar calendar = Calendar.getInstance();
    					SimpleDateFormat timeFormat = new SimpleDateFormat("", Locale.getDefault());
    					DebugOutput.postMessageWithArg(timeFormat.format(calendar.getTime()) + text + "", Color.YELLOW);
    				}
    			}
    		});
        }

		// Needs LauncherApp.onCreate to have run, since both getInstance and getTCMManager are
		// dereferenced here.
		int sdkMode = LauncherApp.getInstance().getTCMManager().getSdkMode();
		showSdkMode(sdkMode);

		// Binds only for modes 1 and 2, which showSdkMode labels RomIntegration(Apk) and
		// StandAlone; BIND_AUTO_CREATE creates TCMService if it is not running.
		if (sdkMode == 1 || sdkMode == 2) {
			Context context = getApplicationContext();

			Intent intent2Service = new Intent(context, TCMService.class);
			intent2Service.setPackage(context.getPackageName());

			LogUtil.LogD(TAG, "aidl=====bind");
			bound = context.bindService(intent2Service, serviceConnection, Context.BIND_AUTO_CREATE);
			
		}
    }
    
    /**
     * Writes the log view's current text to a .txt file named from the current time under external
     * storage, creating the directory and file if absent. It writes only when the file is writable
     * and prints the stack trace on any exception.
     */
    public void saveMsg()
    {
    	String str = ((TextView)findViewById(R.id.log_output)).getText().toString();
		String s1 = "";
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat simpledateformat = new SimpleDateFormat("");
		s1 = s1 + simpledateformat.format(calendar.getTime());
		s1 = s1 + ".txt";
		File f1 = new File(Environment.getExternalStorageDirectory().getPath() + "");
		File file2 = new File(Environment.getExternalStorageDirectory().getPath() + "" + s1);
		try
		{
			if(!f1.exists())
				f1.mkdirs();
			if(!file2.exists())
				file2.createNewFile();
			if(file2.canWrite())
			{
				FileUtil2.writeFile(str.getBytes(), file2);
				Toast.makeText(this, "", Toast.LENGTH_LONG).show();
			}
			return;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
    }

    /**
     * Appends each message's obj string to the log_output view of the activity it was built for. A
     * WeakReference holds the activity, so after the activity is collected, later messages are
     * dropped.
     */
    final static class LogHandler extends Handler {
    	WeakReference<Activity> activityRef;

    	LogHandler(Activity activity) {
    		activityRef = new WeakReference<Activity>(activity);
    	}

		@Override
		public void handleMessage(Message msg) {
			Activity activity = activityRef.get();
			if (activity != null) {
				TextView logView = (TextView) activity.findViewById(R.id.log_output);
				if (logView != null) {
					String txt = (String) msg.obj;
					// arg1 carries an ARGB colour, and zero means plain text. For example,
					// outputDebugGreen passes 0xff00ff00, so its text is appended in green.
					if (msg.arg1 != 0) {
						SpannableStringBuilder ssb = new SpannableStringBuilder(txt);
						ForegroundColorSpan span = new ForegroundColorSpan(msg.arg1);
						// The span covers every character except the last; flag 33 is
						// Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
						ssb.setSpan(span, 0, txt.length() - 1, 33);
						logView.append(ssb);
					} else {
						logView.append(txt);
					}
				}
			}
		}
    }

    @Override
    protected void onDestroy() {
    	// Unbinds through the same guarded path the exit button uses.
    	unBindService(getApplicationContext());

		super.onDestroy();
    }

    private static final String TAG = "tcm.MainActivity";
    
    private ServiceConnection serviceConnection = new ServiceConnection() {

    	@Override
    	public void onServiceConnected(ComponentName className, IBinder service) {
    		try {
    			// asInterface turns the binder into an ITcmService. The callback is then
    			// registered through setupConnection, and any throwable on this path is logged,
    			// not thrown.
    			MainActivity.this.service = ITcmService.Stub.asInterface(service);
    			LogUtil.LogD(TAG, "aidl=====onServiceConnected mService=" +
    					MainActivity.this.service + " pkgname=" + className.getPackageName());
    			if (MainActivity.this.service != null) {
    				LogUtil.LogD(TAG, "aidl=====createCallback");
    				MainActivity.this.service.setupConnection(null, new ITcmServiceCallback.Stub() {

    					@Override
    					public void outputDebug(String message)
    					{

							try {

								// Text is dropped unless DebugOutput.handler has been set in
								// onCreate; otherwise it gets a time prefix and a trailing newline
								// before posting.
								if (DebugOutput.handler != null) {
									Calendar calendar = Calendar.getInstance();
									SimpleDateFormat simpledateformat = new SimpleDateFormat("", Locale.getDefault());
									message = simpledateformat.format(calendar.getTime()) + message + "\n";
									DebugOutput.postMessage(message);
								}
							} catch (Throwable e) {
								LogUtil.LogW(TAG, e);
							}
    					}

    					@Override
    					public void outputDebugGreen(String message)
    					{
							try {
								if (DebugOutput.handler != null) {
									Calendar calendar = Calendar.getInstance();
									SimpleDateFormat simpledateformat = new SimpleDateFormat("", Locale.getDefault());
									message = simpledateformat.format(calendar.getTime()) + message + "";
									// 0xff00ff00 is opaque green in ARGB and reaches LogHandler as
									// arg1.
									DebugOutput.postMessageWithArg(message,0xff00ff00);
								}
							} catch (Throwable e) {
								LogUtil.LogW(TAG, e);
							}
    					}

    					@Override
    					public void updateStatus(int opcode, final String message) {
							try {
								// A throwable from refreshStatus is caught here and logged; this
								// includes the IndexOutOfBoundsException for a bad opcode.
								refreshStatus(opcode, message);
							} catch (Throwable e) {
								LogUtil.LogW(TAG, e);
							}
						}

    				});
    			}
    		} catch (Throwable e) {
    			LogUtil.LogW(TAG, e);
    		}
    	}

    	@Override
    	public void onServiceDisconnected(ComponentName className) {
    		service = null;
    		// With bound false, a later unBindService skips unbindService.
    		bound = false;
    	}
    };

    @Override
    protected void onStart() {
    	super.onStart();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    }

    /**
     * Walks every running service (Integer.MAX_VALUE removes the count limit) and returns true
     * only if one's class name equals TCMService.TAG.
     */
    private boolean isServiceRunning() {
        ActivityManager pces = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo serviceInfo : pces.getRunningServices(Integer.MAX_VALUE)) {
            if (TCMService.TAG.equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Maps modes 0 to 4 to labels; any other value leaves the view's text as it was.
     */
    private void showSdkMode(int sdkMode)
    {
    	final TextView sdModeTextView = (TextView) findViewById(R.id.sdkmode);
		switch (sdkMode)
		{
			case 0:
				sdModeTextView.setText("UnKnown");
				break;
			case 1:
				sdModeTextView.setText("RomIntegration(Apk)");
				break;
			case 2:
				sdModeTextView.setText("StandAlone");
				break;
			case 3:
				sdModeTextView.setText("StandAlone_NoPush");
				break;
			case 4:
				sdModeTextView.setText("RomIntegration(Framework)");
				break;
			default:
				break;
		}
    }

    /**
     * opcode is an ordinal of EventConstans.ID and is range-checked against values() before
     * indexing. View updates run through runOnUiThread because this is called from the service
     * callback. For example, the ordinal of EVENT_PUSH_STATUS with message "4" sets the push
     * status view to the iplist-done text.
     */
    public void refreshStatus(final int opcode, final String message) {
    	// check opcode valid
		if (opcode < 0 || opcode >= EventConstans.ID.values().length)
		{
			throw new IndexOutOfBoundsException("Invalid ordinal");
		}

    	final EventConstans.ID op = EventConstans.ID.values()[opcode];
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				boolean running = isServiceRunning();
				// find views
				final TextView statusView = (TextView) findViewById(R.id.tcm_status);
				final ToggleButton toggle = (ToggleButton) findViewById(R.id.toggle_service);
				final RelativeLayout connectSwitch = (RelativeLayout) findViewById(R.id.connect_container);
				final TextView connectMode = (TextView) findViewById(R.id.connect_mode);
				final TextView interval = (TextView) findViewById(R.id.heartbeat_interval);
				final TextView pushStatus = (TextView) findViewById(R.id.pushmodule_status);
				final TextView pushStartTime = (TextView) findViewById(R.id.start_time);
				// set status of service
				if (running) {
					toggle.setChecked(false);
	            	statusView.setText(R.string.status_running);
	            	statusView.setTextColor(Color.GREEN);
				} else {
					toggle.setChecked(true);
					statusView.setText(R.string.status_stopping);
	            	statusView.setTextColor(Color.RED);
					// Only the stopped branch changes connect_container.
					connectSwitch.setEnabled(false);
				}

				// set text
				switch (op) {
				case EVENT_HBMODE_CHANGE: {
					// message must hold a decimal integer here. Parsing runs inside this Runnable
					// on the UI thread, outside the try in updateStatus.
					int mode = Integer.valueOf(message);
					if (null != connectMode) {
						String modeString;
						// Modes 1 and 5 share one label, 2 has its own, and every other value gets
						// the fallback label.
						if (mode == 1 || mode == 5) {
							modeString = "";
						} else if (mode == 2) {
							modeString = "";
						} else {
							modeString = "";
						}
						connectMode.setText(modeString);
					}
				} break;
				case EVENT_HBINTERVAL_CHANGE: {
					double  inVal = Double.valueOf(message);
					if (null != interval) {
						interval.setText(inVal + "");
					}
				} break;
				case EVENT_PUSH_STATUS: {
					int status = Integer.valueOf(message);
					if (null != pushStatus) {
						String statusString = "";
						// Statuses 0 to 6 each have a label; any other value gets the
						// unrecognised-status text.
						switch (status) {
						case 0:	{
							statusString = "";
							break;
						}
						case 1:	{
							statusString = "";
							break;
						}
						case 2:	{
							statusString = "";
							break;
						}
						case 3:	{
							statusString = "";
							break;
						}
						case 4:	{
							statusString = "iplist完成，连接中...";
							break;
						}
						case 5:	{
							statusString = "";
							break;
						}
						case 6:	{
							statusString = "";
							break;
						}
						default: {
							statusString = "未识别的状态";
						}break;
						}
						pushStatus.setText(statusString);
					}
				} break;
				case EVENT_PUSH_STARTTIME: {
					String datetime = message;
					if (null != pushStartTime) {
						pushStartTime.setText(datetime);
					}
				} break;
				case EVENT_PUSH_SDK_MODE: {
					int sdkMode = Integer.valueOf(message);
					// Already on the UI thread, so showSdkMode can update the view directly.
					showSdkMode(sdkMode);
				} break;
				default:break;
				}
			}
    	});
    }

    final void unBindService(Context context) {
		if (bound) {
			LogUtil.LogD(TAG, "aidl=====unBind");
			context.unbindService(serviceConnection);
		}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating any items.
        return true;
    }

}
