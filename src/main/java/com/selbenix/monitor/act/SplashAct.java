/*
 * Runs the startup screen: when needCheckVersion is set it asks the app object for a version
 * check, then either shows an update dialog or goes on to initApp. initApp sends a version code
 * not yet recorded to GuideActivity. Otherwise it loads credentials from the launching intent or
 * from monitorDB and either calls initOption or falls back to the login page. The update path
 * downloads with DownloadFileAsync, shows progress in a managed ProgressDialog and hands the
 * finished file to the system installer; cancel or failure continue to initApp. A MessageReceiver
 * registered for SEND_MSG appends incoming text to tv_msg until the activity is destroyed.
 */
package com.selbenix.monitor.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selbenix.monitor.R;
import com.selbenix.monitor.util.DiskManager;
import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.ErrorInfo;
import com.selbenix.pocketdisk.model.VersionInfo;
import com.selbenix.pocketdisk.util.AppConfig;
import com.selbenix.pocketdisk.util.AppUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SplashAct extends BaseAct
{
    /**
     * Dialog id passed to showDialog and dismissDialog and handled by onCreateDialog.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

    private ProgressDialog mProgressDialog;

    private String userName;

    private String userPwd;

    private String userId;

    /**
     * canceled and hasError are set from the UI thread by the progress dialog's cancel listener
     * and read by the loop in doInBackground. Either one ends the loop at its next chunk.
     */
    private boolean canceled = false;

    private boolean hasError = false;

    private TextView tv_msg;

    /**
     * Static so that showMainBtn can reveal it without an instance. It holds the button of the
     * most recently created splash screen.
     */
    public static Button btn_main;

    /**
     * Direction for the next btn_main tap; the click handler flips it after each use.
     */
    private static boolean needGoDevPage = false;

    private MessageReceiver mMessageReceiver;

    @Override
    protected BaseAct getAct()
    {
        return this;
    }

    @Override
    protected void loadViewLayout(Bundle savedInstanceState)
    {
        setContentView(R.layout.splash_act);

    }

    @Override
    protected void findViewById()
    {
        tv_msg = (TextView)findViewById(R.id.tv_msg);
        btn_main = (Button)findViewById(R.id.btn_main);
        // Registered here and unregistered in onDestroy, so tv_msg keeps receiving SEND_MSG text
        // for the activity's whole life.
        mMessageReceiver = new MessageReceiver();
        IntentFilter msgFilter = new IntentFilter();
        msgFilter.addAction("SEND_MSG");
        registerReceiver(mMessageReceiver, msgFilter);
    }

    @Override
    protected void setListener()
    {
        btn_main.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Example: after showMainBtn(true), the first tap calls goMainAct(true), the
                // second goMainAct(false), and the third goMainAct(true) again.
                goMainAct(needGoDevPage);
                needGoDevPage = !needGoDevPage;
            }
        });
    }

    public static void showMainBtn(boolean goDevPage)
    {
        needGoDevPage = goDevPage;
        btn_main.setVisibility(View.VISIBLE);
    }

    @Override
    protected void processLogic()
    {
        // needCheckVersion is cleared before the check, so a later processLogic goes straight to
        // initApp. The check's result arrives later in onApplicationLoaded or onApplicationError.
        if (needCheckVersion)
        {
            needCheckVersion = false;
            checkVersion();
        }
        else
        {
            initApp();
        }
    }

    /**
     * Reads the installed versionName, falling back to 1.0.6 if the lookup throws. It stores the
     * value in AppConfig.CLIENT_VERSION and asks the app object to check it, returning before any
     * answer.
     */
    public void checkVersion()
    {
        String version = "1.0.6";
        try
        {
            PackageManager packageManager = getPackageManager();
            // getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // 设定当前版本号
        AppConfig.CLIENT_VERSION = version;

        // 当前客户端版本 platform是客户端名称，version是版本号
        getApp().checkVersion("android-mobile-2.0", version);
    }

    /**
     * The first-use flag is keyed by the string from getVersionCode, and a missing key reads as
     * true. So a version code not yet recorded in the setting preferences opens GuideActivity and
     * finishes the splash; this method never writes the flag itself.
     */
    private void initApp()
    {
        mSharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
        String version = getVersionCode(this);
        boolean first_use = mSharedPreferences.getBoolean(version, true);
        if (first_use)
        {
            Intent splashIntent = new Intent(this, GuideActivity.class);
            startActivity(splashIntent);
            finish();
        }
        else
        {
            // 初始化文件目录
            DiskManager.initPath();
            // 从数据库取出账号信息，再登录
            Bundle loginBundle = getIntent().getExtras();

            // Credentials come from the stored account when the intent has no extras or
            // fromReceiver is true, and from the userName and userPwd extras otherwise. userId is
            // filled only by the database path.
            if (loginBundle != null)
            {
                boolean fromReceiver = loginBundle.getBoolean("fromReceiver", false);
                if (fromReceiver)
                {
                    selectInDB();
                }
                else
                {
                    userName = loginBundle.getString("userName");
                    userPwd = loginBundle.getString("userPwd");
                }
            }
            else
            {
                selectInDB();
            }

            // Both name and password must be non-empty to log in automatically. Otherwise the
            // login page opens with an empty message and the splash finishes.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPwd))
            {
                AppUser.id = userId;
                AppUser.name = userName;
                AppUser.pwd = userPwd;
                initOption();
            }
            else
            {
                goLoginPage(null, "");
                finish();
            }
        }

    }

    /**
     * Leaves the fields unchanged when no account is stored, so initApp then sees null or empty
     * credentials and goes to the login page.
     */
    private void selectInDB()
    {
        MonitorDB.Account account = monitorDB.account_select();
        if (account != null)
        {
            userId = account.userId;
            userName = account.userName;
            userPwd = account.userPwd;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Each time the splash comes to the front, the user counts as not logged in.
        isLogined = false;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onApplicationLoaded(ILogicObj obj, IApplication.LogicType type)
    {
        super.onApplicationLoaded(obj, type);
        // For a version check, an error result and a no-update result both continue to initApp.
        // Only CanUpdate or MustUpdate stops start-up at the update dialog.
        if (obj.isHasError())
        {
            if (type == IApplication.LogicType.checkVersion)
            {
                initApp();
            }
        }
        else
        {
            if (type == IApplication.LogicType.checkVersion)
            {
                VersionInfo info = (VersionInfo)obj;
                if (info.getForce() == VersionInfo.UpdateStatus.CanUpdate || info.getForce() == VersionInfo.UpdateStatus.MustUpdate)
                {
                    showUpdateAlert(info, this);
                }
                else
                {
                    initApp();
                }
            }
        }
    }

    @Override
    public void onApplicationError(ErrorInfo obj, IApplication.LogicType type)
    {
        super.onApplicationError(obj, type);
        // A failed version check does not block start-up. A failed login sends the user to the
        // login page with the current name and the error message from obj.
        if (type == IApplication.LogicType.checkVersion)
        {
            initApp();
        }
        else if (type == IApplication.LogicType.login)
        {
            String msg = obj.getErrorMsg();
            goLoginPage(AppUser.name, msg);
        }
    }

    /**
     * The dialog cannot be cancelled with back. With MustUpdate its only button starts the
     * download, while CanUpdate also offers a button that continues to initApp. Size is shown in
     * whole kilobytes by integer division, for example 1536000 bytes shows as 1500kb.
     */
    public void showUpdateAlert(final VersionInfo info, final Context context)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("软件升级");
        builder.setMessage("发现新版本:" + info.getVersion() + "\n更新时间:" + info.getLast_modified() + "\n文件大小:" + (info.getSize() / 1024L) + "kb")
            .setCancelable(false).setPositiveButton("立即升级", new DialogInterface.OnClickListener()
            {
                public void onClick(final DialogInterface dialog, final int id)
                {

                    new DownloadFileAsync(context).execute(info.getUpdate_url());
                }
            });
        if (info.getForce() == VersionInfo.UpdateStatus.CanUpdate)
        {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener()
            {
                public void onClick(final DialogInterface dialog, final int id)
                {
                    dialog.cancel();
                    initApp();
                }
            });
        }
        AlertDialog alert = builder.create();
        alert.show();

    }

    class DownloadFileAsync extends AsyncTask<String, String, String>
    {
        private File apkFile;

        public DownloadFileAsync(final Context context)
        {

            // The download always goes to the same file name under DiskManager.APK_PATH, and
            // doInBackground deletes any earlier file there first.
            apkFile = new File(DiskManager.APK_PATH, "v.txt");
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(final String... params)
        {
            int count;
            try
            {
                // Only the connect timeout is set, at 5000 ms.
                URL u = new URL(params[0]);
                HttpURLConnection c = (HttpURLConnection)u.openConnection();
                c.setRequestMethod("GET");
                c.setConnectTimeout(5000);
                c.connect();

                // getContentLength returns -1 when the length is unknown; then no progress is
                // reported, but the data is still saved.
                int lenghtOfFile = c.getContentLength();

                if (!apkFile.getParentFile().exists())
                {
                    apkFile.getParentFile().mkdirs();
                }
                if (apkFile.exists())
                {
                    apkFile.delete();
                }
                apkFile.createNewFile();

                FileOutputStream f = new FileOutputStream(apkFile);

                InputStream in = c.getInputStream();

                byte[] buffer = new byte[256 * 1024];
                long total = 0L;

                // The flags are checked after each read, so after a cancel the chunk just read is
                // not written. Progress example: 262144 bytes read of 1048576 gives 262144 * 100 /
                // 1048576 = 25. total is a long, so the product does not overflow int for large
                // files. Each written chunk is followed by a 500 ms pause.
                while ((count = in.read(buffer)) > 0)
                {
                    if (canceled || hasError)
                    {
                        break;
                    }
                    total += count;
                    if (lenghtOfFile > 0)
                    {
                        setDownloadProgress(total * 100 / lenghtOfFile + "");
                    }
                    f.write(buffer, 0, count);
                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                f.close();

            }
            catch (Exception e)
            {
                // Any failure, from building the URL to writing the file, sets hasError, so
                // onPostExecute deletes the file and continues with initApp.
                e.printStackTrace();
                hasError = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(final String unused)
        {
            try
            {
                // Any exception from dismissDialog is ignored so the result handling below always
                // runs.
                dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
            }
            catch (Exception e)
            {

            }

            // A cancelled download also has hasError set, so its partial file is deleted here.
            if (!apkFile.exists() || hasError)
            {
                if (apkFile.exists())
                {
                    apkFile.delete();
                }
                // A cancelled download has gone on to initApp already.
                if (!canceled)
                {
                    initApp();
                }
            }
            else
            {
                // On success the file goes to the system package installer through a VIEW intent
                // with the package-archive MIME type, and the splash closes.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                startActivity(intent);
                finish();
            }

        }
    }

    /**
     * Receives the percentage string built in doInBackground, for example "25", and parses it for
     * the dialog, whose maximum is 100.
     */
    protected void setDownloadProgress(final String... progress)
    {
        mProgressDialog.setProgress(Integer.parseInt(progress[0]));
    }

    @Override
    protected Dialog onCreateDialog(final int id)
    {
        // Runs on the first showDialog for an id. Only DIALOG_DOWNLOAD_PROGRESS is known here, and
        // any other id gives null.
        switch (id)
        {
        case DIALOG_DOWNLOAD_PROGRESS:
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("正在下载");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Back cancels the download: the flags end the loop and initApp runs at once, so
            // onPostExecute skips its own initApp because canceled is set.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {

                @Override
                public void onCancel(final DialogInterface dialog)
                {
                    hasError = true;
                    canceled = true;
                    initApp();
                }
            });
            return mProgressDialog;
        default:
            return null;
        }
    }

    /**
     * Appends each received msg extra to the existing text instead of replacing it, so messages
     * build up in order of arrival.
     */
    class MessageReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String msg = intent.getStringExtra("msg");
            String text = tv_msg.getText().toString() + msg;
            tv_msg.setText(text);
        }
    }
}
