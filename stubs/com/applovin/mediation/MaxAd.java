// Stands in for com.applovin.mediation.MaxAd of the AppLovin SDK (not served): an ad handed to
// MaxAdListener. The stand-in never has one.
package com.applovin.mediation;

public interface MaxAd {
}
