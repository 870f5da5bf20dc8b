/*
 * Checks the HTTP helpers against the test server: a raw socket fetch that must return the plain
 * page, a text POST that must carry its body, and the byte packing done by encodeToInt.
 */
package com.calsavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.data.AppConfig;
import app.data.HttpFetcher;
import app.data.HttpRequester;

import com.calsavia.wxapi.UnifiedOrderParams;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The data and network helpers against the stand-in servers. */
public class HttpHelpersTest extends AppHarness {

	@Test
	public void socketFetchEndsWithThePlainPageOfAServerThatKeepsAliveAndCompresses() throws Exception {
		String url = AppConfig.ipLookupUrl;
		// Runs on another thread with a 10 s limit, so a read that never ends fails the test
		// instead of blocking it.
		String page = CompletableFuture.supplyAsync(() -> new HttpFetcher().fetchBySocket(url, "")).get(10, TimeUnit.SECONDS);
		assertTrue(page, page.contains("来自：长春市 联通"));
	}

	@Test
	public void postTextSendsItsBody() {
		String reply = new HttpRequester().postText(AppConfig.unifiedOrderUrl, new UnifiedOrderParams().toXml());
		assertTrue(reply, reply.contains("<prepay_id>"));
	}

	@Test
	public void encodeToIntTakesThreeBytesAndGivesZeroForOthers() {
		HttpRequester requester = new HttpRequester();
		// The three UTF-8 bytes E9 95 BF are packed big-endian into one int, while a one-byte
		// character gives 0.
		assertEquals(0xE995BF, requester.encodeToInt("长"));
		assertEquals(0, requester.encodeToInt("a"));
	}
}
