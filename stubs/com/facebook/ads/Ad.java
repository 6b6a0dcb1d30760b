// Stand-in for Facebook Audience Network's Ad, not the real SDK: no ad is ever served here.
package com.facebook.ads;

public interface Ad {
}
