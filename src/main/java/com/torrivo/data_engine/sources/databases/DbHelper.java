package com.torrivo.data_engine.sources.databases;

/**
 * A helper that owns a database of type T. Declared in Java so that callers can read it as {@code helper.db}.
 */
public interface DbHelper<T> {
    T getDb();
}
