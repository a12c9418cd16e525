/*
 * Stand-in for AppLovin MAX (com.applovin), which is not used here: a loaded ad (never made, since nothing fills).
 */
package com.applovin.mediation;

public interface MaxAd {
}
