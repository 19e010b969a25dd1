package com.selviRa.touch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {
	private String base;

	@Before
	public void setUp() throws Exception {
		base=TestServer.base();
		// The tests reach the connectivity service through Hooker.appContext, so it is set before
		// each one.
		Hooker.appContext=RuntimeEnvironment.getApplication();
	}

	@Test
	public void fetchChunkKeepsTheRangeInMemory() throws Exception {
		// Asks for 50 bytes from offset 100, so the data must equal FILE[100..150).
		int handle=Hooker.addRequest(base+"/file/data.bin", null, 100, 50);
		assertTrue(HttpApi.fetchChunk(handle));
		assertArrayEquals(Arrays.copyOfRange(TestServer.FILE, 100, 150), Hooker.getRequest(handle).data);
		// the file ends before the range: only what came is handed on
		handle=Hooker.addRequest(base+"/file/data.bin", null, 4990, 50);
		assertTrue(HttpApi.fetchChunk(handle));
		// 4990+50 runs past the 5000-byte file; the server clips to bytes 4990-4999, ten bytes.
		assertArrayEquals(Arrays.copyOfRange(TestServer.FILE, 4990, 5000), Hooker.getRequest(handle).data);
	}

	@Test
	public void wifiLeavesTheCarrierProxy() throws Exception {
		// A free port is bound and closed at once, so the proxy points where nothing listens and
		// the fetch can pass only if Wi-Fi bypasses it.
		ServerSocket socket=new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		HttpApi.proxy=new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", socket.getLocalPort()));
		socket.close();
		ConnectivityManager cm=(ConnectivityManager) Hooker.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(HttpApi.fetchChunk(Hooker.addRequest(base+"/file/data.bin", null, 0, 10)));
	}

	@Test
	public void downloadFileWritesTheRange() throws Exception {
		File path=File.createTempFile("chunk", ".bin");
		int handle=Hooker.addRequest(base+"/file/data.bin", path.getPath(), 1000, 2500);
		assertTrue(HttpApi.downloadFile(handle));
		assertTrue(Hooker.getRequest(handle).finished);
		assertArrayEquals(Arrays.copyOfRange(TestServer.FILE, 1000, 3500), Files.readAllBytes(path.toPath()));
		// the file ends before the range: the short file is no success
		handle=Hooker.addRequest(base+"/file/data.bin", path.getPath(), 4900, 500);
		assertFalse(HttpApi.downloadFile(handle));
	}

	@Test
	public void runCommandEncodesNonAsciiParts() throws Exception {
		// The server echoes the raw path: non-ASCII characters must go out as percent-encoded
		// UTF-8 while the ASCII parts stay as written.
		int handle=Hooker.addRequest(base+"/weather-city-北京-ok", null, 0, 0);
		HttpApi.runCommand(handle);
		assertEquals("/weather-city-%E5%8C%97%E4%BA%AC-ok", Hooker.getRequest(handle).result);
	}

	@Test
	public void loadsPriceAndShareUrlFromTheService() throws Exception {
		// an empty answer leaves the default price and no share URL
		Field shareUrl=HttpApi.class.getDeclaredField("shareUrl");
		shareUrl.setAccessible(true);
		shareUrl.set(null, "");
		TestServer.emptyBody=true;
		// TestServer is shared by every test, so emptyBody is reset even when a load throws.
		try {
			HttpApi.loadPrice();
			HttpApi.loadShareUrl();
		} finally {
			TestServer.emptyBody=false;
		}
		// 14.99 is the price kept when the answer is empty.
		assertEquals("14.99", HttpApi.getPrice());
		assertEquals("", HttpApi.getShareUrl());

		assertTrue(HttpApi.loadPrice());
		assertEquals(TestServer.PRICE, HttpApi.getPrice());
		HttpApi.loadShareUrl();
		assertEquals(TestServer.SHARE_URL, HttpApi.getShareUrl());
	}

	@Test
	public void reportsNetworkState() throws Exception {
		Context app=RuntimeEnvironment.getApplication();
		ConnectivityManager cm=(ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(HttpApi.reportNetworkState(app));
		// 1 marks a connection and 4 Wi-Fi, as against 1|2 for a mobile network in mainMenuTest.
		assertEquals(1|4, Hooker.networkState);

		// No active network gives false and clears every flag.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(HttpApi.reportNetworkState(app));
		assertEquals(0, Hooker.networkState);
	}

	@Test
	public void tellsPinyinToneMarks() {
		assertTrue(HttpApi.hasPinyinTone("nǐ hǎo"));
		// Plain ASCII and Han characters carry no tone mark.
		assertFalse(HttpApi.hasPinyinTone("ni hao 你好"));
	}

	@Test
	public void unknownHandleAndMissingPathFinishWithNothing() throws Exception {
		// -1 was never added, so there is no request to fetch for.
		assertFalse(HttpApi.fetchChunk(-1));
		assertFalse(HttpApi.downloadFile(-1));
		int handle=Hooker.addRequest(base+"/file/data.bin", null, 0, 10);
		// With no file path the download fails but the request is still marked finished.
		assertFalse(HttpApi.downloadFile(handle));
		assertTrue(Hooker.getRequest(handle).finished);
	}

	@Test
	public void runCommandAgainstAServerThatIsDown() throws Exception {
		// Same trick: nothing listens on the closed port, so the connect fails and the result
		// reads "ioException".
		ServerSocket socket=new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port=socket.getLocalPort();
		socket.close();
		int handle=Hooker.addRequest("http://127.0.0.1:"+port+"/cmd", null, 0, 0);
		HttpApi.runCommand(handle);
		assertEquals("ioException", Hooker.getRequest(handle).result);
	}
}
