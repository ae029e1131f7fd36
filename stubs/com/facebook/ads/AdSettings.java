/* Stand-in for the Facebook Audience Network SDK's AdSettings: shows no ad, so test devices are not kept. */
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
