/*
 * Runs MHttpClient and MHttp against a JDK HttpServer on a free loopback port. In the first test
 * the handler echoes the method, the X-Token header and the body, so the assertions see exactly
 * what DoGet, DoPost and DoPostFiles sent. It also checks that reply headers and chunked replies
 * come back whole. The second test shows that both clients report a 503 as a completed call
 * carrying the status and its body.
 */
package com.valbelio.mitch.http;

import com.sun.net.httpserver.HttpServer;
import com.valbelio.mitch.MResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LibHttpClientTest {

	@Test
	public void getPostAndFilePostReachTheServerAndBringItsReplyBack() throws Exception {
		// replies with what it got: method, the X-Token header and the body; under /chunked with no length (the JDK
		// server writes header names as "Set-cookie")
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] reply = (exchange.getRequestMethod() + "|" + exchange.getRequestHeaders().getFirst("X-Token") + "|"
					+ new String(exchange.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8);
			exchange.getResponseHeaders().add("Set-Cookie", "session=7");
			// A length of 0 makes the JDK server send the body chunked, so /chunked checks that
			// the client reads a reply that has no Content-Length.
			exchange.sendResponseHeaders(201, exchange.getRequestURI().getPath().equals("/chunked") ? 0 : reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		MHttpClient client = new MHttpClient();

		MResult<MHttpClient.MHttpResult> get = client.DoGet(url + "/", Map.of("X-Token", "t1"));
		assertEquals(201, get.getData().getReturnCode());
		assertEquals("GET|t1|", text(get));
		// Reply headers come back as a map from name to a list of values, keyed by the name as the
		// server wrote it.
		assertEquals("session=7", get.getData().getParam().get("Set-cookie").get(0));
		assertEquals("GET|t1|", text(client.DoGet(url + "/chunked", Map.of("X-Token", "t1"))));
		assertEquals("POST|t2|a=1&b=2", text(client.DoPost(url + "/", Map.of("X-Token", "t2"), "a=1&b=2".getBytes(UTF_8))));

		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), "JPEG".getBytes(UTF_8));
		// Each file to post is a map that uses the client's keys for the filename to send, the
		// local path to read and the form field name.
		Map<String, Object> file = Map.of(MHttpClient.c_strParamKeyFileName, "head.jpg",
				MHttpClient.c_strParamKeyFilePath, photo.getPath(), MHttpClient.c_strParamKeyFileType, "avatar");
		String sent = text(client.DoPostFiles(url + "/", Map.of("X-Token", "t3"), List.of(file)));
		// The regex takes the boundary from the first delimiter, and its back-reference requires
		// the closing delimiter to repeat it. Between them it allows one part: the field and file
		// names, one header line containing no CR, a blank line, the file's four bytes and a CRLF.
		assertTrue(sent, sent.matches("(?s)POST\\|t3\\|--(\\S+)\r\nContent-Disposition:form-data; name=\"avatar\"; "
				+ "filename=\"head.jpg\"\r\n[^\r]*\r\n\r\nJPEG\r\n--\\1--\r\n"));
		server.stop(0);
	}

	@Test
	public void postAnsweredWithAnErrorStatusBringsTheStatusAndItsBodyBack() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] reply = "{\"info\":\"busy\"}".getBytes(UTF_8);
			exchange.sendResponseHeaders(503, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();

		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		MResult<MHttp.MHttpResult> post = new MHttp().DoPost(url, Map.of(), "a=1".getBytes(UTF_8));
		MResult<MHttpClient.MHttpResult> clientPost = new MHttpClient().DoPost(url, Map.of(), "a=1".getBytes(UTF_8));
		server.stop(0);
		// An error status still counts as a completed call: getResult is true, and the 503 and its
		// JSON body come back as they were sent.
		assertTrue(post.getResult());
		assertEquals(503, post.getData().getReturnCode());
		assertEquals("{\"info\":\"busy\"}", new String(post.getData().getContext(), UTF_8));
		assertEquals(503, clientPost.getData().getReturnCode());
		assertEquals("{\"info\":\"busy\"}", text(clientPost));
	}

	/**
	 * Fails the test unless the call succeeded, then decodes the reply body as UTF-8.
	 */
	private static String text(MResult<MHttpClient.MHttpResult> result) {
		assertTrue(result.getResult());
		return new String(result.getData().getContext(), UTF_8);
	}
}
