package com.torrivo.core.dataSources.definitions.local;

import com.google.gson.JsonArray;
import com.torrivo.core.dataSources.NoDefintionFoundException;
import java.util.ArrayList;

/**
  * Every member has a default body that throws NoDefintionFoundException, so an implementation
  * overrides only what it supports; reading or saving anything else fails at runtime.
  */
public interface SessionDataSource {
    default String getRefreshToken() throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }
    default String getSessionToken() throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }
    default String getAuthToken() throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }
    default void savePrimaryChannels(JsonArray channels) throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }
    default void saveSecondaryChannels(JsonArray channels) throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }
    default void saveRefreshToken(String refreshToken) throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }
    default void saveSessionToken(String sessionId) throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }
    default void saveAuthToken(String authToken) throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }
}
