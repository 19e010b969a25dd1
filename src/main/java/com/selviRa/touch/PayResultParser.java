/*
 * Checks the RSA signature in an Alipay payment result string and returns 0, 1 or 2 as the comment
 * on checkSign states.
 */
package com.selviRa.touch;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

class PayResultParser {
	// Base64 of the Alipay public key (X.509); put in the merchant's own
	static String ALIPAY_PUBLIC_KEY="YOUR_ALIPAY_PUBLIC_KEY";
	final String rspinfo;

	PayResultParser(String rspinfo){
		this.rspinfo=rspinfo;
	}

	// 0: no sign, 1: the sign does not verify, 2: verified
	int checkSign() {
		// Keeps the text between "result={" and the last '}'. For a result of
		// {a&sign_type="RSA"&sign="xyz"}, this gives a&sign_type="RSA"&sign="xyz".
		int start=rspinfo.indexOf("result={")+"result={".length();
		String result=rspinfo.substring(start, rspinfo.lastIndexOf('}'));
		int pos=result.indexOf("&sign=\"");
		if (pos<0)
			return 0;
		// The signed content is everything before &sign_type=, so in the example it is just "a",
		// and the sign is "xyz".
		String content=result.substring(0, result.indexOf("&sign_type="));
		pos+="&sign=\"".length();
		String sign=result.substring(pos, result.indexOf('"', pos));
		try {
			PublicKey key=KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(ALIPAY_PUBLIC_KEY)));
			Signature signature=Signature.getInstance("SHA1withRSA");
			signature.initVerify(key);
			signature.update(content.getBytes("UTF-8"));
			return signature.verify(Base64.decode(sign))?2:1;
		} catch (Exception e) {
			// Any failure, such as an unreadable key or sign, counts as not verified.
			DialogHelper.log(PaymentHelper.TAG, e.toString());
			return 1;
		}
	}
}
