/*
 * Factory function that makes a new SIPRegistrationManager on each invocation.
 */
package com.zalletra.voip.abto

internal object SIPRegistrationManagerFactory : () -> SIPRegistrationManager {
    override fun invoke() = SIPRegistrationManager()
}
