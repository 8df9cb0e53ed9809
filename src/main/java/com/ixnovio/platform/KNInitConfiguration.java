package com.ixnovio.platform;

/**
 * The platform's settings. A run points them at its own servers.
 */
public class KNInitConfiguration {
    /**
     * The pid that a bound account keeps as its "pid".
     */
    public static String twitterPid = "YOUR_TWITTER_PID";

    /**
     * Base address of the account server; the request paths follow it.
     */
    public static String accountServer = "https://account.example/";
}
