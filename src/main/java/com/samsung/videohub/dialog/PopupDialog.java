/*
 * Builds and shows the app's modal alert dialogs and manages one shared toast. Each static factory
 * fills an AlertDialog.Builder, wraps it through newDialog, sets a title and usually its own key
 * listener, then shows the dialog and returns the PopupDialog; showSmartPopup alone returns
 * without showing. User choices leave as Handler Messages posted messageDelay milliseconds later,
 * mostly what 1 for the affirmative button and what 0 for cancel or BACK, or as broadcast Intents
 * and cached settings. Every factory overwrites the static context field, so the default BACK
 * listener and the Wi-Fi callbacks use the context of the most recent factory call, not
 * necessarily their own.
 */
package com.samsung.videohub.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.videohub.ClearTaskActivity;
import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.common.image.ImageCache;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.samsung.videohub.service.download.DownloadInfo;
import com.samsung.videohub.service.download.DownloadServiceClient;

import java.util.ArrayList;

/**
 * A common dialog class which supports all popup operations in VideoHub
 */
public class PopupDialog {

    /**
     * The wrapped dialog, assigned once by createDialog. show, dismiss and isShowing test it for
     * null before touching it, so an instance whose dialog was never built answers false and
     * ignores show and dismiss.
     */
    private AlertDialog dialog;

    /**
     * One Toast reused by showToast for every message, so a new text replaces the old one in place
     * rather than queueing a second toast. clearContext and a failed show reset it to null, and
     * the next showToast then builds a fresh one.
     */
    private static Toast toast;
    /**
     * Shared by all instances and overwritten by the constructor, by newDialog and by each
     * factory. The BACK handler installed in createDialog casts it to Activity, and
     * showWifiUnavailable reads it when a key or button fires, so both see whichever context was
     * stored last rather than the one their own dialog was built with.
     */
    private static Context context = null;

    /**
     * Delay in milliseconds applied to every Handler message these dialogs send. With the default
     * of 20, a message sent from a button callback is queued for delivery 20 ms after it is sent,
     * after that callback has already asked the dialog to dismiss. It is public and mutable, so a
     * change applies to all dialogs, including ones already showing.
     */
    public static long messageDelay = 20;
    /**
     * When true, the default key listener from createDialog lets BACK through without finishing
     * the activity; the factories that install their own key listener never consult it.
     */
    private static boolean exitDisabled = false;

    /**
     * Private, so instances come only from newDialog, which has already stored the same context
     * statically before calling this.
     */
    private PopupDialog(Context context) {
        PopupDialog.context = context;
    }

    /**
     * Creates the AlertDialog and installs a default key listener. A dialog holds a single
     * OnKeyListener, so every factory that calls setOnKeyListener afterwards replaces this one
     * entirely. showDbWriteError and showSeriesPassUpdate keep it, and there a BACK release
     * finishes the activity held in the static context, which therefore has to be an Activity for
     * the cast to succeed.
     */
    private void createDialog(Builder builder) {
        this.dialog = builder.create();

        this.dialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A long press of MENU is consumed by returning true, so neither the dialog nor
                // its window handles that key any further.
                if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0) {
                    return true;
                }
                // Acting only on ACTION_UP makes one BACK press call finish once instead of on
                // both key down and key up. Returning false afterwards still lets the dialog run
                // its own BACK handling, which cancels it only if it is cancelable.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (!PopupDialog.exitDisabled && keyCode == KeyEvent.KEYCODE_BACK) {
                        ((Activity) PopupDialog.context).finish();
                        return false;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Drops the static references to the last stored context and to the shared toast. The next
     * showToast then builds a new Toast from its own argument, and the next factory stores a new
     * context.
     */
    public static void clearContext() {
        context = null;
        toast = null;
    }

    /** set title to alert dialog */
    public PopupDialog setTitle(CharSequence title) {
        this.dialog.setTitle(title);
        return this;
    }

    /** set message to alert dialog */
    public PopupDialog setMessage(CharSequence message) {
        this.dialog.setMessage(message);
        return this;
    }

    /** set icon to alert dialog */
    public PopupDialog setIcon(int resId) {
        this.dialog.setIcon(resId);
        return this;
    }

    /**
     * Set a listener to be invoked when the dialog is dismissed.
     * 
     * @param listener The listener to be invoked
     * @return {@link PopupDialog} instance
     */
    public PopupDialog setOnDismissListener(OnDismissListener listener) {
        this.dialog.setOnDismissListener(listener);
        return this;
    }

    /**
     * Sets a listener to be invoked when a key is dispatched to the dialog.
     * 
     * @param listener The {@link OnKeyListener} to use.
     * @return {@link PopupDialog} instance
     */
    public PopupDialog setOnKeyListener(OnKeyListener listener) {
        // Replaces whatever key listener the dialog had, including the default one from
        // createDialog, so after this call BACK no longer finishes the activity unless the new
        // listener does so itself.
        this.dialog.setOnKeyListener(listener);
        return this;
    }

    /**
     * Dismiss the dialog if it is showing.
     */
    public void dismiss() {
        // Does nothing when the dialog was never created or is not showing. Any exception thrown
        // while checking or dismissing is printed and swallowed, so callers need no try block
        // around dismiss.
        if (this.dialog != null) {
            try {
                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * show current alert dialog.
     */
    public void show() {
        // Calling show on a dialog that is already showing does nothing, so repeated calls never
        // stack; exceptions from the platform are printed and swallowed as in dismiss.
        if (this.dialog != null) {
            try {
                if (!this.dialog.isShowing()) {
                    this.dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Show toast message
     * 
     * @param context The context.
     * @param msg The character sequence to display in the baloon.
     * @param duration The duartion of this Toast message
     * @see android.widget.Toast
     */
    public static void showToast(Context context, CharSequence msg, int duration) {
        // A null context skips the toast entirely. The parameter shadows the static context field,
        // so the toast is built from the caller's context and not from the one the factories
        // stored.
        if (context != null) {
            // Below Ice Cream Sandwich, cancel the previous toast first
            if (CommonUtil.getPhoneOrTabletStyle(context) == 0 && Build.VERSION.SDK_INT < 14) {
                cancelToast();
            }
            // The Toast is created once with an empty text and the first duration passed in. Later
            // calls reuse it and overwrite both text and duration, so it keeps the context of the
            // call that created it until clearContext or a failure resets it.
            if (toast == null) {
                toast = Toast.makeText(context, "", duration);
            }
            try {
                toast.setText(msg);
                toast.setDuration(duration);
                toast.show();
            } catch (Exception e) {
                // If setText, setDuration or show throws, the shared toast is discarded so the
                // next call creates a new one instead of reusing the failing instance.
                toast = null;
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancel current toast
     * 
     */
    public static void cancelToast() {
        // No effect when no toast has been created yet or after clearContext.
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Returns whether this dialog is showing or not.
     * 
     * @return true if the dialog is showing
     */
    public boolean isShowing() {
        // Answers false when the dialog was never created, instead of failing on the null
        // reference.
        return (this.dialog != null) ? this.dialog.isShowing() : false;
    }

    /**
     * Entry point used by every factory: stores the context statically, builds the dialog with the
     * default key listener and returns it unshown, so the caller can still set a title, icon,
     * message or listeners before calling show.
     */
    public static PopupDialog newDialog(Context context, Builder builder) {
        PopupDialog.context = context;
        PopupDialog rv = new PopupDialog(context);
        rv.createDialog(builder);
        return rv;
    }

    /**
     * Display DB_write error dialog.
     * 
     * @param context The context of Dialog.
     * @return Instance of popup dialog.
     */
    public static PopupDialog showDbWriteError(final Context context) {
        // Not cancelable and without a key listener of its own, so BACK reaches the default
        // listener from createDialog and finishes the activity unless exitDisabled is set; the
        // dialog itself cannot be cancelled by BACK.
        PopupDialog.context = context;

        Builder builder = new Builder(context);
        builder.setCancelable(false);

        builder.setMessage(context.getText(R.string.db_write_error));
        builder.setPositiveButton(R.string.sv_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // OK dismisses and then broadcasts the plain action exit_videohub; no Handler is
                // involved, so any reaction lies with a receiver registered for that action.
                context.sendBroadcast(new Intent("exit_videohub"));
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getText(R.string.alert_attention));
        // Icon resource 0 names no drawable, so no icon is set on the dialog; the other factories
        // that call setIcon(0) do the same.
        rv.setIcon(0);
        rv.show();

        return rv;
    }

    /**
     * Display WiFi Unavailable dialog.
     * 
     * @param context The context of Dialog.
     * @param handler Handler to send messages
     * @return Instance of popup dialog.
     */
    public static PopupDialog showWifiUnavailable(final Context context, final Handler handler) {
        // OK and BACK both send arg1 9 with the not_available_wifi text in obj and differ only in
        // what, 1 for OK and 0 for BACK. With a null handler neither path sends anything: BACK
        // then leaves the non-cancelable dialog open, while OK is still dismissed by AlertDialog's
        // own button handling.
        PopupDialog.context = context;

        Builder builder = new Builder(context);
        builder.setCancelable(false);

        builder.setMessage(context.getString(R.string.not_available_wifi));
        builder.setPositiveButton(R.string.sv_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    dialog.dismiss();

                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 9;
                    // The text is resolved from the static context when the button fires, which is
                    // the context of the most recent factory call and not necessarily the one
                    // passed to this method.
                    message.obj = PopupDialog.context.getString(R.string.not_available_wifi);
                    handler.sendMessageDelayed(message, messageDelay);
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getText(R.string.alert_attention));
        rv.setIcon(0);
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (handler != null) {
                            dialog.dismiss();

                            Message message = new Message();
                            // BACK uses what 0 but otherwise builds the same message as OK, so a
                            // handler can tell the two apart only by what.
                            message.what = 0;
                            message.arg1 = 9;
                            message.obj = PopupDialog.context.getString(R.string.not_available_wifi);
                            handler.sendMessageDelayed(message, messageDelay);
                        }
                    }
                }
                return false;
            }
        });
        rv.show();

        return rv;
    }

    /**
     * Display message dialog with OK button, this dialog will be dismissed if
     * user clicks OK or BACK key.
     * 
     * @param context The context of Dialog.
     * @param title The title of dialog
     * @param message The message of dialog
     * @param handler The handler to handle click button messages
     * @return Instance of alert dialog.
     */
    public static PopupDialog showMessageWithTitle(final Context context, CharSequence title, CharSequence message, final Handler handler) {
        // Unlike most factories here, OK and BACK dismiss the dialog even when the handler is
        // null; OK then posts an empty message 1 and BACK an empty message 0. No setIcon call is
        // made, so the icon stays as the builder leaves it.
        PopupDialog.context = context;

        Builder builder = new Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.sv_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, messageDelay);
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(title);
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (handler != null) {
                            // BACK posts before dismissing, and the dialog is not cancelable, so
                            // this explicit dismiss is the only thing that closes it on BACK.
                            handler.sendEmptyMessageDelayed(0, messageDelay);
                        }
                        dialog.dismiss();
                    }
                }
                return false;
            }
        });
        rv.show();
        return rv;
    }

