package com.braledex.crossroads.iris.servers.endpoints.application;

import java.util.HashMap;

/**
 * Stand-in for the message server's request: the mapped message data and the identifiers of
 * the request (reference, count and node).
 */
public class ServerEPJAVARequest {

	private final HashMap<String, String> mappedData;
	private final String reference;
	private final String count;
	private final String node;

	public ServerEPJAVARequest(HashMap<String, String> mappedData, String reference, String count, String node) {
		this.mappedData = mappedData;
		this.reference = reference;
		this.count = count;
		this.node = node;
	}

	public HashMap<String, String> getMappedData() {
		return mappedData;
	}

	public String getReference() {
		return reference;
	}

	public String getCount() {
		return count;
	}

	public String getNode() {
		return node;
	}

	/**
	 * reference and count joined as the endpoints join them in file names
	 */
	public String getReferenceAndCount() {
		return reference + "-" + count;
	}

}
