/*
 * Converts between byte arrays and padded Base64 text over the alphabet A–Z, a–z, 0–9, '+', '/'.
 * encode turns each 3-byte block into four characters and pads a final 1- or 2-byte tail with '='.
 * decode first drops spaces, tabs, CR and LF, then needs a multiple of four characters, accepts
 * '=' only in the last block and returns null for anything malformed. Both return null for null
 * input.
 */
package com.selviRa.touch;

public final class Base64
{
    public static String encode(byte[] s)
    {
	if (s == null)
	    return null;

	int numBits = s.length * 8;
	int rest = numBits % 24;
	// Output length is ceil(n/3)*4; e.g. 5 bytes give 40 bits, so one full block with rest 16 and
	// 8 characters ending in a single '='.
	int numBlocks = numBits / 24;

	if (numBits == 0)
	    return "";

	char[] result;
	int destIndex = 0;
	int s0, s1, s2;
	byte first4bits, next2bits, val0, val1, val2;
	int destSize;
	int srcIndex = 0;

	if (rest != 0)
	    destSize = (numBlocks + 1) * 4;
	else
	    destSize = numBlocks * 4;

	result = new char[destSize];

	for (int i = 0; i < numBlocks; i++)
	{


	    s0 = s[srcIndex++]; 
	    s1 = s[srcIndex++];
	    s2 = s[srcIndex++]; 
	    
	    first4bits = (byte) (s1 & 0x0f);
	    next2bits = (byte) (s0 & 0x3);
	    // Java bytes are signed, so shifting a negative byte copies its sign bit; the XOR clears
	    // those copied bits. E.g. s0 = 0xFF (-1): -1 >> 2 stays -1, and ^0xc0 cast to byte gives
	    // 0x3F = 63, as an unsigned shift would.
	    val0 = (s0 & 0xffffff80) == 0 ? (byte) (s0 >> 2) : (byte) ((s0 >> 2) ^ 0xc0); 
	    val1 = (s1 & 0xffffff80) == 0 ? (byte) (s1 >> 4) : (byte) ((s1 >> 4) ^ 0xf0);

	    val2 = (s2 & 0xffffff80) == 0 ? (byte) (s2 >> 6) : (byte) ((s2 >> 6) ^ 0xfc);

	    result[destIndex++] = encodeTable[val0];
	    // Each table index is six bits: the low two bits of s0 above the top four of s1, then the
	    // low four of s1 above the top two of s2.
	    result[destIndex++] = encodeTable[val1 | (next2bits << 4)];
	    result[destIndex++] = encodeTable[val2 | (first4bits << 2)];
	    result[destIndex++] = encodeTable[s2 & 0x3f];
	}

	switch (rest)
	{
	// Two leftover bytes give three characters and one '='; e.g. "Ma" (77, 97) gives T (19), W (6
	// | 1<<4 = 22) and E (1<<2 = 4), so "TWE=".
	case 16:

	    
	    s0 = s[srcIndex++];
	    s1 = s[srcIndex++];
	    first4bits = (byte) (s1 & 0x0f);
	    next2bits = (byte) (s0 & 0x3);
	    val0 = (s0 & 0xffffff80) == 0 ? (byte) (s0 >> 2) : (byte) ((s0 >> 2) ^ 0xc0);
	    val1 = (s1 & 0xffffff80) == 0 ? (byte) (s1 >> 4) : (byte) ((s1 >> 4) ^ 0xf0);

	    result[destIndex++] = encodeTable[val0];
	    result[destIndex++] = encodeTable[val1 | (next2bits << 4)];
	    result[destIndex++] = encodeTable[first4bits << 2];
	    result[destIndex++] = '=';

	    break;
	// One leftover byte gives two characters, the second holding its low two bits shifted to the
	// top, then "==".
	case 8:

	    s0 = s[srcIndex];
	    next2bits = (byte) (s0 & 0x3);
	    val0 = (s0 & 0xffffff80) == 0 ? (byte) (s0 >> 2) : (byte) ((s0 >> 2) ^ 0xc0);

	    result[destIndex++] = encodeTable[val0];
	    result[destIndex++] = encodeTable[(next2bits << 4)];
	    result[destIndex++] = '=';
	    result[destIndex++] = '=';

	    break;
	}

	return new String(result);
    }

