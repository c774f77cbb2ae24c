// Stand-in for Google Mobile Ads' AdLoader, which no registry here serves. It reaches no ad
// server: every request answers no fill, unless a test's own call to serve() handed it an ad,
// which the next request then delivers once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private static NativeContentAd served;
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public static void serve(NativeContentAd ad) {
        served = ad;
    }

    public void loadAd(AdRequest request) {
        NativeContentAd ad = served;
        served = null;
        if (ad != null) {
            builder.contentAdListener.onContentAdLoaded(ad);
        } else {
            builder.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public static class Builder {
        private NativeContentAd.OnContentAdLoadedListener contentAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
