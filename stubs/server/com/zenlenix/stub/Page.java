package com.zenlenix.stub;

/** One page of the game-server stand-in: builds the reply to a request from the request and the state. */
@FunctionalInterface
public interface Page {
    Reply handle(Request req, World world) throws Exception;
}
