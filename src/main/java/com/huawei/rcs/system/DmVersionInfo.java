package com.huawei.rcs.system;

/**
 * Stores the version information of the client.
 */
public class DmVersionInfo {
        /**
         * Version.
         */
        public String version;
        /**
         * Define the platform type.
         */
        public String platform;
        /**
         * Operating system.
         */
        public String os;
        /**
         * Application name.
         */
        public String applicationName;
        
        /**
         * Version information.
         */
        public String versionInfo;
        
        /**
         * Leaves every field null. The combined versionInfo is built only by the full constructor.
         */
        public DmVersionInfo(){
        }
        
        /**
         * versionInfo is derived rather than stored as given. For example, the inputs "1.0", "A",
         * "B", "C" and "D" produce "1.0-ABCD". Only the version is followed by a separator. The
         * setters later change single fields without rebuilding versionInfo.
         */
        public DmVersionInfo(String version, String platform, String os, String applicationName, String versionInfo){
                this.version = version;
                this.platform = platform;
                this.os = os;
                this.applicationName = applicationName;
                this.versionInfo = version + "-" + platform + os + applicationName + versionInfo;
        }
        
        /**
         * Obtains the application name.
         * @return  Application name
         */
        public String getApplicationName() {
                return applicationName;
        }
        /**
         * Obtains the operating system.
         * @return  Operating system
         */
        public String getOs() {
                return os;
        }
        /**
         * Obtains the platform type.
         * @return  Platform type
         */
        public String getPlatform() {
                return platform;
        }
        /**
         * Obtains the version.
         * @return  Version
         */
        public String getVersion() {
                return version;
        }
        /**
         * Obtains the version information.
         * @return Version information
         */
        public String getVersionInfo() {
                return versionInfo;
        }
        /**
         * Sets the application name.
         * @param applicationName  Application name
         */
        public void setApplicationName(String applicationName) {
                this.applicationName = applicationName;
        }
        /**
         * Sets the operating system.
         * @param os Operating system
         */
        public void setOs(String os) {
                this.os = os;
        }
        /**
         * Sets the platform.
         * @param platform  Platform type
         */
        public void setPlatform(String platform) {
                this.platform = platform;
        }
        /**
         * Sets the version.
         * @param version  Version
         */
        public void setVersion(String version) {
                this.version = version;
        }
        /**
         * Sets the version information.
         * @param versionInfo Version information
         */
        public void setVersionInfo(String versionInfo) {
                // Replaces the derived value directly; the other fields are not consulted.
                this.versionInfo = versionInfo;
        }
}
