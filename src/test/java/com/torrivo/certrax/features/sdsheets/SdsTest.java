/*
 * Checks the safety data sheet screens for an operator account: the tag list with file counts, a
 * tag's sheets with their tags and on-device state, and opening a sheet that must be downloaded
 * first. Before each test the public folders are placed under external storage, so files the app
 * writes there can be read by the test. rows lays a RecyclerView out at a fixed size so every
 * expected position has a view holder, and local gives the path where sheets are looked for. Tests
 * open the screen through bottom navigation, wait with idleUntil on the nav destination, then read
 * and click row views directly.
 */
package com.torrivo.certrax.features.sdsheets;

import static com.torrivo.certrax.AppTestRule.idleUntil;
import static com.torrivo.certrax.features.login.LoginSteps.destination;
import static com.torrivo.certrax.features.login.LoginSteps.logInToHome;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.torrivo.certrax.AppTestRule;
import com.torrivo.certrax.R;
import com.torrivo.certrax.features.home.HomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 19: the team's safety data sheets by tag, a tag's sheets, and viewing a sheet. */
@RunWith(RobolectricTestRunner.class)
public class SdsTest {
    /**
     * A new rule per test, since JUnit builds a new test instance for each.
     */
    @Rule
    public AppTestRule app = new AppTestRule();

    /** As on a device, the public folders (Documents) lie under the external storage root the file provider serves. */
    @Before
    public void publicFoldersOnExternalStorage() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /** The rows of the screen's list once it holds count items, laid out. */
    public static List<View> rows(HomeActivity home, int listId, int count) {
        // The condition needs the list, its adapter and an item count equal to count; a larger
        // count fails it too, so callers pass the exact size.
        idleUntil(() -> {
            RecyclerView list = home.findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        }, 10000);
        RecyclerView list = home.findViewById(listId);
        // A RecyclerView makes view holders only for laid-out positions; measuring and laying it
        // out at 1080 by 4000 pixels gives room for the rows expected here, so
        // findViewHolderForAdapterPosition returns a holder for each.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        // Rows are returned in adapter order, positions 0 to count minus 1.
        for (int i = 0; i < count; i++) rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        return rows;
    }

    public static String text(View row, int id) {
        // The id must name a TextView in the row, or the cast or lookup throws.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static HomeActivity sdsScreen() {
        // Logs in the operator account and selects the SDS tab; the home activity is returned once
        // the nav host shows the SDS fragment.
        HomeActivity home = logInToHome("operator@example.com", "Operator#1").get();
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.sdsFragment);
        idleUntil(() -> destination(home, R.id.homeNavHost) == R.id.sdsFragment, 5000);
        return home;
    }

    /** The sheet on the device where the code looks for it (Documents/<app name>/<fileName>). */
    private static File local(String fileName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "SafetyTrainingLMS/" + fileName);
    }

    /** Taps the tag on the SDS screen and waits for its sheets. */
    private static void openTag(HomeActivity home, String tag, int sheets) {
        // The tag list is expected to hold five rows; the one whose label equals the tag is
        // clicked, then the details destination and its sheet count are awaited.
        for (View row : rows(home, R.id.rvFiles, 5)) {
            if (text(row, R.id.tvTag).equals(tag)) row.performClick();
        }
        idleUntil(() -> destination(home, R.id.homeNavHost) == R.id.sdsDetailsFragment, 5000);
        rows(home, R.id.rvFiles, sheets);
    }

    @Test
    public void tagsAreCountedOverTheTeamsSheetsAfterAllFiles() {
        HomeActivity home = sdsScreen();
        List<String> shown = new ArrayList<>();
        // Each row is reduced to "tag: count text", so order and exact wording, such as "1 Files",
        // are both checked.
        for (View row : rows(home, R.id.rvFiles, 5)) shown.add(text(row, R.id.tvTag) + ": " + text(row, R.id.tvFiles));
        // team-north: three sheets not deleted (fuel+flammable, solvent+flammable, lubricant)
        assertEquals(List.of("All Files: 3 Files", "flammable: 2 Files", "fuel: 1 Files", "lubricant: 1 Files",
                "solvent: 1 Files"), shown);
    }

    @Test
    public void aTagShowsItsSheetsWithTheirTagsAndWhetherEachIsOnTheDevice() {
        HomeActivity home = sdsScreen();
        // The home screen keeps every sheet on the device once it has synced; one is taken away again.
        idleUntil(() -> local("sds-diesel-fuel.pdf").exists() && local("sds-acetone.pdf").exists(), 20000);
        assertTrue(local("sds-acetone.pdf").delete());

        openTag(home, "flammable", 2);
        // The action bar title is set to the opened tag.
        assertEquals("flammable", home.getSupportActionBar().getTitle());
        List<View> rows = rows(home, R.id.rvFiles, 2);
        assertEquals("Acetone", text(rows.get(0), R.id.tvFileNme));
        assertEquals("Workshop degreaser", text(rows.get(0), R.id.tvDesc));
        assertEquals("Diesel Fuel", text(rows.get(1), R.id.tvFileNme));
        List<String> tags = new ArrayList<>();
        // A row's nested tag list is laid out on its own: measure(0, 0) passes unspecified specs,
        // then a 1000 by 100 layout gives its items view holders.
        RecyclerView tagList = rows.get(1).findViewById(R.id.rvTags);
        tagList.measure(0, 0);
        tagList.layout(0, 0, 1000, 100);
        for (int i = 0; i < tagList.getAdapter().getItemCount(); i++) {
            tags.add(((TextView) tagList.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        // Tags come in the sheet's own order, not alphabetical.
        assertEquals(List.of("fuel", "flammable"), tags);
        // The icon resource tells the state: the deleted sheet shows the download icon, the sheet
        // on the device the done icon.
        assertEquals(R.drawable.ic_baseline_cloud_download_16, iconOf(rows.get(0)));
        assertEquals(R.drawable.ic_baseline_cloud_done_16, iconOf(rows.get(1)));
    }

    private static int iconOf(View row) {
        // getCreatedFromResId gives the drawable resource the button's icon was created from.
        return shadowOf(((MaterialButton) row.findViewById(R.id.btnView)).getIcon()).getCreatedFromResId();
    }

    @Test
    public void viewingASheetNotOnTheDeviceDownloadsItAndOpensTheFile() throws Exception {
        HomeActivity home = sdsScreen();
        // The sheet must be on the device before it is deleted, so the view action has to download
        // it again.
        idleUntil(() -> local("sds-hydraulic-oil.pdf").exists(), 20000);
        assertTrue(local("sds-hydraulic-oil.pdf").delete());
        openTag(home, "lubricant", 1);

        rows(home, R.id.rvFiles, 1).get(0).findViewById(R.id.btnView).performClick();

        List<Intent> views = new ArrayList<>();
        idleUntil(() -> {
            // Every started activity is drained into views on each check, so intents started
            // before the content one are kept and counted; the wait ends once any has a content
            // URI.
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) views.add(next);
            return views.stream().anyMatch(i -> "content".equals(i.getData().getScheme()));
        }, 10000);
        assertEquals("the sheet opens once, from its local copy", 1, views.size());
        Intent view = views.get(0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("com.groundhogapps.safetytraininglms.provider", view.getData().getAuthority());
        // The view intent must grant read access to the content URI, so the viewer app can open
        // it.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The local copy must equal the server's file byte for byte, so the download wrote the
        // whole sheet.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/sds-hydraulic-oil.pdf").toPath()),
                Files.readAllBytes(local("sds-hydraulic-oil.pdf").toPath()));
    }
}
