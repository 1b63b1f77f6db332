package com.zenvevia.amp.lib.appdomainaccess;

/**
 * A child app domain found on the device: its name (filled in from the main database), its app
 * domain id (the name of its files directory) and its size on disk as shown text.
 */
public class ChildApp {
    public String appName;
    public String appDomainId;
    public String appSize;

    public ChildApp(String appName, String appDomainId, String appSize) {
        this.appName = appName;
        this.appDomainId = appDomainId;
        this.appSize = appSize;
    }

    public String getAppDomainId() {
        return appDomainId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
