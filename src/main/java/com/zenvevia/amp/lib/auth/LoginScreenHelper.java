/*
 * Runs the member login screen and gates actions behind authorization. setupLoginScreenView caches
 * the views and picks a layout: a read-only logged-in layout with a logout button, or an editable
 * layout with login and cancel buttons. handleOnClick routes the button clicks. A valid login
 * starts LogIntoAtpeTask, which posts a SOAP request, parses the JSON result, stores the
 * credentials and closes the screen through LoginScreen. validCreds, memberId and last4Ssn are
 * shared between the click handler and the task. The static handleAuthorization either runs the
 * handler at once or shows a LoginDialog and reports the outcome when it is dismissed.
 */
package com.zenvevia.amp.lib.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.http.HttpAmpService;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginScreenHelper
{
    public static final String TAG = "LoginScreenHelper";

    private EditText mMemberId;
    private EditText mLast4Ssn;
    private CheckBox mRememberMeCheckBox;
    private Button mLoginButton;
    private Button mLogoutButton;
    /**
     * Set false before each login attempt. The background task sets it true only after the reply
     * parsed and credentials were stored, and callers poll it through hasValidCreds.
     */
    private boolean validCreds = false;
    /**
     * Set true only by the cancel button; it goes back to false only if a caller uses setCanceled.
     */
    private boolean canceled = false;
    /**
     * Copied from the input fields on each login click and kept so that onPostExecute can save
     * them after a successful reply.
     */
    private String memberId;
    private String last4Ssn;
    private LoginScreen loginScreen;

    public LoginScreenHelper(LoginScreen loginScreen)
    {
        this.loginScreen = loginScreen;
    }

    public int getLoginLayoutId()
    {
        return R.layout.auth_login;
    }

    /**
     * Must run before handleOnClick, which reads the views cached here. The same listener is wired
     * to whichever buttons are visible, so the caller must route every click back into
     * handleOnClick.
     */
    public void setupLoginScreenView(Context context, View view, View.OnClickListener onClickListener)
    {
        mMemberId = (EditText) view.findViewById(R.id.member_id);
        mLast4Ssn = (EditText) view.findViewById(R.id.last4_ssn);
        mRememberMeCheckBox = (CheckBox) view.findViewById(R.id.remember_me_checkbox);
        mRememberMeCheckBox.setButtonDrawable(R.drawable.remember_me_checkbox);
        mLoginButton = (Button) view.findViewById(R.id.login_button);
        mLogoutButton = (Button) view.findViewById(R.id.logout_button);

        // When logged in, the editable inputs are swapped for read-only text views showing the
        // stored ID and last four digits, and only logout is offered.
        if (Credentials.isLoggedIn(context))
        {
            TextView entered = (TextView) view.findViewById(R.id.member_id_entered);
            entered.setVisibility(View.VISIBLE);
            mMemberId.setVisibility(View.GONE);
            entered.setText(Credentials.getMemberId(context));

            entered = (TextView) view.findViewById(R.id.last4_ssn_entered);
            entered.setVisibility(View.VISIBLE);
            mLast4Ssn.setVisibility(View.GONE);
            entered.setText(Credentials.getLast4Ssn(context));

            mLoginButton.setVisibility(View.GONE);
            mLogoutButton.setVisibility(View.VISIBLE);
            mLogoutButton.setOnClickListener(onClickListener);
            view.findViewById(R.id.cancel_button).setVisibility(View.GONE);
            mRememberMeCheckBox.setVisibility(View.GONE);
        }
        else
        {
            mLoginButton.setOnClickListener(onClickListener);

            view.findViewById(R.id.cancel_button).setOnClickListener(onClickListener);
        }

        // Runs in both branches, so when remember-me is on the saved values also prefill the edit
        // fields. A null stored value leaves its field as laid out.
        if (Credentials.isRememberLoginInfo(context))
        {
            String memberId = Credentials.getMemberId(context);
            if (memberId != null)
            {
                mMemberId.setText(memberId);
            }
            String last4Ssn = Credentials.getLast4Ssn(context);
            if (last4Ssn != null)
            {
                mLast4Ssn.setText(last4Ssn);
            }
            mRememberMeCheckBox.setChecked(true);
        }
    }

    public boolean hasValidCreds()
    {
        return validCreds;
    }

    /**
     * Dispatches on the clicked view's id; ids other than the three buttons do nothing.
     */
    public void handleOnClick(Context context, View.OnClickListener onClickListener, View view)
    {
        if (view.getId() == R.id.login_button)
        {

            memberId = mMemberId.getText().toString();
            last4Ssn = mLast4Ssn.getText().toString();
            // The remember-me choice is saved on every login click before validation, so it
            // persists even when the input is rejected.
            if (mRememberMeCheckBox.isChecked())
            {
                Credentials.setRememberLoginInfo(context, true);
            }
            else
            {
                Credentials.setRememberLoginInfo(context, false);
            }

            // Only an empty ID is rejected; the ID gets no format check.
            if (memberId.equals(""))
            {
                Log.d(TAG, "member id is empty.");
                AlertService.presentAlert(context, "Login Error", "Please enter your Member ID.");
            }
            else if (last4Ssn.equals("") || last4Ssn.length() != 4)
            {
                // Reached for an empty value or any length other than 4, such as "123" or "12345".
                // Characters are not checked, so any four characters pass.
                Log.d(TAG, "ssn is empty.");
                AlertService.presentAlert(context, "Login Error", "Please enter the last four digits of your Social Security number.");
            }
            else
            {
                // Reset before launching so that a true value from an earlier attempt is not read
                // while this one runs.
                validCreds = false;
                new LogIntoAtpeTask(context).execute(memberId, last4Ssn);
            }
        }
        else if (view.getId() == R.id.logout_button)
        {
            if (mRememberMeCheckBox.isChecked())
            {
                Credentials.setRememberLoginInfo(context, true);
            }
            else
            {
                Credentials.setRememberLoginInfo(context, false);
            }
            // Stored credentials are cleared after the remember-me flag is written, and then the
            // screen closes.
            Credentials.clearLoginCredentials(context);
            loginScreen.handleCloseScreen();
        }
        else if (view.getId() == R.id.cancel_button)
        {
            // isCanceled reports this flag after the screen has closed.
            this.setCanceled(true);
            loginScreen.handleCloseScreen();
        }
    }

    public boolean isCanceled()
    {
        return canceled;
    }

    public void setCanceled(boolean canceled)
    {
        this.canceled = canceled;
    }

    /**
     * Runs one login attempt. A cancelable progress dialog is shown on the UI thread, the network
     * call and parsing happen in the background, and dialog teardown and screen closing happen
     * back on the UI thread.
     */
    private class LogIntoAtpeTask extends AsyncTask<String, Void, Void>
    {
        private Context mContext;
        private ProgressDialog mProgressDialog;
        /**
         * Set when the user backs out of the progress dialog. The request keeps running in the
         * background anyway.
         */
        private boolean mIsCanceled = false;
        private boolean loginSuccessful = false;

        public LogIntoAtpeTask(Context context)
        {
            mContext = context;
        }

        @Override
        protected void onPreExecute()
        {
            // show a progress dialog
            mProgressDialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.signing_in), true, true, new DialogInterface.OnCancelListener()
            {
                // called when the user presses the back button to cancel the progress dialog
                public void onCancel(DialogInterface dialog)
                {
                    mIsCanceled = true;
                }
            });
        }

        @Override
        protected Void doInBackground(String... params)
        {
            // setup username and password
            String username = params[0];
            String password = params[1];

            // The endpoint comes from the auth_url string resource. The whole reply is read as one
            // string, and null means no usable reply, which leaves validCreds false.
            HttpAmpService httpService = new HttpAmpService(mContext.getString(R.string.auth_url));
            String soapMessage = buildSoapMessage(username, password);

            String response = httpService.getXmlForPost(soapMessage);

            if (response == null)
            {
                Log.e(TAG, "Authentication service returned null");
            }
            else
            {
                // log full response
                Log.d(TAG, response.toString());

                try
                {
                    // The result is JSON embedded as text in the SOAP reply, wrapped in brackets
                    // inside userAuthResult. Cutting between the two marker strings drops the tags
                    // and brackets. For example,
                    // <userAuthResult>[{"Name":"…","Role":2}]</userAuthResult> yields
                    // {"Name":"…","Role":2}.
                    String startString = "<userAuthResult>[";
                    String endString = "]</userAuthResult>";
                    int startIndex = response.indexOf(startString);
                    // The end marker is searched from the start position so that an end tag before
                    // it cannot match. If either marker is absent, nothing is stored and
                    // validCreds stays false.
                    int endIndex = response.indexOf(endString, startIndex);

                    if (startIndex >= 0 && endIndex >= 0)
                    {
                        JSONObject object = new JSONObject(response.substring(startIndex + startString.length(), endIndex));

                        String base64Name = object.getString("Name");
                        // Name arrives Base64-encoded and is decoded using the platform default
                        // charset. A missing Name or Role key throws JSONException, which is
                        // logged and leaves validCreds false.
                        byte[] decodedBytes = Base64.decode(base64Name, Base64.NO_WRAP);
                        String name = new String(decodedBytes);
                        int role = object.getInt("Role");

                        // Name and role are stored here on the background thread, before
                        // onPostExecute's check on the UI thread.
                        Credentials.storeLoginCredentials(mContext, name, role);
                        validCreds = true;
                    }
                }
                catch (JSONException e)
                {
                    Log.e(TAG, "Error parsing JSON response", e);
                }
            }

            return null;
        }

        /**
         * Both credentials go into one oAuth element as Base64(username),Base64(password), encoded
         * from default-charset bytes. For example, 12345 and 6789 give MTIzNDU=,Njc4OQ==. NO_WRAP
         * keeps each value free of line breaks.
         */
        private String buildSoapMessage(String username, String password)
        {
            // build message
            StringBuffer message = new StringBuffer();
            message.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
            message.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n");
            message.append("<soap:Body>\n");
            message.append("<userAuth xmlns=\"http://www.member-service.example/\"><oAuth>");
            message.append(Base64.encodeToString(username.getBytes(), Base64.NO_WRAP) + "," + Base64.encodeToString(password.getBytes(), Base64.NO_WRAP));
            message.append("</oAuth>\n");
            message.append("</userAuth>\n");
            message.append("</soap:Body>\n");
            message.append("</soap:Envelope>");

            return message.toString();
        }

        @Override
        protected void onPostExecute(Void v)
        {
            // dismiss progress dialog
            if (mProgressDialog.isShowing())
            {
                // The dialog is still showing only if the user did not back out of it. So the
                // member ID and last four digits are saved only for a successful login that was
                // not canceled.
                mProgressDialog.dismiss();
                // successful login
                if (validCreds)
                {
                    Credentials.storeLoginInfo(mContext, memberId, last4Ssn);
                }
            }

            // only close the login screen if user didn't hit back button
            if (!mIsCanceled)
            {
                // The screen closes after both success and failure; a failed login is not reported
                // to the user here.
                loginScreen.handleCloseScreen();
            }
        }
    }

    /**
     * Calls the handler's success callback if login requirements are met. Otherwise, a logged-in user gets a
     * no-access message, and a user who is not logged in gets a login prompt.
     * @param ctx
     * @param itemId
     * @param handler
     */
    public static void handleAuthorization(final Activity ctx, final int itemId, final AuthHandler handler)
    {
        // When no login is required, the action is allowed without any authorization check.
        // Exceptions from every handler callback are caught and printed, so they never reach the
        // caller.
        if (!AuthManager.isLoginRequired(ctx))
        {
            try
            {
                handler.onAuthSuccess();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // Captured before any dialog runs; it only decides which failure path to take.
            final boolean loggedIn = Credentials.isLoggedIn(ctx);

            // if user is not authorized, show dialogs for invalid login or bad access
            if (!AuthManager.isAuthorized(ctx, itemId))
            {
                if (loggedIn)
                {
                    // if user is logged in but does not have authorization, don't allow 
                    // user to attempt to log in again, just display message
                    AuthManager.showNoAccessDialog(ctx);
                    try
                    {
                        handler.onAuthFailed();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    // if the user is not logged in and not authorized, display a login dialog.
                    // if valid credentials, log user in and return. otherwise display a dialog
                    // with message "no access" unless the login was canceled
                    ctx.runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            // Built on the UI thread, so this method can be called from another
                            // thread. The result arrives later through the dismiss listener, after
                            // handleAuthorization has already returned.
                            LoginDialog dialog = new LoginDialog(ctx);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                            {
                                public void onDismiss(DialogInterface d)
                                {
                                    LoginDialog dialog = (LoginDialog) d;
                                    // Authorization is checked again on dismissal, because a
                                    // successful login in the dialog may have granted it.
                                    if (AuthManager.isAuthorized(ctx, itemId))
                                    {
                                        try
                                        {
                                            handler.onAuthSuccess();
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                    else
                                    {
                                        // A canceled dialog skips the no-access message but still
                                        // reports failure to the handler.
                                        if (!dialog.getLoginCanceled())
                                        {
                                            AuthManager.showNoAccessDialog(ctx);
                                        }
                                        try
                                        {
                                            handler.onAuthFailed();
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            dialog.show();
                        }
                    });
                }
            }
            else
            // if the user is authorized to this menu item, return and allow action.
            {
                try
                {
                    handler.onAuthSuccess();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
