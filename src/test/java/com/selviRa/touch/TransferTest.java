package com.selviRa.touch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selviRa.touch.transfer.DownloadThread;
import com.selviRa.touch.transfer.UploadThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {
	private String base;
	private File folder;

	@Before
	public void setUp() throws Exception {
		base=TestServer.base();
		Hooker.appContext=RuntimeEnvironment.getApplication();
		// stopFlag is static, so a stopping test would otherwise stop the ones after it.
		Hooker.stopFlag=0;
		folder=Files.createTempDirectory("download").toFile();
	}

	private int download(String url) throws InterruptedException {
		// The trailing slash makes the path a folder; the file takes its name from the URL's last
		// segment.
		int handle=Hooker.addRequest(url, folder.getPath()+"/", 0, 0);
		DownloadThread thread=new DownloadThread(handle);
		thread.start();
		// The 10-second limit turns a hung transfer into a failed assertion instead of a stuck
		// run.
		thread.join(10000);
		// The tests read 4096 as a finished download and 8192 as a failed or stopped one.
		return Hooker.getRequest(handle).status;
	}

	private String upload(File file, String url) throws InterruptedException {
		// Offset 4 means the body carries "456789abcdef", the file from its fifth byte.
		int handle=Hooker.addRequest(file.getPath(), url, 4, 0);
		UploadThread thread=new UploadThread(handle);
		thread.start();
		thread.join(10000);
		assertTrue(Hooker.getRequest(handle).finished);
		return Hooker.getRequest(handle).result;
	}

	@Test
	public void downloadsTheWholeFile() throws Exception {
		assertEquals(4096, download(base+"/file/whole.bin"));
		assertArrayEquals(TestServer.FILE, Files.readAllBytes(new File(folder, "whole.bin").toPath()));
	}

	@Test
	public void aDownloadOfNoKnownLengthFails() throws Exception {
		// The chunked answer has no Content-Length, so the total is unknown.
		assertEquals(8192, download(base+"/file/chunked.bin"));
	}

	@Test
	public void stoppedDownloadResumesFromItsRecord() throws Exception {
		// Stopping must leave the .td record behind and no final file.
		Hooker.stopFlag=1;
		assertEquals(8192, download(base+"/file/resumed.bin"));
		assertTrue(new File(folder, "resumed.bin.td").exists());
		assertFalse(new File(folder, "resumed.bin").exists());

		Hooker.stopFlag=0;
		assertEquals(4096, download(base+"/file/resumed.bin"));
		assertFalse(new File(folder, "resumed.bin.td").exists());
		assertArrayEquals(TestServer.FILE, Files.readAllBytes(new File(folder, "resumed.bin").toPath()));
	}

	@Test
	public void uploadsTheFileFromItsOffset() throws Exception {
		File file=new File(folder, "save.dat");
		Files.write(file.toPath(), "0123456789abcdef".getBytes("UTF-8"));
		// A 403 answer leaves the result null.
		assertEquals(null, upload(file, base+"/upload-refused"));
		assertEquals("ok", upload(file, base+"/upload"));
		String body=new String(TestServer.lastUpload, "UTF-8");
		assertTrue(body.contains("filename=\"save.dat\""));
		assertTrue(body.contains("\r\n\r\n456789abcdef\r\n--"));
	}
}
