/*
 * Drives LoginActivity's nav graph through LoginSteps: the email and password steps, the QR
 * scanner, team selection, and the first download up to the start of HomeActivity. State is set up
 * or checked through CTLoginRepo (login and sync flags, selected team role) and through
 * ReplicationManager's local database, and a step's fragment is read through current, the primary
 * navigation fragment of the login nav host. The accounts used are the operator, the supervisor
 * with two teams, an enterprise account and a QR id; what each one produces depends on how the
 * rule's server answers for it.
 */
package com.torrivo.certrax.features.login;

import static com.torrivo.certrax.AppTestRule.idleUntil;
import static com.torrivo.certrax.features.login.LoginSteps.continueWithEmail;
import static com.torrivo.certrax.features.login.LoginSteps.destination;
import static com.torrivo.certrax.features.login.LoginSteps.launch;
import static com.torrivo.certrax.features.login.LoginSteps.logIn;
import static com.torrivo.certrax.features.login.LoginSteps.nav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.torrivo.certrax.AppTestRule;
import com.torrivo.certrax.R;
import com.torrivo.certrax.features.home.HomeActivity;
import com.torrivo.certrax.features.scan.ScanFragment;
import com.torrivo.core.common.ConfigProvider;
import com.torrivo.core.common.ReplicationManager;
import com.torrivo.core.models.common.CTUserTeam;
import com.torrivo.core.repos.api.CTLoginRepo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Jobs 1-6: the launcher's login graph from the email step to the first download and home. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    /**
     * A new repo on each call, built over ConfigProvider's current configuration.
     */
    private static CTLoginRepo repo() {
        return new CTLoginRepo(ConfigProvider.INSTANCE.getConfiguration());
    }

    /**
     * Gives the fragment of the login step being shown, used for its arguments and for the scan
     * fragment's view model.
     */
    private static Fragment current(LoginActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.loginNavHost);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void aLoggedInAndSyncedUserGoesStraightHome() {
        // With both flags saved before launch, LoginActivity starts HomeActivity and finishes
        // without showing a login step.
        repo().saveLoginState(true);
        repo().saveSyncState(true);
        LoginActivity activity = launch();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reopenedDuringTheFirstDownloadTheDownloadGoesOnToHome() {
        // A complete first login, whose home controller is not needed; it only leaves the app
        // logged in with data downloaded.
        LoginSteps.logInToHome("operator@example.com", "Operator#1");
        // The app is opened again as a new process would find it: logged in, download not done.
        repo().saveSyncState(false);
        // With the sync flag cleared and the database initialised again, launch has to carry on
        // with the download, and awaitHome fails unless HomeActivity is started.
        ReplicationManager.INSTANCE.initializeDb();
        LoginSteps.awaitHome(launch());
        // The sync flag is true again once the resumed download has reached home.
        assertTrue(repo().getSyncState());
    }

    @Test
    public void emailStepOpensPasswordWithTheAddressRefusesOthersAndOpensTheScanner() {
        LoginActivity activity = launch();
        TextInputLayout email = activity.findViewById(R.id.tlEmail);

        // A single space is refused with "Enter email" on the email field.
        continueWithEmail(activity, " ");
        idleUntil(() -> "Enter email".equals(email.getError()), 5000);
        continueWithEmail(activity, "nobody@example.com");
        // An address the server doesn't know gets an error naming it, and the graph stays on the
        // email step.
        idleUntil(() -> "No account found for nobody@example.com".equals(email.getError()), 10000);
        assertEquals(R.id.emailFragment, destination(activity, R.id.loginNavHost));

        activity.findViewById(R.id.btLoginWithQRCode).performClick();
        idleUntil(() -> destination(activity, R.id.loginNavHost) == R.id.scanFragment, 5000);
        // Going back from the scanner rebuilds the email step's view, so the test waits until
        // tlEmail can be found again before typing.
        nav(activity, R.id.loginNavHost).popBackStack();
        idleUntil(() -> activity.findViewById(R.id.tlEmail) != null, 5000);

        continueWithEmail(activity, "supervisor@example.com");
        idleUntil(() -> destination(activity, R.id.loginNavHost) == R.id.passwordFragment, 10000);
        // The password step receives the typed address as its bun_email argument.
        assertEquals("supervisor@example.com", current(activity).requireArguments().getString("bun_email"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity activity = launch();
        logIn(activity, "supervisor@example.com", "wrong");
        TextInputLayout password = activity.findViewById(R.id.tlPassword);
        // The error from the server is shown on the password field, the graph stays on the
        // password step and nothing is saved as logged in.
        idleUntil(() -> "Invalid email or password".equals(password.getError()), 10000);
        assertEquals(R.id.passwordFragment, destination(activity, R.id.loginNavHost));
        assertFalse(repo().isLoggedIn());
    }

    @Test
    public void oneTeamLoginDownloadsTheTeamsDataAndOpensHome() {
        LoginActivity activity = launch();
        logIn(activity, "operator@example.com", "Operator#1");
        LoginSteps.awaitHome(activity);
        assertTrue(repo().isLoggedIn());
        assertTrue(repo().getSyncState());
        assertTrue(ReplicationManager.INSTANCE.getCbHelper().getDataBase().getCount() > 0);
    }

    @Test
    public void twoTeamLoginSelectsATeamThenDownloads() throws Exception {
        LoginActivity activity = launch();
        logIn(activity, "supervisor@example.com", "Supervisor#1");
        idleUntil(() -> destination(activity, R.id.loginNavHost) == R.id.teamSelectActivity, 10000);

        RecyclerView teams = activity.findViewById(R.id.rvTeamList);
        // The supervisor's list has two teams; position 1 is chosen, and the saved role then names
        // team-south.
        assertEquals(2, teams.getAdapter().getItemCount());
        teams.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.btSelectTeam).performClick();
        LoginSteps.awaitHome(activity);
        assertEquals("team-south", repo().getSelectedTeamUserRole().getTeamDetails().getId());
        assertTrue(repo().getSyncState());

        // A membership read from a stored document holds its team as a map.
        HashMap<String, Object> stored = new HashMap<>();
        // A stored membership holds teamDetails as a nested map, so toModel has to read the team's
        // id from its _id key.
        stored.put("userRole", "APP_SUPERVISOR");
        stored.put("teamDetails", new HashMap<>(Map.of("_id", "team-south", "name", "South Quarry", "tag", "south")));
        assertEquals("team-south", ((CTUserTeam) new CTUserTeam().toModel(stored)).getTeamDetails().getId());
    }

    @Test
    public void scanScreenRefusesABlankQrIdAndLogsInWithAQrId() {
        // With the permission granted, the error the scan screen shows comes from the camera being
        // unavailable and not from a missing permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LoginActivity activity = launch();
        activity.findViewById(R.id.btLoginWithQRCode).performClick();
        idleUntil(() -> current(activity) instanceof ScanFragment, 5000);
        ScanFragment scan = (ScanFragment) current(activity);

        // The camera preview goes through the camera provider; this device has no camera.
        TextView error = activity.findViewById(R.id.tvQrError);
        // The wait allows up to 20 seconds for the unavailable-camera message to appear.
        idleUntil(() -> activity.getString(R.string.error_camera_unavailable).contentEquals(error.getText()), 20000);

        // qrCodeLogin is called on the view model directly, bypassing the camera; an id of two
        // spaces is refused with "QR id not available".
        scan.getViewModel().qrCodeLogin("  ");
        idleUntil(() -> "QR id not available".contentEquals(error.getText()), 5000);

        // A valid QR id logs in with no email or password and reaches home; the saved role for
        // that account is READ_ONLY.
        scan.getViewModel().qrCodeLogin("QR-NORTH-LIAM-0003");
        LoginSteps.awaitHome(activity);
        assertEquals("READ_ONLY", repo().getSelectedTeamUserRole().getUserRole());
    }

    @Test
    public void enterpriseSubscriptionShowsTheDialogAndStops() {
        LoginActivity activity = launch();
        logIn(activity, "enterprise@example.com", "Enterprise#1");
        // For the enterprise account the dialog is shown, the graph stays on the password step and
        // nothing is saved as logged in.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.please_download_enterprise_version_from_playstore),
                ((TextView) dialog.findViewById(com.torrivo.lavasa.R.id.tvContent)).getText().toString());
        assertEquals(R.id.passwordFragment, destination(activity, R.id.loginNavHost));
        assertFalse(repo().isLoggedIn());
        // Its single button closes it, with no listener given.
        dialog.findViewById(com.torrivo.lavasa.R.id.btnPositive).performClick();
        // The single button dismisses the dialog and doesn't call anything else.
        assertFalse(dialog.isShowing());
    }
}
