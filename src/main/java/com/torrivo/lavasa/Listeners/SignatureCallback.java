package com.torrivo.lavasa.Listeners;

/**
 * Answer of the signature screen: the path of the saved PNG (null when nothing could be saved), or
 * a cancel.
 */
public interface SignatureCallback {

    void signatureSaved(String signaturePath);

    void signatureCancelled();
}
