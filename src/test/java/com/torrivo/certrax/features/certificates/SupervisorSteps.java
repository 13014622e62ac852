package com.torrivo.certrax.features.certificates;

import static com.torrivo.certrax.AppTestRule.idleUntil;
import static com.torrivo.certrax.features.login.LoginSteps.destination;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivo.certrax.R;
import com.torrivo.certrax.features.home.HomeActivity;
import com.torrivo.certrax.features.login.LoginActivity;
import com.torrivo.certrax.features.login.LoginSteps;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The supervisor's way from the app's start to home (team-north), and reading the screens' lists. */
public final class SupervisorSteps {
    private SupervisorSteps() { }

    /** Email, password, team select (North Pit Operations, the first team), download, home. */
    public static HomeActivity home() {
        return home(0);
    }

    /** The same, choosing the team at that position (1 is South Quarry). */
    public static HomeActivity home(int team) {
        LoginActivity login = LoginSteps.launch();
        LoginSteps.logIn(login, "supervisor@example.com", "Supervisor#1");
        idleUntil(() -> destination(login, R.id.loginNavHost) == R.id.teamSelectActivity, 10000);
        RecyclerView teams = login.findViewById(R.id.rvTeamList);
        teams.findViewHolderForAdapterPosition(team).itemView.performClick();
        login.findViewById(R.id.btSelectTeam).performClick();
        return LoginSteps.awaitHome(login).get();
    }

    /**
     * Runs the main looper, frame by frame, until the condition holds: data-binding layouts apply a
     * changed model value on the next frame.
     */
    public static void until(BooleanSupplier condition, long timeoutMillis) {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        }, timeoutMillis);
    }

    public static Fragment current(HomeActivity home) {
        NavHostFragment host = (NavHostFragment) home.getSupportFragmentManager().findFragmentById(R.id.homeNavHost);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Waits for the home graph to reach the destination and returns its fragment. */
    public static Fragment await(HomeActivity home, int destinationId) {
        until(() -> destination(home, R.id.homeNavHost) == destinationId && current(home).getView() != null, 10000);
        return current(home);
    }

    /** Taps the row at that adapter position (the list is laid out at a phone's size first). */
    public static void tapRow(View root, int listId, int position) {
        laidOut(root, listId).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Lays the list out at a phone's size so that its rows are bound. */
    public static RecyclerView laidOut(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The text of the first TextView inside a card (the count cards carry no id on their text). */
    public static String cardText(View card) {
        View child = ((ViewGroup) card).getChildAt(0);
        while (!(child instanceof TextView)) child = ((ViewGroup) child).getChildAt(0);
        return ((TextView) child).getText().toString();
    }
}
