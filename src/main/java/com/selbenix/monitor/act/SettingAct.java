/*
 * Shows the settings screen with the account name, the app version and three switches for global
 * alarm, sound and vibration. It also links to the password change, local video, local image and
 * timeout screens, and opens an exit menu. processLogic loads the stored switch states from
 * monitorDB and only then sets needSaveLog, so toggles are logged only after loading, while each
 * change that reaches a listener is written through push_updateAlarm. Both logout paths broadcast
 * stopPlay and kill, clear the AppUser credentials and the device lists, and open LoginAct with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.selbenix.monitor.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selbenix.monitor.R;
import com.selbenix.pocketdisk.util.AppUser;

public class SettingAct extends BaseAct
{

    private TextView tv_name;

    private TextView tv_version;

    private RelativeLayout rl_modifyPwd;

    private RelativeLayout rl_video;

    private RelativeLayout rl_image;

    private LinearLayout ll_timeout;

    private Button btn_exit;

    private TextView tv_modify_pwd;

    private Switch global_alarm;

    private Switch global_sound;

    private Switch global_vibrate;

    /**
     * Stays false while processLogic applies the stored switch states, so those setChecked calls
     * are not logged. It turns true at the end of processLogic, and after that each toggle is
     * logged.
     */
    private boolean needSaveLog = false;

    @Override
    protected BaseAct getAct()
    {
        return this;
    }

    @Override
    protected void loadViewLayout(Bundle savedInstanceState)
    {
        setContentView(R.layout.setting_act);
    }

    @Override
    protected void findViewById()
    {
        // The text for tv_title is filled in onResume, not here.
        showNeedView(btn_back, tv_title);
        tv_name = (TextView)findViewById(R.id.tv_set_name);
        tv_version = (TextView)findViewById(R.id.tv_set_version);
        rl_modifyPwd = (RelativeLayout)findViewById(R.id.rl_set_modify_pwd);
        rl_video = (RelativeLayout)findViewById(R.id.rl_video);
        rl_image = (RelativeLayout)findViewById(R.id.rl_image);
        ll_timeout = (LinearLayout)findViewById(R.id.ll_timeout);
        btn_exit = (Button)findViewById(R.id.btn_exit);
        tv_modify_pwd = (TextView)findViewById(R.id.tv_modify_pwd);
        global_alarm = (Switch)findViewById(R.id.switch_global_alarm);
        global_sound = (Switch)findViewById(R.id.switch_global_sound);
        global_vibrate = (Switch)findViewById(R.id.switch_global_vibrate);
    }

    @Override
    protected void setListener()
    {
        // setOnClickListener makes a view clickable, so the setClickable(false) in processLogic
        // only disables this row if it runs after this call.
        rl_modifyPwd.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(SettingAct.this, ModifyPwdAct.class);
                startActivity(intent);
            }
        });
        rl_video.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(SettingAct.this, LocalVideoAct.class);
                startActivity(intent);
            }
        });
        rl_image.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(SettingAct.this, LocalImageAct.class);
                startActivity(intent);
            }
        });
        ll_timeout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(SettingAct.this, TimeoutSetAct.class);
                startActivity(intent);
            }
        });
        // Exit does not log out directly; it asks which of the two exit actions to take.
        btn_exit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showSetExitDialog();
            }
        });

        global_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The log value is @va:1 for on and @va:0 for off. The database update below runs
                // whether or not logging is on.
                if (needSaveLog)
                {
                    saveLog("global_alarm_set", "@va:" + (isChecked ? 1 : 0));
                }
                // 1: global alarm switch
                monitorDB.push_updateAlarm(1, isChecked ? 1 : 0);
            }
        });
        global_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (needSaveLog)
                {
                    saveLog("global_song_set", "@va:" + (isChecked ? 1 : 0));
                }
                // 2: global sound switch
                monitorDB.push_updateAlarm(2, isChecked ? 1 : 0);
            }
        });
        global_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (needSaveLog)
                {
                    saveLog("global_vibrate_set", "@va:" + (isChecked ? 1 : 0));
                }
                // 3: global vibrate switch
                monitorDB.push_updateAlarm(3, isChecked ? 1 : 0);
            }
        });
    }

    @Override
    protected void processLogic()
    {
        // The guest account and the one other fixed name get a greyed, non-clickable password row.
        // A null name takes the else branch and keeps the row enabled with the normal opaque text
        // colour.
        if (AppUser.name != null && (AppUser.name.equals("guest") || AppUser.name.equals("18888888888")))
        {
            rl_modifyPwd.setClickable(false);
            rl_modifyPwd.setFocusable(false);
            tv_modify_pwd.setTextColor(Color.GRAY);
        }
        else
        {
            rl_modifyPwd.setClickable(true);
            rl_modifyPwd.setFocusable(true);
            tv_modify_pwd.setTextColor(0xFF191919);
        }

        tv_name.setText(AppUser.name);
        // 获取版本号
        tv_version.setText(getVersionName());

        // The stored flags use 1 for on, and any other value leaves the switch off. If these
        // setChecked calls reach the listeners, they push the same values back to monitorDB but do
        // not log, since needSaveLog is still false.
        MonitorDB.AlarmPush alarmPush = monitorDB.push_select();
        global_alarm.setChecked(alarmPush.openAlarm == 1);
        global_sound.setChecked(alarmPush.openSound == 1);
        global_vibrate.setChecked(alarmPush.openVibrate == 1);
        // From here on, switch changes come from the user and are logged.
        needSaveLog = true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Setting the title on each resume restores it whenever this screen returns to the front.
        tv_title.setText("设置");
    }

    /**
     * Confirms with a dialog, then runs the same logout steps as the first item of
     * showSetExitDialog, except that it leaves isHuoDongAccount unchanged.
     */
    public void logout()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingAct.this);
        builder.setTitle("提示");
        builder.setMessage(R.string.confirm_logout).setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            public void onClick(final DialogInterface dialog, final int id)
            {
                // Playback is told to stop before the credentials are cleared. The kill broadcast
                // carries finisheAll false, and LoginAct is then started with
                // FLAG_ACTIVITY_CLEAR_TOP, so if a LoginAct is already in the task, the activities
                // above it are closed.
                hideNotification();
                saveLog("logout", "");
                fromLoginAct = false;
                Intent stopPlayIntent = new Intent("stopPlay");
                stopPlayIntent.putExtra("close", true);
                SettingAct.this.sendBroadcast(stopPlayIntent);

                // The credential fields become empty strings rather than null, and processLogic
                // treats such a name as a non-guest one.
                AppUser.authCode = "";
                isLogined = false;
                AppUser.pwd = "";
                AppUser.name = "";
                mNvrList.clear();
                mCameraList.clear();
                MonitorDB.sharedAccountCache(SettingAct.this).account_clear();
                Intent killIntent = new Intent("kill");
                killIntent.putExtra("finisheAll", false);
                SettingAct.this.sendBroadcast(killIntent);

                Intent loginIntent = new Intent(SettingAct.this, LoginAct.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginIntent);

            }
        }).setNegativeButton("取消", null);
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * Returns the installed versionName. If the package lookup throws, the fixed fallback 1.0.6 is
     * returned instead.
     */
    public String getVersionName()
    {
        // 获取packagemanager的实例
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
        return version;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    private void showSetExitDialog()
    {
        // Item 0 logs out and returns to LoginAct. Item 1 broadcasts kill with finisheAll true and
        // finishes this screen without touching the stored credentials.
        new AlertDialog.Builder(this).setTitle("退出登录").setItems(new String[] { "退出登录", "关闭云监控" }, new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int which)
            {
                if (which == 0)
                {
                    // Same steps as in logout, plus clearing isHuoDongAccount.
                    isHuoDongAccount = false;
                    hideNotification();
                    saveLog("logout", "");
                    fromLoginAct = false;
                    Intent stopPlayIntent = new Intent("stopPlay");
                    stopPlayIntent.putExtra("close", true);
                    SettingAct.this.sendBroadcast(stopPlayIntent);

                    AppUser.authCode = "";
                    isLogined = false;
                    AppUser.pwd = "";
                    AppUser.name = "";
                    mNvrList.clear();
                    mCameraList.clear();
                    MonitorDB.sharedAccountCache(SettingAct.this).account_clear();
                    Intent killIntent = new Intent("kill");
                    killIntent.putExtra("finisheAll", false);
                    SettingAct.this.sendBroadcast(killIntent);

                    Intent loginIntent = new Intent(SettingAct.this, LoginAct.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(loginIntent);
                }
                else
                {
                    Intent intent = new Intent("kill");
                    intent.putExtra("finisheAll", true);
                    SettingAct.this.sendBroadcast(intent);
                    SettingAct.this.finish();
                }
            }
        }).show();
    }

}
