package com.selviRa.touch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class Base64Test {

	@Test
	public void encodesAndDecodes() {
		byte[] data={(byte) 0xff, 0x00, (byte) 0x80, 'a', 'b'};
		assertEquals("/wCAYWI=", Base64.encode(data));
		assertArrayEquals(data, Base64.decode("/wCA\nYWI="));
		assertEquals("YQ==", Base64.encode(new byte[] {'a'}));
		assertArrayEquals(new byte[] {'a'}, Base64.decode("YQ=="));
	}

	@Test
	public void badInputDecodesToNull() {
		// Each of these gives null: a length that is not a multiple of four, a character outside
		// the alphabet, and padding that leaves nonzero bits.
		assertNull(Base64.decode("abc"));
		assertNull(Base64.decode("ab*d"));
		assertNull(Base64.decode("YR=="));
	}
}
