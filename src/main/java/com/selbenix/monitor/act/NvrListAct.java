/*
 * Lists the NVRs fetched through the app object and opens NvrDetailAct for the tapped row.
 * processLogic makes the first getNvrList request. onApplicationLoaded then replaces nvrList,
 * which the adapter reads directly, and notifies the adapter. A "LOAD_DATAS" broadcast re-adds
 * this screen as a logic listener and requests the list again. The iv_no_data view shows whenever
 * the list has no rows.
 */
package com.selbenix.monitor.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.monitor.R;
import com.selbenix.pocketdisk.interfaces.IApplication;
import com.selbenix.pocketdisk.interfaces.ILogicObj;
import com.selbenix.pocketdisk.model.ErrorInfo;
import com.selbenix.pocketdisk.model.NvrListInfo;
import com.galromex.manage.resource.bean.NvrServerBean;

import java.util.ArrayList;

public class NvrListAct extends BaseAct {

    private ListView mListView;
    private MyAdapter mAdapter;
    /**
     * Backing data read by MyAdapter on every call. It is replaced as a whole, never edited in
     * place, and is never null.
     */
    private ArrayList<NvrServerBean> nvrList = new ArrayList<NvrServerBean>();
    private ReLoadDataReceiver mReLoadDataReceiver;

    @Override
    protected BaseAct getAct() {
        return NvrListAct.this;
    }

    @Override
    protected void loadViewLayout(Bundle savedInstanceState) {
        setContentView(R.layout.nvr_list_act);
    }

    @Override
    protected void findViewById() {
        mListView = (ListView)findViewById(R.id.lv_nvr);
        // The ListView shows this view instead of rows whenever getCount returns 0.
        mListView.setEmptyView(findViewById(R.id.iv_no_data));
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long arg3) {
                // Uses the number stored in the row's holder, which getView set for this position.
                ViewHolder vh = (ViewHolder)view.getTag();
                Intent intent = new Intent(NvrListAct.this, NvrDetailAct.class);
                intent.putExtra("nvrNo", vh.nvrNo);
                startActivity(intent);
            }
        });
        //注册数据重载广播接收器
        mReLoadDataReceiver = new ReLoadDataReceiver();
        // Registered here and unregistered in onDestroy, so reload broadcasts only reach a live
        // screen.
        IntentFilter loadDataFilter=new IntentFilter();
        loadDataFilter.addAction("LOAD_DATAS");
        registerReceiver(mReLoadDataReceiver, loadDataFilter);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {
        getApp().getNvrList();
    }

    @Override
    public void onApplicationLoaded(ILogicObj obj, IApplication.LogicType type) {
        super.onApplicationLoaded(obj, type);
        // A result with its error flag set changes nothing; the current rows stay.
        if(obj.isHasError()){
        } else {
            if (type == IApplication.LogicType.nvrList) {
                NvrListInfo info = (NvrListInfo) obj;
                // A null result, a null list or an empty list all become a fresh empty list, which
                // brings up the empty view. A list of 3 beans gives 3 rows.
                if (info != null && info.nvrList != null && info.nvrList.size() > 0) {
                    nvrList = info.nvrList;
                } else {
                    nvrList = new ArrayList<NvrServerBean>();
                }
                // The adapter reads nvrList on every call, so notifying it is enough after the
                // field is reassigned.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onApplicationError(ErrorInfo obj, IApplication.LogicType type) {
        super.onApplicationError(obj, type);
        String msg = obj.getErrorMsg();
        if(canNext(type)) {
            showToast(false, msg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReLoadDataReceiver);
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return nvrList.size();
        }

        @Override
        public Object getItem(int position) {
            return nvrList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position, not derived from the NVR.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final NvrServerBean bean = nvrList.get(position);
            View view = null;
            ViewHolder viewHolder = null;
            // A recycled row already carries a holder in its tag, so its views are not looked up
            // again.
            if (convertView != null) {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(getApplicationContext(), R.layout.nvr_list_item, null);
                viewHolder = new ViewHolder();
                // A placeholder only; the line below sets the real number on every bind.
                viewHolder.nvrNo = "";
                viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_nvr_name);
                viewHolder.tv_count = (TextView) view.findViewById(R.id.tv_nvr_count);
                view.setTag(viewHolder);
            }

            // Set on every bind because a recycled row still holds the number of the item it
            // showed before.
            viewHolder.nvrNo = bean.getNvrNo();
            viewHolder.tv_name.setText(bean.getName());
            // A count of 4 shows "已关联4个". A count of 0 or less shows "暂无关联".
            if (bean.getCameraCount() > 0) {
                viewHolder.tv_count.setText("已关联" + bean.getCameraCount() + "个");
            } else {
                viewHolder.tv_count.setText("暂无关联");
            }
            return view;
        }

    }

    /**
     * Cached row views plus the row's NVR number, read back by the item click listener.
     */
    private static class ViewHolder {
        String nvrNo;
        TextView tv_name, tv_count;
    }

    class ReLoadDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context,Intent intent){
            //重新请求设备列表
            IApplication app= getApp();
            // Re-adds this screen as a listener before requesting, then the new list is handled in
            // onApplicationLoaded like the first load.
            app.addLogicListener(NvrListAct.this);
            app.getNvrList();
        }
    }
}
