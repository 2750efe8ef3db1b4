/*
 * Shows the details of one NVR, identified by the "nvrNo" intent extra, and lets the user rename
 * it, unbind it, or open the screen of its linked cameras. Each onResume asks the app object for
 * the NVR's info. Results come back in onApplicationLoaded, keyed by LogicType: it fills the text
 * views, shows a confirmed rename, or, after an unbind, deletes the local record and shows a
 * loading indicator. A later "LOAD_FINISH" broadcast reloads data, hides that indicator and closes
 * the screen if the deleted flag was set. The receiver is registered in findViewById and
 * unregistered in onDestroy.
 */
package com.selbenix.monitor.act;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.monitor.R;
import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.ErrorInfo;
import com.selbenix.pocketdisk.model.NvrInfo;
import com.galromex.manage.resource.bean.NvrServerBean;

public class NvrDetailAct extends BaseAct {

    private LinearLayout ll_back;
    private LinearLayout ll_edit_name;
    private TextView tv_title, tv_name, tv_type, tv_serNo, tv_count;
    private Button btn_delete;
    private RelativeLayout rl_union_ipcs;

    /**
     * Number of the NVR taken from the launching intent. It is the key for every request to the
     * app object and for the local database delete.
     */
    private String nvrNo;
    /**
     * Name from the last nvrInfo result. It stays null until that result arrives, so the
     * linked-camera screen gets null if it is opened earlier.
     */
    private String nvrName;
    /**
     * Name the user typed in the rename dialog. The modifyNvrName result handler shows this field
     * rather than any data from the result.
     */
    private String name;
    /**
     * Set only after a successful unbind. It tells LoadFinishReceiver to close the screen instead
     * of staying on a deleted device.
     */
    private boolean deleted = false;
    private LoadFinishReceiver mLoadFinishReceiver;

    @Override
    protected BaseAct getAct() {
        return NvrDetailAct.this;
    }

    @Override
    protected void loadViewLayout(Bundle savedInstanceState) {
        setContentView(R.layout.nvr_detail_act);
    }

    @Override
    protected void findViewById() {
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_edit_name = (LinearLayout)findViewById(R.id.ll_edit_name);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_type = (TextView)findViewById(R.id.tv_type);
        tv_serNo = (TextView)findViewById(R.id.tv_serNo);
        tv_count = (TextView)findViewById(R.id.tv_count);
        btn_delete = (Button)findViewById(R.id.btn_delete);
        rl_union_ipcs = (RelativeLayout)findViewById(R.id.rl_union_ipcs);

        //注册加载完成广播接收器
        mLoadFinishReceiver = new LoadFinishReceiver();
        // The receiver is registered here and unregistered in onDestroy, so it only hears
        // "LOAD_FINISH" while this screen exists.
        IntentFilter mLoadFinishFilter=new IntentFilter("LOAD_FINISH");
        registerReceiver(mLoadFinishReceiver, mLoadFinishFilter);
    }

    @Override
    protected void setListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_edit_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModifyNameDialog();
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDeviceDialog();
            }
        });

        rl_union_ipcs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both name and number, so the camera screen can show the name without
                // fetching it again.
                Intent intent = new Intent(NvrDetailAct.this, UnionCameraAct.class);
                intent.putExtra("nvrName", nvrName);
                intent.putExtra("nvrNo", nvrNo);
                startActivity(intent);
            }
        });
    }

    protected void showDeleteDeviceDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除设备")
                .setMessage("确定要删除此设备？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The unbind runs only on the positive button. Its outcome is
                                // handled in onApplicationLoaded under unBindNvr, or in
                                // onApplicationError.
                                getApp().unBindNvr(nvrNo);
                            }
                        }).setNegativeButton("取消", null);
        AlertDialog alert = builder.create();
        // Tapping outside closes the dialog like the cancel button, with no unbind.
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    protected void showModifyNameDialog() {
        LayoutInflater lInflater = LayoutInflater.from(NvrDetailAct.this);
        final View view = lInflater.inflate(R.layout.edittext_dialog, null);
        final EditText et_name = (EditText)view.findViewById(R.id.edittext_name);
        // Pre-fills the currently shown name and selects all of it, so typing replaces the old
        // name.
        et_name.setText(tv_name.getText().toString());
        et_name.selectAll();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("修改名称")
                .setView(view)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Looks up the same EditText again from the inflated view; it is
                                // the same widget as et_name.
                                EditText edittext_name = (EditText)view.findViewById(R.id.edittext_name);
                                // Trimming rejects blank input such as "   ", which becomes "".
                                // The dialog still closes, so the user must reopen it to try
                                // again.
                                String key = edittext_name.getText().toString().trim();
                                if("".equals(key)) {
                                    showToast(false, "请输入名称", Toast.LENGTH_SHORT);
                                }else {
                                    // Stored before the request so the modifyNvrName result can
                                    // display it.
                                    name = key;
                                    getApp().modifyNvrName(nvrNo, name);
                                }
                            }
                        }).setNegativeButton("取消", null);
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    @Override
    protected void processLogic() {
        nvrNo = getIntent().getStringExtra("nvrNo");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the front, so the fields are refreshed each time. It relies on
        // nvrNo having already been read from the intent in processLogic.
        getApp().getNvrInfo(nvrNo);
    }

    @Override
    public void onApplicationLoaded(ILogicObj obj, IApplication.LogicType type) {
        super.onApplicationLoaded(obj, type);
        // A result with its error flag set only shows its message; no field or flag changes.
        if (obj.isHasError()) {
            showToast(false, obj.getErrorMsg(), 10);
        } else {
            if (type == IApplication.LogicType.nvrInfo) {
                NvrInfo info = (NvrInfo)obj;
                NvrServerBean bean = info.nvrServerBean;
                nvrName = bean.getName();

                tv_title.setText(nvrName);
                tv_name.setText(nvrName);
                tv_type.setText(bean.getType());
                tv_serNo.setText(bean.getNvrNo());
                // The count is turned into text first, because setText with an int would treat it
                // as a resource id.
                tv_count.setText(""+bean.getCameraCount());

            } else if(type == IApplication.LogicType.unBindNvr) {
                // The screen is not closed here. The flag is set and the loading indicator shown,
                // and the close waits until the "LOAD_FINISH" broadcast arrives.
                deleted = true;
                monitorDB.nvr_deleteByNo(nvrNo);
                showOtherLoading();
                BaseAct.initOption();
            } else if(type == IApplication.LogicType.modifyNvrName) {
                // Shows the name saved when the dialog was confirmed, then reloads data.
                tv_name.setText(name);
                tv_title.setText(name);
                reLoadDatas();
            }
        }
    }

    @Override
    public void onApplicationError(ErrorInfo obj, IApplication.LogicType type) {
        super.onApplicationError(obj, type);
        String msg = obj.getErrorMsg();
        // A toast appears only for error types that canNext accepts.
        if(canNext(type)) {
            showToast(false, msg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mLoadFinishReceiver);
    }

    class LoadFinishReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context,Intent intent){
            //重新加载数据，删除后关闭页面
            reLoadDatas();
            // Hides the indicator shown after an unbind. Closing only after this point keeps the
            // indicator up until the reload has been triggered.
            hideOtherLoading();
            if(deleted){
                finish();
            }
        }
    }
}
