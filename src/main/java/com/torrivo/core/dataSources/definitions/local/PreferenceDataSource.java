package com.torrivo.core.dataSources.definitions.local;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrivo.core.dataSources.NoDefintionFoundException;
import com.torrivo.core.models.common.CTUserDetails;
import com.torrivo.core.models.common.CTUserTeam;
import java.util.ArrayList;

/**
 * Property getters throw as well, so even reading selectedTeam fails on an implementation that
 * does not override it.
 */
public interface PreferenceDataSource {
    default int getSelectedTeam() throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }
    default String getSelectedTeamName() throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }

    /**
     * Nullable, unlike selectedTeam and selectedTeamName, so callers must handle a missing role.
     */
    default CTUserTeam getSelectedTeamUserRole() throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }

    /**
     * get boolean value, true if sync is completed
     */
    default boolean getSyncState() throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }
    default boolean isLoggedIn() throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }

    /**
     * get boolean value, true if team select screen is skipped for manual first sync
     */
    default boolean isTeamSelect() throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }

    /**
     * get boolean value, true if team select screen is skipped for professional users
     */
    default boolean isTeamSelectProfessional() throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }

    /**
     * get all details of login user
     */
    default CTUserDetails getUserDetails() throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }

    /**
     * Returns java.util.ArrayList, while savePrimaryChannels takes a Gson JsonArray. The read and
     * write forms differ.
     */
    default ArrayList<String> getPrimaryChannels() throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }
    default ArrayList<String> getSecondaryChannels() throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }

    /**
     * save selected team to preference
     * @param selectedTeam
     */
    default void saveSelectedTeam(int selectedTeam) throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }

    /**
     * save user role of selected team
     */
    default void saveSelectedTeamUserRole(CTUserTeam userRole) throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }

    /**
     * save selected team name to preference
     * @param selectedTeam
     */
    default void saveSelectedTeamName(String selectedTeam) throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }

    /**
     * save boolean value if selected team syncstate is partial or manual
     * @param isLoggedIn
     */
    default void saveTeamSelect(boolean isLoggedIn) throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }
    default void saveTeamSelectProfessional(boolean isLoggedIn) throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }

    /**
     * save sync state to preference
     * @param isSyncComplete
     */
    default void saveSyncState(boolean isSyncComplete) throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }
    default boolean getSecondarySyncState() throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }
    default void saveSecondarySyncState(boolean isSyncComplete) throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }

    /**
     * save login state to preference
     * @param isLoggedIn
     */
    default void saveLoginState(boolean isLoggedIn) throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }

    /**
     * save user details to preference
     * @param userDetails
     */
    default void saveUserDetails(JsonObject userDetails) throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }

    /**
     * save primary channel to preference
     * @param channels
     */
    default void savePrimaryChannels(JsonArray channels) throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }

    /**
     * save secondary channel to preference
     * @param channels
     */
    default void saveSecondaryChannels(JsonArray channels) throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }

    /**
     * clear all preference
     */
    default void clearPreferences() throws NoDefintionFoundException {
        throw new NoDefintionFoundException();
    }
}
