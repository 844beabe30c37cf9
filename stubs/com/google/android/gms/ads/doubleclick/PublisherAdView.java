// Stand-in for the ad service's banner view (no ad service here): the app only declares a field.
package com.google.android.gms.ads.doubleclick;

public class PublisherAdView {
}
