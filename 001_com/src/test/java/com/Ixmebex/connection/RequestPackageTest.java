/*
 * Checks that RequestPackage gives null before any parameter is set, then URL-encodes parameters
 * in the order they were set and joins repeated array values, minus the empty one, with an encoded
 * comma.
 */
package com.Ixmebex.connection;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RequestPackageTest {

    @Test
    void paramsAreEncodedInOrderAndArraysJoined() {
        RequestPackage rp = new RequestPackage();
        assertNull(rp.getEncodedParams());

        rp.setParam("user.username", "a+b@example.com");
        rp.setParam("q", "x&y=z é");
        rp.setArrayParams("ids", "");
        rp.setArrayParams("ids", "EURUSD");
        rp.setArrayParams("ids", "GBPUSD");
        assertEquals("user.username=a%2Bb%40example.com&q=x%26y%3Dz+%C3%A9&ids=EURUSD%2CGBPUSD", rp.getEncodedParams());
    }
}
