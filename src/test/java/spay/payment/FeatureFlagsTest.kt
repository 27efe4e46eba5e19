/*
 * Checks the feature flags through a FeaturesHandler built over a tag-to-handler map. For BNPL,
 * BY_MERCHANT_AND_BANK reads true only after both the bank and the merchant events have arrived,
 * and BY_USER needs the user's own event.
 */
package spay.payment

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FeatureFlagsTest {
    @Test
    fun bnplNeedsMerchantAndBankOrTheUser() {
        val bnpl = BnplFeatureHandler()
        val features = FeaturesHandler(mapOf(FeatureTag.BNPL to bnpl))
        bnpl.handleEvent(IsEnabledByBank(true))
        assertFalse(features.isEnabled(FeatureTag.BNPL, FeatureMode.BY_MERCHANT_AND_BANK))
        bnpl.handleEvent(IsEnabledByMerchant(true))
        assertTrue(features.isEnabled(FeatureTag.BNPL, FeatureMode.BY_MERCHANT_AND_BANK))
        assertFalse(features.isEnabled(FeatureTag.BNPL, FeatureMode.BY_USER))
        bnpl.handleEvent(IsEnabledByUser(true))
        assertTrue(features.isEnabled(FeatureTag.BNPL, FeatureMode.BY_USER))
        // RETRIES has no handler in the map, and it reads as disabled rather than throwing.
        assertFalse(features.isEnabled(FeatureTag.RETRIES, FeatureMode.BY_USER))
    }

    /**
     * The BNPL handler throws for a key that is not its own.
     */
    @Test(expected = UnsupportedFeatureException::class)
    fun bnplRefusesOtherKeys() {
        BnplFeatureHandler().evaluate(SdkVersionCheck.IS_NOT_DEPRECATED)
    }
}
