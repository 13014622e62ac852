package com.torrivo.certrax.features.login;

import static com.torrivo.certrax.AppTestRule.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.torrivo.certrax.R;
import com.torrivo.certrax.features.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A user's steps through the login screens, shared by the login and home tests. */
public final class LoginSteps {
    private LoginSteps() { }

    public static NavController nav(FragmentActivity activity, int hostId) {
        return ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(hostId)).getNavController();
    }

    public static int destination(FragmentActivity activity, int hostId) {
        NavDestination d = nav(activity, hostId).getCurrentDestination();
        return d == null ? 0 : d.getId();
    }

    public static LoginActivity launch() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void type(FragmentActivity activity, int layoutId, String text) {
        TextInputLayout layout = activity.findViewById(layoutId);
        EditText editText = layout.getEditText();
        editText.setText(text);
    }

    /** Email step: types the address and taps Continue. */
    public static void continueWithEmail(LoginActivity activity, String email) {
        type(activity, R.id.tlEmail, email);
        activity.findViewById(R.id.btContinue).performClick();
    }

    /** Password step: types the password and taps Login. */
    public static void logIn(LoginActivity activity, String password) {
        type(activity, R.id.tlPassword, password);
        activity.findViewById(R.id.btLogin).performClick();
    }

    /** Email and password steps of a user whose address the server knows. */
    public static void logIn(LoginActivity activity, String email, String password) {
        continueWithEmail(activity, email);
        idleUntil(() -> destination(activity, R.id.loginNavHost) == R.id.passwordFragment, 10000);
        logIn(activity, password);
    }

    /** Waits for the download to end in the start of the home screen, and starts it. */
    public static ActivityController<HomeActivity> awaitHome(LoginActivity activity) {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 30000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (!HomeActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent());
        }
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** A one-team user from the start to the home screen: email, password, download. */
    public static ActivityController<HomeActivity> logInToHome(String email, String password) {
        LoginActivity activity = launch();
        logIn(activity, email, password);
        return awaitHome(activity);
    }
}
