// Stands in for com.applovin.sdk.AppLovinSdkConfiguration of the AppLovin SDK (not served): the
// configuration handed to the start listener. The stand-in has nothing to configure.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
}
