/*
 * Stand-in for Facebook Audience Network (com.facebook.ads.AudienceNetworkAds), which is not used here:
 * SDK start-up. initialize reports success on the main looper; no ad of this network is ever requested.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onInitialized(() -> true));
        }
    }
}
