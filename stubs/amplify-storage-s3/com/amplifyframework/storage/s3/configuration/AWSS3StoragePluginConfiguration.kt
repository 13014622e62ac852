// Stand-in for AWSS3StoragePluginConfiguration of com.amplifyframework:aws-storage-s3 (not served by any registry),
// written from the app's call `AWSS3StoragePluginConfiguration() { awsS3PluginPrefixResolver = ... }`.
package com.amplifyframework.storage.s3.configuration

/** Options of the storage plugin, set in the builder block. */
class AWSS3StoragePluginConfiguration(configure: AWSS3StoragePluginConfiguration.() -> Unit = {}) {
    /** Gives the prefix put in front of every key. */
    var awsS3PluginPrefixResolver: AWSS3PluginPrefixResolver? = null

    init {
        configure()
    }
}
