/*
 * Builds and shows every dialog through two private builders: menu for a one- or two-item list,
 * and confirm for a message with buttons. The many public methods differ only in name and
 * parameter order, and each forwards to one of those builders, which map clicks to the negative or
 * the positive callback group. Each returned dialog is already showing.
 */
package com.jalbevex.sime.chat.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * The app's dialogs. Each has a negative and a positive choice: the left button or the first
 * menu item is negative (onCancel, onNegative, onToggleTop), the right button or the second menu
 * item is positive (onConfirm, onPositive, onDelete). A listener overrides the pair it needs.
 */
public class ChatDialogs {

    public interface ChatDialogListener {
        default void onConfirm() {
        }

        default void onCancel() {
        }

        default void onPositive() {
        }

        default void onNegative() {
        }

        default void onDelete() {
        }

        default void onToggleTop() {
        }
    }

    /**
     * Calls all three negative callbacks in turn; every default is empty, so only the one a
     * listener overrides does anything, which lets different callers name the same button
     * differently.
     */
    private static void negative(ChatDialogListener l) {
        l.onCancel();
        l.onNegative();
        l.onToggleTop();
    }

    /**
     * Uses the same scheme for the positive group: onConfirm, onPositive and onDelete all fire on
     * every positive choice.
     */
    private static void positive(ChatDialogListener l) {
        l.onConfirm();
        l.onPositive();
        l.onDelete();
    }

    /** A menu: first item negative, second (when given) positive. */
    private static AlertDialog menu(Context context, String first, String second, final ChatDialogListener l) {
        // A null second gives a one-item list, so only the negative group can fire.
        String[] items = second == null ? new String[]{first} : new String[]{first, second};
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Index 0 is negative; any other index, which here can only be 1, is
                        // positive.
                        if (which == 0) {
                            negative(l);
                        } else {
                            positive(l);
                        }
                    }
                }).create();
        dialog.show();
        return dialog;
    }

    /** A message with a positive button and, when negativeText is given, a negative one. */
    private static AlertDialog confirm(Context context, int icon, String title, String message,
                                       String negativeText, String positiveText, final ChatDialogListener l) {
        // A null or empty positiveText falls back to a default label, so the positive button
        // always exists.
        AlertDialog.Builder b = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(TextUtils.isEmpty(positiveText) ? "确定" : positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        positive(l);
                    }
                });
        // A null negativeText means no negative button at all, while an empty string still adds
        // one with a default label.
        if (negativeText != null) {
            b.setNegativeButton(negativeText.isEmpty() ? "取消" : negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    negative(l);
                }
            });
        }
        // An icon of 0 means no icon, and a null or empty title means no title, which is why the
        // short overloads pass 0 and null.
        if (icon != 0) {
            b.setIcon(icon);
        }
        if (!TextUtils.isEmpty(title)) {
            b.setTitle(title);
        }
        AlertDialog dialog = b.create();
        dialog.show();
        return dialog;
    }

    private static String join(String message, String extra) {
        // Appends extra on its own line when it is present: message "A" and extra "B" give "A\nB",
        // while a null or empty extra returns message unchanged.
        return TextUtils.isEmpty(extra) ? message : message + "\n" + extra;
    }

    public static AlertDialog showConfirmDialog(Context context, String first, String second, ChatDialogListener l) {
        return menu(context, first, second, l);
    }

    /**
     * Takes positiveText before negativeText but hands them to confirm in the reverse order that
     * confirm expects.
     */
    public static AlertDialog showConfirmDialog(Context context, String message, String positiveText,
                                                String negativeText, ChatDialogListener l) {
        return confirm(context, 0, null, message, negativeText, positiveText, l);
    }

    public static AlertDialog showConfirmDialog(Context context, int icon, String title, String message, String extra,
                                                String negativeText, String positiveText, ChatDialogListener l) {
        return confirm(context, icon, title, join(message, extra), negativeText, positiveText, l);
    }

    /**
     * Identical to the eight-argument showConfirmDialog; only the name differs.
     */
    public static AlertDialog showHintDialog(Context context, int icon, String title, String message, String extra,
                                             String negativeText, String positiveText, ChatDialogListener l) {
        return showConfirmDialog(context, icon, title, message, extra, negativeText, positiveText, l);
    }

    public static AlertDialog showOptionDialog(Context context, int icon, String title, String message, String extra,
                                               String negativeText, String positiveText, ChatDialogListener l) {
        return showConfirmDialog(context, icon, title, message, extra, negativeText, positiveText, l);
    }

    /**
     * Passes no negative text, so the dialog has only the positive button.
     */
    public static AlertDialog showConfirm(Context context, String message, String positiveText, ChatDialogListener l) {
        return confirm(context, 0, null, message, null, positiveText, l);
    }

    public static AlertDialog showConfirm(Context context, String message, String positiveText, String negativeText,
                                          ChatDialogListener l) {
        return confirm(context, 0, null, message, negativeText, positiveText, l);
    }

    public static AlertDialog showChoiceDialog(Context context, String message, String positiveText, String negativeText,
                                               ChatDialogListener l) {
        return confirm(context, 0, null, message, negativeText, positiveText, l);
    }

    public static AlertDialog showRetryConfirm(Context context, String message, String positiveText, String negativeText,
                                               ChatDialogListener l) {
        return confirm(context, 0, null, message, negativeText, positiveText, l);
    }

    /**
     * Same as the three-argument showConfirm.
     */
    public static AlertDialog showMessage(Context context, String message, String positiveText, ChatDialogListener l) {
        return confirm(context, 0, null, message, null, positiveText, l);
    }

    /**
     * Same list dialog as the four-argument showConfirmDialog.
     */
    public static AlertDialog show(Context context, String first, String second, ChatDialogListener l) {
        return menu(context, first, second, l);
    }

    public static AlertDialog showDeleteDialog(Context context, String first, String second, ChatDialogListener l) {
        return menu(context, first, second, l);
    }

    public static AlertDialog showMenuDialog(Context context, String first, String second, ChatDialogListener l) {
        return menu(context, first, second, l);
    }
}
