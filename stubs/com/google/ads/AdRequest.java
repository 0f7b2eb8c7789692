package com.google.ads;

/** Stand-in for the old Google ads SDK's ad request; ad services are not rebuilt here. */
public class AdRequest {
}
