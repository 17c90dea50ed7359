/*
 * Copies every mapped input entry into a new response map, sets the header status field, then
 * moves each of up to seven charge amounts to a field keyed by its two-digit bucket number.
 * Buckets 02 and 06 also feed separate fee fields.
 */
package com.braledex.mapping.caller;

import com.braledex.crossroads.iris.servers.endpoints.application.ServerEPJAVAAbstract;
import com.braledex.crossroads.iris.servers.endpoints.application.ServerEPJAVARequest;
import com.braledex.crossroads.iris.servers.endpoints.application.ServerEPJAVAResponse;

import java.util.HashMap;

/**
 * @see ServerEPJAVAAbstract
 *
 */
public class MapHostBucketService extends ServerEPJAVAAbstract {

	public void initialize() throws Exception {
	}

	public ServerEPJAVAResponse execute(ServerEPJAVARequest cr)
			throws Exception {

		return processHashMap(cr);
	}


	private ServerEPJAVAResponse processHashMap(ServerEPJAVARequest cr)
			throws Exception {
		HashMap<String, String> mapData = cr.getMappedData();
		HashMap<String, String> hresp = new HashMap<String, String>();
		hresp.putAll(mapData);
		hresp.put("message/header/I13MSTA", "/AA");
		// Slots run from 1 to 7: for i = 3 the bucket comes from CHGBKT3_chargeBucket3 and the
		// amount from EQVAMT3_chargeAmt3. A missing or empty bucket skips the slot, and a missing
		// amount is stored as null.
		for (int i = 1; i <= 7; i++) {
			String bucketNo = mapData.get("message/body/CHGBKT" + i + "_chargeBucket" + i);
			String amount = mapData.get("message/body/EQVAMT" + i + "_chargeAmt" + i);
			if (bucketNo!=null && !bucketNo.isEmpty())  {
				// bucket numbers are padded to two digits
				String paddedBucketNo = (bucketNo.length()<=1)?"0"+bucketNo:bucketNo;
				// For bucket "5" the key becomes TLBF05_singleFl05, padded in both parts.
				hresp.put("message/body/TLBF"+paddedBucketNo+"_singleFl"+paddedBucketNo, amount);
				// When two slots name the same bucket, the later slot's amount wins here and in
				// the bucket field.
				if(paddedBucketNo.equalsIgnoreCase("02")) hresp.put("message/body/CKRCHG_chargeFee", amount);
				if(paddedBucketNo.equalsIgnoreCase("06")) hresp.put("message/body/CKPOST_postageFee", amount);
			}
		}
		// The second argument is false on every path, so this mapping never reports an error.
		return new ServerEPJAVAResponse(hresp, false);

	}

	public void shutdown() throws Exception {
	
	}

}
