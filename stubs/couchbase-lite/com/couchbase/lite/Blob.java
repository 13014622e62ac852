// Stand-in for the Couchbase Lite 2.x Android API, written from the app's calls (not Couchbase's code).
package com.couchbase.lite;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HexFormat;

/**
 * Binary content of a document property. Content given to a constructor is kept in memory; a blob
 * read from a saved document reads its bytes from the database's blob folder (named by digest).
 */
public final class Blob {
    private final String contentType;
    private byte[] content;
    private final File file;
    private String digest;
    private final long length;

    public Blob(String contentType, byte[] content) {
        if (content == null) throw new IllegalArgumentException("content cannot be null");
        this.contentType = contentType;
        this.content = content.clone();
        this.file = null;
        this.length = content.length;
    }

    /** Reads the whole stream now and closes it. */
    public Blob(String contentType, InputStream stream) {
        if (stream == null) throw new IllegalArgumentException("stream cannot be null");
        this.contentType = contentType;
        try (InputStream in = stream) {
            this.content = in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException("Failed to read blob content", e);
        }
        this.file = null;
        this.length = content.length;
    }

    Blob(String contentType, long length, String digest, File file) {
        this.contentType = contentType;
        this.length = length;
        this.digest = digest;
        this.file = file;
    }

    public String getContentType() { return contentType; }

    public long length() { return length; }

    /** The content, or null when it is not available (e.g. its file is gone). */
    public byte[] getContent() {
        byte[] c = bytes();
        return c == null ? null : c.clone();
    }

    public InputStream getContentStream() {
        byte[] c = bytes();
        return c == null ? null : new ByteArrayInputStream(c);
    }

    String digest() {
        if (digest == null) {
            try {
                digest = "sha1-" + Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(bytes()));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return digest;
    }

    byte[] bytes() {
        if (content != null) return content;
        if (file == null || !file.isFile()) return null;
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the content into a database's blob folder, if not there yet. */
    void install(File blobDir) throws IOException {
        File target = new File(blobDir, fileName(digest()));
        if (target.isFile()) return;
        byte[] c = bytes();
        if (c != null) DbStore.write(target, c);
    }

    /** File name for a digest ("sha1-&lt;base64&gt;" to hex, safe in any file system). */
    static String fileName(String digest) {
        String b64 = digest.startsWith("sha1-") ? digest.substring(5) : digest;
        try {
            return HexFormat.of().formatHex(Base64.getDecoder().decode(b64)) + ".blob";
        } catch (IllegalArgumentException e) {
            return Integer.toHexString(digest.hashCode()) + ".blob";
        }
    }

    JSONObject toJson(boolean withData) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("@type", "blob");
        if (contentType != null) o.put("content_type", contentType);
        o.put("length", length);
        o.put("digest", digest());
        if (withData) {
            byte[] c = bytes();
            if (c != null) o.put("data", Base64.getEncoder().encodeToString(c));
        }
        return o;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Blob && digest().equals(((Blob) o).digest());
    }

    @Override
    public int hashCode() { return digest().hashCode(); }

    @Override
    public String toString() {
        return "Blob[" + contentType + "; " + ((length + 512) / 1024) + " KB]";
    }
}
