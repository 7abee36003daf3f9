/*
 * Mutable static server settings: a verify flag, a host name and the authorization server URL.
 */
package com.briririo.blesdk.common;

public class ServerConfig {

    public static boolean verifyEnabled = true;

    public static String serverHost = "www.vendor.example";

    public static String authServerUrl = "https://vendor.example/AuthorizationServer";
}
