/*
 * Runs the TF67427 mapping against /upload and checks both the reply map and the file it writes,
 * named TF_ACK_ followed by reference, count and node joined by hyphens. The first test expects
 * the message text to be written with each single quote doubled and dropped from the reply. It
 * also expects the file path, indicator, timestamp and retrieval reference under new reply keys
 * with status 0, and expects repeated calls to move the existing file aside rather than overwrite
 * it. The second test expects a failed move to give an error with status 1 and to leave the old
 * file untouched.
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

public class MapSwiftTF67427ServiceTest {

	@Test
	public void writesMessageTextAndKeepsEarlierFiles() throws Exception {
		// nanoTime makes the reference, and with it every file name, new on each run, so leftovers
		// from earlier runs cannot collide with this one.
		String ref = "T" + System.nanoTime();
		HashMap<String, String> in = new HashMap<String, String>();
		in.put("message/header/I13REF", "H1");
		in.put("message/body/MTXT_messageText", "it's ACK");
		in.put("message/body/INDC_aCKNAKIndicator", "ACK");
		in.put("message/body/RREF_retrievalReference", "RR1");
		in.put("message/body/RCVT_receivedtimestamp", "20261217101500");
		// The request holds this same map, so the later put calls change the text that the next
		// execute reads.
		ServerEPJAVARequest cr = new ServerEPJAVARequest(in, ref, "1", "N1");
		File f = new File("/upload/TF_ACK_" + ref + "-1-N1");
		File f1 = new File(f.getPath() + ".1");
		File f2 = new File(f.getPath() + ".2");
		try {
			ServerEPJAVAResponse resp = new MapSwiftTF67427Service().execute(cr);
			HashMap<String, String> out = resp.getMappedData();
			assertFalse(resp.isError());
			assertEquals("it''s ACK", Files.readString(f.toPath()));
			assertEquals("H1", out.get("message/header/I13REF"));
			assertFalse(out.containsKey("message/body/MTXT_messageText"));
			assertEquals(f.getPath(), out.get("message/body/FFNA_filePath"));
			assertEquals("ACK", out.get("message/body/INDC_indicator"));
			assertEquals("20261217101500", out.get("message/body/RCVT_timeStamp"));
			assertEquals("RR1", out.get("message/body/RREF_retrievalRef"));
			// Status "0" goes with a false error flag; the failure test below pairs "1" with a
			// true one.
			assertEquals("0", out.get("message/body/STAT_status"));
			in.put("message/body/MTXT_messageText", "second");
			new MapSwiftTF67427Service().execute(cr);
			in.put("message/body/MTXT_messageText", "third");
			// After the second call the first text sits in ".1". On the third call, ".1" is
			// already taken, so the current file moves to ".2", the next free suffix, and the new
			// text takes the plain name.
			new MapSwiftTF67427Service().execute(cr);
			assertEquals("it''s ACK", Files.readString(f1.toPath()));
			assertEquals("second", Files.readString(f2.toPath()));
			assertEquals("third", Files.readString(f.toPath()));
		} finally {
			f.delete();
			f1.delete();
			f2.delete();
		}
	}

	@Test
	public void keepsEarlierFileWhenRenameFails() throws Exception {
		String ref = "T" + System.nanoTime();
		// a 254-character name leaves no room for the ".1" suffix
		String node = "N".repeat(254 - ("TF_ACK_" + ref + "-1-").length());
		HashMap<String, String> in = new HashMap<String, String>();
		in.put("message/body/MTXT_messageText", "first");
		in.put("message/body/INDC_aCKNAKIndicator", "ACK");
		ServerEPJAVARequest cr = new ServerEPJAVARequest(in, ref, "1", node);
		File f = new File("/upload/TF_ACK_" + ref + "-1-" + node);
		try {
			new MapSwiftTF67427Service().execute(cr);
			in.put("message/body/MTXT_messageText", "second");
			ServerEPJAVAResponse resp = new MapSwiftTF67427Service().execute(cr);
			assertTrue(resp.isError());
			assertEquals("1", resp.getMappedData().get("message/body/STAT_status"));
			// The first text has no quote, so the file must read exactly "first"; the second text
			// was never written over it.
			assertEquals("first", Files.readString(f.toPath()));
		} finally {
			// Only the base name needs removing, since the failed move created no ".1" file.
			f.delete();
		}
	}

}