    /**
     * Decode the Base-64 encoded input data.
     * Returns null if the input data is not correct Base-64.
     */
    public static byte[] decode(String str)
    {
	if (str == null)
	    return null;
	
	int i, index;
	char []s = str.toCharArray();
	int numBlocks;
	int limit;

	char ch1, ch2, ch3, ch4;
	byte b1, b2, b3, b4;

	// The copied char array is compacted in place, so only its first limit entries are valid from
	// here on.
	limit = stripWhitespace(s);
	if (limit % 4 != 0)
	    return null;
	numBlocks = limit / 4;
	if (numBlocks == 0)
	    return new byte[0];

	byte[] result;
	byte[] tmp;
	index = 0;
	result = new byte[numBlocks * 3];

	// Every block except the last must be four alphabet characters, so an '=' there fails; i ends
	// at numBlocks - 1 and indexes the last block below.
	for (i = 0; i < numBlocks - 1; i++)
	{
	    if (!isBase64Char(ch1 = s[index++]) ||
		!isBase64Char(ch2 = s[index++]) ||
		!isBase64Char(ch3 = s[index++]) ||
		!isBase64Char(ch4 = s[index++]))

		return null;
	    b1 = decodeTable[ch1];
	    b2 = decodeTable[ch2];
	    b3 = decodeTable[ch3];
	    b4 = decodeTable[ch4];

	    result[i*3] = (byte) (((b1 << 2) | (b2 >> 4)));
	    result[i*3+1] = (byte) (((b2 & 0x0f) << 4 | ((b3 >> 2) & 0x0f)));
	    result[i*3+2] = (byte) ((b3 << 6) | b4);
	}

	if (!isBase64Char(ch1 = s[index++]) ||
	    !isBase64Char(ch2 = s[index++]))
	    return null;

	b1 = decodeTable[ch1];
	b2 = decodeTable[ch2];

	ch1 = s[index++];
	ch2 = s[index++];

	if (!isBase64Char(ch1) ||
	    !isBase64Char(ch2)) {
	    if (isPadding(ch1) && // the case "xY=="
		isPadding(ch2))          
	    {
		if ((b2 & 0xf) != 0) // last 4 bits should be zero
		    return null;

		tmp = new byte[i*3 + 1];
		System.arraycopy(result, 0, tmp, 0, i*3);

		tmp[i*3] = (byte) ((b1 << 2) | (b2 >> 4));
		return tmp;
		
	    }
	    else if (!isPadding(ch1) && // the case "xxY="
		isPadding(ch2))           
	    {   
		// E.g. "TWE=": b1 = 19, b2 = 22, b3 = 4; the low bits of b3 are zero, so two bytes come
		// back, (19<<2 | 22>>4) = 77 and ((22&15)<<4 | 4>>2) = 97, which is "Ma".
		b3 = decodeTable[ch1];
		if ((b3 & 0x3) != 0) // last 2 bits should be zero
		    return null;
		    
		tmp = new byte[i*3 + 2];
		System.arraycopy(result, 0, tmp, 0, i*3);

		tmp[i*3] = (byte) ((b1 << 2) | (b2 >> 4));
		tmp[i*3+1] = (byte) ((b2 & 0x0f) << 4 | ((b3 >> 2) & 0x0f));

		return tmp;
	    }
	    else
		return null;

	}

	// With no padding the last block fills all three remaining bytes, so result already has the
	// right length.
	b3 = decodeTable[ch1];
	b4 = decodeTable[ch2];
	
	result[i*3] = (byte) ((b1 << 2) | (b2 >> 4));
	result[i*3+1] = ((byte) (((b2 & 0x0f) << 4) | ((b3 >> 2) & 0x0f)));
	result[i*3+2] = (byte) (b3 << 6 | b4);

	return result;
    }

    /**
     * Strip out all the whitespace characters from
     * the input array.
     */
    private static int stripWhitespace(char[] array)
    {
	if (array == null)
	    return 0;

	// Each non-whitespace char is copied down to index d, so d ends as the count kept; entries
	// past d keep their old values.
	int s = 0, d = 0, len = array.length;

	while (s < len)
	{
	    if (!isWhitespace(array[s]))
		array[d++] = array[s];
	    s++;
	}

	return d;
    }

    private static boolean isWhitespace(char octect)
    {
	return  (octect == 0x20 || octect == 0xd || octect == 0xa || octect == 0x9);
    }

    private static boolean isPadding(char octect)
    {
	return octect == 0x3d;
    }

    private static boolean isBase64Char(char octect)
    {
	// The < 128 check keeps non-ASCII characters from indexing past the end of decodeTable.
	return (octect < 128 && decodeTable[octect] != -1);


    }

    /**
     * Maps each ASCII code to its 6-bit value, or to -1 for characters outside the alphabet, '='
     * included.
     */
    private static final byte[] decodeTable = new byte[128];
    static {
	for (int i = 0; i < 128; i++)
	    decodeTable[i] = (byte) -1;
	for (int i = 'Z'; i >= 'A'; i--)
	    decodeTable[i] = (byte) (i - 'A');
	for (int i = 'z'; i >= 'a'; i--)
	    decodeTable[i] = (byte) (i - 'a' + 26);
	for (int i = '9'; i >= '0'; i--)
	    decodeTable[i] = (byte) (i - '0' + 52);
	decodeTable['+'] = 62;
	decodeTable['/'] = 63;

    }

    /**
     * Maps the values 0–63 to A–Z, a–z, 0–9, '+', '/'; decodeTable is its inverse.
     */
    private static final char [] encodeTable = new char[64];
    static {
	for (int i = 0; i <= 'Z' - 'A'; i++)
	    encodeTable[i] = (char) (i + 'A');
	for (int i = 0, j = 'Z' - 'A' + 1; i <= 'z' - 'a'; i++)
	    encodeTable[i + j] = (char) (i + 'a');
	for (int i = 0, j = 'Z' - 'A' + 1 + 'z' - 'a' + 1; i <= '9' - '0'; i++)
	    encodeTable[i + j] = (char) (i + '0');
	encodeTable[62] = '+';
	encodeTable[63] = '/';
    }
}
