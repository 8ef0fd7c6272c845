/*
 * Stand-in for the ads SDK's privacy consent states (see OpenUpSDK in stubs/).
 */
package com.peldetro.common.tool;

public class AccessPrivacyInfoManager {
    public enum UPAccessPrivacyInfoStatusEnum {
        UPAccessPrivacyInfoStatusUnkown,
        UPAccessPrivacyInfoStatusAccepted,
        UPAccessPrivacyInfoStatusDefined
    }
}
