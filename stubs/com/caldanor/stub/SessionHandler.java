/*
 * Part of the stand-in backend (StubServer): endpoints that answer only the logged-in user.
 */
package com.caldanor.stub;

/** An endpoint of the logged-in user; a request without a session gets StubServer.notLoggedIn(). */
interface SessionHandler {

    Object handle(StubServer.Request req, StubServer.User u) throws Exception;

    /** The StubServer handler that looks up the request's user before it runs h. */
    static StubServer.Handler loggedIn(SessionHandler h) {
        return req -> {
            StubServer.User u = req.user();
            return u == null ? StubServer.notLoggedIn() : h.handle(req, u);
        };
    }
}
