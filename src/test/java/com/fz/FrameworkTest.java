/*
 * Tests two lower layers against the backend. One round trip checks the FinalDb object store
 * (save, find, update by a where clause, delete). The other checks that FzHttpRequest.post hands a
 * parsed bean list to onSuccess, or the server's error number and message to onFailure.
 */
package com.fz;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.fz.afinal.FinalDb;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.CarModelEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.FzHttpListener;

public class FrameworkTest extends AppTest {

	@Test
	public void finalDbStoresABean() {
		FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication());
		UserInfoEntity user = new UserInfoEntity();
		user.setUserid("u1");
		user.setFname("张三");
		user.setIsdriver(1);
		db.save(user);
		UserInfoEntity found = db.findAll(UserInfoEntity.class).get(0);
		assertEquals("张三", found.getFname());
		assertEquals(1, found.getIsdriver());

		found.setFname("李四");
		// Update is scoped by the where clause; a clause matching no row finds an empty list.
		db.update(found, "userid='u1'");
		assertEquals("李四", db.findAllByWhere(UserInfoEntity.class, "userid='u1'").get(0).getFname());
		assertTrue(db.findAllByWhere(UserInfoEntity.class, "userid='u2'").isEmpty());

		// Deleting the only row leaves the table empty.
		db.delete(found);
		assertTrue(db.findAll(UserInfoEntity.class).isEmpty());
	}

	@Test
	public void postHandsBeansOrTheServersMessage() {
		// Shared with the callbacks: slot 0 receives the success, slot 1 the failure text, and
		// `waitFor` polls them.
		final Object[] got = new Object[2];
		AjaxParams params = new AjaxParams();
		params.put("fid", "1");
		params.put("Fstype", "0");
		// The bean class argument sets the type each data element is parsed into.
		FzHttpRequest.getInstance().post("https://app.example:2014/bjyt.ashx?action=VehType", params,
				new FzHttpListener<List<CarModelEntity>>() {
					@Override
					public void onSuccess(List<CarModelEntity> list) {
						got[0] = list;
					}
				}, CarModelEntity.class);
		waitFor("vehicle types", () -> got[0] != null);
		CarModelEntity car = ((List<CarModelEntity>) got[0]).get(0);
		assertTrue(car.getFid() > 0 && car.getFname().length() > 0);

		params = new AjaxParams();
		params.put("phone", "13900000001");
		params.put("pwd", "wrong");
		FzHttpRequest.getInstance().post("https://api.example:2014/bjyt.ashx?action=Login", params,
				new FzHttpListener<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						got[1] = errorNo + ":" + strMsg;
					}
				}, UserInfoEntity.class);
		waitFor("login refused", () -> got[1] != null);
		// A wrong password must come back as error number 1 with a message about the password.
		assertTrue((String) got[1], ((String) got[1]).startsWith("1:") && ((String) got[1]).contains("密码"));
	}
}
