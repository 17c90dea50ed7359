package com.braledex.crossroads.iris.servers.endpoints.application;

import java.util.HashMap;

/**
 * Stand-in for the message server's response: the mapped data an endpoint answers with and its
 * error flag.
 */
public class ServerEPJAVAResponse {

	private final HashMap<String, String> mappedData;
	private final boolean error;

	public ServerEPJAVAResponse(HashMap<String, String> mappedData, boolean error) {
		this.mappedData = mappedData;
		this.error = error;
	}

	public HashMap<String, String> getMappedData() {
		return mappedData;
	}

	public boolean isError() {
		return error;
	}

}
