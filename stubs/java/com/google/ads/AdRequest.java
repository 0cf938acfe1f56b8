/*
 * Stand-in for the ad service's request: an ad service is not rebuilt, so it asks for nothing.
 */
package com.google.ads;

public class AdRequest {

	public void setTesting(boolean testing) {
	}
}
