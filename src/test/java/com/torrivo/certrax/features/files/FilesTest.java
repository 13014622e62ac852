/*
 * Logs an operator in, moves the bottom navigation to the files screen, and checks what a tap on a
 * file row does. Each test goes through filesScreen, which waits for the home nav host to reach
 * the files destination, and row, which finds a listed row by the exact text of its name using the
 * rows and text helpers shared with the SDS tests. A tap either starts a view intent carrying a
 * custom-tab session extra and the file's URL, or leaves the list visible under a snackbar with
 * the file-loading error. The third test rewrites the server's app-configuration document before
 * filesScreen logs in.
 */
package com.torrivo.certrax.features.files;

import static com.torrivo.certrax.AppTestRule.idleUntil;
import static com.torrivo.certrax.features.login.LoginSteps.destination;
import static com.torrivo.certrax.features.login.LoginSteps.logInToHome;
import static com.torrivo.certrax.features.sdsheets.SdsTest.rows;
import static com.torrivo.certrax.features.sdsheets.SdsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torrivo.certrax.AppTestRule;
import com.torrivo.certrax.R;
import com.torrivo.certrax.features.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Job 20: the team's files, opened through the file repository the app configuration names. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /**
     * The rule supplies the server that the tests read and change through app.server(); JUnit
     * makes a new test object, and so a new rule, for each test.
     */
    @Rule
    public AppTestRule app = new AppTestRule();

    /**
     * The files item is selected on the bottom navigation view directly rather than tapped, and
     * the wait allows up to 5 seconds for the nav host's current destination to change.
     */
    private static HomeActivity filesScreen() {
        HomeActivity home = logInToHome("operator@example.com", "Operator#1").get();
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.filesFragment);
        idleUntil(() -> destination(home, R.id.homeNavHost) == R.id.filesFragment, 5000);
        return home;
    }

    /**
     * The match on the file name is exact, so a renamed file fails here with an AssertionError
     * naming it instead of with a null row further on.
     */
    private static View row(HomeActivity home, String name) {
        for (View row : rows(home, R.id.rvFiles, 4)) if (text(row, R.id.tvFile).equals(name)) return row;
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void theTeamsFilesAreListedAndATapOpensTheUrlTheRepositoryReturns() {
        HomeActivity home = filesScreen();
        assertEquals("Files", home.getSupportActionBar().getTitle());
        List<String> names = new ArrayList<>();
        for (View row : rows(home, R.id.rvFiles, 4)) names.add(text(row, R.id.tvFile));
        // List equality compares order, so the row order on screen is part of what is asserted.
        assertEquals(List.of("Emergency Evacuation Plan", "Pit Layout Map", "Site Induction Handbook",
                "Toolbox Talk 2019 (not on server)"), names);

        row(home, "Pit Layout Map").performClick();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below still returns it.
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 10000);
        Intent tab = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        // The session extra is what marks this view intent as a custom-tab launch rather than a
        // plain browser intent.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        // the stand-in repository answers only with its key headers, with the file's own URL
        assertEquals(app.server().baseUrl() + "/files/pit-layout-map.png", tab.getDataString());
        // The list is still shown after the tab starts, so the screen doesn't stay on a loading
        // state.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rvFiles).getVisibility());
    }

    @Test
    public void aFileTheRepositoryDoesNotHaveShowsTheLoadingError() {
        HomeActivity home = filesScreen();
        row(home, "Toolbox Talk 2019 (not on server)").performClick();
        // snackbarText stays null until a snackbar is attached to the window, so this waits for
        // the failure to reach the screen.
        idleUntil(() -> snackbarText(home) != null, 10000);
        assertEquals(home.getString(R.string.error_failed_loading_file), snackbarText(home));
        // No activity start was queued, so the error path opens nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rvFiles).getVisibility());
    }

    @Test
    public void withoutAFileRepositoryInTheAppConfigurationNothingIsOpened() {
        // A copy of the document is edited and then written back whole with putDocument, so the
        // stored configuration no longer has fileRepoAPI.
        Map<String, Object> config = new HashMap<>(app.server().document("app-configuration"));
        config.remove("fileRepoAPI");
        app.server().putDocument(config);
        HomeActivity home = filesScreen();

        View screen = home.findViewById(R.id.rootView);
        row(home, "Pit Layout Map").performClick();
        idleUntil(() -> snackbarText(home) != null, 10000);
        // no tab opens: the list comes back with the loading error
        assertEquals(home.getString(R.string.error_failed_loading_file), snackbarText(home));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rvFiles).getVisibility());
        // assertNotEquals accepts both GONE and INVISIBLE, so it only checks that the progress bar
        // isn't left showing after the failure.
        assertNotEquals(View.VISIBLE, screen.findViewById(R.id.progressBar).getVisibility());
    }

    /**
     * Searches the whole decor view by the Material library's snackbar_text id and returns null
     * when no snackbar is present, which idleUntil polls for.
     */
    private static String snackbarText(HomeActivity home) {
        View text = home.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : ((android.widget.TextView) text).getText().toString();
    }
}
