// Stand-in for AWSS3StoragePlugin of com.amplifyframework:aws-storage-s3 (not served by any registry), written from
// the app's calls: instead of an S3 bucket it reads files from the stand-in server, GET <endpoint>/storage/<prefix><key>,
// with the endpoint taken from the awsS3StoragePlugin section of res/raw/amplifyconfiguration.json.
package com.amplifyframework.storage.s3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.StorageAccessLevel;
import com.amplifyframework.storage.StorageException;
import com.amplifyframework.storage.StoragePath;
import com.amplifyframework.storage.StoragePlugin;
import com.amplifyframework.storage.TransferState;
import com.amplifyframework.storage.operation.StorageDownloadFileOperation;
import com.amplifyframework.storage.operation.StorageGetUrlOperation;
import com.amplifyframework.storage.operation.StorageListOperation;
import com.amplifyframework.storage.operation.StorageRemoveOperation;
import com.amplifyframework.storage.operation.StorageTransferOperation;
import com.amplifyframework.storage.operation.StorageUploadFileOperation;
import com.amplifyframework.storage.operation.StorageUploadInputStreamOperation;
import com.amplifyframework.storage.options.StorageDownloadFileOptions;
import com.amplifyframework.storage.options.StorageGetUrlOptions;
import com.amplifyframework.storage.options.StorageListOptions;
import com.amplifyframework.storage.options.StoragePagedListOptions;
import com.amplifyframework.storage.options.StorageRemoveOptions;
import com.amplifyframework.storage.options.StorageUploadFileOptions;
import com.amplifyframework.storage.options.StorageUploadInputStreamOptions;
import com.amplifyframework.storage.result.StorageDownloadFileResult;
import com.amplifyframework.storage.result.StorageGetUrlResult;
import com.amplifyframework.storage.result.StorageListResult;
import com.amplifyframework.storage.result.StorageRemoveResult;
import com.amplifyframework.storage.result.StorageTransferProgress;
import com.amplifyframework.storage.result.StorageTransferResult;
import com.amplifyframework.storage.result.StorageUploadFileResult;
import com.amplifyframework.storage.result.StorageUploadInputStreamResult;
import com.amplifyframework.storage.s3.configuration.AWSS3PluginPrefixResolver;
import com.amplifyframework.storage.s3.configuration.AWSS3StoragePluginConfiguration;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Storage plugin: work runs on a background thread, callbacks arrive on the main thread. Keys are stored under
 * the prefix the configured resolver gives for the access level (PUBLIC when the options name none).
 */
public final class AWSS3StoragePlugin extends StoragePlugin<Void> {
    private static final String PLUGIN_KEY = "awsS3StoragePlugin";

    private final AWSS3StoragePluginConfiguration configuration;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String endpoint;

