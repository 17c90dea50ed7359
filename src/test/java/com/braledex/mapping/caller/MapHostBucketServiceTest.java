/*
 * Checks the host bucket mapping on one request: each numbered slot pairs a CHGBKT bucket with an
 * EQVAMT amount. The test expects each non-empty bucket to land in a two-digit TLBF field, and the
 * amounts of buckets 02 and 06 to be copied to the charge and postage fees. It also expects every
 * input entry to be kept and I13MSTA to be set to "/AA".
 */
package com.braledex.mapping.caller;

import static org.junit.Assert.assertEquals;

import com.braledex.crossroads.iris.servers.endpoints.application.ServerEPJAVARequest;

import java.util.HashMap;

import org.junit.Test;

public class MapHostBucketServiceTest {

	/**
	 * Writes both keys of slot i, each carrying the index twice; for example, i=3 gives
	 * CHGBKT3_chargeBucket3 and EQVAMT3_chargeAmt3.
	 */
	private static void slot(HashMap<String, String> in, int i, String bucket, String amount) {
		in.put("message/body/CHGBKT" + i + "_chargeBucket" + i, bucket);
		in.put("message/body/EQVAMT" + i + "_chargeAmt" + i, amount);
	}

	@Test
	public void mapsBucketSlotsToTlbfAndFeeFields() throws Exception {
		HashMap<String, String> in = new HashMap<String, String>();
		in.put("message/header/I13REF", "H1");
		slot(in, 1, "2", "10.00");
		// An empty bucket is skipped, so its 99.00 must appear under no TLBF key and in neither
		// fee.
		slot(in, 2, "", "99.00");
		slot(in, 3, "06", "2.50");
		slot(in, 4, "5", "1.00");
		slot(in, 5, "05", "3.00");
		// Slot 6 is absent, yet slot 7 must still be read, so a gap in the numbering does not end
		// the scan.
		slot(in, 7, "12", "7.00");
		HashMap<String, String> out = new MapHostBucketService()
				.execute(new ServerEPJAVARequest(in, "R1", "1", "N1")).getMappedData();
		// Bucket "2" is padded to two digits, giving TLBF02 rather than TLBF2.
		assertEquals("10.00", out.get("message/body/TLBF02_singleFl02"));
		assertEquals("2.50", out.get("message/body/TLBF06_singleFl06"));
		assertEquals("7.00", out.get("message/body/TLBF12_singleFl12"));
		// bucket "5" and a later "05" are one bucket: the later amount wins
		assertEquals("3.00", out.get("message/body/TLBF05_singleFl05"));
		assertEquals("10.00", out.get("message/body/CKRCHG_chargeFee"));
		assertEquals("2.50", out.get("message/body/CKPOST_postageFee"));
		assertEquals("H1", out.get("message/header/I13REF"));
		assertEquals("/AA", out.get("message/header/I13MSTA"));
		// the input, I13MSTA, four TLBF fields and two fees: nothing for the empty slot
		assertEquals(in.size() + 7, out.size());
	}

}
