/*
 * Stand-in for AppLovin MAX (com.applovin), which is not used here: banner events.
 */
package com.applovin.mediation;

import androidx.annotation.NonNull;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(@NonNull MaxAd ad);

    void onAdCollapsed(@NonNull MaxAd ad);
}
