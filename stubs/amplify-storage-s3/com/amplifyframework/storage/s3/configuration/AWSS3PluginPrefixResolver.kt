// Stand-in for AWSS3PluginPrefixResolver of com.amplifyframework:aws-storage-s3 (not served by any registry),
// written from the app's implementation (MyDeveloperPrefixResolver).
package com.amplifyframework.storage.s3.configuration

import com.amplifyframework.core.Consumer
import com.amplifyframework.storage.StorageAccessLevel
import com.amplifyframework.storage.StorageException

/** Gives the key prefix for an access level (and identity); the plugin puts it in front of every key. */
interface AWSS3PluginPrefixResolver {
    fun resolvePrefix(
        accessLevel: StorageAccessLevel,
        targetIdentity: String?,
        onSuccess: Consumer<String?>,
        onError: Consumer<StorageException?>?
    )
}
