/*
 * Stand-in for AppLovin MAX (com.applovin), which is not used here: mediation provider names.
 */
package com.applovin.sdk;

public class AppLovinMediationProvider {
    public static final String MAX = "max";
}
