// Stand-in for AWSCognitoAuthPlugin of com.amplifyframework:aws-auth-cognito. The served plugin (2.21.1) cannot be
// configured under Robolectric: its credential store needs the AndroidKeyStore provider, which Robolectric lacks, and
// fails in a background coroutine on every start. The app only adds the plugin (it never calls Amplify.Auth), so this
// plain plugin takes the auth settings of amplifyconfiguration.json and reports every auth call as unavailable; no
// sign-in service is rebuilt.
package com.amplifyframework.auth.cognito;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amplifyframework.auth.AuthCodeDeliveryDetails;
import com.amplifyframework.auth.AuthDevice;
import com.amplifyframework.auth.AuthException;
import com.amplifyframework.auth.AuthPlugin;
import com.amplifyframework.auth.AuthProvider;
import com.amplifyframework.auth.AuthSession;
import com.amplifyframework.auth.AuthUser;
import com.amplifyframework.auth.AuthUserAttribute;
import com.amplifyframework.auth.AuthUserAttributeKey;
import com.amplifyframework.auth.options.AuthConfirmResetPasswordOptions;
import com.amplifyframework.auth.options.AuthConfirmSignInOptions;
import com.amplifyframework.auth.options.AuthConfirmSignUpOptions;
import com.amplifyframework.auth.options.AuthFetchSessionOptions;
import com.amplifyframework.auth.options.AuthResendSignUpCodeOptions;
import com.amplifyframework.auth.options.AuthResendUserAttributeConfirmationCodeOptions;
import com.amplifyframework.auth.options.AuthResetPasswordOptions;
import com.amplifyframework.auth.options.AuthSignInOptions;
import com.amplifyframework.auth.options.AuthSignOutOptions;
import com.amplifyframework.auth.options.AuthSignUpOptions;
import com.amplifyframework.auth.options.AuthUpdateUserAttributeOptions;
import com.amplifyframework.auth.options.AuthUpdateUserAttributesOptions;
import com.amplifyframework.auth.options.AuthWebUISignInOptions;
import com.amplifyframework.auth.result.AuthResetPasswordResult;
import com.amplifyframework.auth.result.AuthSignInResult;
import com.amplifyframework.auth.result.AuthSignOutResult;
import com.amplifyframework.auth.result.AuthSignUpResult;
import com.amplifyframework.auth.result.AuthUpdateAttributeResult;
import com.amplifyframework.core.Action;
import com.amplifyframework.core.Consumer;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/** Auth plugin under the Cognito plugin's key: every operation ends in onError; signOut completes (no one is in). */
public final class AWSCognitoAuthPlugin extends AuthPlugin<Void> {
    private static final String PLUGIN_KEY = "awsCognitoAuthPlugin";

    private String userPoolId;

    @Override
    public String getPluginKey() {
        return PLUGIN_KEY;
    }

    @Override
    public void configure(JSONObject pluginConfiguration, Context context) throws AuthException {
        JSONObject userPool = pluginConfiguration == null ? null
                : pluginConfiguration.optJSONObject("CognitoUserPool");
        String poolId = userPool == null || userPool.optJSONObject("Default") == null ? ""
                : userPool.optJSONObject("Default").optString("PoolId");
        if (poolId.isEmpty()) {
            throw new AuthException("The auth plugin has no user pool.",
                    "Add auth.plugins." + PLUGIN_KEY + ".CognitoUserPool.Default.PoolId to amplifyconfiguration.json.",
                    null);
        }
        // Only the pool id is kept, and only for error texts. The library's Cognito plugin instead
        // builds its service clients from this configuration.
        userPoolId = poolId;
    }

    /** There is no Cognito service client behind this plugin. */
    @Override
    public Void getEscapeHatch() {
        // The library's plugin returns its Cognito service object here. This stub always returns
        // null.
        return null;
    }

    @Override
    public String getVersion() {
        // A fixed text, where the library reports its own release version.
        return "stand-in";
    }

    /**
     * Every sign-up, sign-in, session, device, password, attribute and delete call below hands
     * this to onError at once, on the calling thread, and never calls onSuccess. The library would
     * contact the user pool instead.
     */
    private AuthException unavailable() {
        return new AuthException("Sign-in with user pool " + userPoolId + " is not available in this build.",
                "This build has no Cognito service; the app does not use Amplify.Auth.", null);
    }

