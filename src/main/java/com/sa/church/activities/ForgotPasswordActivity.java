/*
 * Lets a user request a password reset by email. The submit button hides the keyboard and checks
 * the typed address, and only a valid address with a network connection starts the forgotPassword
 * task. That task shows a spinner, posts the address to the forgot-password service on a
 * background thread, and shows the server's message when the reply arrives. passwordSubmit stores
 * the address in the email field before the task runs, so the task reads that field and not the
 * view. onPause closes any spinner still showing.
 */
package com.sa.church.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sa.church.base.BaseActivity;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.model.SignUserModel;
import com.sa.church.parsers.ForgotPasswordParser;
import com.sa.church.utility.NetworkUtils;
import com.sa.church.utility.Utility;
import com.sa.church.webservices.WSNameValueListGenerator;
import com.sa.church.webservices.WebServiceHelper;

import play.shore.thechurchofjesuschrist.R;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imgClose;

    private EditText edtForgotPassEmail;
    private Button imgSubmit;
    private ProgressDialog progressDialog;
    /**
     * Filled by passwordSubmit just before the task starts, so the background thread never has to
     * read the EditText.
     */
    private String email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword_new);

        initViews();
    }

    private void initViews() {
        imgClose = (ImageView) findViewById(R.id.imgClose);
        edtForgotPassEmail = (EditText) findViewById(R.id.edtForgotPassEmail);
        imgSubmit = (Button) findViewById(R.id.imgSubmit);

        imgClose.setOnClickListener(this);
        imgSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imgClose:
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtForgotPassEmail.getWindowToken(), 0);
                finish();
                break;
            case R.id.imgSubmit:
                // Both buttons hide the keyboard first; Close then finishes the screen, while
                // Submit keeps it open to show the result dialog.
                imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtForgotPassEmail.getWindowToken(), 0);
                passwordSubmit();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is only created when a task starts, so it can still be null here.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    private void passwordSubmit() {
        email = edtForgotPassEmail.getText().toString();

        // An invalid address shows the valid-email alert without checking the network; a valid
        // address with no connection shows the internet alert instead of calling the service.
        if (Utility.isValidEmailAddress(email)) {
            if (NetworkUtils.haveNetworkConnection(this)) {
                new forgotPassword().execute();
            } else {
                NetworkUtils.showInternetAlertDialog(ForgotPasswordActivity.this);
            }
        } else {
            Utility.showAlertDialog(ForgotPasswordActivity.this,
                    getResources().getString(R.string.msg_enter_valid_email));
        }
    }

    /**
     * This class is use to call forgot password API
     */
    public class forgotPassword extends AsyncTask<Void, Void, SignUserModel> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ForgotPasswordActivity.this);
            // Not cancelable, so the user cannot dismiss it while the request runs; onPostExecute
            // or onPause closes it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        @Override
        protected SignUserModel doInBackground(Void... params) {
            ForgotPasswordParser forgotPasswordParser = new ForgotPasswordParser();
            WebServiceHelper serviceHelper = new WebServiceHelper(
                    ApplicationConstants.WEB_SERVICE_BASE_URL + "forgotPassword.php",
                    WSNameValueListGenerator.getForgotPassNameValueParams(email));

            // The parser turns the raw POST response into a SignUserModel; a null model is treated
            // in onPostExecute as no reply.
            SignUserModel forgotPassUserModel = forgotPasswordParser
                    .getParsedEntity(serviceHelper.executePost());

            return forgotPassUserModel;
        }

        @Override
        protected void onPostExecute(SignUserModel result) {
            super.onPostExecute(result);
            // A screen closed meanwhile has no window to show the reply on.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // Success and failure both show the server's own message; a null result shows nothing
            // and only closes the spinner.
            if (null != result) {
                if (result.isSuccess()) {
                    Utility.showAlertDialog(ForgotPasswordActivity.this, result.getMessage());
                } else {
                    Utility.showAlertDialog(ForgotPasswordActivity.this, result.getMessage());
                }
            }
            progressDialog.dismiss();
        }
    }
}
