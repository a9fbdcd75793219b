package com.elvania.mobile.appfactory.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.elvania.mobile.appfactory.App;
import com.elvania.mobile.appfactory.AppTestBase;
import com.elvania.mobile.appfactory.MainActivity;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.listener.OnCallBack;
import com.elvania.mobile.appfactory.preference.PreferenceManager;
import com.elvania.mobile.appfactory.util.FragmentUtils;
import com.elvania.mobile.appfactory.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class LoginTest extends AppTestBase {
	private final boolean[] signedIn = { false };

	private MainActivity openLogin() {
		PreferenceManager.setGuide();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentLogin.setOnCallBack(new OnCallBack<Boolean>() {
			@Override
			public void callback(Boolean ok) {
				signedIn[0] = ok;
			}
		});
		FragmentUtils.addFragment(main, FragmentLogin.instance(), true);
		idle(100);
		return main;
	}

	private static Intent tapWeChat(MainActivity main) {
		fragment(main, FragmentLogin.class).getView().findViewById(R.id.rl_login_wx).performClick();
		return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Signs in through WeChat's answer and returns the screen it happened on. */
	public static MainActivity signIn() {
		LoginTest login = new LoginTest();
		MainActivity main = login.openLogin();
		Robolectric.buildActivity(WXEntryActivity.class, tapWeChat(main)).setup();
		waitFor("the sign-in", () -> login.signedIn[0]);
		return main;
	}

	@Test
	public void firstSignInGoesThroughWeChatAndKeepsTheUser() {
		MainActivity main = openLogin();
		Intent answer = tapWeChat(main);
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		waitFor("the sign-in", () -> signedIn[0]);

		assertEquals(1, server.store.users.size());
		String uid = server.store.users.keySet().iterator().next();
		assertEquals(uid, App.getUserId_2());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Assistant/user/user.user").exists());
		assertNull(fragment(main, FragmentLogin.class));

		// A new process has no user in memory: the saved one is read without asking WeChat.
		App.setUserInfo(null, null, null);
		signedIn[0] = false;
		MainActivity again = openLogin();
		assertNull(tapWeChat(again));
		assertTrue(signedIn[0]);
		assertEquals(uid, App.getUserId_2());
	}

	@Test
	public void cancelledAuthorisationToastsAndKeepsTheScreen() {
		MainActivity main = openLogin();
		tapWeChat(main);
		SendAuth.Resp cancel = new SendAuth.Resp();
		cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		Bundle bundle = new Bundle();
		cancel.toBundle(bundle);
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(bundle)).setup();
		idle(100);

		assertEquals(main.getString(R.string.wx_user_info_failure), ShadowToast.getTextOfLatestToast());
		assertNotNull(fragment(main, FragmentLogin.class));
		assertTrue(TextUtils.isEmpty(App.getUserId_2()));
		assertTrue(server.store.users.isEmpty());
	}
}
