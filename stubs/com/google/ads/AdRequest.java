/* Stand-in for the old Google ads SDK's ad request; ad services are not rebuilt here. */
package com.google.ads;

public class AdRequest {
}
