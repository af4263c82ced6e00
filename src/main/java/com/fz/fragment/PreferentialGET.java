/*
 * Lists the user's bonus log and lets the user bind a referrer code. inflaterView reads the first
 * stored user and starts two threads: BonusLog fills Listdata1 then sends message 1, and
 * GetRefCode sends message 2 when a referee is already set. The button starts a third thread that
 * calls BindRef and sends 3 or 4 carrying the server's msg text. PrederentialHandler is created
 * during inflation, so all view updates run on that thread: message 1 swaps Listdata to the filled
 * list and refreshes the adapter, 2 and 3 hide the bind layout, and 3 and 4 toast. Because the two
 * loads run concurrently, messages 1 and 2 can arrive in either order.
 */
package com.fz.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fz.afinal.FinalDb;
import com.fz.base.BaseFragment;
import com.fz.bean.UserInfoEntity;
import com.fz.utils.ToastUtils;
import com.fz.youtu.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreferentialGET extends BaseFragment {

    private ListView preferential_listView;
    private ListAdapter adapter;
    /**
     * Backing list read by the adapter. It starts empty and is replaced wholesale by Listdata1 in
     * handler case 1.
     */
    private List<Map<String, String>> Listdata = new ArrayList<Map<String, String>>();
    /**
     * Filled by DownloadThread off the UI thread. The adapter only sees it after the swap in case
     * 1, so it never reads a list that is still growing.
     */
    private List<Map<String, String>> Listdata1 = new ArrayList<Map<String, String>>();

    /**
     * Holds frefereeid and frefcode copied from the GetRefCode response.
     */
    private Map<String, String> DataMap = new HashMap<String, String>();
    private LinearLayout fragment_preferential_allLayout;
    private PrederentialHandler pHandler;
    private EditText frefcode_preferential;
    private Button sure_preferential;
    private UserInfoEntity user;
    /**
     * Read from the EditText on the click thread before the worker starts, so the worker only uses
     * this string.
     */
    private String frecode = "";

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_preferential_get, container, false);
        preferential_listView = (ListView) convertView.findViewById(R.id.preferential_listView);
        fragment_preferential_allLayout = (LinearLayout) convertView.findViewById(R.id.fragment_preferential_allLayout);
        // All three requests use this record's user key; get(0) throws when no user is stored.
        user = FinalDb.create(getActivity()).findAll(UserInfoEntity.class).get(0);
        frefcode_preferential = (EditText) convertView.findViewById(R.id.frefcode_preferential);
        sure_preferential = (Button) convertView.findViewById(R.id.sure_preferential);
        pHandler = new PrederentialHandler();
        sure_preferential.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                frecode = frefcode_preferential.getText().toString();
                // The request runs on a new thread because Android rejects network I/O on the main
                // thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Uri.encode escapes the typed code so characters such as '&' or spaces
                        // cannot break the query. The user key is appended as is.
                        String urlStr = "https://api.example:2014/bjyt.ashx?action=BindRef&userkey=" + user.getUserkey() + "&Frefcode=" + Uri.encode(frecode);
                        try {
                            URL url = new URL(urlStr);
                            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                            // Only a 5-second connect timeout is set; reading the body has no
                            // timeout.
                            urlConnection.setConnectTimeout(5000);
                            urlConnection.setDoOutput(true);
                            urlConnection.connect();
                            InputStream is = urlConnection.getInputStream();
                            ByteArrayOutputStream os = new ByteArrayOutputStream();
                            int len = 0;
                            byte[] buffer = new byte[1024];
                            // Copies the body in 1024-byte chunks until read returns -1 at end of
                            // stream.
                            while ((len = is.read(buffer)) != -1) {
                                os.write(buffer, 0, len);
                            }
                            is.close();
                            // ByteArrayOutputStream.toString decodes with the platform default
                            // charset.
                            String result = os.toString();
                            os.close();
                            urlConnection.disconnect();
                            Log.e("result-----", "result绑定推荐人" + result);
                            JSONObject obj = new JSONObject(result);
                            Message msg = pHandler.obtainMessage();
                            // Flag 1 becomes what 4, which only shows the toast. Any other flag
                            // becomes what 3, which also hides the bind layout.
                            if (obj.getInt("flag") == 1) {
                                msg.what = 4;
                            } else {
                                msg.what = 3;
                            }
                            msg.obj = obj.getString("msg");
                            pHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
            }
        });
        adapter = new ListAdapter();

        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_preferential_get_head, null);
        // The header takes list position 0, so ListView positions run one ahead of adapter
        // positions.
        preferential_listView.addHeaderView(headView);
        preferential_listView.setAdapter(adapter);
        new DownloadThread().start();
        new DownloadThread2().start();
        return convertView;
    }

    // 查询优惠券量
    private class DownloadThread extends Thread {
        private URL url;
        private HttpURLConnection urlConnection;

        /**
         * Turns each element of the response's data array into a map of eight string fields.
         * getString throws on a missing field, which aborts the loop and skips message 1, so
         * nothing is shown.
         */
        public void run() {
            super.run();
            String urlStr = "https://api.example:2014/bjyt.ashx?action=BonusLog&userkey=" + user.getUserkey();
            try {
                url = new URL(urlStr);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(5000);
                urlConnection.setDoOutput(true);
                urlConnection.connect();
                InputStream is = urlConnection.getInputStream();
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                int len = 0;
                byte[] buffer = new byte[1024];
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                is.close();
                String result = os.toString();
                os.close();
                urlConnection.disconnect();
                JSONObject obj = new JSONObject(result);

                JSONArray array = obj.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    JSONObject arrayobj = array.getJSONObject(i);
                    map.put("freason", arrayobj.getString("freason"));
                    map.put("ftype", arrayobj.getString("ftype"));
                    map.put("famt", arrayobj.getString("famt"));
                    map.put("fqty", arrayobj.getString("fqty"));
                    map.put("faprtime", arrayobj.getString("faprtime"));
                    map.put("fvalidtime", arrayobj.getString("fvalidtime"));
                    map.put("funvalidtime", arrayobj.getString("funvalidtime"));
                    map.put("fdesc", arrayobj.getString("fdesc"));
                    Listdata1.add(map);
                }
                // Sent only after the loop finishes. An empty data array still sends 1, leaving
                // just the header visible.
                Message msg = pHandler.obtainMessage();
                msg.what = 1;
                pHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 查询推荐码
    private class DownloadThread2 extends Thread {
        private URL url;
        private HttpURLConnection urlConnection;

        /**
         * Reads the user's referral record to decide whether the bind controls stay visible.
         */
        public void run() {
            super.run();
            String urlStr = "https://api.example:2014/bjyt.ashx?action=GetRefCode&userkey=" + user.getUserkey();
            try {
                url = new URL(urlStr);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(5000);
                urlConnection.setDoOutput(true);
                urlConnection.connect();
                InputStream is = urlConnection.getInputStream();
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                int len = 0;
                byte[] buffer = new byte[1024];
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                is.close();
                String result = os.toString();
                os.close();
                urlConnection.disconnect();
                JSONObject obj = new JSONObject(result);

                JSONArray array = obj.getJSONArray("data");
                // Each element overwrites the same two keys, so the last element wins. An empty
                // array leaves DataMap empty.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject arrayObj = array.getJSONObject(i);
                    DataMap.put("frefereeid", arrayObj.getString("frefereeid"));
                    DataMap.put("frefcode", arrayObj.getString("frefcode"));
                }
                Log.e("result", result);

                // Only a frefereeid of "0" keeps the bind layout. A null value from an empty array
                // also passes this test and sends 2.
                if (!"0".equals(DataMap.get("frefereeid"))) {
                    Message msg = pHandler.obtainMessage();
                    msg.what = 2;
                    pHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads the Listdata field on every call, so reassigning it and calling notifyDataSetChanged
     * is enough to show new data.
     */
    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            Log.e("getCount()", Listdata.size() + "");
            return Listdata.size();
        }

        @Override
        public Object getItem(int position) {
            return Listdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderPre holder;
            Map<String, String> preMap = Listdata.get(position);
            // Row views are recycled, with the holder kept in the tag so findViewById runs once
            // per created view.
            if (convertView == null) {
                convertView = LayoutInflater.from(PreferentialGET.this.getActivity()).inflate(R.layout.item_preferential_get, null);
                holder = new ViewHolderPre();

                holder.item_preferential_textView_down = (TextView) convertView.findViewById(R.id.item_preferential_textView_down);
                holder.item_preferential_textView_up = (TextView) convertView.findViewById(R.id.item_preferential_textView_up);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderPre) convertView.getTag();
            }

            // The color and text are set on every bind because a recycled view still carries the
            // previous row's values.
            holder.item_preferential_textView_up.setTextColor(Color.BLACK);
            // Example row: time "T", reason "R", type "券", qty 2, amount 10 give "T R 获得 券 2 (￥
            // 10)".
            holder.item_preferential_textView_up.setText("" + preMap.get("faprtime") + " " + preMap.get("freason") + " 获得 " + preMap.get("ftype") + " " + preMap.get("fqty") + " (￥ " + preMap.get("famt") + ")");
            holder.item_preferential_textView_down.setText("失效时间:" + preMap.get("funvalidtime"));

            return convertView;
        }

    }

    public class ViewHolderPre {
        public TextView item_preferential_textView_down;
        public TextView item_preferential_textView_up;
    }

    /**
     * Created without a looper argument, it runs messages on the thread that built it during
     * inflation, where the views can be touched.
     */
    private class PrederentialHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Listdata now refers to the same object as Listdata1; nothing is copied.
                    Listdata = Listdata1;
                    Log.e("Listdata", String.valueOf(Listdata));
                    Log.e("Listdata1", String.valueOf(Listdata1));
                    preferential_listView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    preferential_listView.setVisibility(View.VISIBLE);
                    break;
                case 2:// 此用户已有推荐人
                    fragment_preferential_allLayout.setVisibility(View.GONE);
                    break;
                case 3:// 绑定成功（flag 0）
                    fragment_preferential_allLayout.setVisibility(View.GONE);
                    // msg.obj holds the server's msg string set by the bind thread.
                    ToastUtils.showShortToast(msg.obj.toString());
                    break;
                case 4:// 绑定失败（flag 1）
                    ToastUtils.showShortToast(msg.obj.toString());
                    break;
            }

        }
    }

}
