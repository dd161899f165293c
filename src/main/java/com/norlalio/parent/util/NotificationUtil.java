/*
 * Shows user-facing messages: toasts, a black snackbar, a themed OK/Cancel alert dialog, and a
 * custom-layout dialog whose texts and buttons come from a string array. The stored context
 * supplies resources, colours and themes, while the custom dialog inflates its layout through the
 * activity passed in.
 */
package com.norlalio.parent.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norlalio.parent.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtil {
    private Context context;

    public NotificationUtil(Context context) {
        this.context = context;
    }

    /**
     * Shows the "message" field of a server reply as a short toast. A reply without that key makes
     * get throw JSONException, which is caught and printed, so nothing is shown.
     */
    public void showMessage(JSONObject jRes) {
        try {

            String message = (String) jRes.get("message");
            if (message != null) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public void showDialog() {

    }

    /**
     * Uses the context argument instead of the stored one.
     */
    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public void showSnackBar(View view, String msg) {
        Snackbar snackBar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        // Changing snackBar background color
        snackBar.getView().setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));
        snackBar.show();
    }

    /**
     * Both buttons share okListener, so it must tell them apart by its which argument
     * (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE); the dialog is shown at once.
     */
    public void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.PermissionDialog))
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.action_ok), okListener)
                .setNegativeButton(context.getString(R.string.title_cancel), okListener)
                .create()
                .show();
    }

    /**
     * @param typeAndMessages the first string of the array should be dialog_type, example: 1 for OK CANCEL, 2 for OK. Next second string should be the title, next third strings should be the messages.
     *                        next fourth should be the message of Positive button, next fifth should be the message of Negative button`
     * @param onClickListener the click listener for positive and negative button
     * @return android.support.v7.app.AlertDialog
     */
    public android.support.v7.app.AlertDialog showDialog(AppCompatActivity activity, String[] typeAndMessages, View.OnClickListener onClickListener) {
        // The array needs at least five entries, and entry 0 must parse as an integer or
        // NumberFormatException is thrown. Example: {"2", "Title", "Body", "OK", "Cancel"} gives a
        // dialog with only the OK button visible.
        int dialogType = Integer.parseInt(typeAndMessages[0]);
        String title = typeAndMessages[1];
        String message = typeAndMessages[2];
        String okMsg = typeAndMessages[3];
        String cancelMsg = typeAndMessages[4];
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dia_with_ok, null);
        builder.setView(view);
        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        TextView contain = (TextView) view.findViewById(R.id.contain_tv);
        title_tv.setText(title);
        contain.setText(message);
        Button positive = (Button) view.findViewById(R.id.positive_btn_dia);
        Button negative = (Button) view.findViewById(R.id.negative_btn_dia);
        positive.setText(okMsg);
        negative.setText(cancelMsg);
        // One listener serves both buttons, so it should branch on the clicked view's id
        // (positive_btn_dia or negative_btn_dia). These are plain layout buttons, so clicking them
        // does not dismiss the dialog by itself.
        positive.setOnClickListener(onClickListener);
        negative.setOnClickListener(onClickListener);
        // Type 2 hides the negative button; any other number, including 1, shows it.
        if (dialogType == 2) {
            if (negative != null) {
                negative.setVisibility(View.GONE);
            }
        } else {
            if (negative != null) {
                negative.setVisibility(View.VISIBLE);
            }
        }

        // The dialog is created but not shown; the caller must call show() and later dismiss it.
        return builder.create();
    }


}
