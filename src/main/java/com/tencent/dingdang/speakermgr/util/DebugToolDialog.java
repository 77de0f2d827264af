/*
 * Full-screen debug dialog that dumps logcat into the app's external files directory. It then zips
 * that directory, together with the logger's directory, into result.zip one level above it and
 * passes the archive to ShareUtil for sending. The export runs on an AsyncTask, and progress lines
 * written from the worker thread reach the TextView through a main-looper Handler. The clearing
 * and exporting flags stop the clear and export buttons from overlapping, and clearing removes
 * only result.zip.
 */
package com.tencent.dingdang.speakermgr.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.tvs.toast.ToastHelper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

//功能调试页面
public class DebugToolDialog extends Dialog {
    /**
     * Set only while clearLog runs on the UI thread; the export button refuses to start while it
     * is true.
     */
    protected boolean clearing;
    private ImageView backBtn;
    private TextView logInfoTv;
    private Context context;
    private Button clearLogBtn;
    private Button exportLogBtn;
    /**
     * True while doInBackground packs the logs; clearLog checks it so it does not delete an
     * archive that is being written.
     */
    private boolean exporting;
    /**
     * Static and bound to the main looper, so appendLog can be called from the export worker
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());  //主线程handler

    public DebugToolDialog(Context context) {
        super(context, android.R.style.Theme);
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.dialogAnim);
        }
        // The constructor's context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        setOwnerActivity((Activity) context);
        // Window features must be requested before setContentView adds content, so this order is
        // required.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        setContentView(R.layout.debug_tool_dialog);

        //清理按钮
        clearLogBtn = (Button) findViewById(R.id.clearlogBtn);
        clearLogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearLog();
            }
        });

        //导出按钮
        exportLogBtn = (Button) findViewById(R.id.exportlogBtn);
        exportLogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clearing){
                    ToastHelper.makeText(getContext(), "正在清理目录，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new task is created for each click because an AsyncTask can be executed only
                // once.
                LogExportTask task = new LogExportTask(DebugToolDialog.this);
                task.execute();
            }
        });

        //Log展示页面
        logInfoTv = (TextView) findViewById(R.id.logInfoTv);

        //返回收起页面
        backBtn = (ImageView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    //清理事件
    private void clearLog() {
        if (exporting) {
            ToastHelper.makeText(getContext(), "正在获取Log，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        // getExternalFilesDir returns null when shared storage is unavailable, and in that case
        // nothing is deleted.
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            appendLog("无法访问日志目录...");
            return;
        }
        clearing = true;
        // 压缩包打在日志目录的上一级
        String filePath = externalFilesDir.getParent() + "/result.zip";
        File file = new File(filePath);
        if (file != null && file.exists()) {
            // Only the archive is removed; logcat.txt and the other files in the directory stay.
            boolean delete = file.delete();
            if (delete)
                appendLog("删除日志压缩包...");
        }
        appendLog("清理成功...");
        clearing = false;
    }

    //添加一行Log
    public void appendLog(String log) {
        if (logInfoTv != null) {
            // Posting instead of appending directly keeps all TextView access on the UI thread,
            // whichever thread calls this, and lines appear in call order.
            mainHandler.post(() -> appendLine(log));
        }
    }
    //展示一行Log
    private void appendLine(String log) {
        logInfoTv.append(log + "\n");
    }

    //异步导出任务、弱引用
    private static class LogExportTask extends AsyncTask<Void, Void, File> {
        /**
         * The task is static and holds the dialog only weakly, so a pending export does not keep
         * the dialog alive; each step stops if the dialog has been collected.
         */
        private WeakReference<DebugToolDialog> dialogRef;

        public LogExportTask(DebugToolDialog dialog) {
            super();
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DebugToolDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            // Runs on the UI thread before doInBackground and clears the previous run's lines.
            dialog.logInfoTv.setText("");
        }

