package com.braledex.crossroads.iris.servers.endpoints.application;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Host stand-in: does the message server's part for one request from the command line.
 * Arguments: endpoint class name, reference, count, node. The request's mapped data is read from
 * standard input as key=value lines; the response is printed as sorted key=value lines, then
 * its error flag.
 */
public class ServerEPJAVAHost {

	public static void main(String[] args) throws Exception {
		if (args.length != 4) {
			System.err.println("usage: ServerEPJAVAHost <endpoint class> <reference> <count> <node> < key=value lines");
			System.exit(2);
		}
		HashMap<String, String> mapData = new HashMap<String, String>();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			int eq = line.indexOf('=');
			if (eq > 0) {
				mapData.put(line.substring(0, eq), line.substring(eq + 1));
			}
		}
		ServerEPJAVAAbstract ep = (ServerEPJAVAAbstract) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		ep.initialize();
		ServerEPJAVAResponse resp = ep.execute(new ServerEPJAVARequest(mapData, args[1], args[2], args[3]));
		ep.shutdown();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(resp.getMappedData()).entrySet()) {
			System.out.println(e.getKey() + "=" + e.getValue());
		}
		System.out.println("error=" + resp.isError());
	}

}
