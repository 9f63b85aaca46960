// Stand-in for the AppLovin MAX SDK: what initialisation reports.
package com.applovin.sdk;

/**
 * Holds nothing in this stub, unlike the SDK's configuration.
 */
public class AppLovinSdkConfiguration {
}
