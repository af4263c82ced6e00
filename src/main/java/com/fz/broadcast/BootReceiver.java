/*
 * Runs when this app's own package is removed. It signs out of chat if connected, then deletes the
 * stored login rows. If push is still running, the deletion waits for the alias-reset callback,
 * which deletes the rows and then stops push. If push is already stopped, the rows are deleted at
 * once.
 */
package com.fz.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.chat.EMChatManager;
import com.fz.afinal.FinalDb;
import com.fz.bean.LoginEntity;

import java.util.List;
import java.util.Set;

/**
 * Reacts to package add and remove broadcasts. Add is ignored. Removal of this app's own package
 * tears down chat, push and the stored login; other apps' removals are ignored.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){

		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
				&& context.getPackageName().equals(intent.getData().getSchemeSpecificPart())) {
			 if(EMChatManager.getInstance().isConnected()){
				 EMChatManager.getInstance().logout();
			 }
			 if(JPushInterface.isPushStopped(context) == false) {
				// A null alias unbinds this device. gotResult runs whatever the response code, so
				// login rows are cleared and push stopped even when the unbind fails.
				JPushInterface.setAlias(context,null,new TagAliasCallback() {

					@Override
					public void gotResult(int responseCode, String alias, Set<String> tags) {
						final FinalDb db = FinalDb.create(context);
						List<LoginEntity> logins = db.findAll(LoginEntity.class);
						// With no stored rows, the delete is skipped.
						if (logins != null && logins.size() > 0){
							db.deleteAll(LoginEntity.class);
						}
						JPushInterface.stopPush(context);
					}
				});
			}else{
				// Push is already stopped, so there is no alias to reset and the rows are cleared
				// straight away.
				final FinalDb db = FinalDb.create(context);
				List<LoginEntity> logins = db.findAll(LoginEntity.class);
				if (logins != null && logins.size() > 0){
					db.deleteAll(LoginEntity.class);
				}
			}
			
		}

	}

}
