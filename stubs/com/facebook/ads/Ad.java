/* Stand-in for the Facebook Audience Network SDK's Ad: shows no ad. */
package com.facebook.ads;

public interface Ad {
}
