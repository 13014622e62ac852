/*
 * Sets up app-wide services once when the process starts. It stores a CTConfig built from string
 * resources in ConfigProvider, initializes the replication database, starts Sentry tagged as the
 * release environment, then registers the Amplify Cognito auth and S3 storage plugins before
 * configuring Amplify. If Amplify setup fails, the error is logged and startup continues.
 */
package com.torrivo.certrax

import android.app.Application
import android.util.Log
import com.amplifyframework.AmplifyException
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin
import com.amplifyframework.core.Amplify
import com.amplifyframework.storage.s3.AWSS3StoragePlugin
import com.amplifyframework.storage.s3.configuration.AWSS3StoragePluginConfiguration
import com.torrivo.certrax.common.MyDeveloperPrefixResolver
import com.torrivo.core.common.CTConfig
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.common.ReplicationManager
import io.sentry.android.core.SentryAndroid

class CTApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ConfigProvider.configuration = CTConfig(
            this,
            getString(R.string.serverUrl),
            getString(R.string.syncUrl)
        )

        ReplicationManager.initializeDb()

        SentryAndroid.init(this) { options ->
            options.environment = "release"
        }

        // Only AmplifyException is caught here. Any other exception thrown in this block
        // propagates out of onCreate.
        try {
            // Include the Auth plugin
            Amplify.addPlugin(AWSCognitoAuthPlugin())

            // The storage plugin takes its configuration at construction, so the prefix resolver
            // has to be set before the plugin is created.
            val amplifyConfiguration =
                AWSS3StoragePluginConfiguration() {
                    awsS3PluginPrefixResolver = MyDeveloperPrefixResolver()
                }

            Amplify.addPlugin(AWSS3StoragePlugin(amplifyConfiguration))

            // Plugin added before Amplify configuration
            Amplify.configure(applicationContext)

            Log.i("MyAmplifyApp", "Initialized Amplify")
        } catch (error: AmplifyException) {
            Log.e("MyAmplifyApp", "Could not initialize Amplify", error)
        }
    }
}
