/*
 * Supplies the Amplify S3 storage plugin with the key prefix for each storage access level.
 */
package com.torrivo.certrax.common

import com.amplifyframework.core.Consumer
import com.amplifyframework.storage.StorageAccessLevel
import com.amplifyframework.storage.StorageException
import com.amplifyframework.storage.s3.configuration.AWSS3PluginPrefixResolver

class MyDeveloperPrefixResolver : AWSS3PluginPrefixResolver {
    override fun resolvePrefix(
        accessLevel: StorageAccessLevel,
        targetIdentity: String?,
        onSuccess: Consumer<String?>,
        onError: Consumer<StorageException?>?
    ) {
        // PUBLIC, PROTECTED and PRIVATE all resolve to the same prefix; any other level reaches
        // the else branch, which calls neither callback, and onError is never used.
        when (accessLevel) {
            StorageAccessLevel.PUBLIC -> onSuccess.accept("")
            StorageAccessLevel.PROTECTED -> onSuccess.accept("")
            StorageAccessLevel.PRIVATE -> onSuccess.accept("")
            else -> {}
        }
    }
}
