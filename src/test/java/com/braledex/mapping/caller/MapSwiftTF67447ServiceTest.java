/*
 * Runs the TF67447 mapping and checks both the reply map and the file it writes, named TF_MT199_
 * followed by reference, count and node. A call writes the message text with single quotes doubled
 * and returns path, type, timestamp and retrieval reference under reply keys with status 0. Any
 * file already under that name is moved to ".1". Further tests expect a node that climbs out of
 * /upload to be refused with a reason and nothing written, and expect a failed move to keep the
 * old file and give status 1.
 */
package com.braledex.mapping.caller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braledex.crossroads.iris.servers.endpoints.application.ServerEPJAVARequest;
import com.braledex.crossroads.iris.servers.endpoints.application.ServerEPJAVAResponse;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;

public class MapSwiftTF67447ServiceTest {

	/**
	 * Builds a new map on each call, so a test that mutates its map cannot affect another test.
	 */
	private static HashMap<String, String> message() {
		HashMap<String, String> in = new HashMap<String, String>();
		in.put("message/header/I13REF", "H1");
		in.put("message/body/MTXT_messageText", "it's MT199");
		in.put("message/body/MSTP_messageType", "MT199");
		in.put("message/body/RREF_retrievalReference", "RR1");
		in.put("message/body/RCVT_receivedtimestamp", "20261217101500");
		return in;
	}

	@Test
	public void writesMessageTextAndKeepsEarlierFile() throws Exception {
		String ref = "T" + System.nanoTime();
		HashMap<String, String> in = message();
		ServerEPJAVARequest cr = new ServerEPJAVARequest(in, ref, "1", "N1");
		File f = new File("/upload/TF_MT199_" + ref + "-1-N1");
		File f1 = new File(f.getPath() + ".1");
		try {
			ServerEPJAVAResponse resp = new MapSwiftTF67447Service().execute(cr);
			HashMap<String, String> out = resp.getMappedData();
			assertFalse(resp.isError());
			assertEquals("it''s MT199", Files.readString(f.toPath()));
			assertEquals("H1", out.get("message/header/I13REF"));
			assertFalse(out.containsKey("message/body/MTXT_messageText"));
			assertEquals(f.getPath(), out.get("message/body/FFNA_filePath"));
			assertEquals("MT199", out.get("message/body/MSTP_messageType"));
			assertEquals("20261217101500", out.get("message/body/RCVT_timeStamp"));
			assertEquals("RR1", out.get("message/body/RREF_retrievalRef"));
			assertEquals("0", out.get("message/body/STAT_status"));
			// a message without text still gets its (empty) file
			in.remove("message/body/MTXT_messageText");
			new MapSwiftTF67447Service().execute(cr);
			// The earlier text moved to ".1" even though the new message carried no text at all.
			assertEquals("it''s MT199", Files.readString(f1.toPath()));
			assertEquals("", Files.readString(f.toPath()));
		} finally {
			f.delete();
			f1.delete();
		}
	}

	@Test
	public void refusesNameOutsideUpload() throws Exception {
		String ref = "T" + System.nanoTime();
		// Joined into /upload/TF_MT199_<ref>-1-x/../../../tmp/<ref>, the first ".." drops the
		// "TF_MT199_<ref>-1-x" component and the second drops upload. The third cannot go above
		// the root, so the path resolves to /tmp/<ref>.
		String node = "x/../../../tmp/" + ref;
		ServerEPJAVAResponse resp = new MapSwiftTF67447Service()
				.execute(new ServerEPJAVARequest(message(), ref, "1", node));
		assertTrue(resp.isError());
		assertEquals("1", resp.getMappedData().get("message/body/STAT_status"));
		// The reason carries the whole joined name, node included, after the "Invalid file name: "
		// prefix.
		assertEquals("Invalid file name: TF_MT199_" + ref + "-1-" + node,
				resp.getMappedData().get("message/body/TEXT_reason"));
		// The refused call must leave nothing at the path the name would have resolved to.
		assertFalse(new File("/tmp/" + ref).exists());
	}

	@Test
	public void keepsEarlierFileWhenRenameFails() throws Exception {
		String ref = "T" + System.nanoTime();
		// a 254-character name leaves no room for the ".1" suffix
		String node = "N".repeat(254 - ("TF_MT199_" + ref + "-1-").length());
		ServerEPJAVARequest cr = new ServerEPJAVARequest(message(), ref, "1", node);
		File f = new File("/upload/TF_MT199_" + ref + "-1-" + node);
		try {
			new MapSwiftTF67447Service().execute(cr);
			// getMappedData returns the map the request was built with, so this put changes the
			// text that the second call reads.
			cr.getMappedData().put("message/body/MTXT_messageText", "second");
			ServerEPJAVAResponse resp = new MapSwiftTF67447Service().execute(cr);
			assertTrue(resp.isError());
			assertEquals("1", resp.getMappedData().get("message/body/STAT_status"));
			// The old file still holds the first text with its quote doubled, not "second".
			assertEquals("it''s MT199", Files.readString(f.toPath()));
		} finally {
			f.delete();
		}
	}

}
