/*
 * Drives the training feature end to end under Robolectric: the dashboard in the home activity,
 * then TrainingActivity screens built from the intents the dashboard records. The home field holds
 * the current test's activity; started() and openTraining rely on dashboard having set it. Helpers
 * move by taps on laid-out rows, dropdown rows and signature pads, and checks read either views or
 * the local Couchbase Lite database reached through ReplicationManager. The certificate tests
 * install PrintingWebView so certificate pages can be printed to PDF and merged. generateAndSave
 * carries an ended training from the format form through the preview to saved certificates.
 */
package com.torrivo.certrax.features.training;

import static com.torrivo.certrax.features.certificates.SupervisorSteps.await;
import static com.torrivo.certrax.features.certificates.SupervisorSteps.home;
import static com.torrivo.certrax.features.certificates.SupervisorSteps.laidOut;
import static com.torrivo.certrax.features.certificates.SupervisorSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Meta;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;
import com.torrivo.certrax.AppTestRule;
import com.torrivo.certrax.R;
import com.torrivo.certrax.common.customViews.CustomArrayAdapter;
import com.torrivo.certrax.databinding.GenerateCertificateFragmentBinding;
import com.torrivo.certrax.features.home.HomeActivity;
import com.torrivo.certrax.features.training.generateCertificate.CertificatePreviewFragment;
import com.torrivo.certrax.features.training.generateCertificate.GenerateCertificateFragment;
import com.torrivo.certrax.features.training.generateCertificate.GenerateCertificateViewModel;
import com.torrivo.certrax.features.training.generateCertificate.certificateFormat.CertificateFormatFragment;
import com.torrivo.certrax.features.training.newTraining.NewTrainingFragment;
import com.torrivo.certrax.features.training.newTraining.TrainingActivity;
import com.torrivo.certrax.features.training.newTraining.chooseTrainee.ChooseTraineeFragment;
import com.torrivo.certrax.features.training.newTraining.trainingProgram.TrainingHoursFragment;
import com.torrivo.certrax.features.training.newTraining.trainingProgram.TrainingProgramFragment;
import com.torrivo.core.common.ReplicationManager;
import com.torrivo.core.models.definitions.CTEmployeeDefinition;
import com.torrivo.lavasa.ParseAndRender.dynamicSections.RFDynamicSectionActivity;
import com.torrivo.lavasa.Views.signature.RFSignatureActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Jobs 15-18 as the team-north supervisor, from the app's start: the training dashboard, and the
 * training screens (TrainingActivity with nav_training) it opens. The supervisor's trainees are the
 * employees reporting to them: their trainings are trn-n-01 (in progress) and trn-n-02, -04, -06 (ended).
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
    /**
     * A new rule per test, since JUnit builds a new test instance for each.
     */
    @Rule
    public AppTestRule app = new AppTestRule();

    /**
     * Set by dashboard(int) and read by started(); it is null until a dashboard has been opened in
     * the test.
     */
    private HomeActivity home;

    /** Home, then the Training item of the bottom navigation. */
    private View dashboard() {
        // Index 0 is passed on to home; the category test passes 1 instead.
        return dashboard(0);
    }

    private View dashboard(int team) {
        home = home(team);
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.trainingDashboardFragment);
        return await(home, R.id.trainingDashboardFragment).requireView();
    }

    private static RecyclerView.Adapter<?> trainings(View dashboard) {
        return ((RecyclerView) dashboard.findViewById(R.id.rvTrainings)).getAdapter();
    }

    /** The dashboard's rows as "program / trainees / status". */
    private static List<String> rows(View dashboard) {
        // Only rows that laidOut leaves as child views are read, so the strings describe laid-out
        // rows rather than every adapter item.
        RecyclerView list = laidOut(dashboard, R.id.rvTrainings);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Row text is program, trainees and status joined by " / "; tests match on the " /
            // trainees / " segment.
            rows.add(text(row, R.id.tvTrainingName) + " / " + text(row, R.id.tvTraineeNames) + " / " + text(row, R.id.tvTrainingStatus));
        }
        return rows;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The activity the dashboard started, started from its intent. */
    private TrainingActivity started() {
        // The start is only recorded; the intent is checked to name TrainingActivity and then used
        // to build it through create, start and resume.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TrainingActivity.class, next).setup().get();
    }

    /**
     * Taps the dashboard row of these trainees (after choosing a status) and opens the training. The
     * status is chosen once the first page has arrived: a page still loading would be appended to it.
     */
    private TrainingActivity openTraining(View dashboard, boolean completed, String trainees) {
        until(() -> !rows(dashboard).isEmpty(), 10000);
        if (completed) dashboard.findViewById(R.id.tvCompleted).performClick();
        // Matching with " / " on both sides keeps the trainee text from matching inside a program
        // name or status.
        until(() -> rows(dashboard).stream().anyMatch(r -> r.contains(" / " + trainees + " / ")), 10000);
        RecyclerView list = laidOut(dashboard, R.id.rvTrainings);
        // Every laid-out row with equal trainee text is clicked; started() then takes the first
        // recorded intent.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (trainees.equals(text(list.getChildAt(i), R.id.tvTraineeNames))) list.getChildAt(i).performClick();
        }
        return started();
    }

    private static Fragment current(TrainingActivity activity) {
        // The fragment shown by the training nav host is its primary navigation fragment; it can
        // be null before the host has navigated.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.trainingHost);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static void waitFor(TrainingActivity activity, Class<? extends Fragment> screen) {
        // Both the screen type and its view are required, since callers read views by id right
        // after.
        until(() -> screen.isInstance(current(activity)) && current(activity).getView() != null, 10000);
    }

    private static LinearLayout form(TrainingActivity activity) {
        return activity.findViewById(R.id.formView);
    }

    /** Taps the row of a dropdown (each row carries the adapter's click listener). */
    private static void pick(TrainingActivity activity, int dropdown, String label) {
        TextView view = activity.findViewById(dropdown);
        // Waits until the label is among the adapter's items, then looks its position up again at
        // click time and clicks the row view built for it.
        until(() -> offered(view, label) >= 0, 10000);
        CustomArrayAdapter<?> adapter = (CustomArrayAdapter<?>) ((android.widget.AutoCompleteTextView) view).getAdapter();
        adapter.getView(offered(view, label), null, (ViewGroup) view.getParent()).performClick();
    }

    /**
     * Returns the position of the first item equal to label, or -1; a null adapter also gives -1,
     * so pick keeps waiting until the adapter is set.
     */
    private static int offered(TextView dropdown, String label) {
        CustomArrayAdapter<?> adapter = (CustomArrayAdapter<?>) ((android.widget.AutoCompleteTextView) dropdown).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (label.equals(adapter.getItem(i))) return i;
        }
        return -1;
    }

    private static View employee(RecyclerView list, String name) {
        // The list's parent is laid out first so the rows exist as child views; with no match an
        // AssertionError naming the employee fails the test at once.
        laidOut((View) list.getParent(), list.getId());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.tvEmployeeName))) return list.getChildAt(i);
        }
        throw new AssertionError(name + " not listed");
    }

    /** The add-trainee entry, the two employees ticked in the picker, then Add. */
    private static void addTrainees(TrainingActivity activity, String first, String second) {
        // Child 0 of the trainees list is the add-trainee entry.
        laidOut(current(activity).requireView(), R.id.rvTrainees).getChildAt(0).performClick();
        waitFor(activity, ChooseTraineeFragment.class);
        RecyclerView employees = activity.findViewById(R.id.rvEmployees);
        // More than two employees must be loaded before two are picked by name.
        until(() -> employees.getAdapter().getItemCount() > 2, 10000);
        employee(employees, first).performClick();
        employee(employees, second).performClick();
        // Add leads back to the new-training screen, which callers wait for next.
        activity.findViewById(R.id.btnAddTrainees).performClick();
    }

    private static String snackbar(Activity activity) {
        // The main looper is idled so a pending snackbar is shown; its text view is found in the
        // decor view, and null means none is present.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Signs a signature field on the signature pad (storage and location refused). */
    private static void sign(Activity host, View signature) {
        View field = signature;
        while (!field.hasOnClickListeners()) field = (View) field.getParent();
        field.performClick();
        // The pad is built from the intent the tap recorded on the host activity.
        RFSignatureActivity pad = Robolectric.buildActivity(RFSignatureActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View overlay = pad.findViewById(R.id.signature);
        // Down, move and up events spread over 20 ms at rising coordinates draw one stroke, so
        // save has a signature to store.
        long t = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 90, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 120, 0));
        pad.findViewById(R.id.signature_save).performClick();
        // The pad's permission result is replayed with both permissions denied, so saving proceeds
        // down the path without storage or location.
        pad.onRequestPermissionsResult(102,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Idling the main looper delivers the pad's result to the host before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, int id, List<View> found) {
        // Depth-first walk of the whole subtree; each view is added before its descendants, so
        // matches come in tree order and the last match is the deepest-last in the form.
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
    }

    private static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static Database db() {
        // The database the app itself uses, taken from the shared ReplicationManager instance.
        return ReplicationManager.INSTANCE.getCbHelper().getDb();
    }

    /** The device's documents of a type, each with its _id. */
    private static List<Map<String, Object>> documents(String type) throws Exception {
        // Only document ids are selected for the type; each document is then loaded as a map and
        // _id added, because a document's id is metadata and not one of its properties.
        List<Map<String, Object>> docs = new ArrayList<>();
        for (Result row : QueryBuilder.select(SelectResult.expression(Meta.id)).from(DataSource.database(db()))
                .where(Expression.property("type").equalTo(Expression.string(type))).execute().allResults()) {
            Map<String, Object> doc = db().getDocument(row.getString("id")).toMap();
            doc.put("_id", row.getString("id"));
            docs.add(doc);
        }
        return docs;
    }

    /** The in-progress training (trn-n-01) opened from the dashboard, its form shown. */
    private TrainingActivity openInProgressTraining() {
        // The in-progress row is found by its trainee text, from the default In progress filter.
        TrainingActivity activity = openTraining(dashboard(), false, "Ava Johnson & 1 more");
        waitFor(activity, TrainingProgramFragment.class);
        // The completed button becomes visible once the program form is ready.
        until(() -> activity.findViewById(R.id.btnCompleted).getVisibility() == View.VISIBLE, 10000);
        return activity;
    }

    /** An ended training with two trainees (trn-n-04): Generate certificate loads its choices. */
    private TrainingActivity openGenerateCertificate() {
        // The completed filter is chosen, the ended training opened, and Generate certificate
        // pressed.
        TrainingActivity activity = openTraining(dashboard(), true, "Sam Carter & 1 more");
        waitFor(activity, TrainingProgramFragment.class);
        until(() -> activity.findViewById(R.id.btnGenerateCertificate).getVisibility() == View.VISIBLE, 10000);
        activity.findViewById(R.id.btnGenerateCertificate).performClick();
        waitFor(activity, GenerateCertificateFragment.class);
        // The conducted-at field being filled shows the screen's choices have loaded; the template
        // is then checked for its default.
        until(() -> "North Pit".equals(text(activity.getWindow().getDecorView(), R.id.actTrainingConductedAt)), 10000);
        assertEquals("MSHA Form 5000-23", text(activity.getWindow().getDecorView(), R.id.actSelectCertificateTemplates));
        return activity;
    }

    /**
     * Robolectric's WebView has no engine: it neither loads the page nor runs its script nor prints.
     * This stands in for the engine only: the page loads, the data handed to the page's fillPDF(...) is
     * kept, and printing writes one page naming the trainee the data was filled for.
     */
    @Implements(WebView.class)
    public static class PrintingWebView extends ShadowWebView {
        /**
         * The JSON text passed to fillPDF, kept from loadUrl until onWrite reads it; null until
         * the page script is called.
         */
        private String filled;

        @Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            // The page-finished callbacks run before the shadow's own load, so code that waits for
            // the page to load goes on.
            performSuccessfulPageLoadClientCallbacks();
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }

        @Implementation
        protected void loadUrl(String url) {
            // "javascript:fillPDF(" is 19 characters, so substring(19, length - 1) keeps what lies
            // between the parentheses: javascript:fillPDF({"a":1}) yields {"a":1}. Any other URL
            // goes to the shadow's loadUrl.
            if (url.startsWith("javascript:fillPDF(")) filled = url.substring(19, url.length() - 1);
            else super.loadUrl(url);
        }

        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String name) {
            return new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes old, PrintAttributes attributes, CancellationSignal cancel,
                                     LayoutResultCallback callback, Bundle extras) {
                    // Layout always reports one page and that the content changed.
                    callback.onLayoutFinished(new PrintDocumentInfo.Builder(name).setPageCount(1).build(), true);
                }

                @Override
                public void onWrite(PageRange[] pages, ParcelFileDescriptor out, CancellationSignal cancel, WriteResultCallback callback) {
                    try {
                        com.lowagie.text.Document page = new com.lowagie.text.Document();
                        // setCloseStream(false) keeps closing the document from closing the print
                        // output's stream.
                        com.lowagie.text.pdf.PdfWriter.getInstance(page, new FileOutputStream(out.getFileDescriptor())).setCloseStream(false);
                        page.open();
                        // The page text is the awarded-to value from the filled JSON, which lets
                        // the merged preview's pages be told apart by trainee name.
                        page.add(new com.lowagie.text.Paragraph(new JSONObject(filled).getString("dc3_form_new_page0_0_awarded_to0")));
                        page.close();
                        callback.onWriteFinished(pages);
                    } catch (Exception e) {
                        // Any failure, such as a null or malformed filled string, is reported
                        // through onWriteFailed instead of being thrown.
                        callback.onWriteFailed(e.getMessage());
                    }
                }
            };
        }
    }

    /**
     * Generate certificate with the screen's choices: each trainee signs their entry of the format form
     * and the person responsible signs it, the merged preview is checked, and the certificates are saved.
     */
    private static void generateAndSave(TrainingActivity activity, String first, String second) throws Exception {
        activity.findViewById(R.id.btnGenerateCertificate).performClick();
        waitFor(activity, CertificateFormatFragment.class);
        // Two editable sections are expected, one per trainee.
        until(() -> all(form(activity), R.id.ivEditSection).size() == 2, 10000);

        // Each trainee signs their entry, then the person responsible signs the form.
        for (int i = 0; i < 2; i++) {
            // Each tap opens the section activity; the entry is signed and saved and must finish,
            // and the looper is idled so the form takes its result before the next section.
            all(form(activity), R.id.ivEditSection).get(i).performClick();
            RFDynamicSectionActivity entry = Robolectric.buildActivity(RFDynamicSectionActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            sign(entry, entry.findViewById(R.id.ivSignature));
            entry.findViewById(R.id.btSaveSection).performClick();
            assertTrue(entry.isFinishing());
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<View> signatures = all(form(activity), R.id.ivSignature);
        // The last signature field in the form is the responsible person's, signed from the
        // training activity itself.
        sign(activity, signatures.get(signatures.size() - 1));

        // Storage permissions are granted before completing, so writing the certificate files
        // meets no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btnCompleteCertificate).performClick();
        waitFor(activity, CertificatePreviewFragment.class);

        // One PDF per trainee, merged into the preview: a page each.
        com.lowagie.text.pdf.PdfReader merged = new com.lowagie.text.pdf.PdfReader(
                current(activity).requireArguments().getString("previewFilePath"));
        // The preview's path comes from the preview fragment's arguments; page 1 must name the
        // first trainee and page 2 the second, so the merge keeps trainee order.
        assertEquals(2, merged.getNumberOfPages());
        com.lowagie.text.pdf.parser.PdfTextExtractor pages = new com.lowagie.text.pdf.parser.PdfTextExtractor(merged);
        assertTrue(pages.getTextFromPage(1).contains(first));
        assertTrue(pages.getTextFromPage(2).contains(second));

        activity.findViewById(R.id.btnAddCertificate).performClick();
        // Adding the certificates saves them and finishes the training activity.
        until(activity::isFinishing, 10000);
    }

    @Test
    public void dashboardListsFiltersAndSearchesTheTrainingsAndOpensThem() {
        View dashboard = dashboard();
        // In progress is selected at first.
        until(() -> trainings(dashboard).getItemCount() == 1, 10000);
        assertEquals("1", text(dashboard, R.id.tvProgress));
        assertEquals("3", text(dashboard, R.id.tvCompleted));
        assertEquals(List.of("MSHA Part 46 New Miner / Ava Johnson & 1 more / In progress"), rows(dashboard));

        dashboard.findViewById(R.id.tvCompleted).performClick();
        until(() -> trainings(dashboard).getItemCount() == 3, 10000);
        assertTrue(rows(dashboard).stream().allMatch(r -> r.endsWith(" / Completed")));

        TextView search = dashboard.findViewById(R.id.etSearch);
        search.setText("Liam");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The search narrows the three completed trainings to the two that include that trainee.
        until(() -> trainings(dashboard).getItemCount() == 2, 10000);
        assertTrue(rows(dashboard).stream().allMatch(r -> r.contains(" / Liam Chen / ")));

        // A row opens that training, with its template and trainees.
        laidOut(dashboard, R.id.rvTrainings).getChildAt(0).performClick();
        // After the search the first row is one of two trainings, so its id is checked against
        // both; the intent carries the view type, a template id and the trainees as parcelables.
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(TrainingActivity.TrainingType.VIEW_TRAINING, view.getSerializableExtra("bunTrainingType"));
        assertTrue(List.of("trn-n-02", "trn-n-06").contains(view.getStringExtra("bunTrainingId")));
        assertNotNull(view.getStringExtra("bunTemplateId"));
        ArrayList<CTEmployeeDefinition> trainees = view.getParcelableArrayListExtra("bunTrainees");
        assertEquals("emp-n-03", trainees.get(0).getId());

        dashboard.findViewById(R.id.fabNewTraining).performClick();
        // A new-training intent carries neither a training id nor trainees.
        Intent create = shadowOf(home).getNextStartedActivity();
        assertEquals(TrainingActivity.TrainingType.NEW_TRAINING, create.getSerializableExtra("bunTrainingType"));
        assertFalse(create.hasExtra("bunTrainingId") || create.hasExtra("bunTrainees"));
    }

    @Test
    public void newTrainingWithTwoChosenTraineesReachesTheProgramForm() {
        dashboard().findViewById(R.id.fabNewTraining).performClick();
        TrainingActivity activity = started();
        waitFor(activity, NewTrainingFragment.class);

        // Picking the program fills the certificate field from its template.
        pick(activity, R.id.actTrainingProgram, "MSHA Part 46 New Miner");
        // The template lists its certificate, which is offered and taken.
        assertEquals("MSHA Part 46 New Miner Training", text(activity.getWindow().getDecorView(), R.id.actCertificates));

        addTrainees(activity, "Ava Johnson", "Noah Patel");

        waitFor(activity, NewTrainingFragment.class);
        // After adding two trainees the list holds three items: the add entry plus both trainees.
        until(() -> ((RecyclerView) activity.findViewById(R.id.rvTrainees)).getAdapter().getItemCount() == 3, 5000);
        activity.findViewById(R.id.btnStartTraining).performClick();

        waitFor(activity, TrainingProgramFragment.class);
        until(() -> form(activity).getChildCount() > 0, 10000);
        // The chip group shows one chip per trainee.
        assertEquals(2, ((ChipGroup) activity.findViewById(R.id.cgTrainees)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnCompleted).getVisibility());
    }

    @Test
    public void completedFormWithHoursIsSavedEndedWithTheFormData() throws Exception {
        TrainingActivity activity = openInProgressTraining();
        // The saved answers are shown; the date and the signature are still to be given.
        form(activity).findViewById(R.id.etDatePicker).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        sign(activity, form(activity).findViewById(R.id.ivSignature));
        activity.findViewById(R.id.btnCompleted).performClick();

        waitFor(activity, TrainingHoursFragment.class);
        EditText hours = activity.findViewById(R.id.etTrainingHours);
        // 25 hours is refused with the exceeded error while 3 is accepted; the seed already
        // records 4 and 3 hours.
        hours.setText("25");
        activity.findViewById(R.id.btnNext).performClick();
        assertEquals(activity.getString(R.string.error_entered_training_hours_exceeded),
                String.valueOf(((TextInputLayout) activity.findViewById(R.id.tlTrainingHours)).getError()));
        hours.setText("3");
        activity.findViewById(R.id.btnNext).performClick();
        // The template generates certificates: the ended training goes on to generate one.
        waitFor(activity, GenerateCertificateFragment.class);

        // The training is read back from the local database: status END, an end date, and the form
        // answers nested under data.data.
        Map<String, Object> training = db().getDocument("trn-n-01").toMap();
        assertEquals("END", training.get("status"));
        assertNotNull(training.get("endDate"));
        Map<?, ?> data = (Map<?, ?>) ((Map<?, ?>) training.get("data")).get("data");
        assertEquals("MSHA Part 46 New Miner", data.get("part46_training_page0_section0_topic0"));
        assertNotNull(data.get("part46_training_page0_section0_training_date1"));
        assertNotNull(data.get("part46_training_page0_section0_instructor_signature3"));
        // The session's hours follow the earlier ones (4 and 3 in the seed).
        List<?> entries = (List<?>) training.get("trainingHours");
        // The new session's 3 hours are appended as the third entry, after the two seeded ones.
        assertEquals(3, entries.size());
        assertEquals(3, ((Number) ((Map<?, ?>) entries.get(2)).get("hours")).intValue());
    }

    @Test
    public void incompleteMandatoryFormIsRefused() {
        TrainingActivity activity = openInProgressTraining();
        // Completing before the date and signature are given shows the mandatory snackbar, keeps
        // the program form and leaves the stored status INPROGRESS.
        activity.findViewById(R.id.btnCompleted).performClick();
        assertEquals(activity.getString(R.string.error_fill_mandatory), snackbar(activity));
        assertTrue(current(activity) instanceof TrainingProgramFragment);
        assertEquals("INPROGRESS", db().getDocument("trn-n-01").getValue("status"));
    }

    @Test
    public void generateCertificateRefusesMissingDates() {
        TrainingActivity activity = openGenerateCertificate();
        // The view model is reached through the fragment's data binding; both dates are cleared
        // before generating.
        GenerateCertificateViewModel model = ((GenerateCertificateFragmentBinding) DataBindingUtil.getBinding(
                current(activity).requireView())).getModel();
        model.getValidFrom().setValue(null);
        model.getValidTo().setValue(null);
        activity.findViewById(R.id.btnGenerateCertificate).performClick();
        until(() -> ((TextInputLayout) activity.findViewById(R.id.tlValidFrom).getParent().getParent()).getError() != null, 5000);

        // The errors sit on the TextInputLayouts two parents above each date field, and the screen
        // does not move on.
        TextInputLayout from = (TextInputLayout) activity.findViewById(R.id.tlValidFrom).getParent().getParent();
        TextInputLayout to = (TextInputLayout) activity.findViewById(R.id.tlValidTo).getParent().getParent();
        assertEquals(activity.getString(R.string.error_enter_issue_date), String.valueOf(from.getError()));
        assertEquals(activity.getString(R.string.error_enter_expiry_date), String.valueOf(to.getError()));
        assertTrue(current(activity) instanceof GenerateCertificateFragment);
    }

    @Test
    @Config(shadows = PrintingWebView.class)
    public void certificatesOfTwoTraineesAreMergedPreviewedAndSavedPerTrainee() throws Exception {
        TrainingActivity activity = openGenerateCertificate();
        // Forklift Operator (valid three years) picked, then a from-date: the to-date follows.
        GenerateCertificateViewModel model = ((GenerateCertificateFragmentBinding) DataBindingUtil.getBinding(
                current(activity).requireView())).getModel();
        // The chosen certificate must reach the model before a from-date is picked, because the
        // to-date is derived from it.
        pick(activity, R.id.actSelectCertificate, "Forklift Operator");
        until(() -> model.getSelectedCertificate() != null && "Forklift Operator".equals(model.getSelectedCertificate().getName()), 5000);
        activity.findViewById(R.id.tlValidFrom).performClick();
        DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so month 2 is the third month; with a three-year
        // certificate the to-date is the same day three years on, the value checked below.
        from.updateDate(2026, 2, 10);
        from.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2029-03-10", model.getValidTo().getValue());
        generateAndSave(activity, "Sam Carter", "Omar Haddad");
        Map<String, String> certificateOf = new HashMap<>();
        // Certificates tied to trn-n-04 are mapped from employee id to certificate id, expecting
        // one per trainee.
        for (Map<String, Object> certificate : documents("_fh_employee_certificate")) {
            Map<?, ?> training = (Map<?, ?>) certificate.get("training");
            if (training != null && "trn-n-04".equals(training.get("_id")))
                certificateOf.put((String) ((Map<?, ?>) certificate.get("employee")).get("_id"), (String) certificate.get("_id"));
        }
        assertEquals(List.of("emp-n-01", "emp-n-08"), certificateOf.keySet().stream().sorted().toList());
        // Each of those certificates must hold the picked certificate's name and the derived
        // expiry.
        for (Map<String, Object> certificate : documents("_fh_employee_certificate")) {
            if (!certificateOf.containsValue(certificate.get("_id"))) continue;
            assertEquals("Forklift Operator", ((Map<?, ?>) certificate.get("certificate")).get("name"));
            assertEquals("2029-03-10", certificate.get("expiry"));
        }
        // The form's valid-until is the screen's to-date.
        assertTrue(new JSONObject(model.getFormResp()).getJSONObject("data")
                .getString(CertificateFormatFragment.RFF_VALID_TO_KEY).startsWith("2029-03-10"));
        // Every attachment of that training must point to one of those certificates and hold a PDF
        // blob whose first four bytes are the %PDF header; two in all.
        int pdfs = 0;
        for (Map<String, Object> attachment : documents("_fh_employee_certificate_attachment")) {
            if (!"trn-n-04".equals(attachment.get("training"))) continue;
            assertTrue(certificateOf.containsValue(attachment.get("certificate")));
            byte[] pdf = db().getDocument((String) attachment.get("_id")).getBlob("image").getContent();
            assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.ISO_8859_1));
            pdfs++;
        }
        assertEquals(2, pdfs);
        // One preview document is stored for the training.
        assertEquals(1, documents("_fh_training_certificate_preview").size());
        // The ended training is then marked disableSync in the local database.
        until(() -> Boolean.TRUE.equals(db().getDocument("trn-n-04").getValue("disableSync")), 5000);
    }

    @Test
    @Config(shadows = PrintingWebView.class)
    public void certificatePickedByItsCategoryIsGeneratedForTheNewTraining() throws Exception {
        // South Quarry's Crane Operation generates certificates but lists none: one is picked by category.
        dashboard(1).findViewById(R.id.fabNewTraining).performClick();
        TrainingActivity activity = started();
        waitFor(activity, NewTrainingFragment.class);
        // The program is picked first; the certificate is then picked from the category's offered
        // list.
        pick(activity, R.id.actTrainingProgram, "Crane Operation");
        // Equipment, the first category, is shown and its certificates are offered.
        pick(activity, R.id.actCertificates, "Mobile Crane Operator");
        // Picking trainees leaves the screen and comes back to it.
        addTrainees(activity, "Grace Kim", "Zoe Nguyen");
        waitFor(activity, NewTrainingFragment.class);
        // Back on the screen its lists are loaded again, and the picked certificate is kept.
        java.util.concurrent.CountDownLatch loaded = new java.util.concurrent.CountDownLatch(1);
        // AsyncTask's serial executor runs tasks one at a time in order, so once this task has
        // run, the tasks queued before it have run too.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        until(() -> loaded.getCount() == 0, 10000);
        assertEquals("Equipment", text(activity.getWindow().getDecorView(), R.id.actCertificateCategories));
        assertEquals("Mobile Crane Operator", text(activity.getWindow().getDecorView(), R.id.actCertificates));
        activity.findViewById(R.id.btnStartTraining).performClick();

        // The program form filled, then the training ended with its hours.
        waitFor(activity, TrainingProgramFragment.class);
        until(() -> form(activity).getChildCount() > 0, 10000);
        // The program form is filled with the picker's default date and a signature, then the
        // training ended with 3 hours.
        form(activity).findViewById(R.id.etDatePicker).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        sign(activity, form(activity).findViewById(R.id.ivSignature));
        activity.findViewById(R.id.btnCompleted).performClick();
        waitFor(activity, TrainingHoursFragment.class);
        ((EditText) activity.findViewById(R.id.etTrainingHours)).setText("3");
        activity.findViewById(R.id.btnNext).performClick();

        // The screen loads the training's certificate, its preview template, the first mine and its expiry.
        waitFor(activity, GenerateCertificateFragment.class);
        View screen = activity.getWindow().getDecorView();
        // The conducted-at field being filled shows the screen's choices have loaded.
        until(() -> "South Quarry".equals(text(screen, R.id.actTrainingConductedAt)), 10000);
        assertEquals("Mobile Crane Operator", text(screen, R.id.actSelectCertificate));
        assertEquals("MSHA Form 5000-23", text(screen, R.id.actSelectCertificateTemplates));
        GenerateCertificateViewModel model = ((GenerateCertificateFragmentBinding) DataBindingUtil.getBinding(
                current(activity).requireView())).getModel();
        // Here the to-date defaults to five years after today.
        assertEquals(java.time.LocalDate.now().plusYears(5).toString(), model.getValidTo().getValue());

        // A to-date picked by hand (today) is kept when the screen is built again on the way back.
        screen.findViewById(R.id.tlValidTo).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Going to the format screen and back rebuilds the generate screen; once the model stops
        // loading, the hand-picked date of today must remain instead of the five-year default.
        activity.findViewById(R.id.btnGenerateCertificate).performClick();
        waitFor(activity, CertificateFormatFragment.class);
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(activity, GenerateCertificateFragment.class);
        until(() -> Boolean.FALSE.equals(model.isLoading().getValue()), 10000);
        assertEquals(java.time.LocalDate.now().toString(), model.getValidTo().getValue());

        generateAndSave(activity, "Grace Kim", "Zoe Nguyen");
        List<String> trainees = new ArrayList<>();
        // Stored certificates with this name and a training link are collected by employee;
        // exactly the two added trainees are expected.
        for (Map<String, Object> certificate : documents("_fh_employee_certificate")) {
            if (!"Mobile Crane Operator".equals(((Map<?, ?>) certificate.get("certificate")).get("name"))
                    || certificate.get("training") == null) continue;
            trainees.add((String) ((Map<?, ?>) certificate.get("employee")).get("_id"));
        }
        assertEquals(List.of("emp-s-02", "emp-s-04"), trainees.stream().sorted().toList());
    }
}
