package com.sylator.accompany.common.mode;

/**
 * Newest app version as the server sends it.
 */
public class VersionMode {
    private String version;
    private String description;
    private String upgrade_url;

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getUpgrade_url() {
        return upgrade_url;
    }
}
