package com.selviRa.touch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

/**
 * One local HTTP server on 127.0.0.1 for all tests. It also stands as the proxy through which
 * the service's fixed address (www.service.example) is reached.
 */
class TestServer implements HttpHandler {
	static final String SHARE_URL="http://share.example/touch";
	static final String PRICE="9.99";
	static final byte[] FILE=new byte[5000];
	static volatile byte[] lastUpload;
	static volatile boolean emptyBody;
	private static String base;

	/**
	 * Lazy and synchronized, so every test class in the JVM shares one server and FILE is filled
	 * before it starts.
	 */
	static synchronized String base() throws IOException {
		if (base==null) {
			for (int i=0;i<FILE.length;i++)
				FILE[i]=(byte) (i*31+7);
			// Port 0 lets the system pick a free port.
			HttpServer server=HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new TestServer());
			server.start();
			int port=server.getAddress().getPort();
			// Set after start, since the port is known only then.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
			base="http://127.0.0.1:"+port;
		}
		return base;
	}

	public void handle(HttpExchange ex) throws IOException {
		String path=ex.getRequestURI().getPath();
		byte[] body;
		int status=200;
		if (emptyBody) {
			body=new byte[0];
		} else if (path.endsWith("my_api-getPriceEx.html")) {
			body=PRICE.getBytes("UTF-8");
		} else if (path.endsWith("my_api-getWXShareWebsite.html")) {
			body=("share:"+SHARE_URL).getBytes("UTF-8");
		} else if (path.startsWith("/file/")) {
			int from=0;
			// Without a Range header the whole file is sent, bytes 0 to 4999.
			int to=FILE.length-1;
			String range=ex.getRequestHeaders().getFirst("Range");
			if (range!=null) {
				// Reads "bytes=from-to" or "bytes=from-"; e.g. 4990-5039 is clipped to 4990-4999
				// with Content-Range "bytes 4990-4999/5000".
				String[] bounds=range.substring("bytes=".length()).split("-");
				from=Integer.parseInt(bounds[0]);
				if (bounds.length>1)
					to=Math.min(to, Integer.parseInt(bounds[1]));
				status=206;
				ex.getResponseHeaders().set("Content-Range", "bytes "+from+"-"+to+"/"+FILE.length);
			}
			// to is inclusive, hence the +1.
			body=Arrays.copyOfRange(FILE, from, to+1);
		} else if (path.startsWith("/upload")) {
			lastUpload=ex.getRequestBody().readAllBytes();
			body="ok".getBytes("UTF-8");
			// The body is still read and stored before a refused upload answers 403.
			if (path.endsWith("-refused"))
				status=403;
		} else {
			// a command: answer with the path as it came on the wire
			body=ex.getRequestURI().getRawPath().getBytes("UTF-8");
		}
		// a length of 0 sends the body chunked, with no Content-Length
		ex.sendResponseHeaders(status, path.contains("chunked")?0:body.length);
		OutputStream os=ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