    /**
     * Display license acquisition failure dialog.
     * 
     * @param context The context of Dialog.
     * @param handler Message handler
     * @return Instance of popup dialog.
     */
    public static PopupDialog showLicenseFailed(final Context context, final Handler handler) {
        // OK and BACK both post an empty message 1, so the handler receives the same result
        // however the user closes it. With a null handler, BACK does nothing and the
        // non-cancelable dialog stays up.
        PopupDialog.context = context;

        Builder builder = new Builder(context);
        builder.setCancelable(false);

        builder.setMessage(context.getText(R.string.license_acquisition_failed_since_this_device));
        builder.setPositiveButton(R.string.sv_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    dialog.dismiss();
                    handler.sendEmptyMessageDelayed(1, messageDelay);
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getText(R.string.license_acquisition_failure));
        rv.setIcon(0);
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (handler != null) {
                            dialog.dismiss();
                            handler.sendEmptyMessageDelayed(1, messageDelay);
                        }
                    }
                }
                return false;
            }
        });
        rv.show();

        return rv;
    }

    /**
     * Display another account dialog.
     * 
     * @param context The context of Dialog.
     * @param handler Message handler
     * @return Instance of popup dialog.
     */
    public static PopupDialog showAnotherAccount(final Context context, final Handler handler) {
        // OK posts 1 while Cancel and BACK post 0, each only when a handler exists; with none,
        // BACK leaves the dialog open because it is not cancelable.
        PopupDialog.context = context;

        Builder builder = new Builder(context);
        builder.setCancelable(false);

        builder.setMessage(context.getText(R.string.registered_another_user_account));
        builder.setPositiveButton(R.string.sv_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    dialog.dismiss();
                    handler.sendEmptyMessageDelayed(1, messageDelay);
                }
            }
        });
        builder.setNegativeButton(R.string.sv_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    dialog.dismiss();
                    handler.sendEmptyMessageDelayed(0, messageDelay);
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getText(R.string.de_authorization));
        rv.setIcon(0);
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (handler != null) {
                            dialog.dismiss();
                            handler.sendEmptyMessageDelayed(0, messageDelay);
                        }
                    }
                }
                return false;
            }
        });
        rv.show();

        return rv;
    }

    /**
     * Display download charge warning dialog.
     * 
     * @param context The context of Dialog.
     * @return Instance of popup dialog.
     */
    public static PopupDialog showChargeWarning(final Context context) {
        // Answers only through broadcasts: OK sends the charge-dialog OK action, Cancel and BACK
        // send the cancel action, and each is followed by the
        // dismiss_download_request_charge_dialog broadcast. The builder stays cancelable, so after
        // the key listener returns false the platform also cancels the dialog on BACK.
        PopupDialog.context = context;

        Builder builder = new Builder(context);
        // Read before the layout is inflated but used only when the new-backend check below is
        // false.
        int networkMode = CommonUtil.getNetworkDownloadMode(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.video_charges_dialog, null);
        TextView tvMessage = (TextView) layout.findViewById(R.id.tv_message);

        String msg;

        // Text order: the new backend gets using_mobile_networks whatever the mode; otherwise
        // download mode 1 selects the 3G charge text, 2 the 4G charge text, and any other value,
        // for example 0 or 3, falls back to using_mobile_networks.
        if (ServiceSettings.getInstance(context).isNewBackend()) {
            msg = context.getText(R.string.using_mobile_networks).toString();
        } else {
            switch (networkMode) {
                case 1:
                    msg = context.getText(R.string.charge_for_3g_download).toString();
                    break;
                case 2:
                    msg = context.getText(R.string.charge_for_4g_download).toString();
                    break;
                default:
                    msg = context.getText(R.string.using_mobile_networks).toString();
                    break;
            }
        }
        tvMessage.setText(msg);

        builder.setView(layout);

        // The OK and Cancel buttons send broadcasts but never call dismiss themselves; AlertDialog
        // dismisses after a button listener returns.
        builder.setPositiveButton(R.string.sv_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                context.sendBroadcast(new Intent("download_request_charge_dialog_ok"));
                context.sendBroadcast(new Intent("dismiss_download_request_charge_dialog"));
            }
        });

        builder.setNegativeButton(R.string.sv_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                context.sendBroadcast(new Intent("download_request_charge_dialog_cancel"));
                context.sendBroadcast(new Intent("dismiss_download_request_charge_dialog"));
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getText(R.string.alert_attention));
        rv.setIcon(0);
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        context.sendBroadcast(new Intent("download_request_charge_dialog_cancel"));
                        context.sendBroadcast(new Intent("dismiss_download_request_charge_dialog"));
                    }
                }
                return false;
            }
        });

        rv.show();
        return rv;
    }

    /**
     * Display mobile network charge warning dialog.
     * 
     * @param context The context of Dialog.
     * @param handler The handler to get messages when OK or CANCEL clicked.
     * @param isPlayTrailer Whether it is play trailer or not
     * @return Instance of popup dialog.
     */
    public static PopupDialog showMobileNetworkCharge(final Context context, final Handler handler, final boolean isPlayTrailer) {
        // The dialog stays cancelable. OK posts 1, and Cancel and BACK post 0, each only with a
        // non-null handler. The checkbox state does not travel in the message; it is persisted
        // through the cache the moment it changes.
        PopupDialog.context = context;

        Builder builder = new Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.video_moblie_network_charges, null);
        final TextView msg = (TextView) layout.findViewById(R.id.tv_message);
        // The same view serves as the checkbox label; its text comes from the layout because this
        // method never sets it.
        final TextView msgExtra = (TextView) layout.findViewById(R.id.cb_agree_text);

        if (isPlayTrailer) {
            // For a trailer, a non-empty cached trailer_popup_msg replaces the bundled
            // charge_for_trailer_view text; a null or empty cached value falls back to the bundled
            // string. Outside trailers the mobile-networks text is always used.
            String popupMsg = CommonUtil.loadCacheValue(context, "trailer_popup_msg");
            if (popupMsg != null && !popupMsg.isEmpty()) {
                msg.setText(popupMsg);
            } else {
                msg.setText(context.getText(R.string.charge_for_trailer_view));
            }
        } else {
            msg.setText(context.getText(R.string.using_mobile_networks));
        }

        final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.cb_agree);
        checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                // Each change of the checkbox writes "yes" or "no" at once, under the trailer key
                // when isPlayTrailer is true and under the general key otherwise, so the stored
                // value reflects the last state even if the dialog is then cancelled. Example: on
                // a trailer, ticking and then unticking leaves "no" under the trailer key.
                if (isChecked) {
                    if (isPlayTrailer) {
                        CommonUtil.saveCacheValue(context, "archiving_message_again_for_trailer", "yes");
                    } else {
                        CommonUtil.saveCacheValue(context, "archiving_meassage_again", "yes");
                    }
                } else {
                    if (isPlayTrailer) {
                        CommonUtil.saveCacheValue(context, "archiving_message_again_for_trailer", "no");
                    } else {
                        CommonUtil.saveCacheValue(context, "archiving_meassage_again", "no");
                    }
                }
            }
        });

        // Tapping the label flips the checkbox; setChecked fires the change listener above, so a
        // label tap is persisted exactly like a tap on the box.
        msgExtra.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
            }
        });

        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        builder.setView(layout);

        // OK and Cancel dismiss explicitly only when a handler exists; otherwise AlertDialog's own
        // button handling still closes the dialog, but nothing is posted.
        builder.setPositiveButton(R.string.sv_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    dialog.dismiss();
                    handler.sendEmptyMessageDelayed(1, messageDelay);
                }
            }
        });
        builder.setNegativeButton(R.string.sv_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    dialog.dismiss();
                    handler.sendEmptyMessageDelayed(0, messageDelay);
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getText(R.string.warning));
        rv.setIcon(0);
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (handler != null) {
                            dialog.dismiss();
                            handler.sendEmptyMessageDelayed(0, messageDelay);
                        }
                    }
                }
                return false;
            }
        });

        rv.show();
        return rv;
    }

    /**
     * Display store server notice dialog.
     * 
     * @param context The context of Dialog.
     * @param message The message.
     * @param handler Message handler to handle OK button
     * @return Instance of popup dialog.
     */
    public static PopupDialog showStoreNotice(final Context context, final CharSequence message, final Handler handler) {
        // OK and BACK post the same message, what 1 with the text converted by String.valueOf.
        // Because CharSequence resolves to valueOf(Object), a null message arrives as the
        // four-letter string "null" rather than null.
        PopupDialog.context = context;

        Builder builder = new Builder(context);
        builder.setCancelable(false);

        builder.setMessage(message);
        builder.setPositiveButton(R.string.sv_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    dialog.dismiss();
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = String.valueOf(message);
                    handler.sendMessageDelayed(msg, messageDelay);
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getText(R.string.store_server_notice));
        rv.setIcon(0);
        // BACK behaves exactly like OK, so the handler cannot tell which one closed the notice.
        // With no handler the non-cancelable dialog stays open on BACK.
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (handler != null) {
                            dialog.dismiss();
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = String.valueOf(message);
                            handler.sendMessageDelayed(msg, messageDelay);
                        }
                    }
                }
                return false;
            }
        });

        rv.show();
        return rv;
    }

    /**
     * Display disclaimer dialog.
     * 
     * @param context The context of Dialog.
     * @param message The message.
     * @param handler The handler to handle click button messages
     * @return Instance of popup dialog.
     */
    public static PopupDialog showDisclaimer(final Context context, final CharSequence message, final Handler handler) {
        // Cancel and BACK post 0 only when a handler exists, while OK dismisses and posts 1
        // without checking, so this dialog must be given a non-null handler before OK can be
        // pressed.
        PopupDialog.context = context;

        Builder builder = new Builder(context);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.sv_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                handler.sendEmptyMessageDelayed(1, messageDelay);
            }
        });
        builder.setNegativeButton(R.string.sv_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    dialog.dismiss();
                    handler.sendEmptyMessageDelayed(0, messageDelay);
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getText(R.string.disclaimer));
        rv.setIcon(0);
        // The message goes onto the created dialog instead of the builder; it still takes effect
        // because the dialog has not been shown yet.
        rv.setMessage(message);
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (handler != null) {
                            dialog.dismiss();
                            handler.sendEmptyMessageDelayed(0, messageDelay);
                        }
                    }
                }
                return false;
            }
        });

        rv.show();
        return rv;
    }

    /**
     * Display insert SD card alert dialog.
     * 
     * @param context The context of Dialog.
     * @return Instance of popup dialog.
     */
    public static PopupDialog showInsertSdCard(final Context context, final DownloadInfo info, final Handler handler) {
        // OK and Cancel carry the DownloadInfo in obj, with what 1 and 0. BACK posts an empty
        // message 0 without the DownloadInfo and calls the handler without a null check, so a
        // handler is required whenever BACK can be pressed.
        PopupDialog.context = context;

        Builder builder = new Builder(context);

        builder.setMessage(context.getString(R.string.insert_sd_card));
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.sv_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = info;
                    handler.sendMessageDelayed(msg, messageDelay);
                }
            }
        });
        builder.setNegativeButton(R.string.sv_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = info;
                    handler.sendMessageDelayed(msg, messageDelay);
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getString(R.string.sv_notice));
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // BACK posts before dismissing; since the dialog is not cancelable, this
                        // explicit dismiss is what closes it.
                        handler.sendEmptyMessageDelayed(0, messageDelay);
                        dialog.dismiss();
                    }
                }
                return false;
            }
        });

        rv.show();
        return rv;
    }

    /**
     * Display SD card inserted alert dialog.
     * 
     * @param context The context of Dialog.
     * @return Instance of popup dialog.
     */
    public static PopupDialog showSdCardInserted(final Context context) {
        // OK stores download_storage "1", the index of the SD card entry in showStorageChoice,
        // then broadcasts the dismiss action followed by the storage-change action. Cancel and
        // BACK only broadcast the dismiss action. The dialog is not cancelable, so BACK has to
        // dismiss it explicitly.
        PopupDialog.context = context;

        Builder builder = new Builder(context);

        builder.setMessage(context.getResources().getText(R.string.sd_card_inserted));
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.sv_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saving before the broadcasts means a receiver of CHANGE_STORAGE reading
                // download_storage finds the new value "1".
                CommonUtil.saveCacheValue(context, "download_storage", "1");
                context.sendBroadcast(new Intent("dismiss_only_insert_sdcard_dialog"));
                context.sendBroadcast(new Intent("com.samsung.videohub.CHANGE_STORAGE"));
            }
        });
        builder.setNegativeButton(R.string.sv_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.sendBroadcast(new Intent("dismiss_only_insert_sdcard_dialog"));
            }
        });

        PopupDialog rv = newDialog(context, builder);
        // Titled with the app name, unlike the attention or notice titles of the other factories.
        rv.setTitle(context.getResources().getText(R.string.app_name));

        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        context.sendBroadcast(new Intent("dismiss_only_insert_sdcard_dialog"));
                        dialog.dismiss();
                    }
                }
                return false;
            }
        });

        rv.show();
        return rv;
    }

    /**
     * Display alert dialog with OK button.
     * 
     * @param context The context of Dialog.
     * @param message The message.
     * @return Instance of popup dialog.
     */
    public static PopupDialog showAlert(final Context context, final CharSequence message, final Handler handler) {
        // OK and BACK both post an empty message 1 when a handler is set. With no handler, OK is
        // still closed by AlertDialog's button handling, but BACK leaves the non-cancelable dialog
        // open.
        PopupDialog.context = context;

        Builder builder = new Builder(context);
        builder.setCancelable(false);

        builder.setMessage(message);
        builder.setPositiveButton(R.string.sv_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    dialog.dismiss();
                    handler.sendEmptyMessageDelayed(1, messageDelay);
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getText(R.string.alert_attention));
        rv.setIcon(0);
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (handler != null) {
                            dialog.dismiss();
                            handler.sendEmptyMessageDelayed(1, messageDelay);
                        }
                    }
                }
                return false;
            }
        });

        rv.show();
        return rv;
    }

    /** The titled alert under the name SignInFlow and EvergladesVideoDownload call it by. */
    public static PopupDialog showAlert(final Context context, CharSequence title, final CharSequence message, final Handler handler) {
        // Delegates with every argument unchanged, so a null title falls back to alert_attention
        // there.
        return showAlertWithMessage(context, title, message, handler);
    }

    /**
     * Display alert dialog with OK button, this dialog will be dismissed if
     * user clicks OK or BACK key.
     * 
     * @param context The context of Dialog.
     * @param title The title of dialog
     * @param message The message of dialog
     * @param handler The handler to handle click button messages
     * @return Instance of alert dialog.
     */
    public static PopupDialog showAlertWithMessage(final Context context, CharSequence title, final CharSequence message, final Handler handler) {
        // OK and BACK both post what 1 carrying String.valueOf(message), so a null message arrives
        // as "null". The OK path wraps dismiss and send in a try block that prints and swallows
        // any exception.
        PopupDialog.context = context;

        Builder builder = new Builder(context);
        builder.setCancelable(false);

        builder.setMessage(message);
        builder.setPositiveButton(R.string.sv_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    try {
                        dialog.dismiss();

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = String.valueOf(message);
                        handler.sendMessageDelayed(msg, messageDelay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);
        // A null title falls back to the alert_attention string; an empty but non-null title is
        // used as given.
        if (title != null) {
            rv.setTitle(title);
        } else {
            rv.setTitle(context.getText(R.string.alert_attention));
        }
        rv.setIcon(0);
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (handler != null) {
                            dialog.dismiss();

                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = String.valueOf(message);
                            handler.sendMessageDelayed(msg, messageDelay);
                        }
                    }
                }
                return false;
            }
        });

        rv.show();
        return rv;
    }

    /**
     * Display alert dialog with OK button.
     * 
     * @param context The context of Dialog.
     * @param title The title of Dialog
     * @param message The message.
     * @param type The type of message
     * @return Instance of popup dialog.
     */
    public static PopupDialog showAlertWithType(final Context context, CharSequence title, final CharSequence message, final int type, final Handler handler) {
        // Like showAlertWithMessage, but the caller's type becomes the message's what for both OK
        // and BACK. For example type 7 posts what 7 with the message text, letting one handler
        // serve several of these alerts.
        PopupDialog.context = context;

        Builder builder = new Builder(context);
        builder.setCancelable(false);

        builder.setMessage(message);
        builder.setPositiveButton(R.string.sv_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    dialog.dismiss();

                    Message msg = new Message();
                    msg.what = type;
                    msg.obj = String.valueOf(message);
                    handler.sendMessageDelayed(msg, messageDelay);
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);
        if (title != null) {
            rv.setTitle(title);
        } else {
            rv.setTitle(context.getText(R.string.alert_attention));
        }
        rv.setIcon(0);
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (handler != null) {
                            dialog.dismiss();

                            Message msg = new Message();
                            msg.what = type;
                            msg.obj = String.valueOf(message);
                            handler.sendMessageDelayed(msg, messageDelay);
                        }
                    }
                }
                return false;
            }
        });
        rv.show();
        return rv;
    }

    /**
     * Welcome Voucher dialog
     * 
     * @param context The context of Dialog.
     * @param welcomeVoucher The welcome voucher string
     * @param handler Message handler to handle messages
     * @return Instance of popup dialog.
     */
    public static PopupDialog showWelcomeVoucher(final Context context, final String welcomeVoucher, final Handler handler) {
        // The voucher string is placed in the price view beneath the fixed welcome_voucher_issued
        // text. OK sits on the negative button, while the positive slot holds how_to_use only when
        // a URL is configured. OK, how_to_use and BACK all post an empty message 1, so the handler
        // cannot tell which one was used.
        PopupDialog.context = context;

        Builder builder = new Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.popup_welcome_voucher, null);
        TextView tv = (TextView) layout.findViewById(R.id.tv_msg);
        TextView tvPrice = (TextView) layout.findViewById(R.id.tv_price);
        tv.setText(R.string.welcome_voucher_issued);
        tvPrice.setText(welcomeVoucher);

        builder.setView(layout);
        // Not cancelable, so with a null handler BACK neither dismisses the dialog nor posts
        // anything.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.sv_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    dialog.dismiss();
                    handler.sendEmptyMessageDelayed(1, messageDelay);
                }
            }
        });

        // The URL is read once while the dialog is built; a later change of the setting does not
        // affect a dialog already showing.
        final String url = ServiceSettings.getInstance(context).getHowToUseUrl();
        if (!CommonUtil.isEmptyString(url)) {
            builder.setPositiveButton(R.string.how_to_use, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (handler != null) {
                        dialog.dismiss();
                        handler.sendEmptyMessageDelayed(1, messageDelay);
                    }
                    // Opens the URL through the CommonUtil browser helper even when no handler is
                    // set, after any dismiss and post have been done.
                    CommonUtil.openInSamsungBrowser(context, url);
                }
            });
        }

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getText(R.string.welcome_voucher));
        rv.setIcon(0);
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (handler != null) {
                            dialog.dismiss();
                            handler.sendEmptyMessageDelayed(1, messageDelay);
                        }
                    }
                }
                return false;
            }
        });

        rv.show();
        return rv;
    }

    /**
     * Display usage guide dialog.
     * 
     * @param context The context of Dialog.
     * @param title The tilte of usage guide dialog
     * @param message The message to show
     * @param handler The Handler to handle messages
     * @return Instance of popup dialog.
     */
    public static PopupDialog showUsageGuide(final Context context, CharSequence title, final String message, final Handler handler) {
        // Uses the same two-button arrangement as showWelcomeVoucher, but with a plain message and
        // the caller's title; OK, how_to_use and BACK all post an empty message 1.
        PopupDialog.context = context;

        Builder builder = new Builder(context);

        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.sv_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    dialog.dismiss();
                    handler.sendEmptyMessageDelayed(1, messageDelay);
                }
            }
        });

        final String url = ServiceSettings.getInstance(context).getHowToUseUrl();
        if (!CommonUtil.isEmptyString(url)) {
            builder.setPositiveButton(R.string.how_to_use, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (handler != null) {
                        dialog.dismiss();
                        handler.sendEmptyMessageDelayed(1, messageDelay);
                    }

                    // The URL is opened with a generic ACTION_VIEW intent started from the given
                    // context, so whatever activity handles the URI receives it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);

                }
            });
        }

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(title);
        rv.setIcon(0);
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (handler != null) {
                            dialog.dismiss();
                            handler.sendEmptyMessageDelayed(1, messageDelay);
                        }
                    }
                }
                return false;
            }
        });

        rv.show();
        return rv;
    }

    /**
     * Display alert dialog with OK button.
     * 
     * @param context The context of Dialog.
     * @param message The message.
     * @return Instance of popup dialog.
     */
    public static PopupDialog showAlertAttention(final Context context, final CharSequence message, final Handler handler) {
        // Same behaviour as showAlertWithMessage with the title fixed to alert_attention: OK and
        // BACK post what 1 carrying String.valueOf(message), but without the try block around the
        // OK path.
        PopupDialog.context = context;

        Builder builder = new Builder(context);
        builder.setCancelable(false);

        builder.setMessage(message);
        builder.setPositiveButton(R.string.sv_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    dialog.dismiss();

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = String.valueOf(message);
                    handler.sendMessageDelayed(msg, messageDelay);
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getText(R.string.alert_attention));
        rv.setIcon(0);
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (handler != null) {
                            dialog.dismiss();

                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = String.valueOf(message);
                            handler.sendMessageDelayed(msg, messageDelay);
                        }
                    }
                }
                return false;
            }
        });

        rv.show();
        return rv;
    }

    /**
     * Display Coverage && Strength alert dialog
     * 
     * @param context The context of Dialog.
     * @param message The message.
     * @param handler The handler to handle OK sending message
     * @return Instance of popup dialog.
     */
    public static PopupDialog showVerifyCoverage(final Context context, final CharSequence message, final Handler handler) {
        // OK posts an empty 1 and BACK an empty 0, so the handler can tell an acknowledgement from
        // a BACK press; both require a handler, and without one BACK leaves the dialog open.
        PopupDialog.context = context;

        Builder builder = new Builder(context);
        builder.setCancelable(false);

        builder.setMessage(message);
        builder.setPositiveButton(R.string.sv_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    dialog.dismiss();
                    handler.sendEmptyMessageDelayed(1, messageDelay);
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getText(R.string.verify_coverage_and_strength));
        rv.setIcon(0);

        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (handler != null) {
                            dialog.dismiss();
                            handler.sendEmptyMessageDelayed(0, messageDelay);
                        }
                    }
                }
                return false;
            }
        });
        rv.show();
        return rv;
    }

    /**
     * Display storage choice dialog.
     * 
     * @param context The context of Dialog.
     * @param handler To handle click messages
     * @return Instance of popup dialog.
     */
    public static PopupDialog showStorageChoice(final Context context, final Handler handler) {
        // Offers device memory and SD card as rows 0 and 1; the selected row index is both the
        // cached download_storage value and the what of the message posted.
        PopupDialog.context = context;

        CharSequence[] items = new CharSequence[2];
        items[0] = context.getResources().getText(R.string.my_storage_device_memory);
        items[1] = context.getResources().getText(R.string.my_storage_sd_card);

        // A stored "0" or "1" preselects the matching row, and nothing stored preselects row 0.
        // The stored value has to be a decimal integer because Integer.parseInt throws on anything
        // else.
        int index = 0;
        String value = CommonUtil.loadCacheValue(context, "download_storage");
        if (value != null) {
            index = Integer.parseInt(value);
        }

        Builder builder = new Builder(context);
        builder.setCancelable(false);
        builder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Picking a row saves and broadcasts CHANGE_STORAGE only when it differs from the
                // stored value, then dismisses and posts what equal to the row index. Example:
                // stored "0", the user taps row 1, so "1" is saved, the broadcast is sent and what
                // 1 is posted; tapping row 0 instead posts what 0 and saves nothing. The handler
                // is used without a null check.
                String value = CommonUtil.loadCacheValue(context, "download_storage");
                if (Integer.toString(item).equals(value) == false) {
                    CommonUtil.saveCacheValue(context, "download_storage", Integer.toString(item));
                    context.sendBroadcast(new Intent("com.samsung.videohub.CHANGE_STORAGE"));
                }

                Message msg = new Message();
                msg.what = item;
                dialog.dismiss();
                handler.sendMessageDelayed(msg, messageDelay);
            }
        });

        // The cancel label sits on the positive slot and only dismisses, posting nothing; BACK
        // likewise only dismisses, so the handler hears about a row pick and nothing else.
        builder.setPositiveButton(R.string.sv_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getResources().getText(R.string.defalut_storage));

        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                    }
                }
                return false;
            }
        });

        rv.show();
        return rv;
    }

    /**
     * Display rent movie dialog
     * 
     * @param context The context of Dialog.
     * @param handler The Handler to handle messages
     * @param validPeriod The valid period in days
     * @return Instance of popup dialog.
     */
    public static PopupDialog showRentMovie(final Context context, final Handler handler, final int validPeriod) {
        // Uses the mobile-network charge layout for its message and a do-not-show-again checkbox;
        // unlike showMobileNetworkCharge nothing is written to the cache. The dialog stays
        // cancelable, so with a null handler BACK still closes it through the platform without
        // posting anything.
        PopupDialog.context = context;

        Builder builder = new Builder(context);

        // DO_NOT_SHOW_AGAIN style
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.video_moblie_network_charges, null);

        final String message = context.getText(R.string.rent_information).toString();
        final int period = 30;
        // The message receives the fixed 30 and the rental period converted from days to hours.
        // Example: validPeriod 2 gives 48, so rent_information is formatted with 30 and 48.
        final int time = validPeriod * 24;

        final TextView msg1 = (TextView) layout.findViewById(R.id.tv_message);
        msg1.setText(String.format(message, period, time));

        final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.cb_agree);
        final TextView msg2 = (TextView) layout.findViewById(R.id.cb_agree_text);
        msg2.setText(context.getText(R.string.sv_do_not_show_again));

        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Tapping the label flips the checkbox, giving a larger touch target than the box itself.
        msg2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
            }
        });

        builder.setView(layout);

        builder.setPositiveButton(R.string.sv_continue_custom, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    // The checkbox state travels in obj as a Boolean, so the handler can tell a
                    // plain continue from continue with do-not-show-again ticked; Cancel and BACK
                    // post what 0 without it.
                    msg.obj = checkBox.isChecked();
                    dialog.dismiss();
                    handler.sendMessageDelayed(msg, messageDelay);
                }
            }
        });

        builder.setNegativeButton(R.string.sv_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 0;
                    dialog.dismiss();
                    handler.sendMessageDelayed(msg, messageDelay);
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);

        rv.setTitle(context.getText(R.string.sv_notice));
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (handler != null) {
                            dialog.dismiss();
                            handler.sendEmptyMessageDelayed(0, messageDelay);
                        }
                    }
                }

                return false;
            }
        });
        rv.show();
        return rv;
    }

    /**
     * Display rent episode dialog
     * 
     * @param context The context of Dialog.
     * @param handler The Handler to handle messages
     * @param validPeriod The valid period in days
     * @return Instance of popup dialog.
     */
    public static PopupDialog showRentEpisode(final Context context, final Handler handler, final int validPeriod) {
        // Same flow as showRentMovie with the rent_episode_information text: continue posts what 1
        // with the checkbox state as a Boolean, while Cancel and BACK post 0. Here BACK dismisses
        // and posts without a null check, so a handler is required.
        PopupDialog.context = context;

        Builder builder = new Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.video_moblie_network_charges, null);

        final String message = context.getText(R.string.rent_episode_information).toString();
        final int period = 30;
        // validPeriod days become hours, e.g. 3 days gives 72, formatted after the fixed 30 into
        // the episode rental text.
        final int time = validPeriod * 24;

        final TextView msg1 = (TextView) layout.findViewById(R.id.tv_message);
        msg1.setText(String.format(message, period, time));

        final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.cb_agree);
        final TextView msg2 = (TextView) layout.findViewById(R.id.cb_agree_text);
        msg2.setText(context.getText(R.string.sv_do_not_show_again));

        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        msg2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
            }
        });

        builder.setView(layout);

        builder.setPositiveButton(R.string.sv_continue_custom, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = checkBox.isChecked();
                    dialog.dismiss();
                    handler.sendMessageDelayed(msg, messageDelay);
                }
            }
        });

        builder.setNegativeButton(R.string.sv_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 0;
                    dialog.dismiss();
                    handler.sendMessageDelayed(msg, messageDelay);
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);

        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        handler.sendEmptyMessageDelayed(0, messageDelay);
                    }
                }
                return false;
            }
        });
        rv.setTitle(context.getText(R.string.sv_notice));
        rv.show();
        return rv;
    }

    /**
     * Display series pass available dialog.
     * 
     * @param context The context of Dialog.
     * @param handler The Handler to handle messages
     * @return Instance of popup dialog.
     */
    public static PopupDialog showSeriesPass(final Context context, final Handler handler) {
        // Purchase posts what 1 and Cancel an empty 0, each only with a handler; BACK dismisses
        // and posts 0 without a null check. The dialog stays cancelable.
        PopupDialog.context = context;

        Builder builder = new Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.video_charges_dialog, null);

        final TextView msg1 = (TextView) layout.findViewById(R.id.tv_message);
        msg1.setText(R.string.series_pass_information);

        builder.setView(layout);
        builder.setPositiveButton(R.string.purchase, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    dialog.dismiss();
                    handler.sendMessageDelayed(msg, messageDelay);
                }
            }
        });
        builder.setNegativeButton(R.string.sv_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    dialog.dismiss();
                    handler.sendEmptyMessageDelayed(0, messageDelay);
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        handler.sendEmptyMessageDelayed(0, messageDelay);
                    }
                }
                return false;
            }
        });
        rv.setTitle(context.getText(R.string.sv_notice));
        rv.show();
        return rv;
    }

    /**
     * Display purchase dialog
     * 
     * @param context The context of Dialog.
     * @param message The message to show
     * @param info The download info to track messages sent from
     * @param handler The Handler to handle messages
     * @return Instance of popup dialog.
     */
    public static PopupDialog showCharges(final Context context, String message, final DownloadInfo info, final Handler handler) {
        // Continue posts what 1 with the DownloadInfo in obj; Cancel posts an empty 0 when a
        // handler is set, and BACK posts an empty 0 without a null check, so neither cancel path
        // returns the DownloadInfo.
        PopupDialog.context = context;

        Builder builder = new Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.video_charges_dialog, null);

        final TextView msg = (TextView) layout.findViewById(R.id.tv_message);
        msg.setText(message);

        builder.setView(layout);

        builder.setPositiveButton(R.string.sv_continue_custom, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = info;
                    dialog.dismiss();
                    handler.sendMessageDelayed(msg, messageDelay);
                }
            }
        });
        builder.setNegativeButton(R.string.sv_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    dialog.dismiss();
                    handler.sendEmptyMessageDelayed(0, messageDelay);
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getText(R.string.sv_notice));
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        handler.sendEmptyMessageDelayed(0, messageDelay);
                        dialog.dismiss();
                    }
                }

                return false;
            }
        });
        rv.show();

        return rv;
    }

    /**
     * Display download purchase dialog
     * 
     * @param context The context of Dialog.
     * @param handler The Handler to handle messages
     * @param validPeriod The valid period in days
     * @return Instance of popup dialog.
     */
    public static PopupDialog showDownloadCharge(final Context context, final Handler handler, final int validPeriod) {
        // Shows download_information formatted with the validity converted from days to hours,
        // e.g. validPeriod 7 gives 168. Continue posts 1, and Cancel and BACK post 0; BACK calls
        // the handler without a null check.
        PopupDialog.context = context;

        Builder builder = new Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.video_charges_dialog, null);

        final String message = context.getText(R.string.download_information).toString();
        final int time = validPeriod * 24;

        final TextView msg1 = (TextView) layout.findViewById(R.id.tv_message);
        msg1.setText(String.format(message, time));

        builder.setView(layout);

        builder.setPositiveButton(R.string.sv_continue_custom, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    dialog.dismiss();
                    handler.sendMessageDelayed(msg, messageDelay);
                }
            }
        });
        builder.setNegativeButton(R.string.sv_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    dialog.dismiss();
                    handler.sendEmptyMessageDelayed(0, messageDelay);
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getText(R.string.sv_notice));
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        handler.sendEmptyMessageDelayed(0, messageDelay);
                    }
                }

                return false;
            }
        });
        rv.show();

        return rv;
    }

    /**
     * Display delete confirm dialog
     * 
     * @param context The context of Dialog
     * @param handler The Handler to handle messages
     * @return Instance of popup dialog.
     */
    public static PopupDialog showDeleteConfirm(final Context context, final Handler handler) {
        // Delete posts what 1 and Cancel an empty 0, each only with a handler; BACK dismisses and
        // posts 0 without a null check.
        PopupDialog.context = context;

        Builder builder = new Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.video_charges_dialog, null);

        final TextView msg = (TextView) layout.findViewById(R.id.tv_message);
        msg.setText(R.string.sv_all_items_will_be_deleted);

        builder.setView(layout);

        builder.setPositiveButton(R.string.sv_delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    dialog.dismiss();
                    handler.sendMessageDelayed(msg, messageDelay);
                }
            }
        });
        builder.setNegativeButton(R.string.sv_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    dialog.dismiss();
                    handler.sendEmptyMessageDelayed(0, messageDelay);
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getText(R.string.sv_delete));
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        handler.sendEmptyMessageDelayed(0, messageDelay);
                    }
                }
                return false;
            }
        });
        rv.show();
        return rv;
    }

    /**
     * Display remove items dialog
     * 
     * @param context The context of Dialog
     * @param handler The Handler to handle messages
     * @param count The number of items to be removed
     * @return Instance of popup dialog.
     */
    public static PopupDialog showRemoveItems(final Context context, final Handler handler, final int count) {
        // Remove posts what 1, and Cancel and BACK post what 0; BACK calls the handler without a
        // null check.
        PopupDialog.context = context;

        Builder builder = new Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.video_charges_dialog, null);

        final TextView msg = (TextView) layout.findViewById(R.id.tv_message);
        // Text by count: 0 selects the all-items text, 1 the single-item text, and any other
        // value, including negatives, is formatted into the plural text. Example: count 5 formats
        // sv_items_will_be_removed with 5.
        switch (count) {
            case 0:
                msg.setText(context.getText(R.string.sv_all_items_will_be_removed));
                break;
            case 1:
                msg.setText(context.getText(R.string.sv_item_will_be_removed));
                break;
            default:
                msg.setText(String.format(context.getText(R.string.sv_items_will_be_removed).toString(), count));
                break;
        }

        builder.setView(layout);

        builder.setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    dialog.dismiss();
                    handler.sendMessageDelayed(msg, messageDelay);
                }
            }
        });
        builder.setNegativeButton(R.string.sv_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 0;
                    dialog.dismiss();
                    handler.sendMessageDelayed(msg, messageDelay);
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getText(R.string.remove));
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        handler.sendEmptyMessageDelayed(0, messageDelay);
                    }
                }
                return false;
            }
        });
        rv.show();
        return rv;
    }

    /**
     * Display series pass update information dialog.
     * 
     * @param context The context of the Dialog.
     * @param list The new episode information list, should be an ArrayList of
     *        ThumbnailInfo objects
     * @return The instance of Popup dialog.
     */
    public static PopupDialog showSeriesPassUpdate(final Context context, ArrayList list) {
        // The list must hold ThumbnailInfo entries, because NewEpisodeAdapter casts each one when
        // it binds a row. The dialog is not cancelable and keeps the default key listener from
        // createDialog, so BACK finishes the activity in the static context unless exitDisabled is
        // set.
        PopupDialog.context = context;

        Builder builder = new Builder(context);

        NewEpisodeAdapter adapter = new NewEpisodeAdapter(context, list);

        ListView listView = new ListView(context);
        listView.setAdapter(adapter);

        builder.setCancelable(false);
        builder.setView(listView);
        // The listener is empty; AlertDialog dismisses the dialog after the OK button's listener
        // returns, and nothing is posted or broadcast.
        builder.setPositiveButton(R.string.sv_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            } // Only dismiss
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getText(R.string.series_pass_update));
        rv.setIcon(0);

        rv.show();
        return rv;
    }

    /**
     * Display smart popups
     * 
     * @param context The context of Dialog.
     * @param bannerInfo The bannerInfo containing the smart popup information
     * @param handler The handler to handle all messages from smart popups
     * @return List of PopupDialogs for presenting smart popups
     */
    public static ArrayList showSmartPopups(Context context, ArrayList bannerInfo, Handler handler) {
        // Builds one dialog per entry through showSmartPopup, which never shows it. Entries
        // suppressed there are added as null, so list indexes stay aligned with bannerInfo and
        // with the position sent as arg2 on Close. A null bannerInfo returns null and an empty one
        // returns an empty list. Each entry must be a NoticeInfo because of the cast.
        ArrayList rv = null;

        if (bannerInfo != null) {
            rv = new ArrayList();

            int index = 0;
            for (index = 0; index < bannerInfo.size(); index++) {
                rv.add(showSmartPopup(context, (CommonStructure.NoticeInfo) bannerInfo.get(index), index, handler));
            }

            // Show only the first created popup
            if (rv != null && rv.size() > 0) {
                // Shows only the first non-null dialog and leaves the rest for the caller.
                // Example: for the list [null, A, B], A is shown while B stays unshown.
                PopupDialog popup = null;
                int i = 0;

                for (i = 0; i < rv.size(); i++) {
                    popup = (PopupDialog) rv.get(i);
                    if (popup != null) {
                        popup.show();
                        break;
                    }
                }
            }
        }
        return rv;
    }

    /**
     * Create smart popup alert dialog.
     * 
     * @param context The context of Dialog.
     * @param info The bannerInfo containing the smart popup information
     * @param position The position of this popup in smart popup list
     * @param pHandler The handler to handle all messages from smart popups
     * @return Instance of Popup dialog.
     */
    public static PopupDialog showSmartPopup(final Context context, final CommonStructure.NoticeInfo info, final int position, final Handler pHandler) {
        // Returns null without building anything when info or either repetition field is null, or
        // when the stored record suppresses the popup. Otherwise it returns an unshown dialog;
        // showing it is left to the caller.
        PopupDialog.context = context;

        PopupDialog rv = null;
        LibraryDatabase db = LibraryDatabase.getInstance(context);
        ImageCache ic = ImageCache.getInstance(context);

        if (info != null && info.noticeRepititionDays != null && info.noticeRepititionOption != null) {
            // Stored do-not-show-again setting for the same ID.
            CommonStructure.DownloadRecord detail = db.getSmartPopup(info.noticeId);

            // Stored record rules: repetitionDays "0" means never show again; popupYn "Y" with
            // limitTime still ahead of now skips it; "Y" with limitTime already passed is reset to
            // "N" and the popup is built. No stored record means it is built. Example: a limitTime
            // one hour ahead returns null.
            if (detail != null) {
                if (detail.repetitionDays.equals("0")) {
                    return rv;
                } else if (detail.popupYn.equals("Y")) {
                    if (detail.limitTime > System.currentTimeMillis()) { // Still hidden
                        return rv;
                    } else { // Hidden period passed, reset the flag.
                        db.updateSmartPopup(detail.noticeId, "N");
                    }
                }
            }

            Builder builder = new Builder(context);

            LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.video_smart_popup_dialog, null);

            final ImageView poster = (ImageView) layout.findViewById(R.id.iv_smart_post);
            final String posterUrl = info.noticeImageUrl;
            final Bitmap posterBmp;

            // Poster
            if (posterUrl != null && posterUrl.length() > 0) {
                // A cached bitmap is shown at once and kept so dismiss can recycle it; otherwise
                // ImageCache loads the URL into the view and posterBmp stays null, so dismiss
                // recycles nothing. A null or empty URL hides the poster.
                poster.setVisibility(View.VISIBLE);
                posterBmp = ic.getCachedBitmap(posterUrl);
                if (posterBmp != null) {
                    poster.setImageBitmap(posterBmp);
                } else {
                    ic.display(posterUrl, poster, 0, 1);
                }
            } else {
                poster.setVisibility(View.GONE);
                posterBmp = null;
            }

            // Message
            final TextView msg1 = (TextView) layout.findViewById(R.id.tv_message);
            // A null notice message falls back to the promotion string; an empty one is shown as
            // given.
            if (info.noticeMessage != null) {
                msg1.setText(info.noticeMessage);
            } else {
                msg1.setText(context.getText(R.string.promotion));
            }

            // Do not show again check box
            final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.cb_agree);
            // noticeRepititionDays must parse as a decimal integer or NumberFormatException is
            // thrown; it is parsed even when the checkbox ends up hidden.
            int period = Integer.parseInt(info.noticeRepititionDays);
            final TextView msg2 = (TextView) layout.findViewById(R.id.cb_agree_text);
            // Option "N" hides both the checkbox and its label. Otherwise days "0" uses the plain
            // do-not-show-again text, and any other number is formatted into
            // do_not_show_during_n_days, e.g. "7" gives a seven-day text.
            if (info.noticeRepititionOption.equals("N")) { // Hide checkbox.
                checkBox.setVisibility(View.GONE);
                msg2.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
                msg2.setVisibility(View.VISIBLE);
                if (info.noticeRepititionDays.equals("0")) {
                    msg2.setText(R.string.sv_do_not_show_again);
                } else {
                    String message = context.getText(R.string.do_not_show_during_n_days).toString();
                    msg2.setText(String.format(message, period));
                }
            }

            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Tapping the label flips the checkbox, so the arg1 sent by the buttons below reflects
            // label taps too.
            msg2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                }
            });

            builder.setView(layout);
            // Close posts what 0 with obj info, arg1 1 if the checkbox is ticked and 0 otherwise,
            // and arg2 the popup's position in the list; the dialog is dismissed before posting.
            builder.setNegativeButton(R.string.sv_close, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (pHandler != null) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = info;
                        if (checkBox.isChecked()) {
                            msg.arg1 = 1; // Do not show again
                        } else {
                            msg.arg1 = 0; // Show
                        }
                        msg.arg2 = position;
                        dialog.dismiss();
                        pHandler.sendMessageDelayed(msg, messageDelay);
                    }
                }
            });

            // The poster is clickable only when buttonLink is non-empty. A click posts what 1 with
            // arg2 1 and the checkbox state in arg1, but leaves the dialog open because dismiss is
            // never called here.
            if (info.buttonLink != null && info.buttonLink.length() > 0) {
                poster.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (pHandler != null) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = info;
                            if (checkBox.isChecked()) {
                                msg.arg1 = 1; // Do not show again
                            } else {
                                msg.arg1 = 0; // Show
                            }
                            msg.arg2 = 1;
                            pHandler.sendMessageDelayed(msg, messageDelay);
                        }
                    }
                });
            }

            // A Go button exists only for noticeButtonOption "02". It posts what 1 with arg2 2 and
            // does not call dismiss itself; AlertDialog closes the dialog after the listener
            // returns. arg2 separates Go (2) from a poster tap (1), and both differ from Close by
            // what.
            if (info.noticeButtonOption != null && info.noticeButtonOption.equals("02")) {
                builder.setPositiveButton(R.string.go, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (pHandler != null) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = info;
                            if (checkBox.isChecked()) {
                                msg.arg1 = 1; // Do not show again
                            } else {
                                msg.arg1 = 0; // Show
                            }
                            msg.arg2 = 2;
                            pHandler.sendMessageDelayed(msg, messageDelay);
                        }
                    }
                });
            }

            rv = newDialog(context, builder);
            // A null notice title falls back to the sv_notice string.
            if (info != null && info.noticeTitle != null) {
                rv.setTitle(info.noticeTitle);
            } else {
                rv.setTitle(context.getText(R.string.sv_notice));
            }

            // BACK posts an empty 0 with no info, checkbox state or position, unlike Close. The
            // dialog stays cancelable, so without a handler BACK still closes it through the
            // platform without posting.
            rv.setOnKeyListener(new OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // Back key pressed
                        if (keyCode == KeyEvent.KEYCODE_BACK && pHandler != null) {
                            dialog.dismiss();
                            pHandler.sendEmptyMessageDelayed(0, messageDelay);
                        }
                    }
                    return false;
                }
            });

            // Recycles only the bitmap taken from the cache when the dialog was built; dismissal
            // by button, BACK or the caller all pass through here.
            rv.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (posterBmp != null) {
                        posterBmp.recycle();
                    }
                }

            });
        }
        return rv;
    }

    /**
     * Display streaming confirm dialog
     * 
     * @param context The context of Dialog
     * @param handler The Handler to handle messages
     * @return Instance of popup dialog.
     */
    public static PopupDialog showStreamingConfirm(final Context context, final Handler handler) {
        // OK posts what 1, and Cancel and BACK post what 0; all three dismiss even when the
        // handler is null, and the dialog is not cancelable.
        PopupDialog.context = context;

        Builder builder = new Builder(context);
        builder.setCancelable(false);

        builder.setMessage(context.getString(R.string.to_play_streaming));
        builder.setPositiveButton(R.string.sv_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessageDelayed(msg, messageDelay);
                }
            }
        });
        builder.setNegativeButton(R.string.sv_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessageDelayed(msg, messageDelay);
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getString(R.string.sv_notice));
        rv.setIcon(0);
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        if (handler != null) {
                            Message msg = new Message();
                            msg.what = 0;
                            handler.sendMessageDelayed(msg, messageDelay);
                        }
                    }
                }
                return false;
            }
        });
        rv.show();
        return rv;
    }

    /**
     * Display no enough space alert dialog.
     * 
     * @param context The context of Dialog.
     * @return Instance of popup dialog.
     */
    public static PopupDialog showNotEnoughSpace(final Context context, final CommonStructure.TimedValue tvSize, final DownloadInfo info, final Handler handler) {
        // tvSize must be non-null, and its duration (the megabytes missing) is formatted into not_enough_space. OK
        // sends what 1 with info, while Cancel and BACK send what 0 without it.
        PopupDialog.context = context;

        Builder builder = new Builder(context);

        // The missing size is boxed as a Long for the format string, e.g. 250 formats
        // not_enough_space with 250.
        builder.setMessage(String.format(context.getString(R.string.not_enough_space), Long.valueOf(tvSize.missingMegabytes)));
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.sv_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = info;
                    handler.sendMessageDelayed(msg, messageDelay);
                }
            }
        });
        builder.setNegativeButton(R.string.sv_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, messageDelay);
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);
        // Titled with sv_download_to_sd_card; BACK posts before dismissing, and as the dialog is
        // not cancelable, this dismiss is what closes it.
        rv.setTitle(context.getString(R.string.sv_download_to_sd_card));
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(0, messageDelay);
                        }
                        dialog.dismiss();
                    }
                }

                return false;
            }
        });

        rv.show();
        return rv;
    }

    /**
     * Show country unavailable alert dialog.
     * 
     * @param context The context of Dialog.
     * @param handler The handler to handle dialog OK messages
     * @return Instance of popup dialog.
     */
    public static PopupDialog showCountryUnavailable(Context context, final Handler handler) {
        // OK posts what 1 with arg1 1 when a handler exists. BACK dismisses and posts an empty 0
        // without a null check, so a handler is required for BACK.
        PopupDialog.context = context;

        Builder builder = new Builder(context);

        builder.setMessage(context.getText(R.string.you_cannot_use_in_this_country).toString());
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.sv_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    dialog.dismiss();

                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 1;
                    handler.sendMessageDelayed(message, messageDelay);
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getText(R.string.unavailble_here));
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        handler.sendEmptyMessageDelayed(0, messageDelay);
                    }
                }
                return false;
            }
        });
        rv.setIcon(0);
        rv.show();
        return rv;
    }

    /**
     * Display incorrect time alert dialog.
     * 
     * @param context The context of Dialog.
     * @return Instance of popup dialog.
     */
    public static PopupDialog showIncorrectTime(final Context context, final String diff, final String server, final String device) {
        // Every exit ends by starting ClearTaskActivity with FLAG_ACTIVITY_NEW_TASK and
        // FLAG_ACTIVITY_CLEAR_TASK, which clears the current task before that activity starts.
        // Cancel and BACK do only that; the set-time button does extra work first. The dialog
        // stays cancelable.
        PopupDialog.context = context;

        Builder builder = new Builder(context);

        builder.setIcon(0);
        // The body reads as the fixed text, a blank line, the difference, then "- " server and "-
        // " device lines. Example: diff "5 min", server "10:00", device "10:05" yields lines "5
        // min", "- <server label>: 10:00" and "- <device label>: 10:05".
        builder.setMessage(context.getText(R.string.incorrect_time_body) + "\n\n" + diff + "\n- " + context.getText(R.string.server) + ": " + server + "\n- " + context.getText(R.string.device) + ": " + device);

        builder.setNegativeButton(R.string.sv_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent intent = new Intent(context, ClearTaskActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });
        builder.setPositiveButton(context.getText(R.string.times_do_not_match_set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Pauses a running download, opens the system date settings and closes the
                // database, then clears the task; with no running client the pause is skipped.
                DownloadServiceClient client = DownloadServiceClient.getInstance();
                if (client != null && client.isRunning()) {
                    client.pause();
                }
                CommonUtil.openDateSettings(context);
                CommonUtil.closeDatabase(context);

                Intent intent = new Intent(context, ClearTaskActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getText(R.string.times_do_not_match));
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();

                        Intent intent = new Intent(context, ClearTaskActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                }
                return false;
            }
        });
        rv.setIcon(0);
        rv.show();
        return rv;
    }

    /**
     * Display review delete confirm dialog.
     */
    public static PopupDialog showReviewDelete(final Context context, final Handler handler, final CommonStructure.BannerInfo bannerInfo) {
        // Delete posts what 1 with the BannerInfo in obj, Cancel posts what 0, each only with a
        // handler; BACK dismisses and posts an empty 0 without a null check.
        PopupDialog.context = context;

        Builder builder = new Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.video_charges_dialog, null);

        final TextView msg = (TextView) layout.findViewById(R.id.tv_message);
        msg.setText(context.getText(R.string.review_delete_notify));

        builder.setView(layout);

        builder.setPositiveButton(R.string.sv_delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = bannerInfo;
                    dialog.dismiss();
                    handler.sendMessageDelayed(msg, messageDelay);
                }
            }
        });

        builder.setNegativeButton(R.string.sv_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 0;
                    dialog.dismiss();
                    handler.sendMessageDelayed(msg, messageDelay);
                }
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getText(R.string.review_delete_notify_title));
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        handler.sendEmptyMessageDelayed(0, messageDelay);
                    }
                }
                return false;
            }
        });
        rv.show();
        return rv;
    }

    /**
     * Binds the series-pass update list, one row per ThumbnailInfo, showing a thumbnail and a
     * one-line notice. getItemId answers 0 for every row, and each row view is disabled.
     */
    public static class NewEpisodeAdapter extends BaseAdapter {
        ArrayList items;
        private Context context;
        private LayoutInflater inflater;

        public NewEpisodeAdapter(Context context, ArrayList items) {
            this.context = context;
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EpisodeRowHolder holder;
            // A recycled row reuses the holder stored in its tag, so the findViewById lookups
            // happen only when a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.video_new_episode_dialog_row, null);
                holder = new EpisodeRowHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.iv_update_image);
                holder.noticeText = (TextView) convertView.findViewById(R.id.tv_update_notice);
                convertView.setTag(holder);
            } else {
                holder = (EpisodeRowHolder) convertView.getTag();
            }

            // More than one new episode formats the plural string with the count and title, e.g. 3
            // gives new_episodes_added with 3 and the title; 1 or fewer uses the singular string
            // with the title only. The string resource is cast to String, so it must be plain
            // text.
            if (((CommonStructure.ThumbnailInfo) items.get(position)).newEpisodeCount > 1) {
                holder.noticeText.setText(String.format((String) context.getText(R.string.new_episodes_added), ((CommonStructure.ThumbnailInfo) items.get(position)).newEpisodeCount, ((CommonStructure.ThumbnailInfo) items.get(position)).productTitle));
            } else {
                holder.noticeText.setText(String.format((String) context.getText(R.string.new_episode_added), ((CommonStructure.ThumbnailInfo) items.get(position)).productTitle));
            }
            // The thumbnail is requested through ImageCache on every bind, including binds of
            // recycled rows.
            ImageCache.getInstance(context).display(((CommonStructure.ThumbnailInfo) items.get(position)).thumbnailUrl, holder.image, 0, 1);

            convertView.setEnabled(false);
            return convertView;
        }

        static class EpisodeRowHolder {
            ImageView image;
            TextView noticeText;
        }
    }

    /**
     * Display auto update option choice dialog.
     */
    public static PopupDialog showAutoUpdateOptions(final Context context, int option, final Handler handler) {
        // The option index preselects a radio row through the adapter. Tapping row n posts what 1
        // with arg1 n and then dismisses; the handler is used without a null check. Cancel and
        // BACK only dismiss and post nothing.
        PopupDialog.context = context;

        Builder builder = new Builder(context);

        builder.setAdapter(new AutoUpdateOptionAdapter(context, option), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int option) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = option;
                handler.sendMessageDelayed(msg, messageDelay);

                dialog.dismiss();
            }
        });
        
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.sv_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        PopupDialog rv = newDialog(context, builder);
        rv.setTitle(context.getResources().getText(R.string.auto_update_apps));
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                    }
                }
                return false;
            }
        });

        rv.show();
        return rv;
    }

    /**
     * Rows for the auto-update options read from the string array; selected is the index whose
     * radio button is drawn checked. The constructor is private, so only showAutoUpdateOptions
     * creates it.
     */
    public static class AutoUpdateOptionAdapter extends BaseAdapter {
        private String[] options;
        private LayoutInflater inflater;
        private Context context;
        private int selected = 0;

        private AutoUpdateOptionAdapter(Context context, int option) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            options = context.getResources().getStringArray(R.array.auto_update_option);
            selected = option;
        }

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int position) {
            return options[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated every time
            View row = inflater.inflate(R.layout.video_auto_update_row, null);
            // Because every call inflates a fresh row and ignores convertView, a radio button
            // checked for the selected position never reappears on another row, and only the
            // selected row needs setChecked(true).
            OptionRowHolder holder = new OptionRowHolder();

            holder.menuContainer = (LinearLayout) row.findViewById(R.id.ll_menu_contanier);
            holder.itemText = (TextView) row.findViewById(R.id.tv_menu_item);
            holder.subscriptionText = (TextView) row.findViewById(R.id.tv_menu_subscription);
            holder.radioButton = (RadioButton) row.findViewById(R.id.rb_select);

            // Rows 0 to 2 get their option text. Row 2 also shows the subscription line and raises
            // its container height to auto_update_sub_height. Any row past 2, if the array is
            // longer, keeps the layout's default text.
            if (position == 0) {
                holder.itemText.setText(options[0]);
            } else if (position == 1) {
                holder.itemText.setText(options[1]);
            } else if (position == 2) {
                holder.itemText.setText(options[2]);
                holder.subscriptionText.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.menuContainer.getLayoutParams();
                params.height = row.getResources().getDimensionPixelSize(R.dimen.auto_update_sub_height);
                holder.menuContainer.setLayoutParams(params);
            }

            if (position == selected) {
                holder.radioButton.setChecked(true);
            }

            row.setEnabled(false);

            return row;
        }

        static class OptionRowHolder {
            LinearLayout menuContainer;
            TextView itemText;
            TextView subscriptionText;
            RadioButton radioButton;
        }
    }

    /**
     * Display stop download dialog.
     * 
     * @param context The context of Dialog.
     * @param handler The Handler to handle messages
     * @return Instance of popup dialog.
     */
    public static PopupDialog showStopDownload(final Context context, final Handler handler) {
        // Stop posts what 1, and Cancel and BACK post what 0; all of them dismiss even when the
        // handler is null, and the dialog is not cancelable.
        PopupDialog.context = context;

        Builder builder = new Builder(context);
        builder.setMessage(R.string.sv_stop_download_msg);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.sv_stop_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, messageDelay);
                }
            }
        });
        builder.setNegativeButton(R.string.sv_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, messageDelay);
                }
            }
        });
        PopupDialog rv = newDialog(context, builder);

        rv.setTitle(context.getString(R.string.sv_stop_download));
        rv.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Back key pressed
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(0, messageDelay);
                        }
                        dialog.dismiss();
                    }
                }
                return false;
            }
        });
        rv.show();
        return rv;
    }
}
