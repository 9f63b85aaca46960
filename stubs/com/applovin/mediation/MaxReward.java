// Stand-in for the AppLovin MAX SDK: the reward a rewarded ad grants.
package com.applovin.mediation;

/**
 * This class carries nothing, unlike the SDK's MaxReward, which reports the reward's label and
 * amount.
 */
public class MaxReward {
}
