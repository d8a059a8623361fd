/* Stand-in for Facebook's Audience Network SDK (com.facebook.ads): the common ad type. */
package com.facebook.ads;

public interface Ad {
}
