/*
 * Drives the people screens in the home activity under Robolectric and checks them against seeded
 * data. Small helpers do the navigation: they select the people tab, read the rows a
 * RecyclerView's ListAdapter currently holds, open an employee by name, and read an employee's
 * certificates straight from the repository. Each test gets its app environment from the
 * AppTestRule field, then moves by bottom navigation, row taps and clicks. Between steps it waits
 * with until on conditions over the shown views. Rows are read through getCurrentList, so checks
 * see the list last submitted to the adapter, not what is laid out. A fragment's view is only read
 * after await has returned that fragment.
 */
package com.torrivo.certrax.features.people;

import static com.torrivo.certrax.features.certificates.SupervisorSteps.await;
import static com.torrivo.certrax.features.certificates.SupervisorSteps.home;
import static com.torrivo.certrax.features.certificates.SupervisorSteps.tapRow;
import static com.torrivo.certrax.features.certificates.SupervisorSteps.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.torrivo.certrax.AppTestRule;
import com.torrivo.certrax.R;
import com.torrivo.certrax.common.customViews.CustomArrayAdapter;
import com.torrivo.certrax.common.customViews.ImageZoomView;
import com.torrivo.certrax.features.certificates.SupervisorSteps;
import com.torrivo.certrax.features.home.HomeActivity;
import com.torrivo.certrax.features.login.LoginSteps;
import com.torrivo.certrax.features.people.certificates.EmployeeQrCodeActivity;
import com.torrivo.core.dataSources.impl.BlobCallback;
import com.torrivo.core.dataSources.impl.QueryCallback;
import com.torrivo.core.models.CTEmployeeCertificate;
import com.torrivo.core.models.groupBy.EmpCertGroupByEmployee;
import com.torrivo.core.repos.employeeCertificate.CTEmpCertificateRepo;
import com.torrivo.couchbasecoremodels.CbBlob;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs 11-14 as the team-north supervisor: people, an employee's certificates, adding one, viewing and sharing one. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own rule; app.server() is
     * used below to edit a seeded document before a sync.
     */
    @Rule
    public AppTestRule app = new AppTestRule();

    /**
     * The cast is unchecked: the adapter is assumed to be an androidx ListAdapter, and the caller
     * picks T, so a wrong T only fails when an element is used. getCurrentList is the last
     * submitted list, which can differ from the rows drawn.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(View root, int listId) {
        return ((ListAdapter<T, ?>) ((RecyclerView) root.findViewById(listId)).getAdapter()).getCurrentList();
    }

    /**
     * Trimmed names go into a TreeSet, so duplicates collapse and row order does not matter when
     * comparing with Set.of; spaces around a stored name do not affect the checks.
     */
    private static Set<String> names(View people) {
        Set<String> names = new TreeSet<>();
        for (Object row : rows(people, R.id.rvPeople)) names.add(((EmpCertGroupByEmployee) row).getEmployeeName().trim());
        return names;
    }

    /**
     * Selecting the bottom-navigation item navigates to the people fragment; the returned root is
     * that fragment's view, which later lookups search by id.
     */
    private static View people(HomeActivity home) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.peopleFragment);
        return await(home, R.id.peopleFragment).requireView();
    }

    /** People, then the row of that employee: their certificates screen once its list has the given size. */
    private static View employee(HomeActivity home, String name, int certificates) {
        View people = people(home);
        // The list fills asynchronously, so rows are read only once the name is present; an
        // earlier read could find no match and tap nothing.
        until(() -> names(people).contains(name), 10000);
        List<EmpCertGroupByEmployee> rows = rows(people, R.id.rvPeople);
        // Every row whose trimmed name equals the given one is tapped, by its position in the
        // current list.
        for (int i = 0; i < rows.size(); i++) {
            if (name.equals(rows.get(i).getEmployeeName().trim())) tapRow(people, R.id.rvPeople, i);
        }
        View view = await(home, R.id.employeeCertificatesFragment).requireView();
        // The expected count is the employee's number of stored certificates, e.g. 2 for the
        // employees used below, so the view is returned only once the certificates list holds
        // exactly that many.
        until(() -> rows(view, R.id.rvCertificates).size() == certificates, 10000);
        return view;
    }

    /**
     * Reads a team-north employee's certificates from the repository, bypassing the UI, to check
     * what was stored. Failure sets an empty list instead of leaving null, so the wait below ends
     * on either outcome and the caller's size check decides. The results are copied into a new
     * ArrayList to turn the wildcard list into a List of the element type.
     */
    private static List<CTEmployeeCertificate> certificatesOf(String employeeId) {
        AtomicReference<List<CTEmployeeCertificate>> result = new AtomicReference<>();
        new CTEmpCertificateRepo().getCertificatesOfEmployee("team-north", employeeId, new QueryCallback<CTEmployeeCertificate>() {
            @Override public void onSuccess(List<? extends CTEmployeeCertificate> items) { result.set(new ArrayList<>(items)); }
            @Override public void onDocumentSaved(CTEmployeeCertificate item) { }
            @Override public void onFailure() { result.set(new ArrayList<>()); }
        });
        until(() -> result.get() != null, 10000);
        return result.get();
    }

    /**
     * Clicking the field opens a date picker, taken to be the latest dialog shown. DatePicker
     * months are zero-based, so month 0 and day 15 fix the day of the year and only the year
     * varies between the two fields; the issue and expiry strings checked later come from these
     * picks.
     */
    private static void pickDate(View field, int year) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The header count and the list are checked together: the count reads 4 while five names are
     * listed, as the supervisor appears in the list too.
     */
    @Test
    public void peopleCountsTheSupervisorsReportsListsThemAndTheSearchFindsOne() {
        HomeActivity home = home();
        View people = people(home);
        TextView count = people.findViewById(R.id.tvActiveEmployees);
        // startsWith("4 ") needs the digit followed by a space, so a count such as 40 or 45 does
        // not match.
        until(() -> count.getText().toString().startsWith("4 ") && names(people).size() == 5, 10000);
        // Mia reports to another manager; Ethan is inactive and Olivia deleted; Sam is the supervisor himself.
        assertEquals(Set.of("Ava Johnson", "Liam Chen", "Noah Patel", "Omar Haddad", "Sam Carter"), names(people));

        EditText search = people.findViewById(R.id.etSearch);
        // The text is set first and the keyboard's done action is then sent to the field, as a
        // user finishing the search would.
        search.setText("Liam");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        until(() -> names(people).equals(Set.of("Liam Chen")), 10000);

        // After filtering the only row is at index 0; tapping it opens that employee, whose id
        // arrives in the fragment arguments under bunEmployeeId.
        tapRow(people, R.id.rvPeople, 0);
        Fragment certificates = await(home, R.id.employeeCertificatesFragment);
        assertEquals("emp-n-03", certificates.requireArguments().getString("bunEmployeeId"));

        // A page of employees that comes before the certificate counts is shown too.
        PeopleViewModel model = new PeopleViewModel(home.getApplication());
        // The view model is built directly on the application, outside any fragment, and asked for
        // page 0 with an empty search; the only check is that its employee list LiveData gets a
        // value.
        model.getData(false, false, "", 0);
        until(() -> model.getEmployeeList().getValue() != null, 10000);
    }

    @Test
    public void comingBackToPeopleAndASyncThatChangesAnEmployeeShowTheSameRows() {
        HomeActivity home = home();
        // An employee is opened first so that the people list checked below is the one shown after
        // back, not the first load.
        employee(home, "Liam Chen", 2);
        home.getOnBackPressedDispatcher().onBackPressed();
        View people = await(home, R.id.peopleFragment).requireView();
        // The server's document is copied into a mutable map, renamed and put back, so the next
        // sync brings down a changed employee.
        Map<String, Object> liam = new HashMap<>(app.server().document("emp-n-03"));
        liam.put("name", "Liam Cheng");
        app.server().putDocument(liam);
        // Sync is started from the options menu; the wait allowed here is twice the others because
        // it covers the server round trip.
        shadowOf(home).clickMenuItem(R.id.menu_sync);
        until(() -> names(people).contains("Liam Cheng"), 20000);
        // Both the name set and the row count are checked: a leftover extra row carrying the new
        // name would leave the set unchanged but make the count 6.
        assertEquals(Set.of("Ava Johnson", "Liam Cheng", "Noah Patel", "Omar Haddad", "Sam Carter"), names(people));
        assertEquals(5, rows(people, R.id.rvPeople).size());
    }

    @Test
    public void aReadOnlyUserSeesOnlyHimself() {
        // A read-only account logs in instead of the supervisor; its count must read 1 and its
        // list hold only its own name.
        HomeActivity home = LoginSteps.logInToHome("readonly@example.com", "Readonly#1").get();
        View people = people(home);
        TextView count = people.findViewById(R.id.tvActiveEmployees);
        until(() -> count.getText().toString().startsWith("1 ") && !names(people).isEmpty(), 10000);
        assertEquals(Set.of("Rita Lopez"), names(people));
    }

    @Test
    public void employeeCertificatesShowTheDetailsAndTheQrCodeOpensInItsOwnScreen() {
        HomeActivity home = home();
        View view = employee(home, "Liam Chen", 2);
        assertEquals("Liam Chen", ((TextView) view.findViewById(R.id.tvEmployeeName)).getText().toString());
        ImageView qr = view.findViewById(R.id.ivQrCode);
        // The QR image is filled in asynchronously, so both visibility and a drawable are required
        // before clicking it.
        until(() -> qr.getVisibility() == View.VISIBLE && qr.getDrawable() != null, 5000);

        qr.performClick();
        // Robolectric records started activities instead of launching them; the recorded intent is
        // checked, then used to build the QR screen with setup(), which runs it through create,
        // start and resume.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(EmployeeQrCodeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("emp-n-03", started.getStringExtra("employeeId"));
        Activity qrScreen = Robolectric.buildActivity(EmployeeQrCodeActivity.class, started).setup().get();
        TextView name = qrScreen.findViewById(R.id.tvEmployeeName);
        until(() -> "Liam Chen".contentEquals(name.getText()), 10000);
        assertNotNull(((ImageView) qrScreen.findViewById(R.id.ivQrCode)).getDrawable());
    }

    @Test
    public void addingACertificateWithAnImageStoresItAndAMissingCertificateIsRefused() throws Exception {
        HomeActivity home = home();
        // The employee starts with two certificates, so a successful save brings the list to
        // three.
        employee(home, "Ava Johnson", 2).findViewById(R.id.fabAddCertificate).performClick();
        View form = await(home, R.id.addCertificateFragment).requireView();

        // From and to dates are picked in different years; the same day and month apply to both.
        pickDate(form.findViewById(R.id.tlValidFrom), 2025);
        pickDate(form.findViewById(R.id.tlValidTo), 2028);
        ((EditText) form.findViewById(R.id.tlCourseId)).setText("FL-204");
        ((EditText) form.findViewById(R.id.tlTrainerName)).setText("Dana Brooks");
        ((EditText) form.findViewById(R.id.tlNotes)).setText("Refresher");

        // The picture comes from the gallery: the picker answers with a file's URI.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "forklift.png");
        // The seed image is copied into the app's cache directory so the gallery answer can point
        // to a file URI the app can open.
        Files.copy(Paths.get("stubs/server/files/cert-forklift-ava.png"), picture.toPath());
        form.findViewById(R.id.btAttachCertificate).performClick();
        Fragment add = SupervisorSteps.current(home);
        // The image picker is a child fragment of the add screen, found by its tag once it has
        // been shown.
        until(() -> add.getChildFragmentManager().findFragmentByTag("ImagePickerDialogFragment") != null, 5000);
        DialogFragment picker = (DialogFragment) add.getChildFragmentManager().findFragmentByTag("ImagePickerDialogFragment");
        picker.requireView().findViewById(R.id.btnGallery).performClick();
        // Choosing the gallery starts a GET_CONTENT request; the test answers that request itself
        // with RESULT_OK and the file's URI, as a gallery app would.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The attach button's label switches to the change-certificate text once the image is
        // taken, which shows the result was handled.
        until(() -> home.getString(R.string.btn_change_certificate).contentEquals(((TextView) form.findViewById(R.id.btAttachCertificate)).getText()), 5000);

        // Saving with no certificate chosen must be refused: the error sits on the TextInputLayout
        // two parents above the dropdown, the add screen stays current and the stored count is
        // still 2.
        form.findViewById(R.id.btSaveCertificate).performClick();
        TextInputLayout certificateField = (TextInputLayout) form.findViewById(R.id.actSelectCertificate).getParent().getParent();
        until(() -> home.getString(R.string.error_pick_certificate).contentEquals(certificateField.getError()), 5000);
        assertEquals(R.id.addCertificateFragment, LoginSteps.destination(home, R.id.homeNavHost));
        assertEquals(2, certificatesOf("emp-n-02").size());

        CustomArrayAdapter<?> choices = (CustomArrayAdapter<?>)
                ((android.widget.AutoCompleteTextView) form.findViewById(R.id.actSelectCertificate)).getAdapter();
        // The dropdown's choices load asynchronously; the row whose label matches is built with a
        // throwaway ListView parent and clicked to select it.
        until(() -> choices.getCount() > 0, 5000);
        for (int i = 0; i < choices.getCount(); i++) {
            if ("Confined Space Entry".equals(choices.getItem(i))) choices.getView(i, null, new ListView(home)).performClick();
        }
        // A valid save returns to the employee's certificates, which must now list three.
        form.findViewById(R.id.btSaveCertificate).performClick();
        View certificates = await(home, R.id.employeeCertificatesFragment).requireView();
        until(() -> rows(certificates, R.id.rvCertificates).size() == 3, 10000);

        CTEmployeeCertificate saved = null;
        // The stored record is found by its certificate name among the repository's results for
        // this employee.
        for (CTEmployeeCertificate c : certificatesOf("emp-n-02")) {
            if ("Confined Space Entry".equals(c.getCertificate().getName())) saved = c;
        }
        // Dates are stored as year-month-day strings built from the pickDate choices above.
        assertEquals("2025-01-15", saved.getIssueDate());
        assertEquals("2028-01-15", saved.getExpiry());
        AtomicReference<CbBlob> blob = new AtomicReference<>();
        // The attachment is read back as a blob by the certificate's id and its attachment link's
        // id.
        new CTEmpCertificateRepo().getCertificateImage(saved.get_id(), saved.getAttachmentLink().getId(), new BlobCallback() {
            @Override public void onSuccess(CbBlob attachment) { blob.set(attachment); }
            @Override public void onFailure() { }
        });
        until(() -> blob.get() != null, 10000);
        // The stored blob must have the JPEG type, whatever the picked file's extension, and hold
        // at least one byte.
        assertEquals("image/jpeg", blob.get().getMimeType());
        assertTrue(blob.get().getData().length > 0);
    }

    @Test
    public void anImageCertificateIsShownAndSharingSendsItsFile() throws Exception {
        HomeActivity home = home();
        View view = employee(home, "Ava Johnson", 2);
        List<CTEmployeeCertificate> rows = rows(view, R.id.rvCertificates);
        for (int i = 0; i < rows.size(); i++) {
            // The row is chosen by its certificate's name in the adapter's current list, then
            // tapped by position.
            if ("Forklift Operator".equals(rows.get(i).getCertificate().getName())) tapRow(view, R.id.rvCertificates, i);
        }
        View certificate = await(home, R.id.viewCertificateFragment).requireView();
        ImageZoomView image = certificate.findViewById(R.id.imgCertificate);
        // An image certificate shows the zoom view with a drawable and hides the PDF view.
        until(() -> image.getVisibility() == View.VISIBLE && image.getDrawable() != null, 10000);
        assertEquals(View.GONE, certificate.findViewById(R.id.pdfView).getVisibility());

        // As on a device, the public Download folder lies in the external storage (the provider's root).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Share asks for storage; the user allows it.
        shadowOf(home).clickMenuItem(R.id.actionShare);
        // Share asks for permissions; the test grants them in the shadow application and replays
        // the result. A new int array is all zeros and PERMISSION_GRANTED is 0, so every requested
        // permission reads as granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity below
        // still returns it.
        until(() -> shadowOf(home).peekNextStartedActivity() != null, 5000);

        Intent send = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share type follows the stored image; its URI comes from the app's FileProvider
        // authority, so a receiver reads a content URI rather than a path.
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.groundhogapps.safetytraininglms.provider", uri.getAuthority());
        // The file written to Downloads as share.png must equal the seed image byte for byte.
        File shared = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share.png");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/cert-forklift-ava.png")), Files.readAllBytes(shared.toPath()));
    }
}