        @Override
        protected File doInBackground(Void... voids) {
            DebugToolDialog dialog = dialogRef.get();
            if (dialog == null) {
                return null;
            }
            dialog.exporting = true;
            File file = dialog.packLogs();
            dialog.exporting = false;
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            showResult(file);
        }

        protected void showResult(File file) {
            super.onPostExecute(file);
            // Null means the dialog was collected or the external directory was missing. Any other
            // result is shared, including an archive written after a zip error.
            if (file == null) {
                DebugToolDialog dialog = dialogRef.get();
                if (dialog != null) {
                    ToastHelper.makeText(dialog.getContext(), "打包日志失败", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            ShareUtil.shareFile("发送日志", file);
        }

    }

    //日志打包
    private File packLogs() {
        appendLog("开始创建本次的工作目录...");
        // exportLogcat runs first so that logcat.txt is inside the external files directory before
        // that directory is zipped.
        exportLogcat();
        appendLog( "打包zip...");
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            appendLog( "无法访问日志目录...");
            return null;
        }
        // Putting the archive in the parent directory keeps it out of the directory being zipped,
        // so it never packs itself.
        File dotaZip = new File(externalFilesDir.getParent(), "result.zip");
        if (dotaZip != null && dotaZip.exists()) {
            boolean delete = dotaZip.delete();
            if (delete)
                appendLog("删除旧的打包文件...");
        }
        try {
            boolean newFile = dotaZip.createNewFile();
            if (newFile)
                appendLog("创建新的打包文件...");
            FileOutputStream fileOutputStream = new FileOutputStream(dotaZip);
            List<String> list=new ArrayList<>();
            // The logger's directory is added only when it exists; the external files directory is
            // always added, last.
            File logDirectory = app.log.Logger.getLogDirectory();
            if (logDirectory != null) {
                list.add(logDirectory.getPath());
            }
            list.add(externalFilesDir.getPath());
            try {
                ZipUtils.toZip(list, fileOutputStream, true);
            } finally {
                // Closing in finally releases the archive file even when toZip throws; the outer
                // catch then logs the message.
                fileOutputStream.close();
            }
            appendLog("打包zip完成...");
        } catch (Exception ex) {
            appendLog("打包zip中出现问题：" + ex.getMessage());
        }
        // Returns the archive even when packing failed part-way, so the caller shares whatever was
        // written.
        return dotaZip;
    }

    //导出日志
    private void exportLogcat() {
        appendLog("导出logcat日志...");
        Context context = this.context;
        BufferedReader reader = null;
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            appendLog("无法访问日志目录...");
            return;
        }
        File logcatFile = new File(externalFilesDir, "logcat.txt");
        OutputStreamWriter osw = null;
        try {
            if (logcatFile != null && logcatFile.exists()) {
                boolean delete = logcatFile.delete();
                if (delete)
                    appendLog("删除旧的系统日志...");
            }
            boolean newFile = logcatFile.createNewFile();
            if (newFile)
                appendLog("创建新的系统日志...");

            // 获取Logcat日志信息
            String[] command = {"logcat", "-d", "-v", "time"};
            Process process = Runtime.getRuntime().exec(command);

            // logcat reads nothing from stdin, so its input stream is closed at once and only
            // stdout is left to drain.
            PrintStream pt = new PrintStream(new BufferedOutputStream(process.getOutputStream(), 1024));
            pt.flush();
            pt.close();

            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            // false truncates the file, which was also just recreated above.
            osw = new OutputStreamWriter(new FileOutputStream(logcatFile, false));

            // Replaces the process-wide StrictMode VM policy with one that has no checks enabled.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            String line = "";
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so each line gets its newline back before it
                // is written.
                line += "\n";
                osw.write(line);
            }
            appendLog("导出logcat日志完成");
        } catch (IOException e) {
            appendLog("导出过程中出现问题：" + e.getMessage());
        } finally {
            // The two streams are closed in separate try blocks so that a failure closing the
            // reader does not skip closing the writer.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (osw != null) {
                try {
                    osw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
