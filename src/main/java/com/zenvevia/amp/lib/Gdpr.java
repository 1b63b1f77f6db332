package com.zenvevia.amp.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * This class is used for showing the GDPR modal prompt, storing the answer in SharedPreferences
 * from a static context.
 */
public class Gdpr {

    /**
     * Controlled by a boolean resource, so each build can turn the prompt on or off without a code
     * change.
     */
    public static boolean isEnabled(Activity activity) {
        return activity.getResources().getBoolean(R.bool.enablegdprprompt);
    }

    /**
     * Invoke this to show a modal dialog which asks the user if they consented to report data.
     * The answer is saved to the "gdpr" preferences. The provided callback will be called if it
     * is non-null (it's fine to pass null), after the answer is saved.
     */
    public static void showPrompt(Activity activity, @Nullable final OnClickListener listener) {
        // When disabled, nothing is stored and the listener is never called.
        if (!isEnabled(activity)) {
            return;
        }

        // Created before the dialog so both button handlers write to the same preferences file.
        final SharedPreferences.Editor editor = activity.getSharedPreferences("gdpr", 0).edit();

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.gdpr_dialog, null, false);

        TextView policyURLTV = (TextView) dialogLayout.findViewById(R.id.textView3);
        // Needed so the links in the policy HTML can be tapped; setText alone would show them as
        // plain text.
        policyURLTV.setMovementMethod(LinkMovementMethod.getInstance());
        policyURLTV.setText(Html.fromHtml(activity.getString(R.string.gdpr_modal_dialog_policy_url)));

        AlertDialog.Builder builder;
        // The Material alert theme is used only on API 23 and above. Older devices get the default
        // dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activity);
        }

        builder.setTitle(activity.getResources().getString(R.string.gdpr_modal_dialog_title))
                .setView(dialogLayout)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // apply() writes in the background, but the in-memory value is already
                        // updated when the listener runs.
                        editor.putBoolean("gdprConsent", true).apply();

                        if (listener != null) {
                            listener.onYesClicked();
                        }
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        editor.putBoolean("gdprConsent", false).apply();

                        if (listener != null) {
                            listener.onNoClicked();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Callbacks run on the UI thread after the matching consent value has been stored.
     */
    public interface OnClickListener {
        void onYesClicked();

        void onNoClicked();
    }
}
