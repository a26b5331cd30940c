/*
 * Registers a new account by one of three routes: the email form, Facebook login, or Apple sign-in
 * through Firebase. Every route ends by filling the shared email, userName and password fields,
 * setting the static ApplicationConstants.LOGIN_TYPE, and then running the signUpUser task. The
 * form, Facebook and Apple triggers each check the terms flag acceptTermsTag first. signUpUser
 * posts those values to the signup endpoint. On success it stores the returned id, email and name
 * in shared preferences and starts the sync timer. The screen closes when the user presses OK on
 * the result alert.
 */
package com.sa.church.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.OAuthProvider;
import com.sa.church.base.BaseActivity;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.model.SignUserModel;
import com.sa.church.parsers.SignUpParser;
import com.sa.church.setting.ApplicationSharedPreference;
import com.sa.church.utility.LogUtils;
import com.sa.church.utility.NetworkUtils;
import com.sa.church.utility.StringUtils;
import com.sa.church.utility.Utility;
import com.sa.church.webservices.WSNameValueListGenerator;
import com.sa.church.webservices.WebServiceHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import play.shore.thechurchofjesuschrist.R;

public class SignUpScreenActivity extends BaseActivity implements View.OnClickListener {

    private EditText edtEmail;
    private EditText edtPassword;
    private EditText edtUsername;
    private Button btnSignUp;
    /**
     * Holds 0 when the terms are not accepted and 1 when they are. togglAcceptTerms flips it, and
     * the form, Facebook and Apple routes refuse to start sign-up while it is 0.
     */
    private int acceptTermsTag = 0;
    private ImageView imgAcceptTerms;
    private ImageView imgFacebook;
    private ImageView imgClose;
    private ImageView imgAppleSignUp;
    private TextView txtAcceptTerms;
    private TextView txtPrivacy;
    /**
     * email, password and userName are read by signUpUser.doInBackground when the task runs, so
     * each route must assign them before calling execute. password is assigned only in signUp, so
     * the Facebook and Apple routes send whatever value it holds, which is empty unless the form
     * was submitted earlier.
     */
    private String email = "";
    private String password = "";
    private String userName = "";
    /**
     * A new dialog is created on every signUpUser run. onPause and onPostExecute dismiss whichever
     * one this field holds last.
     */
    private ProgressDialog progressDialog;
    //FACEBOOK Login
    private LoginButton login_button;
    /**
     * Carries Facebook login activity results to the LoginButton callback; onActivityResult feeds
     * it.
     */
    private CallbackManager callbackManager;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_new);
        initViews();

        // Must be created before registerCallback below and before any login result reaches
        // onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        // Requests only the email permission, which the Graph response below needs in order to
        // contain an email field.
        login_button.setPermissions(Arrays.asList("email"));
        login_button.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // After the SDK login succeeds, a Graph "me" request fetches the profile; only its
                // email and name are used.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                Log.v("SignUp", "Res: " + response.toString());
                                String email = null;
                                String name = null;
                                try {
                                    // getString throws JSONException when the field is absent. In
                                    // that case the outer catch runs, and no sign-up is started.
                                    email = response.getJSONObject().getString("email");
                                    name = response.getJSONObject().getString("name");
                                    Log.e("EmailIss: ", "FromBuTTon: " + email);
                                    try {
                                        // The locals shadow the activity fields, so the qualified
                                        // names are needed to copy the values where signUpUser
                                        // reads them.
                                        SignUpScreenActivity.this.email = email;
                                        SignUpScreenActivity.this.userName = name;
                                        // The Facebook route sets LOGIN_TYPE to 1. doInBackground
                                        // both saves this value in preferences and sends it with
                                        // the request.
                                        ApplicationConstants.LOGIN_TYPE = 1;
                                        if (NetworkUtils.haveNetworkConnection(SignUpScreenActivity.this)) {
                                            new signUpUser().execute();
                                        } else {
                                            NetworkUtils.showInternetAlertDialog(SignUpScreenActivity.this);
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
                // Fields asked of the Graph API; onCompleted reads only name and email.
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });


        // Used only by the Apple route in onClick.
        mAuth = FirebaseAuth.getInstance();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog exists only after a signUpUser run has started, hence the null check.
        // Dismissing here keeps it from staying up over a paused screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent
            intent) {
        // Passes the Facebook login result to callbackManager, which calls the FacebookCallback
        // registered in onCreate. Without this forwarding, that onSuccess would never run.
        callbackManager.onActivityResult(requestCode, responseCode, intent);
        super.onActivityResult(requestCode, responseCode, intent);
    }

    /**
     * Binds the layout views and sends each tappable view's clicks to onClick. login_button gets
     * no listener here; imgFacebook triggers it through performClick.
     */
    private void initViews() {
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtUsername = (EditText) findViewById(R.id.edtUsername);
        imgClose = (ImageView) findViewById(R.id.imgClose);
        txtAcceptTerms = (TextView) findViewById(R.id.txtAcceptTerms);
        txtPrivacy = (TextView) findViewById(R.id.txtPrivacyPolicy);
        imgAcceptTerms = (ImageView) findViewById(R.id.imgAcceptTerms);
        btnSignUp = (Button) findViewById(R.id.btnSignUp);
        imgFacebook = (ImageView) findViewById(R.id.imgFacebook);
        login_button = (LoginButton) findViewById(R.id.login_button);


        imgClose.setOnClickListener(this);
        txtAcceptTerms.setOnClickListener(this);
        txtPrivacy.setOnClickListener(this);
        imgAcceptTerms.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);
        imgFacebook.setOnClickListener(this);

        //Apple login
        imgAppleSignUp = (ImageView) findViewById(R.id.imgApple);
        imgAppleSignUp.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; each case matches one of the views registered in
        // initViews.
        switch (view.getId()) {
            case R.id.imgClose:
                // Hides the soft keyboard before finish so it does not stay open over the previous
                // screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtEmail.getWindowToken(), 0);
                finish();
                break;
            case R.id.txtAcceptTerms:
                startActivity(new Intent(this, TermsOfUseActivity.class));
                break;
            case R.id.txtPrivacyPolicy:
                // Opens the privacy policy page in whichever app handles ACTION_VIEW for a web
                // address.
                Intent web = new Intent(Intent.ACTION_VIEW);
                web.setData(Uri.parse("https://www.thechurchofjesuschrist.org/privacy-policy"));
                startActivity(web);
                break;
            case R.id.imgAcceptTerms:
                togglAcceptTerms();
                break;
            case R.id.btnSignUp:
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(edtEmail.getWindowToken(), 0);
                signUp();
                break;
            case R.id.imgFacebook:
                // imgFacebook is the visible trigger. Once the terms are accepted, performClick
                // starts the SDK login on login_button, and its result comes back through
                // onActivityResult.
                if (acceptTermsTag == 0) {
                    Utility.showAlertDialog(SignUpScreenActivity.this, "Please accept the Terms of Use");
                } else {
                    login_button.performClick();
                }
                break;
            case R.id.imgApple:
                if (acceptTermsTag == 0) {
                    Utility.showAlertDialog(SignUpScreenActivity.this, "Please accept the Terms of Use");
                } else {
                    // getPendingAuthResult returns a task when an earlier provider sign-in is
                    // still in progress. Attaching to that task avoids starting a second flow.
                    Task<AuthResult> pendingResultTask = mAuth.getPendingAuthResult();
                    if (pendingResultTask != null) {

                        pendingResultTask
                                .addOnSuccessListener(
                                        new OnSuccessListener<AuthResult>() {
                                            @Override
                                            public void onSuccess(AuthResult authResult) {
                                                // User is signed in.
                                                FirebaseUser firebaseUser = authResult.getUser();
                                                userName = firebaseUser.getDisplayName();

                                                email = firebaseUser.getUid() + "@apple.com";
                                                // Marks the request as an Apple sign-up.
                                                // doInBackground saves this type and sends it to the
                                                // server.
                                                ApplicationConstants.LOGIN_TYPE = ApplicationConstants.LOGIN_TYPE_APPLE;
                                                if (NetworkUtils.haveNetworkConnection(SignUpScreenActivity.this)) {
                                                    new signUpUser().execute();

                                                } else {
                                                    NetworkUtils.showInternetAlertDialog(SignUpScreenActivity.this);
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
                        // With no pending result, a new Apple OAuth flow is built, requesting the
                        // email and name scopes.
                        OAuthProvider.Builder provider = OAuthProvider.newBuilder("apple.com");

                        // Double-brace initialisation creates an anonymous ArrayList subclass that
                        // holds the two scopes.
                        ArrayList<String> scopes = new ArrayList<String>() {{
                            add("email");
                            add("name");
                        }};
                        provider.setScopes(scopes);

                        // Starts the provider sign-in from this activity. The success handler
                        // repeats the pending-result branch: it sets userName, derives email from
                        // the uid, sets LOGIN_TYPE, and then starts signUpUser.
                        mAuth
                                .startActivityForSignInWithProvider(/* activity= */ SignUpScreenActivity.this, provider.build())
                                .addOnSuccessListener(
                                        new OnSuccessListener<AuthResult>() {
                                            @Override
                                            public void onSuccess(AuthResult authResult) {
                                                // Sign-in successful!
                                                FirebaseUser firebaseUser = authResult.getUser();

                                                userName = firebaseUser.getDisplayName();

                                                email = firebaseUser.getUid() + "@apple.com";
                                                ApplicationConstants.LOGIN_TYPE = ApplicationConstants.LOGIN_TYPE_APPLE;
                                                if (NetworkUtils.haveNetworkConnection(SignUpScreenActivity.this)) {
                                                    new signUpUser().execute();

                                                } else {
                                                    NetworkUtils.showInternetAlertDialog(SignUpScreenActivity.this);
                                                }

                                            }
                                        })
                                .addOnFailureListener(
                                        new OnFailureListener() {
                                            @Override
                                            public void onFailure(Exception e) {
                                                // Sign-in failed.
                                                LogUtils.trace("Exception e" + e);
                                            }
                                        });
                    }

                }
                break;
        }
    }

    /**
     * Flips acceptTermsTag between 0 and 1 and swaps the checkbox image to match.
     */
    private void togglAcceptTerms() {
        if (acceptTermsTag == 0) {
            imgAcceptTerms.setImageResource(R.drawable.img_settings_check_radio);
            acceptTermsTag = 1;
        } else {
            imgAcceptTerms.setImageResource(R.drawable.img_settings_uncheck_radio);
            acceptTermsTag = 0;
        }
    }

    /**
     * Form route with checks in a fixed order: email format, then non-empty password and username,
     * then the terms flag, then connectivity. The first check that fails shows its alert and
     * stops. For example, a valid email with a blank username shows "Please enter all details"
     * even when the terms are unchecked.
     */
    private void signUp() {

        email = edtEmail.getText().toString();
        password = edtPassword.getText().toString();
        userName = edtUsername.getText().toString();
        // Set before validation, so the form always sends the default type and overwrites any
        // value a social route left in the static field.
        ApplicationConstants.LOGIN_TYPE = ApplicationConstants.LOGIN_TYPE_DEFAULT;

        if (Utility.isValidEmailAddress(email)) {
            if (StringUtils.isNotEmpty(password) && StringUtils.isNotEmpty(userName)) {

                if (acceptTermsTag == 0) {
                    Utility.showAlertDialog(SignUpScreenActivity.this, "Please accept the Terms of Use");
                } else {
                    if (NetworkUtils.haveNetworkConnection(SignUpScreenActivity.this)) {
                        new signUpUser().execute();
                    } else {
                        NetworkUtils.showInternetAlertDialog(SignUpScreenActivity.this);
                    }

                }
            } else {
                Utility.showAlertDialog(SignUpScreenActivity.this, "Please enter all details");
            }
        } else {
            Utility.showAlertDialog(SignUpScreenActivity.this, "Please enter valid Email");
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.trace("on config called");

    }


    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Uses the server message as the dialog title. Pressing OK finishes the activity, which is how
     * a successful sign-up leaves this screen.
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Posts email, password, userName, LOGIN_TYPE and the device type to signup.php, then parses
     * the reply into a SignUserModel. The fields are read when doInBackground runs, not when the
     * task is created.
     */
    public class signUpUser extends AsyncTask<Void, Void, SignUserModel> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(SignUpScreenActivity.this);
            // Not cancelable, so the user cannot dismiss the spinner while the request is in
            // flight.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Signing Up...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();

        }

        @Override
        protected SignUserModel doInBackground(Void... params) {
            // Saves the login type before the request is made, so it is stored whether or not
            // sign-up succeeds.
            ApplicationSharedPreference.getInstance(SignUpScreenActivity.this)
                    .setLoginType(ApplicationConstants.PREF_LOGIN_TYPE, ApplicationConstants.LOGIN_TYPE);
            // The network call and parsing run here, off the main thread. A null model means no
            // usable reply, and onPostExecute then only dismisses the spinner.
            return new SignUpParser().getParsedEntity(
                    new WebServiceHelper(
                            ApplicationConstants.WEB_SERVICE_BASE_URL + "signup.php",
                            WSNameValueListGenerator.getSignUpNameValueParams(email, password, userName, ApplicationConstants.LOGIN_TYPE, ApplicationConstants.DEVICE_TYPE)).executePost()
            );

        }

        @Override
        protected void onPostExecute(SignUserModel result) {
            super.onPostExecute(result);

            if (result != null) {
                if (result.isSuccess()) {
                    LogUtils.trace("id and email and name " + result.getId() + " " + result.getEmail() + " " + result.getName());
                    // Stores the id, email and name returned by the server as the logged-in user's
                    // details.
                    ApplicationSharedPreference.getInstance(SignUpScreenActivity.this).setLoggedInUserID(ApplicationConstants.PREF_LOGGED_USER_ID, (result.getId()));
                    ApplicationSharedPreference.getInstance(SignUpScreenActivity.this).setUserEmail(ApplicationConstants.PREF_USER_EMAIL, (result.getEmail()));
                    ApplicationSharedPreference.getInstance(SignUpScreenActivity.this).setUserName(ApplicationConstants.PREF_USER_NAME, (result.getName()));
                    // Shows the server message; pressing OK closes this screen.
                    showAlert(result.getMessage());
                    //Starts Sync Timer
                    ChurchApplicationTimer.getInstance(SignUpScreenActivity.this).startSyncTimer(SignUpScreenActivity.this);
                } else {
                    // On a rejected sign-up, the server message is shown and the Facebook session
                    // is logged out, whichever route was used.
                    Utility.showAlertDialog(SignUpScreenActivity.this, result.getMessage());
                    LoginManager.getInstance().logOut();
                }
            }
            // Runs in every outcome, including a null result, so the spinner always closes.
            progressDialog.dismiss();
        }
    }

}
