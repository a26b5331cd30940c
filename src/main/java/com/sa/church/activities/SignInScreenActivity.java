/*
 * Signs a user in by one of three routes: a typed email and password, a Facebook login, or an
 * Apple sign-in through Firebase. Each route fills the shared fields email and loginType, and the
 * typed route also fills password, before it starts the signInUser task. That task reads those
 * fields on a worker thread, posts them to signin.php and parses the reply. On success the
 * returned id, email and name go to shared preferences, a sync timer starts and a dialog closes
 * the screen once dismissed; on failure the server message is shown and the Facebook session is
 * logged out.
 */
package com.sa.church.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.OAuthProvider;
import com.sa.church.base.BaseActivity;
import com.sa.church.database.DBAdapter;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.model.SignUserModel;
import com.sa.church.parsers.SignInParser;
import com.sa.church.setting.ApplicationSharedPreference;
import com.sa.church.utility.LogUtils;
import com.sa.church.utility.NetworkUtils;
import com.sa.church.utility.StringUtils;
import com.sa.church.utility.Utility;
import com.sa.church.webservices.WSNameValueListGenerator;
import com.sa.church.webservices.WebServiceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import play.shore.thechurchofjesuschrist.R;

/***
 * This class is used for sign-in screen
 */
public class SignInScreenActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener {
    /**
     * Receives the Facebook SDK's activity results; onActivityResult must forward to it, or the
     * login button's callback never fires.
     */
    private CallbackManager callbackManager;
    private LoginButton login_button;
    private Button btnSignIn;
    private TextView txtForgotPassword;
    private ImageView imgClose, imgShowPassword, imgFacebook, imgAppleSignIn;
    private TextView txtShowPassword, txtSignUpLink;
    /**
     * Starts true, so the first tap on the toggle masks the password and switches the image to the
     * off state.
     */
    private boolean isPasswordShown = true;
    private EditText edtSignInEmail, edtSignInPassword;
    private Timer timer;
    private ProgressDialog progressDialog;
    private DBAdapter dbAdapter;
    private FirebaseAuth mAuth;
    Intent intent;
    /**
     * Written on the UI thread before signInUser starts and read by its doInBackground, so each
     * route must set it before calling execute.
     */
    String email = "";
    String password = "";
    String get_id, get_name, get_email, get_gender, get_birthday, get_location, get_locale;
    /**
     * Stored in preferences and sent to the server with every sign-in; each route overwrites it
     * before starting the task.
     */
    private int loginType = ApplicationConstants.LOGIN_TYPE_DEFAULT;
    /**
     * Assigned in onPostExecute just after showAlert returns; the dialog's OK handler reads it
     * only after a tap, by which time it holds the reference page.
     */
    String page = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_new);
        initViews();

        // Must exist before registerCallback below, which binds the login button's results to it.
        callbackManager = CallbackManager.Factory.create();

        // Requests the email permission because the Graph callback below reads only the email
        // field and needs it to be present.
        login_button.setPermissions(Arrays.asList("email"));
        login_button.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // Asks the Graph API for the logged-in user's profile with the fresh access token;
                // the reply arrives later in onCompleted.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                try {
                                    // getString throws JSONException when the reply has no email,
                                    // for example when permission was refused; the catch below
                                    // then ends the flow without starting sign-in.
                                    final String userEmail = response.getJSONObject().getString("email");
                                    // send login request.
                                    try {
                                        // Sets the login type to 1 before the task runs, since
                                        // doInBackground both saves this value and sends it with
                                        // the email.
                                        loginType = 1;
                                        email = userEmail;
                                        if (NetworkUtils.haveNetworkConnection(SignInScreenActivity.this)) {
                                            new signInUser().execute();
                                        } else {
                                            NetworkUtils.showInternetAlertDialog(SignInScreenActivity.this);
                                        }
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                        LogUtils.trace("Exception e" + e);
                                    }

                                } catch (JSONException e) {

                                    e.printStackTrace();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Only email is read from the reply; the other requested fields are not used in
                // this class.
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                // Runs off the UI thread; onCompleted above is the only place that continues the
                // Facebook route.
                request.executeAsync();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {

            }
        });
        // Only the Apple sign-in branch of onClick uses this instance.
        mAuth = FirebaseAuth.getInstance();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is created only when a sign-in task starts, so it is null if the user never
        // signed in from this screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Lets the Facebook SDK finish its login flow and call the registered FacebookCallback.
        callbackManager.onActivityResult(requestCode, responseCode, intent);
        super.onActivityResult(requestCode, responseCode, intent);
    }

    /**
     * Description : Initialize all elements declared in xml
     */
    private void initViews() {
        txtForgotPassword = findViewById(R.id.txtForgotPassword);
        imgClose = findViewById(R.id.imgClose);
        txtShowPassword = findViewById(R.id.txtSignInShowPassword);
        edtSignInEmail = findViewById(R.id.edtEmail);
        edtSignInPassword = findViewById(R.id.edtPassword);
        btnSignIn = findViewById(R.id.btnSignIn);
        imgFacebook = findViewById(R.id.imgFacebook);
        login_button = findViewById(R.id.login_button);
        txtSignUpLink = findViewById(R.id.txtSignUpHere);
        imgShowPassword = findViewById(R.id.imgShowPassword);
        // Created here but not used elsewhere in this class.
        dbAdapter = new DBAdapter(this);

        txtForgotPassword.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        txtShowPassword.setOnClickListener(this);
        edtSignInPassword.setOnClickListener(this);
        // Routes hardware key events from the password field to onKey, so Enter there submits the
        // form.
        edtSignInPassword.setOnKeyListener(this);
        btnSignIn.setOnClickListener(this);
        imgFacebook.setOnClickListener(this);
        txtSignUpLink.setOnClickListener(this);
        imgShowPassword.setOnClickListener(this);
        imgAppleSignIn = findViewById(R.id.imgAppleSignIn);
        imgAppleSignIn.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.imgClose:
                // Hides the soft keyboard before finishing so it does not stay on screen over the
                // previous activity.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtSignInEmail.getWindowToken(), 0);
                finish();
                break;
            case R.id.txtForgotPassword:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                finish();
                break;
            case R.id.btnSignIn:
                signIn();
                break;
            case R.id.imgFacebook:
                // The visible Facebook image only forwards the tap to the LoginButton, whose
                // registered callback in onCreate handles the result.
                login_button.performClick();
                break;
            case R.id.txtSignUpHere:
                startActivity(new Intent(this, SignUpScreenActivity.class));
                finish();
                break;
            case R.id.imgShowPassword:
                toggleOnOffPassword();
                break;
            case R.id.imgAppleSignIn:
                // Firebase returns a task here only when a provider sign-in is already in
                // progress, such as after the activity was recreated during the web flow;
                // otherwise it is null and a new flow starts below.
                Task<AuthResult> pendingResultTask = mAuth.getPendingAuthResult();
                if (pendingResultTask != null) {
                    // A sign-in is already pending; finish it.
                    pendingResultTask.addOnSuccessListener(
                            new OnSuccessListener<AuthResult>() {
                                @Override
                                public void onSuccess(AuthResult authResult) {
                                    final String appleId = authResult.getUser().getUid() + "@apple.com";
                                    email = appleId;
                                    loginType = ApplicationConstants.LOGIN_TYPE_APPLE;
                                    if (NetworkUtils.haveNetworkConnection(SignInScreenActivity.this)) {
                                        new signInUser().execute();
                                    } else {
                                        NetworkUtils.showInternetAlertDialog(SignInScreenActivity.this);
                                    }
                                }
                            })
                            .addOnFailureListener(
                                    new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            // Handle failure.
                                            LogUtils.trace("Exception e" + e);
                                        }
                                    });
                } else {
                    // Builds the Apple provider and asks for the email and name scopes before
                    // launching its sign-in flow.
                    OAuthProvider.Builder provider = OAuthProvider.newBuilder("apple.com");
                    List<String> scopes =
                            new ArrayList<String>() {
                                {
                                    add("email");
                                    add("name");
                                }
                            };

                    provider.setScopes(scopes);
                    Task<AuthResult> pendingActivityResultTask =
                            mAuth.startActivityForSignInWithProvider(this, provider.build());
                    pendingActivityResultTask
                            .addOnSuccessListener(
                                    new OnSuccessListener<AuthResult>() {
                                        @Override
                                        public void onSuccess(AuthResult authResult) {
                                            final String appleId = authResult.getUser().getUid() + "@apple.com";
                                            email = appleId;
                                            loginType = ApplicationConstants.LOGIN_TYPE_APPLE;
                                            if (NetworkUtils.haveNetworkConnection(SignInScreenActivity.this)) {
                                                new signInUser().execute();
                                            } else {
                                                NetworkUtils.showInternetAlertDialog(SignInScreenActivity.this);
                                            }
                                        }
                                    })
                            .addOnFailureListener(
                                    new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            // Handle failure.
                                            LogUtils.trace("Exception e" + e);
                                        }
                                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the network first, then the email, then the password, so one alert names the first
     * failed check; the task starts only when all three pass.
     */
    private void signIn() {

        if (NetworkUtils.haveNetworkConnection(this)) {
            //Force close virtual keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edtSignInEmail.getWindowToken(), 0);

            email = edtSignInEmail.getText().toString();
            password = edtSignInPassword.getText().toString();
            // Resets the type so a value left by an earlier Facebook or Apple attempt is not sent
            // with typed credentials.
            loginType = ApplicationConstants.LOGIN_TYPE_DEFAULT;

            // Validations
            if (Utility.isValidEmailAddress(email)) {
                // An empty password stops here with an alert; the email has already passed format
                // validation above.
                if (StringUtils.isNotEmpty(password)) {
                    new signInUser().execute();
                } else {
                    Utility.showAlertDialog(this, "Please enter password");
                }
            } else {
                Utility.showAlertDialog(this, "Please enter valid Email");
            }
        } else {

            NetworkUtils.showInternetAlertDialog(this);
        }
    }

    /**
     * Background task that signs the user in
     */
    public class signInUser extends AsyncTask<Void/* Params */, Void/* Progress */, SignUserModel/* Result */> {

        /**
         * Shows a non-cancelable spinner and stores it in the activity field so onPostExecute and
         * onPause can dismiss it.
         */
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressDialog = new ProgressDialog(SignInScreenActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Signing In...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        @Override
        protected SignUserModel doInBackground(final Void... arg0) {
            // Saves the login type before the network call, so it is stored whether or not the
            // sign-in succeeds.
            ApplicationSharedPreference.getInstance(SignInScreenActivity.this).setLoginType(ApplicationConstants.PREF_LOGIN_TYPE, loginType);
            final SignInParser signInParser = new SignInParser();
            // Posts email, password and login type to the sign-in endpoint and turns the response
            // into a SignUserModel; a null model is handled in onPostExecute.
            return signInParser.getParsedEntity(new WebServiceHelper(ApplicationConstants.WEB_SERVICE_BASE_URL + "signin.php",
                    WSNameValueListGenerator.getSignInNameValueParams(email, password, loginType)).executePost());
        }

        @Override
        protected void onPostExecute(final SignUserModel result) {

            super.onPostExecute(result);

            // A null result shows no message; the spinner is still dismissed at the end.
            if (result != null) {
                if (result.isSuccess()) {
                    // Starts the background sync timer only after the server has confirmed the
                    // sign-in.
                    ChurchApplicationTimer.getInstance(SignInScreenActivity.this).startSyncTimer(SignInScreenActivity.this);
                    LogUtils.trace("id and email and name " + result.getId() + " " + result.getEmail() + " " + result.getName());
                    // Persists the user id, email and name from the server reply; these preference
                    // values are what the rest of the app reads after sign-in.
                    ApplicationSharedPreference.getInstance(SignInScreenActivity.this).setLoggedInUserID(ApplicationConstants.PREF_LOGGED_USER_ID, result.getId());
                    ApplicationSharedPreference.getInstance(SignInScreenActivity.this).setUserEmail(ApplicationConstants.PREF_USER_EMAIL, result.getEmail());
                    ApplicationSharedPreference.getInstance(SignInScreenActivity.this).setUserName(ApplicationConstants.PREF_USER_NAME, result.getName());
                    showAlert(result.getMessage());
                    page = Utility.getReferencePage(SignInScreenActivity.this);
                } else {
                    Utility.showAlertDialog(SignInScreenActivity.this, result.getMessage());
                    // Clears the Facebook session so the next Facebook attempt starts a fresh
                    // login.
                    LoginManager.getInstance().logOut();
                }
            }
            // Runs whether the result was null, a success or a failure, so the spinner never stays
            // up after the task ends.
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * This method is to show pop-up if sign-in is successful.
     *
     * @param message
     */
    private void showAlert(final String message) {
        // The server's message becomes the dialog title, and the screen closes only after the user
        // taps OK.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                // Closes the dialog before finishing the activity so the dialog is not left
                // attached to a finishing window.
                dialog.cancel();
                finish();
                if (page.trim().equals("") || page.trim().equals("bookmark") || page.trim().equals("notes") || page.trim().equals("history")) {
                }
            }
        });
        builder.show();
    }

    private void toggleOnOffPassword() {
        // Switches between masked and plain text and flips the flag, so each tap reverses the
        // previous state.
        if (isPasswordShown) {
            imgShowPassword.setImageResource(R.drawable.img_settings_toggle_off);
            isPasswordShown = false;
            // Masks the characters; changing the transformation method moves the cursor, so the
            // next line puts it after the last character.
            edtSignInPassword.setTransformationMethod(new PasswordTransformationMethod());
            edtSignInPassword.setSelection(edtSignInPassword.getText().length());
        } else {
            imgShowPassword.setImageResource(R.drawable.img_settings_toggle_on);
            isPasswordShown = true;
            // A null transformation shows the password as plain text.
            edtSignInPassword.setTransformationMethod(null);
            edtSignInPassword.setSelection(edtSignInPassword.getText().length());
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Reacting only to ACTION_DOWN makes one Enter press, which sends a down and an up event,
        // start a single sign-in.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            signIn();
        }
        // Returning false leaves the key event unconsumed, so the field's default key handling
        // still runs.
        return false;
    }
}
