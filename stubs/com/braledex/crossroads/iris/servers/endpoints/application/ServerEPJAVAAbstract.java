package com.braledex.crossroads.iris.servers.endpoints.application;

/**
 * Stand-in for the message server's endpoint base class: the server itself is not to be had.
 * An endpoint is created by class name, then called with initialize(), execute() and shutdown().
 */
public abstract class ServerEPJAVAAbstract {

	public abstract void initialize() throws Exception;

	public abstract ServerEPJAVAResponse execute(ServerEPJAVARequest cr) throws Exception;

	public abstract void shutdown() throws Exception;

}