    public AWSS3StoragePlugin(AWSS3StoragePluginConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public String getPluginKey() {
        return PLUGIN_KEY;
    }

    @Override
    public void configure(JSONObject pluginConfiguration, Context context) throws StorageException {
        // Only an endpoint key is read. The library's S3 plugin reads the bucket and region from
        // this section instead.
        String value = pluginConfiguration == null ? "" : pluginConfiguration.optString("endpoint");
        if (value.isEmpty()) {
            throw new StorageException("The storage plugin has no endpoint.",
                    "Add \"endpoint\" to storage.plugins." + PLUGIN_KEY + " in amplifyconfiguration.json.");
        }
        endpoint = value.endsWith("/") ? value.substring(0, value.length() - 1) : value;
    }

    /** There is no S3 client behind this plugin. */
    @Override
    public Void getEscapeHatch() {
        // Always null here, while the library returns its S3 client.
        return null;
    }

    @Override
    public String getVersion() {
        // A fixed text in place of the library's release version.
        return "stand-in";
    }

    // ---- getUrl ----

    @Override
    public StorageGetUrlOperation<?> getUrl(String key, Consumer<StorageGetUrlResult> onSuccess,
                                            Consumer<StorageException> onError) {
        return getUrl(key, StorageGetUrlOptions.defaultInstance(), onSuccess, onError);
    }

    @Override
    public StorageGetUrlOperation<?> getUrl(String key, StorageGetUrlOptions options,
                                            Consumer<StorageGetUrlResult> onSuccess, Consumer<StorageException> onError) {
        StorageGetUrlOperation<String> operation = new StorageGetUrlOperation<String>(key) {
            @Override
            public void start() {
                executor.execute(() -> {
                    try {
                        // The URL is built directly from the endpoint with no signature or expiry.
                        // The library instead returns a presigned S3 URL that is valid for a
                        // limited time.
                        URL url = urlOf(key, options.getAccessLevel(), options.getTargetIdentityId());
                        post(onSuccess, StorageGetUrlResult.fromUrl(url));
                    } catch (StorageException error) {
                        post(onError, error);
                    }
                });
            }
        };
        operation.start();
        return operation;
    }

    // ---- downloadFile ----

    @Override
    public StorageDownloadFileOperation<?> downloadFile(String key, File local,
                                                        Consumer<StorageDownloadFileResult> onSuccess,
                                                        Consumer<StorageException> onError) {
        return downloadFile(key, local, StorageDownloadFileOptions.defaultInstance(), null, onSuccess, onError);
    }

    @Override
    public StorageDownloadFileOperation<?> downloadFile(String key, File local, StorageDownloadFileOptions options,
                                                        Consumer<StorageDownloadFileResult> onSuccess,
                                                        Consumer<StorageException> onError) {
        return downloadFile(key, local, options, null, onSuccess, onError);
    }

    @Override
    public StorageDownloadFileOperation<?> downloadFile(String key, File local, StorageDownloadFileOptions options,
                                                        Consumer<StorageTransferProgress> onProgress,
                                                        Consumer<StorageDownloadFileResult> onSuccess,
                                                        Consumer<StorageException> onError) {
        Download operation = new Download(key, local, options, onProgress, onSuccess, onError);
        operation.start();
        return operation;
    }

    /**
     * Fetches the key into a temporary ".part" file of its own beside the target and renames it when complete, so the
     * target file only exists once it holds the whole download. Progress ends at 1.0 after the rename (an empty file
     * too), then onSuccess follows.
     */
    private final class Download extends StorageDownloadFileOperation<String> {
        private final File local;
        private final StorageDownloadFileOptions options;
        private volatile TransferState state = TransferState.WAITING;

        Download(String key, File local, StorageDownloadFileOptions options,
                 Consumer<StorageTransferProgress> onProgress, Consumer<StorageDownloadFileResult> onSuccess,
                 Consumer<StorageException> onError) {
            super(key, UUID.randomUUID().toString(), onProgress, onSuccess, onError);
            this.local = local;
            this.options = options;
        }

        @Override
        public TransferState getTransferState() {
            return state;
        }

        @Override
        public void start() {
            executor.execute(this::run);
        }

        private void run() {
            state = TransferState.IN_PROGRESS;
            String key = getRequest();
            File dir = local.getAbsoluteFile().getParentFile();
            File part = null;
            try {
                // A plain, unauthenticated HTTP GET to the endpoint. The library transfers the
                // object from the S3 bucket with signed requests.
                HttpURLConnection connection =
                        (HttpURLConnection) urlOf(key, options.getAccessLevel(), options.getTargetIdentityId())
                                .openConnection();
                try {
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new StorageException("Download of " + key + " failed: HTTP " + code + ".",
                                code == HttpURLConnection.HTTP_NOT_FOUND
                                        ? "Check that the key exists in storage." : "Try again later.");
                    }
                    long total = connection.getContentLengthLong();
                    dir.mkdirs();
                    part = File.createTempFile(local.getName() + "-dl", ".part", dir); // the prefix needs 3 characters
                    long done = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (done < total) post(getOnProgress(), new StorageTransferProgress(done, total));
                        }
                    }
                    if (!part.renameTo(local)) throw new IOException("Could not move the download to " + local);
                    state = TransferState.COMPLETED;
                    long end = Math.max(done, 1); // an empty body would give 0/0, a fraction of NaN instead of 1.0
                    post(getOnProgress(), new StorageTransferProgress(end, end));
                    post(getOnSuccess(), StorageDownloadFileResult.fromFile(local));
                } finally {
                    connection.disconnect();
                }
            } catch (StorageException error) {
                fail(part, error);
            } catch (IOException error) {
                fail(part, new StorageException("Download of " + key + " failed.", error,
                        "Check the connection to " + endpoint + "."));
            }
        }

        private void fail(File part, StorageException error) {
            if (part != null) part.delete();
            state = TransferState.FAILED;
            setError(error);
            post(getOnError(), error);
        }

        // Forced by Resumable/Cancelable of the served core; the app never pauses, resumes or cancels a download.
        @Override
        public void pause() {
            // The library's download operations can be paused, resumed and cancelled. Here all
            // three throw UnsupportedOperationException, and the transfer keeps running.
            throw new UnsupportedOperationException("pause is not supported by the storage stand-in");
        }

        @Override
        public void resume() {
            throw new UnsupportedOperationException("resume is not supported by the storage stand-in");
        }

        @Override
        public void cancel() {
            throw new UnsupportedOperationException("cancel is not supported by the storage stand-in");
        }
    }

    // ---- keys and callbacks ----

    /** <endpoint>/storage/<prefix><key>, each path segment URL-encoded. */
    private URL urlOf(String key, StorageAccessLevel accessLevel, String targetIdentity) throws StorageException {
        if (endpoint == null) {
            throw new StorageException("The storage plugin is not configured.", "Call Amplify.configure first.");
        }
        String[] segments = (prefixOf(accessLevel, targetIdentity) + key).split("/", -1);
        StringBuilder url = new StringBuilder(endpoint).append("/storage");
        for (String segment : segments) {
            url.append('/').append(URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        try {
            return new URL(url.toString());
        } catch (IOException error) {
            throw new StorageException("Bad storage URL for " + key + ".", error, "Check the endpoint.");
        }
    }

    private String prefixOf(StorageAccessLevel accessLevel, String targetIdentity) throws StorageException {
        AWSS3PluginPrefixResolver resolver = configuration.getAwsS3PluginPrefixResolver();
        if (resolver == null) {
            throw new StorageException("No key prefix resolver is configured.",
                    "Set awsS3PluginPrefixResolver in AWSS3StoragePluginConfiguration.");
        }
        CompletableFuture<String> prefix = new CompletableFuture<>();
        resolver.resolvePrefix(accessLevel != null ? accessLevel : StorageAccessLevel.PUBLIC, targetIdentity,
                prefix::complete, prefix::completeExceptionally);
        try {
            String value = prefix.get();
            return value != null ? value : "";
        } catch (ExecutionException error) {
            throw error.getCause() instanceof StorageException ? (StorageException) error.getCause()
                    : new StorageException("Key prefix failed.", error.getCause(), "Check the prefix resolver.");
        } catch (InterruptedException error) {
            Thread.currentThread().interrupt();
            throw new StorageException("Key prefix interrupted.", error, "Try again.");
        }
    }

    private <T> void post(Consumer<T> consumer, T value) {
        if (consumer != null) mainHandler.post(() -> consumer.accept(value));
    }

    // ---- The rest of StorageCategoryBehavior: required by the served core's StoragePlugin, never called by the app
    // (it only downloads files and gets URLs by key). ----

    private static UnsupportedOperationException unsupported(String what) {
        return new UnsupportedOperationException(what + " is not supported by the storage stand-in");
    }

    @Override
    public StorageGetUrlOperation<?> getUrl(StoragePath path, Consumer<StorageGetUrlResult> onSuccess,
                                            Consumer<StorageException> onError) {
        // The library serves path-based calls. Every StoragePath overload in this stub throws
        // instead of reporting through onError.
        throw unsupported("getUrl(StoragePath)");
    }

    @Override
    public StorageGetUrlOperation<?> getUrl(StoragePath path, StorageGetUrlOptions options,
                                            Consumer<StorageGetUrlResult> onSuccess, Consumer<StorageException> onError) {
        throw unsupported("getUrl(StoragePath)");
    }

    @Override
    public StorageDownloadFileOperation<?> downloadFile(StoragePath path, File local,
                                                        Consumer<StorageDownloadFileResult> onSuccess,
                                                        Consumer<StorageException> onError) {
        throw unsupported("downloadFile(StoragePath)");
    }

    @Override
    public StorageDownloadFileOperation<?> downloadFile(StoragePath path, File local, StorageDownloadFileOptions options,
                                                        Consumer<StorageDownloadFileResult> onSuccess,
                                                        Consumer<StorageException> onError) {
        throw unsupported("downloadFile(StoragePath)");
    }

    @Override
    public StorageDownloadFileOperation<?> downloadFile(StoragePath path, File local, StorageDownloadFileOptions options,
                                                        Consumer<StorageTransferProgress> onProgress,
                                                        Consumer<StorageDownloadFileResult> onSuccess,
                                                        Consumer<StorageException> onError) {
        throw unsupported("downloadFile(StoragePath)");
    }

    @Override
    public StorageUploadFileOperation<?> uploadFile(String key, File local, Consumer<StorageUploadFileResult> onSuccess,
                                                    Consumer<StorageException> onError) {
        // The library uploads the file to the bucket. Every upload overload here throws at once.
        throw unsupported("uploadFile");
    }

    @Override
    public StorageUploadFileOperation<?> uploadFile(StoragePath path, File local,
                                                    Consumer<StorageUploadFileResult> onSuccess,
                                                    Consumer<StorageException> onError) {
        throw unsupported("uploadFile");
    }

    @Override
    public StorageUploadFileOperation<?> uploadFile(String key, File local, StorageUploadFileOptions options,
                                                    Consumer<StorageTransferProgress> onProgress,
                                                    Consumer<StorageUploadFileResult> onSuccess,
                                                    Consumer<StorageException> onError) {
        throw unsupported("uploadFile");
    }

    @Override
    public StorageUploadFileOperation<?> uploadFile(StoragePath path, File local, StorageUploadFileOptions options,
                                                    Consumer<StorageTransferProgress> onProgress,
                                                    Consumer<StorageUploadFileResult> onSuccess,
                                                    Consumer<StorageException> onError) {
        throw unsupported("uploadFile");
    }

    @Override
    public StorageUploadFileOperation<?> uploadFile(String key, File local, StorageUploadFileOptions options,
                                                    Consumer<StorageUploadFileResult> onSuccess,
                                                    Consumer<StorageException> onError) {
        throw unsupported("uploadFile");
    }

    @Override
    public StorageUploadFileOperation<?> uploadFile(StoragePath path, File local, StorageUploadFileOptions options,
                                                    Consumer<StorageUploadFileResult> onSuccess,
                                                    Consumer<StorageException> onError) {
        throw unsupported("uploadFile");
    }

    @Override
    public StorageUploadInputStreamOperation<?> uploadInputStream(String key, InputStream local,
                                                                  Consumer<StorageUploadInputStreamResult> onSuccess,
                                                                  Consumer<StorageException> onError) {
        throw unsupported("uploadInputStream");
    }

    @Override
    public StorageUploadInputStreamOperation<?> uploadInputStream(StoragePath path, InputStream local,
                                                                  Consumer<StorageUploadInputStreamResult> onSuccess,
                                                                  Consumer<StorageException> onError) {
        throw unsupported("uploadInputStream");
    }

    @Override
    public StorageUploadInputStreamOperation<?> uploadInputStream(String key, InputStream local,
                                                                  StorageUploadInputStreamOptions options,
                                                                  Consumer<StorageUploadInputStreamResult> onSuccess,
                                                                  Consumer<StorageException> onError) {
        throw unsupported("uploadInputStream");
    }

    @Override
    public StorageUploadInputStreamOperation<?> uploadInputStream(StoragePath path, InputStream local,
                                                                  StorageUploadInputStreamOptions options,
                                                                  Consumer<StorageUploadInputStreamResult> onSuccess,
                                                                  Consumer<StorageException> onError) {
        throw unsupported("uploadInputStream");
    }

    @Override
    public StorageUploadInputStreamOperation<?> uploadInputStream(String key, InputStream local,
                                                                  StorageUploadInputStreamOptions options,
                                                                  Consumer<StorageTransferProgress> onProgress,
                                                                  Consumer<StorageUploadInputStreamResult> onSuccess,
                                                                  Consumer<StorageException> onError) {
        throw unsupported("uploadInputStream");
    }

    @Override
    public StorageUploadInputStreamOperation<?> uploadInputStream(StoragePath path, InputStream local,
                                                                  StorageUploadInputStreamOptions options,
                                                                  Consumer<StorageTransferProgress> onProgress,
                                                                  Consumer<StorageUploadInputStreamResult> onSuccess,
                                                                  Consumer<StorageException> onError) {
        throw unsupported("uploadInputStream");
    }

    @Override
    public void getTransfer(String transferId,
                            Consumer<StorageTransferOperation<?, ? extends StorageTransferResult>> onReceived,
                            Consumer<StorageException> onError) {
        // The library looks up a stored transfer by its id. Here the call throws, so the random
        // ids given to downloads cannot be found later.
        throw unsupported("getTransfer");
    }

    @Override
    public StorageRemoveOperation<?> remove(String key, Consumer<StorageRemoveResult> onSuccess,
                                            Consumer<StorageException> onError) {
        // Each remove overload throws, where the library deletes the object from the bucket.
        throw unsupported("remove");
    }

    @Override
    public StorageRemoveOperation<?> remove(StoragePath path, Consumer<StorageRemoveResult> onSuccess,
                                            Consumer<StorageException> onError) {
        throw unsupported("remove");
    }

    @Override
    public StorageRemoveOperation<?> remove(String key, StorageRemoveOptions options,
                                            Consumer<StorageRemoveResult> onSuccess, Consumer<StorageException> onError) {
        throw unsupported("remove");
    }

    @Override
    public StorageRemoveOperation<?> remove(StoragePath path, StorageRemoveOptions options,
                                            Consumer<StorageRemoveResult> onSuccess, Consumer<StorageException> onError) {
        throw unsupported("remove");
    }

    @Override
    public StorageListOperation<?> list(String path, Consumer<StorageListResult> onSuccess,
                                        Consumer<StorageException> onError) {
        // Each list overload throws, where the library lists the keys under the path.
        throw unsupported("list");
    }

    @Override
    public StorageListOperation<?> list(String path, StorageListOptions options, Consumer<StorageListResult> onSuccess,
                                        Consumer<StorageException> onError) {
        throw unsupported("list");
    }

    @Override
    public StorageListOperation<?> list(String path, StoragePagedListOptions options,
                                        Consumer<StorageListResult> onSuccess, Consumer<StorageException> onError) {
        throw unsupported("list");
    }

    @Override
    public StorageListOperation<?> list(StoragePath path, StoragePagedListOptions options,
                                        Consumer<StorageListResult> onSuccess, Consumer<StorageException> onError) {
        throw unsupported("list");
    }
}
