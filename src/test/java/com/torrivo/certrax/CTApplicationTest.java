package com.torrivo.certrax;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.amplifyframework.core.Amplify;
import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.options.StorageDownloadFileOptions;
import com.amplifyframework.storage.result.StorageDownloadFileResult;
import com.torrivo.core.common.CTConfig;
import com.torrivo.core.common.ConfigProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

/** The application starts from the manifest: configuration, Amplify storage, and a sheet download through it. */
@RunWith(RobolectricTestRunner.class)
public class CTApplicationTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(8089);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startConfiguresServerUrlsAndDownloadsSheetsThroughAmplifyStorage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CTApplication);
        CTConfig config = ConfigProvider.INSTANCE.getConfiguration();
        assertEquals("http://127.0.0.1:8089/", config.getServerUrl());
        assertEquals("ws://127.0.0.1:8089/certrax", config.getSyncUrl());
        assertNotNull(Amplify.Storage.getPlugin("awsS3StoragePlugin"));

        File file = new File(app.getFilesDir(), "Documents/sds-acetone.pdf");
        AtomicReference<StorageDownloadFileResult> result = new AtomicReference<>();
        AtomicReference<StorageException> error = new AtomicReference<>();
        Amplify.Storage.downloadFile("sds-acetone.pdf", file, StorageDownloadFileOptions.defaultInstance(),
                progress -> { }, result::set, error::set);
        for (long end = System.currentTimeMillis() + 10_000;
             result.get() == null && error.get() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(error.get());
        assertEquals(file, result.get().getFile());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/sds-acetone.pdf")),
                Files.readAllBytes(file.toPath()));
    }
}
