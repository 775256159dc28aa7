package com.ralnevan.android;

import com.ralnevan.android.lang.SDKException;

/**
 * This is the abstract class to build the server configuration.
 */
public abstract class ServerConfig {
    
    /**
     * Returns WEB URL
     * @return WEB URL
     */
    public abstract String getWebUrl();

    /**
     * Returns WEB HOST
     * @return WEB HOST
     */
    public abstract String getWebHost();

    /**
     * Returns SSL WEB URL
     * @return SSL WEB URL
     */
    public abstract String getSslWebUrl();

    /**
     * Returns IAB API URL
     * @return IAB API URL
     */
    public abstract String getIabApiUrl();

    /**
     * Returns Region setting
     * @return Region setting
     */
    public abstract Ralnevan.Region getRegion();
    
    /**
     * Returns Server Mode setting
     * @return Server Mode setting
     */
    public abstract Ralnevan.ServerMode getServerMode();

    /**
     * Holds the process-wide config; stays null until setInstance is called, and setInstance
     * replaces it without any check, so null can be stored again.
     */
    private static ServerConfig sInstance = null;

    /**
     * Returns ServerConfig instance
     * @return ServerConfig instance
     * @throws SDKException
     */
    public static ServerConfig getInstance() throws SDKException {
        // A missing instance fails fast with a checked SDKException instead of returning null, so
        // callers must call setInstance before any getInstance.
        if (sInstance == null) {
            throw new SDKException("ServerConfig is not initialized yet.");
        }
        return sInstance;
    }

    /**
     * Sets ServerConfig instance
     * @param config ServerConfig instance
     */
    public static void setInstance(ServerConfig config) {
        sInstance = config;
    }
}