    @Override
    public void signUp(String username, String password, AuthSignUpOptions options,
            Consumer<AuthSignUpResult> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void confirmSignUp(String username, String confirmationCode, AuthConfirmSignUpOptions options,
            Consumer<AuthSignUpResult> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void confirmSignUp(String username, String confirmationCode, Consumer<AuthSignUpResult> onSuccess,
            Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void resendSignUpCode(String username, AuthResendSignUpCodeOptions options,
            Consumer<AuthCodeDeliveryDetails> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void resendSignUpCode(String username, Consumer<AuthCodeDeliveryDetails> onSuccess,
            Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void signIn(String username, String password, AuthSignInOptions options,
            Consumer<AuthSignInResult> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void signIn(String username, String password, Consumer<AuthSignInResult> onSuccess,
            Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void confirmSignIn(String challengeResponse, AuthConfirmSignInOptions options,
            Consumer<AuthSignInResult> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void confirmSignIn(String challengeResponse, Consumer<AuthSignInResult> onSuccess,
            Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void signInWithSocialWebUI(AuthProvider provider, Activity activity, Consumer<AuthSignInResult> onSuccess,
            Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void signInWithSocialWebUI(AuthProvider provider, Activity activity, AuthWebUISignInOptions options,
            Consumer<AuthSignInResult> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void signInWithWebUI(Activity activity, Consumer<AuthSignInResult> onSuccess,
            Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void signInWithWebUI(Activity activity, AuthWebUISignInOptions options,
            Consumer<AuthSignInResult> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    /**
     * The library finishes a pending hosted-UI sign-in from this redirect intent. Here the intent
     * is ignored.
     */
    @Override
    public void handleWebUISignInResponse(Intent intent) {
        // No web sign-in can have been started (signInWithWebUI reports the service as unavailable).
    }

    @Override
    public void fetchAuthSession(Consumer<AuthSession> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void fetchAuthSession(AuthFetchSessionOptions options, Consumer<AuthSession> onSuccess,
            Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void rememberDevice(Action onSuccess, Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void forgetDevice(Action onSuccess, Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void forgetDevice(AuthDevice device, Action onSuccess, Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void fetchDevices(Consumer<List<AuthDevice>> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void resetPassword(String username, AuthResetPasswordOptions options,
            Consumer<AuthResetPasswordResult> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void resetPassword(String username, Consumer<AuthResetPasswordResult> onSuccess,
            Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void confirmResetPassword(String username, String newPassword, String confirmationCode,
            AuthConfirmResetPasswordOptions options, Action onSuccess, Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void confirmResetPassword(String username, String newPassword, String confirmationCode, Action onSuccess,
            Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void updatePassword(String oldPassword, String newPassword, Action onSuccess,
            Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void fetchUserAttributes(Consumer<List<AuthUserAttribute>> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void updateUserAttribute(AuthUserAttribute attribute, AuthUpdateUserAttributeOptions options,
            Consumer<AuthUpdateAttributeResult> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void updateUserAttribute(AuthUserAttribute attribute, Consumer<AuthUpdateAttributeResult> onSuccess,
            Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void updateUserAttributes(List<AuthUserAttribute> attributes, AuthUpdateUserAttributesOptions options,
            Consumer<Map<AuthUserAttributeKey, AuthUpdateAttributeResult>> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void updateUserAttributes(List<AuthUserAttribute> attributes, Consumer<Map<AuthUserAttributeKey,
            AuthUpdateAttributeResult>> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void resendUserAttributeConfirmationCode(AuthUserAttributeKey attributeKey,
            AuthResendUserAttributeConfirmationCodeOptions options, Consumer<AuthCodeDeliveryDetails> onSuccess,
            Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void resendUserAttributeConfirmationCode(AuthUserAttributeKey attributeKey,
            Consumer<AuthCodeDeliveryDetails> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void confirmUserAttribute(AuthUserAttributeKey attributeKey, String confirmationCode, Action onSuccess,
            Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void getCurrentUser(Consumer<AuthUser> onSuccess, Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }

    @Override
    public void signOut(Consumer<AuthSignOutResult> onComplete) {
        // Completes at once without touching any stored session. The library's sign-out clears the
        // signed-in user's tokens.
        onComplete.accept(new AuthSignOutResult()); // nobody can be signed in
    }

    @Override
    public void signOut(AuthSignOutOptions options, Consumer<AuthSignOutResult> onComplete) {
        onComplete.accept(new AuthSignOutResult()); // nobody can be signed in
    }

    @Override
    public void deleteUser(Action onSuccess, Consumer<AuthException> onError) {
        onError.accept(unavailable());
    }
}
