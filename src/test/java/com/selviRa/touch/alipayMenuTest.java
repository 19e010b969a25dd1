package com.selviRa.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class alipayMenuTest {
	private static final String CONTENT="partner=\"2088\"&out_trade_no=\"1\"&total_fee=\"9.99\"&success=\"true\"";
	private String signed;

	@Before
	public void setUp() throws Exception {
		TestServer.base();
		// paySuccess is static; clearing it keeps one test's payment out of the next.
		Hooker.paySuccess=false;
		// A fresh key pair each run; its public half goes to PayResultParser so the signature made
		// here verifies.
		KeyPair keys=KeyPairGenerator.getInstance("RSA").generateKeyPair();
		PayResultParser.ALIPAY_PUBLIC_KEY=Base64.encode(keys.getPublic().getEncoded());
		Signature signature=Signature.getInstance("SHA1withRSA");
		signature.initSign(keys.getPrivate());
		signature.update(CONTENT.getBytes("UTF-8"));
		// The signature covers only CONTENT, the part before sign_type and sign.
		signed=CONTENT+"&sign_type=\"RSA\"&sign=\""+Base64.encode(signature.sign())+"\"";
	}

	@After
	public void tearDown() {
		// With no answer set, PayTask gives the cancel answer that unpaidAnswerShowsTheMemo
		// expects.
		PayTask.setAnswer(null);
	}

	// starts alipayMenu as the host does, and runs it until it finishes
	private String pay() throws InterruptedException {
		alipayMenu menu=Robolectric.buildActivity(alipayMenu.class).setup().get();
		// The result comes back through the main looper, so it is idled in a loop until the
		// activity finishes or 10 seconds pass.
		long until=System.currentTimeMillis()+10000;
		while (!menu.isFinishing() && System.currentTimeMillis()<until) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(menu.isFinishing());
		AlertDialog dialog=ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void unpaidAnswerShowsTheMemo() throws Exception {
		assertEquals("{用户中途取消}", pay());
		assertFalse(Hooker.paySuccess);
	}

	@Test
	public void verifiedPaymentIsRecorded() throws Exception {
		PayTask.setAnswer("resultStatus={9000};memo={支付成功};result={"+signed+"}");
		assertEquals("{支付成功}", pay());
		assertTrue(Hooker.paySuccess);
	}

	@Test
	public void checkSign() {
		// 2 is a verified payment, 1 a signature that fails once total_fee is altered, 0 a status
		// other than 9000.
		assertEquals(2, new PayResultParser("resultStatus={9000};memo={};result={"+signed+"}").checkSign());
		String altered=signed.replace("9.99", "0.01");
		assertEquals(1, new PayResultParser("resultStatus={9000};memo={};result={"+altered+"}").checkSign());
		assertEquals(0, new PayResultParser("resultStatus={6001};memo={};result={}").checkSign());
	}
}
