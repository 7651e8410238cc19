/*
 * Creates a new RequestsRepositoryImpl on each call, backed by an anonymous RequestsApiInterface
 * object with no overrides.
 */
package com.zalletra.voip

import com.zalletra.requests.RequestsApiInterface
import com.zalletra.requests.RequestsRepositoryImpl

internal object RequestRepoFactory : () -> RequestsRepositoryImpl {
    override fun invoke() = RequestsRepositoryImpl(object : RequestsApiInterface {})
}
