/*
 * Reacts to connectivity broadcasts by filling the cached phone number in SystemParams from the
 * server when it is missing. The request is asynchronous: onReceive returns before any reply, and
 * only onSuccess writes the cache. Every broadcast that arrives while the cache is still empty
 * therefore starts another request. A failed request changes nothing, so the next broadcast tries
 * again.
 */
package com.fz.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.easemob.chat.EMChatManager;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.SysParamEntity;
import com.fz.listener.FzHttpListener;
import com.fz.util.SystemParams;

import java.util.List;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// Nothing is fetched while no network is active.
		if (activeNetwork != null){
			String phone = SystemParams.getPhone();

			// A null cached value and an empty string both trigger the fetch.
			if (phone == null || phone.length() < 1){
				getPhone();
			}

			EMChatManager.getInstance().isConnected();

		}


	}

	private void getPhone(){
		AjaxParams ajaxParams = new AjaxParams();
		// The body asks for the one system parameter named by fkey. Passing SysParamEntity.class
		// last makes the listener receive the parsed result as a list of those entities.
		ajaxParams.put("fkey", "flocalccnumber");
		FzHttpRequest.getInstance().post("https://app.example:2014/bjyt.ashx?action=getSysParam", ajaxParams, new FzHttpListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long count, long current) {

			}

			@Override
			public void onSuccess(Object t) {
				@SuppressWarnings("unchecked")
				List<SysParamEntity> sysParamEntities = (List<SysParamEntity>) t;

				// An empty list leaves the cache unset. When several entries come back, only the
				// first one's fvalue is stored.
				if (sysParamEntities.size() > 0){
					SysParamEntity sysParamEntity = sysParamEntities.get(0);

					SystemParams.setPhone(sysParamEntity.getFvalue());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

			}

		},SysParamEntity.class);
	}

}
