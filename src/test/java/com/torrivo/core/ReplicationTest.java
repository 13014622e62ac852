/*
 * Runs the app's data layer against the test server that AppTestRule provides: REST login,
 * replication into the local database, and a local save pushed back to the server. The login and
 * replicate helpers start asynchronous work and then block in idleUntil until a callback has
 * stored a result. The state field is shared by the SyncCallback, the replicate helper and the
 * assertions. That is why replicate clears it before every run and the tests only read it
 * afterwards.
 */
package com.torrivo.core;

import static com.torrivo.certrax.AppTestRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.torrivo.certrax.AppTestRule;
import com.torrivo.core.common.ConfigProvider;
import com.torrivo.core.common.ReplicationManager;
import com.torrivo.core.common.SyncCallback;
import com.torrivo.core.dataSources.impl.ApiCallback;
import com.torrivo.core.dataSources.impl.QueryCallback;
import com.torrivo.core.models.CTTraining;
import com.torrivo.core.repos.api.CTLoginRepo;
import com.torrivo.core.repos.training.CTTrainingRepo;
import com.torrivo.data_engine.sources.databases.couchbase.CbReplicationType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The data layer under the app's start: REST login, replication into the local database, saves pushed back. */
@RunWith(RobolectricTestRunner.class)
public class ReplicationTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    /**
     * Outcome string written by the sync callback. Null means no outcome yet, and that is the
     * condition replicate waits on.
     */
    private final AtomicReference<String> state = new AtomicReference<>();

    private final SyncCallback callback = new SyncCallback() {
        @Override public void syncStarted() { }
        // compareAndSet lets a completion arriving after "failed" or "expired" leave that outcome
        // in place. Failure and expiry use set, so they overwrite any earlier value.
        @Override public void syncCompleted() { state.compareAndSet(null, "completed"); }
        @Override public void syncFailed() { state.set("failed"); }
        @Override public void syncStatus(long percentage) { }
        @Override public void sessionExpired() { state.set("expired"); }
    };

    /**
     * Returns the response object on success, or null on failure or if neither callback fires
     * within 10 seconds. The error message goes into the same reference so that the wait also ends
     * on failure; instanceof then tells the two apart.
     */
    private JsonObject login(String email, String password) {
        AtomicReference<Object> result = new AtomicReference<>();
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        new CTLoginRepo(ConfigProvider.INSTANCE.getConfiguration()).login(body, new ApiCallback() {
            @Override public void onFailure(String errorMsg) { result.set(errorMsg); }
            @Override public void onSuccess(JsonObject response) { result.set(response); }
        });
        idleUntil(() -> result.get() != null, 10000);
        return result.get() instanceof JsonObject ? (JsonObject) result.get() : null;
    }

    private void replicate(String session) {
        // Cleared first so the wait sees only this run's outcome. Without this, the second
        // replicate in the first test would return at once with the previous "completed".
        state.set(null);
        ArrayList<String> channels = new ArrayList<>(List.of("team-north", "certrax-global"));
        ReplicationManager.INSTANCE.startReplication(session, channels, false, CbReplicationType.PUSH_AND_PULL, callback);
        // If no callback fires within 20 seconds, state stays null and the caller's assertEquals
        // fails.
        idleUntil(() -> state.get() != null, 20000);
    }

    @Test
    public void pullsTheTeamsDocumentsAndPushesASavedTraining() {
        JsonObject response = login("supervisor@example.com", "Supervisor#1");
        // Reads data.tokens.sessionToken.session_id from the login response. A failed login
        // returns null, and this chain then throws a NullPointerException.
        String session = response.getAsJsonObject("data").getAsJsonObject("tokens")
                .getAsJsonObject("sessionToken").get("session_id").getAsString();
        replicate(session);
        assertEquals("completed", state.get());

        CTTrainingRepo repo = new CTTrainingRepo();
        AtomicReference<List<CTTraining>> trainings = new AtomicReference<>();
        repo.getAllTrainings("team-north", 0, new QueryCallback<CTTraining>() {
            @Override public void onSuccess(List<? extends CTTraining> items) { trainings.set(new ArrayList<>(items)); }
            @Override public void onDocumentSaved(CTTraining item) { }
            @Override public void onFailure() { trainings.set(new ArrayList<>()); }
        });
        idleUntil(() -> trainings.get() != null, 10000);
        assertFalse(trainings.get().isEmpty());
        // Every pulled training must belong to team-north, the team id passed to the query.
        for (CTTraining training : trainings.get()) {
            assertEquals("team-north", training.getTeamDetails().getId());
        }

        CTTraining training = trainings.get().get(0);
        training.setStatus("END");
        AtomicReference<CTTraining> saved = new AtomicReference<>();
        repo.updateTraining(training, training.get_id(), new QueryCallback<CTTraining>() {
            @Override public void onSuccess(List<? extends CTTraining> items) { }
            @Override public void onDocumentSaved(CTTraining item) { saved.set(item); }
            @Override public void onFailure() { }
        });
        // Waits for the local save to finish before replicating again, so the push carries the END
        // status.
        idleUntil(() -> saved.get() != null, 10000);
        replicate(session);
        // Reads the server's copy of the document, which proves the change was pushed rather than
        // only stored locally.
        assertEquals("END", app.server().document(training.get_id()).get("status"));
    }

    @Test
    public void unknownSessionEndsInSessionExpired() {
        replicate("no-such-session");
        assertEquals("expired", state.get());
        assertTrue(ReplicationManager.INSTANCE.isSyncUnauthorized());
        // the failed sync is not stored as complete, so the next start downloads again
        assertFalse(new CTLoginRepo(ConfigProvider.INSTANCE.getConfiguration()).getSyncState());
    }
}
