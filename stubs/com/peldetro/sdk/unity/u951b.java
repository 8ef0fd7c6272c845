/*
 * Stand-in for the ads SDK's plugin message callback (see OpenUpBaseProxy in stubs/).
 */
package com.peldetro.sdk.unity;

public interface u951b {
    void invokeUnitySendMessage(String functionName, String data, String cpadsId);
}
