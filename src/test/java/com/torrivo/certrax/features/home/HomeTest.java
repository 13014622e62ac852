/*
 * Tests the home screen reached after login: the five bottom-navigation screens, the profile
 * opened from the menu, a role change on the server noticed on resume, the sync menu item,
 * sign-out, and switching from one team to another. Most tests start from LoginSteps.logInToHome
 * with the operator account; the team-switch test goes through the supervisor's login by hand to
 * pick a team, and then uses SupervisorSteps to wait for and read the certificates dashboard.
 * Results are checked on screen, through a CTLoginRepo that repo() builds from ConfigProvider's
 * configuration, and in ReplicationManager's local database.
 */
package com.torrivo.certrax.features.home;

import static com.torrivo.certrax.AppTestRule.idleUntil;
import static com.torrivo.certrax.features.login.LoginSteps.destination;
import static com.torrivo.certrax.features.login.LoginSteps.logInToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torrivo.certrax.AppTestRule;
import com.torrivo.certrax.R;
import com.torrivo.certrax.features.certificates.SupervisorSteps;
import com.torrivo.certrax.features.login.LoginActivity;
import com.torrivo.certrax.features.login.LoginSteps;
import com.torrivo.core.common.ConfigProvider;
import com.torrivo.core.common.ReplicationManager;
import com.torrivo.core.repos.api.CTLoginRepo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** Jobs 7 and 21: the home screen after login, its menu, and the profile. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public AppTestRule app = new AppTestRule();

    /**
     * The primary navigation fragment of the nav host's child fragment manager is the fragment of
     * the screen being shown, which the first test checks by class name.
     */
    private static Fragment current(HomeActivity home) {
        NavHostFragment host = (NavHostFragment) home.getSupportFragmentManager().findFragmentById(R.id.homeNavHost);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Each call builds a new repo over the current configuration, and the tests read login, team
     * and user state through it.
     */
    private static CTLoginRepo repo() {
        return new CTLoginRepo(ConfigProvider.INSTANCE.getConfiguration());
    }

    @Test
    public void homeOpensOnTheFirstMainScreenAndEachBottomItemOpensItsScreen() {
        HomeActivity home = logInToHome("operator@example.com", "Operator#1").get();
        // After login, the home graph opens on the certificates screen.
        assertEquals(R.id.certificatesFragment, destination(home, R.id.homeNavHost));

        BottomNavigationView bottom = home.findViewById(R.id.bottomNavigation);
        // LinkedHashMap keeps insertion order, so the screens are selected in this order, and
        // certificates, the screen home starts on, comes last after navigating away from it.
        Map<Integer, String> screens = new LinkedHashMap<>();
        screens.put(R.id.peopleFragment, "features.people.PeopleFragment");
        screens.put(R.id.trainingDashboardFragment, "features.training.TrainingDashboardFragment");
        screens.put(R.id.filesFragment, "features.files.FilesFragment");
        screens.put(R.id.sdsFragment, "features.sdsheets.SDSFragment");
        screens.put(R.id.certificatesFragment, "features.certificates.CertificatesFragment");
        for (Map.Entry<Integer, String> screen : screens.entrySet()) {
            bottom.setSelectedItemId(screen.getKey());
            // The loop variable is used inside the lambda, so each wait compares against the item
            // just selected.
            idleUntil(() -> destination(home, R.id.homeNavHost) == screen.getKey(), 5000);
            // Class names are compared as strings with the com.torrivo.certrax prefix added, so a
            // moved or renamed fragment class fails here.
            assertEquals("com.torrivo.certrax." + screen.getValue(), current(home).getClass().getName());
        }

        // clickMenuItem on the shadow sends the options-menu item to the activity as a tap would.
        shadowOf(home).clickMenuItem(R.id.profile);
        idleUntil(() -> destination(home, R.id.homeNavHost) == R.id.profileFragment, 5000);
        // The profile shows the operator's name, team and initials, the initials being the first
        // letters of the two name parts: "Omar Haddad" gives "OH".
        assertEquals("Omar Haddad", ((TextView) home.findViewById(R.id.tvName)).getText().toString());
        assertEquals("North Pit Operations", ((TextView) home.findViewById(R.id.tvTeam)).getText().toString());
        assertEquals("OH", ((TextView) home.findViewById(R.id.tvInitials)).getText().toString());
    }

    @Test
    public void aRoleChangedOnTheServerIsNoticed() {
        ActivityController<HomeActivity> controller = logInToHome("operator@example.com", "Operator#1");
        HomeActivity home = controller.get();
        // The role is changed on the server only after login has finished, so the app can only
        // learn of it by checking again.
        app.server().setUserRole("operator@example.com", "team-north", "READ_ONLY");
        controller.pause().resume(); // the main screen checks the role when it resumes
        // The dialog's views use ids from the com.torrivo.lavasa R class, not the app's, since
        // that dialog layout comes from that package.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(com.torrivo.lavasa.R.id.tvContent) != null, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.message_role_changed),
                ((TextView) dialog.findViewById(com.torrivo.lavasa.R.id.tvContent)).getText().toString());

        // Confirming the dialog logs the user out and starts LoginActivity, which the next two
        // assertions check.
        dialog.findViewById(com.torrivo.lavasa.R.id.btnPositive).performClick();
        assertFalse(repo().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuSyncRunsAReplication() {
        HomeActivity home = logInToHome("operator@example.com", "Operator#1").get();
        // The note names team-north in its team map and is put on the server after login, so it
        // can only reach the local database through a new replication.
        app.server().putDocument(new java.util.HashMap<>(Map.of("_id", "sync-check", "type", "_fh_note",
                "team", Map.of("_id", "team-north"))));
        shadowOf(home).clickMenuItem(R.id.menu_sync);
        // The wait ends once a document with the id sync-check can be read from the local
        // database, allowing up to 20 seconds.
        idleUntil(() -> ReplicationManager.INSTANCE.getCbHelper().getDataBase().getDocument("sync-check") != null, 20000);
    }

    @Test
    public void signOutLandsOnTheEmailScreenWithPreferencesClearedAndAnEmptyDatabase() {
        HomeActivity home = logInToHome("operator@example.com", "Operator#1").get();
        shadowOf(home).clickMenuItem(R.id.profile);
        idleUntil(() -> destination(home, R.id.homeNavHost) == R.id.profileFragment, 5000);
        // The team-select button is disabled for the operator, the account logInToHome describes
        // as a one-team user.
        assertFalse(home.findViewById(R.id.btnTeamSelect).isEnabled());

        home.findViewById(R.id.btnSignOut).performClick();
        // The confirmation dialog's positive button uses the app's own btDialogPositive id, unlike
        // the lavasa dialog in the role-change test.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btDialogPositive).performClick();
        // The checks below run only once the local database count has reached zero, after sign-out
        // has emptied it.
        idleUntil(() -> ReplicationManager.INSTANCE.getCbHelper().getDataBase().getCount() == 0, 10000);
        assertTrue(home.isFinishing());
        assertFalse(repo().isLoggedIn());
        assertNull(repo().getUserDetails());

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records but doesn't start activities, so LoginActivity is built from the
        // recorded intent to check that it opens on the email step.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        idleUntil(() -> destination(login, R.id.loginNavHost) == R.id.emailFragment, 5000);
    }

    @Test
    public void switchTeamDownloadsTheChosenTeamAndHomeShowsItsData() {
        // These steps are the same as SupervisorSteps.home(0), written out here: position 0 in the
        // team list is the first team, North.
        LoginActivity activity = LoginSteps.launch();
        LoginSteps.logIn(activity, "supervisor@example.com", "Supervisor#1");
        idleUntil(() -> destination(activity, R.id.loginNavHost) == R.id.teamSelectActivity, 10000);
        androidx.recyclerview.widget.RecyclerView teams = activity.findViewById(R.id.rvTeamList);
        teams.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.btSelectTeam).performClick();
        HomeActivity home = LoginSteps.awaitHome(activity).get();

        shadowOf(home).clickMenuItem(R.id.profile);
        idleUntil(() -> destination(home, R.id.homeNavHost) == R.id.profileFragment, 5000);
        // Team select from the profile finishes home and starts LoginActivity, which is again
        // built by hand from the recorded intent.
        home.findViewById(R.id.btnTeamSelect).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertTrue(home.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        idleUntil(() -> destination(login, R.id.loginNavHost) == R.id.teamSelectActivity, 5000);
        // While the team list is shown again, the repo reports no team selected.
        assertFalse(repo().isTeamSelect());

        // North → South: South's download runs to its end, then home shows South's counts.
        ((androidx.recyclerview.widget.RecyclerView) login.findViewById(R.id.rvTeamList))
                .findViewHolderForAdapterPosition(1).itemView.performClick();
        login.findViewById(R.id.btSelectTeam).performClick();
        // awaitHome waits for the chosen team's download to end in HomeActivity being started.
        HomeActivity south = LoginSteps.awaitHome(login).get();
        // await polls until the home graph is on certificates and that fragment has a view, then
        // the card views are read from it.
        View dashboard = SupervisorSteps.await(south, R.id.certificatesFragment).requireView();
        // SupervisorSteps.until moves the main looper on 16 ms each poll so the data-bound card
        // text is updated; "2 " matches an active count of 2, and the trailing space keeps a count
        // such as 20 from matching.
        SupervisorSteps.until(() -> SupervisorSteps.cardText(dashboard.findViewById(R.id.cvActiveCertificates)).startsWith("2 "), 10000);
        // The first TextView in the card holds the count, the label and the spacing as one string,
        // so the whole text with its line breaks and trailing space is compared.
        assertEquals("1 \nExpired\n ", SupervisorSteps.cardText(dashboard.findViewById(R.id.cvExpiredCertificates)));
    }
}
