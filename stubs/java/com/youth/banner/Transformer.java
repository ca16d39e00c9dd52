// Stand-in for the com.youth.banner 1.4.x library (not served by the registry; only the 2.x API is):
// only the members this app calls.
package com.youth.banner;

// Page change animations for Banner.setBannerAnimation.
public enum Transformer {
    DepthPage
}
