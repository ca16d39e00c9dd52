// Stand-in for the com.youth.banner 1.4.x library (not served by the registry; only the 2.x API is):
// only the members this app calls.
package com.youth.banner;

// Values for Banner.setIndicatorGravity.
public class BannerConfig {

    public static final int CENTER = 6;
}
