/*
 * Stand-in for the ads SDK's entry point. It holds what it is given, logs what it is asked, shows
 * no consent dialog and reaches no network.
 */
package com.peldetro.sdk;

import android.content.Context;
import android.util.Log;

import com.peldetro.common.tool.AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum;

import java.util.Arrays;
import java.util.List;

public class OpenUpSDK {
    private static final String TAG = "OpenUpSDK";
    private static final List<String> EU_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL",
            "PT", "RO", "SK", "SI", "ES", "SE");

    private static String customerId;
    private static UPAccessPrivacyInfoStatusEnum privacyStatus = UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown;

    public interface OpenUpAccessPrivacyInfoStatusCallBack {
        void onAccessPrivacyInfoAccepted();

        void onAccessPrivacyInfoDefined();
    }

    public interface OpenUpEuropeanUnionUserCheckCallBack {
        void isEuropeanUnionUser(boolean isEuropeanUnionUser);
    }

    public static void setCustomerId(String id) {
        customerId = id;
        Log.i(TAG, "setCustomerId: " + customerId);
    }

    public static void updateAccessPrivacyInfoStatus(Context context, UPAccessPrivacyInfoStatusEnum status) {
        privacyStatus = status;
        Log.i(TAG, "updateAccessPrivacyInfoStatus: " + status);
    }

    public static UPAccessPrivacyInfoStatusEnum getAccessPrivacyInfoStatus(Context context) {
        return privacyStatus;
    }

    public static void notifyAccessPrivacyInfoStatus(Context context, OpenUpAccessPrivacyInfoStatusCallBack callBack) {
        if (privacyStatus == UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted) {
            callBack.onAccessPrivacyInfoAccepted();
        } else {
            callBack.onAccessPrivacyInfoDefined();
        }
    }

    public static void isEuropeanUnionUser(Context context, OpenUpEuropeanUnionUserCheckCallBack callBack) {
        String country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        callBack.isEuropeanUnionUser(EU_COUNTRIES.contains(country));
    }
}
