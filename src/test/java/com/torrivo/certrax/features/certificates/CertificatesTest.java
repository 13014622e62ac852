/*
 * Robolectric UI tests that open the home activity through SupervisorSteps.home, drive the
 * certificates dashboard and the screens it leads to, and assert on what the views and adapters
 * show. Content loads asynchronously, so each check on loaded data waits through until or await
 * with a timeout. page selects a category tab and finds that tab's pager fragment by its
 * bunCategory argument. rows reads a RecyclerView's current list from its ListAdapter.
 */
package com.torrivo.certrax.features.certificates;

import static com.torrivo.certrax.features.certificates.SupervisorSteps.await;
import static com.torrivo.certrax.features.certificates.SupervisorSteps.cardText;
import static com.torrivo.certrax.features.certificates.SupervisorSteps.home;
import static com.torrivo.certrax.features.certificates.SupervisorSteps.tapRow;
import static com.torrivo.certrax.features.certificates.SupervisorSteps.until;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.torrivo.certrax.AppTestRule;
import com.torrivo.certrax.R;
import com.torrivo.certrax.features.certificates.issuedCertificates.EmpCertsByCategoryFragment;
import com.torrivo.certrax.features.home.HomeActivity;
import com.torrivo.core.models.CTCategory;
import com.torrivo.core.models.CTEmployeeCertificate;
import com.torrivo.core.models.CTEmployeeCertificateBaseFhRT;
import com.torrivo.core.models.groupBy.EmpCertGroupByCertificate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Jobs 8-10 as the team-north supervisor: the certificates dashboard, a certificate's holders, and
 * the team's certificates by state. The seed dates are relative to today: of the team's 11 active
 * employee certificates 2 have expired and 3 expire within 30 days.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificatesTest {
    /**
     * Gives each test freshly reset shared app state and a running local server.
     */
    @Rule
    public AppTestRule app = new AppTestRule();

    /** The page of the pager whose category argument has this name, once the pager shows it. */
    private static Fragment page(Fragment parent, String category) {
        TabLayout tabs = parent.requireView().findViewById(R.id.categoryTab);
        // Tabs appear only once categories load, so the count is awaited first; three matches the
        // Equipment, Medical and Safety tabs asserted below.
        until(() -> tabs.getTabCount() == 3, 10000);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Every tab whose text matches is selected; a name with no tab selects nothing, and
            // the search below never succeeds.
            if (category.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand back the fragment it finds.
        Fragment[] found = new Fragment[1];
        until(() -> {
            for (Fragment f : parent.getChildFragmentManager().getFragments()) {
                // requireArguments throws for a child fragment without arguments, so every child
                // of this manager must carry them.
                CTCategory c = f.requireArguments().getParcelable("bunCategory");
                // A page counts only once its view exists; if several pages match, the last one in
                // the manager's list wins.
                if (c != null && category.equals(c.getName()) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(View root, int listId) {
        // The cast is unchecked and the caller picks T, so a wrong type fails only where a row is
        // used.
        return ((ListAdapter<T, ?>) ((RecyclerView) root.findViewById(listId)).getAdapter()).getCurrentList();
    }

    @Test
    public void dashboardShowsTheTeamsCountsAndCategoryTabsAndACardOpensThatState() {
        HomeActivity home = home();
        Fragment dashboard = await(home, R.id.certificatesFragment);
        View view = dashboard.requireView();
        // Six active is the team's 11 certificates less the 2 expired and the 3 expiring soon, so
        // the three cards do not overlap.
        until(() -> cardText(view.findViewById(R.id.cvActiveCertificates)).startsWith("6 "), 10000);
        // The expected text includes the line breaks and trailing spaces that cardText returns, so
        // the spacing is part of the check.
        assertEquals("3 \nExpiring \nSoon ", cardText(view.findViewById(R.id.cvExpiringCertificates)));
        assertEquals("2 \nExpired\n ", cardText(view.findViewById(R.id.cvExpiredCertificates)));

        Fragment safety = page(dashboard, "Safety");
        TabLayout tabs = view.findViewById(R.id.categoryTab);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(tabs.getTabAt(i).getText().toString());
        // Tabs are expected in alphabetical order.
        assertEquals(List.of("Equipment", "Medical", "Safety"), names);
        until(() -> !rows(safety.requireView(), R.id.rvCertificates).isEmpty(), 10000);
        Set<String> certificates = new TreeSet<>();
        // Rows become a sorted set of name plus count, so list order does not matter; a repeated
        // identical row would be hidden.
        for (Object row : rows(safety.requireView(), R.id.rvCertificates)) {
            EmpCertGroupByCertificate c = (EmpCertGroupByCertificate) row;
            certificates.add(c.getCertificateName() + " " + c.getCount());
        }
        assertEquals(Set.of("Confined Space Entry 2", "Hazard Communication 1", "MSHA Part 46 New Miner Training 2"),
                certificates);

        view.findViewById(R.id.cvExpiredCertificates).performClick();
        await(home, R.id.empCertsByState);
        assertEquals("Expired Certificates", home.getSupportActionBar().getTitle().toString());

        // A team's certificate report passed in a parcel is still the same report.
        CTEmployeeCertificateBaseFhRT report = new CTEmployeeCertificateBaseFhRT();
        // Only the id is set, and the round trip must produce an object equal to the original
        // under the model's own equals.
        report.set_id("report-north");
        Parcel parcel = Parcel.obtain();
        report.writeToParcel(parcel, 0);
        // Reading restarts at the beginning, because writing left the position at the end.
        parcel.setDataPosition(0);
        assertEquals(report, CTEmployeeCertificateBaseFhRT.CREATOR.createFromParcel(parcel));
    }

    @Test
    public void issuedToListsACertificatesHoldersAndTheNameSearchNarrowsThem() {
        HomeActivity home = home();
        Fragment equipment = page(await(home, R.id.certificatesFragment), "Equipment");
        until(() -> !rows(equipment.requireView(), R.id.rvCertificates).isEmpty(), 10000);
        List<EmpCertGroupByCertificate> certificates = rows(equipment.requireView(), R.id.rvCertificates);
        for (int i = 0; i < certificates.size(); i++) {
            // Only the row with this exact name is tapped; if none matches, the next await has no
            // screen to find.
            if ("Forklift Operator".equals(certificates.get(i).getCertificateName())) {
                tapRow(equipment.requireView(), R.id.rvCertificates, i);
            }
        }

        Fragment issuedTo = await(home, R.id.certificateIssuedToFragment);
        View view = issuedTo.requireView();
        assertEquals("Forklift Operator", home.getSupportActionBar().getTitle().toString());
        // The certificate has four holders before any search.
        until(() -> rows(view, R.id.rvIssuedTo).size() == 4, 10000);
        ((EditText) view.findViewById(R.id.etSearch)).setText("li");
        // Typing "li" narrows the four holders to one; the wait allows for filtering after the
        // text changes.
        until(() -> rows(view, R.id.rvIssuedTo).size() == 1, 5000);
        CTEmployeeCertificate liam = (CTEmployeeCertificate) rows(view, R.id.rvIssuedTo).get(0);
        assertEquals("Liam Chen", liam.getEmployee().getName());

        tapRow(view, R.id.rvIssuedTo, 0);
        Fragment certificate = await(home, R.id.viewCertificateFragment);
        // The opened certificate screen receives the tapped row's id as its bunEmpCertId argument.
        assertEquals(liam.get_id(), certificate.requireArguments().getString("bunEmpCertId"));
    }

    @Test
    public void byStateTabsSplitACategorysCertificatesIntoExpiredExpiringAndActive() {
        HomeActivity home = home();
        int[] cards = {R.id.cvExpiredCertificates, R.id.cvExpiringCertificates, R.id.cvActiveCertificates};
        // Cards and expected holder sets pair by index: expired, expiring soon, then active. Their
        // 1, 3 and 1 names add up to the five Safety certificates counted on the dashboard.
        List<Set<String>> expected = List.of(Set.of("Noah Patel"), Set.of("Liam Chen", "Sam Carter", "Omar Haddad"),
                Set.of("Omar Haddad"));
        for (int i = 0; i < cards.length; i++) {
            // The dashboard is awaited afresh each round, because the back press at the end of the
            // previous round returns to it.
            await(home, R.id.certificatesFragment).requireView().findViewById(cards[i]).performClick();
            Fragment safety = page(await(home, R.id.empCertsByState), "Safety");
            // The by-state screen reuses the category pager, with EmpCertsByCategoryFragment
            // pages.
            assertEquals(EmpCertsByCategoryFragment.class, safety.getClass());
            Set<String> holders = new TreeSet<>();
            until(() -> !rows(safety.requireView(), R.id.rvCertificates).isEmpty(), 10000);
            for (Object row : rows(safety.requireView(), R.id.rvCertificates)) {
                holders.add(((CTEmployeeCertificate) row).getEmployee().getName());
            }
            assertEquals(expected.get(i), holders);
            // Going back returns to the dashboard for the next card.
            home.getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
