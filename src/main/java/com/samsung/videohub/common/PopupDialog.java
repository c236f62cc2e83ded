/*
 * Builds and shows the app's modal alert dialogs, each through a static factory that fills an
 * AlertDialog.Builder, wraps the created dialog in a PopupDialog through fromBuilder, sets title
 * and icon, often installs its own key listener and then shows it. Most dialogs answer the caller
 * through a Handler, sending what 1 for the affirmative button and 0 for cancel or back after
 * delayMillis, with arg1, arg2 or obj carrying extra data in some of them; a few broadcast intents
 * or write settings instead. Every factory that goes through fromBuilder stores its Context in one
 * static field, which the default back-key handler later casts to Activity, and the quality and
 * pricing adapters also live in static fields so button listeners can read the current selection
 * at click time. Several dialogs chain: the Info button of a selection dialog opens a device list
 * whose OK or back reopens the selection dialog with the same arguments. A single reused Toast,
 * guarded by a static lock object, backs showToast.
 */
package com.samsung.videohub.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.image.loader.DrawableLoader;
import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.util.NetworkUtil;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.download.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each instance wraps exactly one AlertDialog. The constructor is private, so instances come only
 * from fromBuilder, which calls createDialog before returning; the dialog field is therefore
 * non-null on every instance handed to a caller, and the null checks in dismiss, show and
 * isShowing never see a missing dialog for those.
 */
public class PopupDialog {
    /**
     * Delay in milliseconds before every handler message sent by these dialogs is delivered. It is
     * public and mutable, so changing it changes the timing of every dialog's answer at once,
     * including the quality, pricing and promotion messages.
     */
    public static long delayMillis = 20L;
    /**
     * Shared by all dialogs: every factory and fromBuilder overwrite it with the latest Context.
     * The default back handler from createDialog reads it only when the key arrives, so it refers
     * to the context of the most recently built dialog, not necessarily the one whose key fired.
     */
    private static Context context = null;
    /**
     * One Toast reused by every showToast call. It is created with the first non-null context
     * passed in and is kept until clear() runs or a failed show drops it.
     */
    private static Toast toast;
    /**
     * Used both as the monitor for showToast and, while set to true, as a flag that stops the
     * single retry from recursing again. clear() sets it to null and showToast builds a new one on
     * its next call.
     */
    private static AtomicBoolean toastLock = new AtomicBoolean(false);
    /**
     * When true, the listener installed by createDialog no longer finishes the activity on back.
     * It is global and changed only through setBackDisabled.
     */
    private static boolean backDisabled = false;

    /**
     * Adapter of the most recent showSelectQuality dialog. The Download now button reads the
     * selection from this field when clicked, and showHdSupport's OK falls back to "02" when it is
     * null.
     */
    public static QualityAdapter qualityAdapter;
    /**
     * Adapter of the most recent showSelectPricing dialog; its positive button reads the selected
     * row from here when clicked, not from a local copy.
     */
    public static PriceTypeAdapter priceAdapter;
    private AlertDialog dialog;

    /**
     * Reached only from fromBuilder, which has already stored the same context; the assignment
     * here repeats it.
     */
    private PopupDialog(Context mContext) {
        context = mContext;
    }

    /**
     * Creates the AlertDialog from the builder and installs the default key listener. Any later
     * setOnKeyListener call replaces that listener completely, so the long-press menu handling and
     * finish-on-back behaviour last only in dialogs that never set their own listener:
     * showCreditCardDialog, showSeasonPassUpdate, showHelp, showAlertOk, showNotEnoughMemory,
     * showSimpleAlert and showNoticeWithMore.
     */
    private void createDialog(AlertDialog.Builder builder) {
        dialog = builder.create();

        // A long-pressed menu key is consumed; the back key finishes the hosting activity unless disabled
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                // Checked for every event, down or up; returning true consumes the long-pressed
                // menu key so neither the dialog nor anything else handles it.
                if (keyCode == KeyEvent.KEYCODE_MENU && (arg2.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0) {
                    return true;
                }

                // Only key-up events act, so one back press finishes the activity once rather than
                // on both down and up. The static context must be an Activity at that moment, or
                // the cast throws ClassCastException.
                if (arg2.getAction() == KeyEvent.ACTION_UP && !backDisabled) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((Activity) context).finish();
                    }
                }

                // False passes the event on to the dialog's default handling, which cancels the
                // dialog on back only if its builder left it cancelable.
                return false;
            }
        });
    }

    /**
     * Drops the static references to the last context, both adapters and the toast. Afterwards
     * showHdSupport's OK sends "02", showToast builds a new lock and toast on demand, and the
     * default back handler has no context until another factory call stores one.
     */
    public static void clear() {
        context = null;
        priceAdapter = null;
        qualityAdapter = null;
        toast = null;
        toastLock = null;
    }

    /**
     * One-button notice with no handler: OK only closes it. No key listener is set here, so back
     * goes to createDialog's listener and finishes the activity unless back is disabled.
     */
    public static PopupDialog showCreditCardDialog(Context mContext) {
        context = mContext;

        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getText(R.string.add_your_credit_card_information));

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // fromBuilder creates the dialog and its default key listener; title and icon are then set
        // on the created dialog rather than on the builder. setIcon(0) passes no icon resource.
        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.register_credit_card));
        pd.setIcon(0);
        pd.show();
        return pd;
    }

    /**
     * Wraps a builder the caller prepared: stores the context, creates the dialog with the default
     * key listener and returns without showing it, so the caller sets title and icon and calls
     * show() itself.
     */
    public static PopupDialog fromBuilder(Context mContext, AlertDialog.Builder builder) {
        context = mContext;
        PopupDialog pd = new PopupDialog(context);
        pd.createDialog(builder);
        return pd;
    }

    /**
     * episodes must hold CommonStructure.ThumbnailInfo items. Tapping a row launches the season detail
     * screen with that row's id as product_id and leaves this dialog open. OK only dismisses, and
     * the default key listener stays, so back finishes the activity unless disabled.
     */
    public static PopupDialog showSeasonPassUpdate(final Context mContext, final ArrayList episodes) {
        context = mContext;

        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The adapter keeps the caller's list reference, so the rows and the click listener below
        // index the same list; position in the ListView equals the list index because no header
        // rows are added.
        EpisodeUpdateAdapter adapter = new EpisodeUpdateAdapter(context, episodes);
        ListView lv = new ListView(context);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("product_id", ((CommonStructure.ThumbnailInfo) episodes.get(position)).productId);
                ScreenLauncher.launchScreen(mContext, ScreenLauncher.Screen.TV_STORE_SEASON_DETAIL, bundle);
            }
        });
        builder.setCancelable(false);
        builder.setView(lv);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.season_pass_update));
        pd.setIcon(0);
        pd.show();
        return pd;
    }

    /**
     * Builds one radio row per qualifying CommonStructure.FormatList entry and returns null after
     * a toast when none qualifies. Only typeCode "21", "01" and "02" become rows, labelled by
     * QualityAdapter as fhd, hd and sd. sellingCode decides whether only the largest "02" entry is
     * offered or all three codes are. Download now sends what 1 with the selected row's id; Cancel
     * and back send 0.
     */
    public static PopupDialog showSelectQuality(final Context mContext, final String sellingCode, final ArrayList formats, final Handler handler) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ArrayList stateList = new ArrayList();

        // Seeds which row starts checked: it stays true only until the first "21" or "01" row is
        // added, so at most one of those rows starts checked, and none when HD is not available.
        boolean resumable = NetworkUtil.isHdAvailable(context);
        // Sorts the caller's list in place, largest file first, so the first match of a format
        // name below is its highest-bitrate entry. The Info button later passes this same, already
        // sorted list back.
        Collections.sort(formats, new Comparator() {
            @Override
            public int compare(Object p1, Object p2) {
                return compareBitrate((CommonStructure.FormatList) p1, (CommonStructure.FormatList) p2);
            }

            public int compareBitrate(CommonStructure.FormatList object1, CommonStructure.FormatList object2) {
                return (object1.fileSize > object2.fileSize ? -1 : 1);
            }
        });

        // Selling codes other than "01" and "02" offer a single row: the first "02" entry, which
        // after the sort is the largest, created already checked. Example: sellingCode "03" with
        // "02" entries of 700 MB and 400 MB gives one row for the 700 MB entry; with no "02" entry
        // the list stays empty and the method returns null.
        if (!sellingCode.equals("01") && !sellingCode.equals("02")) {

            for (int i = 0; i < formats.size(); i++) {
                if (((CommonStructure.FormatList) formats.get(i)).typeCode.equals("02")) {
                    String name = CommonUtils.formatFileSize(context, ((CommonStructure.FormatList) formats.get(i)).fileSize);
                    stateList.add(new CommonStructure.PlayerState("02", name, true, null, null));
                    break;
                }
            }
        } else {
            // For selling code "01" or "02", every "21", "01" and "02" entry becomes a row with no
            // de-duplication, so two "01" formats give two HD rows. Entries with any other
            // typeCode are skipped.
            for (int i = 0; i < formats.size(); i++) {
                if (((CommonStructure.FormatList) formats.get(i)).typeCode.equals("21")) {
                    String name = CommonUtils.formatFileSize(context, ((CommonStructure.FormatList) formats.get(i)).fileSize);

                    if (resumable) {
                        // Each "21" row is inserted at the front, so FHD rows end up above HD and
                        // SD rows; with several "21" entries the later, smaller one ends up on
                        // top.
                        stateList.add(0, new CommonStructure.PlayerState("21", name, resumable, null, null));
                    } else {
                        stateList.add(0, new CommonStructure.PlayerState("21", name, resumable, null, null));
                    }

                    // After the first "21" or "01" row the flag is cleared, so later FHD or HD
                    // rows start unchecked. Example with HD available and sizes 21 at 3 GB, 01 at
                    // 1.5 GB, 02 at 600 MB: the rows become FHD checked, HD unchecked, SD
                    // unchecked.
                    if (resumable) {
                        resumable = !resumable;
                    }
                } else if (((CommonStructure.FormatList) formats.get(i)).typeCode.equals("01")) {
                    String name = CommonUtils.formatFileSize(context, ((CommonStructure.FormatList) formats.get(i)).fileSize);

                    if (resumable) {
                        stateList.add(new CommonStructure.PlayerState("01", name, resumable, null, null));
                    } else {
                        stateList.add(new CommonStructure.PlayerState("01", name, resumable, null, null));
                    }

                    if (resumable) {
                        resumable = !resumable;
                    }
                } else if (((CommonStructure.FormatList) formats.get(i)).typeCode.equals("02")) {
                    String name = CommonUtils.formatFileSize(context, ((CommonStructure.FormatList) formats.get(i)).fileSize);

                    // SD rows start checked only when HD is unavailable. With HD unavailable the
                    // same three sizes give FHD unchecked, HD unchecked and SD checked.
                    if (NetworkUtil.isHdAvailable(context)) {
                        stateList.add(new CommonStructure.PlayerState("02", name, false, null, null));
                    } else {
                        stateList.add(new CommonStructure.PlayerState("02", name, true, null, null));
                    }
                }
            }

            // A lone row is forced to checked; this covers, for example, a single "01" entry while
            // HD is unavailable, which the loop above left unchecked.
            if (stateList.size() == 1) {
                ((CommonStructure.PlayerState) stateList.get(0)).resumable = true;
            }
        }

        // Reached when no entry matched; the toast takes the dialog's place, the handler receives
        // nothing, and the caller has to cope with the null return.
        if (stateList.size() == 0) {
            showToast(context, context.getText(R.string.toast_no_data), Toast.LENGTH_LONG);
            return null;
        }

        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.select_quality_dialog, null);
        // Stored in the static field rather than a local because the Download now listener reads
        // it when clicked.
        qualityAdapter = new QualityAdapter(context, stateList);

        ListView lv = (ListView) layout.findViewById(R.id.lv_common);
        lv.setAdapter(qualityAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps and the radio button inside each row both call select, which leaves
                // only that position checked and redraws the list.
                qualityAdapter.select(position);
            }
        });

        builder.setCancelable(false);
        builder.setView(layout);

        // Sends what 1 with the selected row's id, "21", "01" or "02", read from the static
        // qualityAdapter at the moment of the click.
        builder.setPositiveButton(R.string.download_now, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = qualityAdapter.getSelected().id;

                    handler.sendMessageDelayed(msg, delayMillis);
                }
            }
        });

        // AlertDialog buttons close the dialog after their listener runs, so the quality dialog
        // closes and the device list opens. That list's OK or back calls showSelectQuality again
        // with the same, already sorted formats, which rebuilds the rows and resets their initial
        // selection.
        builder.setNeutralButton(R.string.popup_info, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showPlaybackSupport(mContext, sellingCode, formats, handler);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.select_quality));
        pd.setIcon(0);
        // Replaces the default listener from createDialog, so back here never finishes the
        // activity; it closes the dialog on key-up and reports 0, as Cancel does.
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Offers up to two price rows, HD and SD, built from CommonStructure.PricingTypeList entries.
     * pricingMode 0 looks for pricing codes "01" for HD and "03" for SD and labels the button buy;
     * mode 1 looks for "02" and "04" and labels it rent. Any other mode finds no rows, shows the
     * no-data toast and returns null. Confirm sends what 1 with the selected row's quality; Cancel
     * and back send 0.
     */
    public static PopupDialog showSelectPricing(final Context mContext, final int pricingMode, final String requestItem, final ArrayList arrayList, final Handler handler) {
        context = mContext;

        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ArrayList stateList = new ArrayList();
        // Set to 1 once an HD price is found, which makes the SD row start unchecked; when there
        // is no HD price the SD row starts checked instead.
        int rentaFhdYn = 0;
        int buttonText;

        if (pricingMode == 0) {
            // Only the first "01" entry is used; the break skips later duplicates. The row id "01"
            // is what makes PriceTypeAdapter label it as the HD price, whatever the pricing code.
            for (int i = 0; i < arrayList.size(); i++) {
                if (((CommonStructure.PricingTypeList) arrayList.get(i)).pricingTypeCode.equals("01")) {
                    rentaFhdYn = 1;
                    stateList.add(new CommonStructure.PlayerState("01",
                        ((CommonStructure.PricingTypeList) arrayList.get(i)).displayPrice,
                        true,
                        "01",
                        ((CommonStructure.PricingTypeList) arrayList.get(i)).reRentalYn));
                    break;
                }
            }

            // Second pass for the SD price; its row id is always "02". Example in mode 0 with
            // codes "03" then "01" in list order: the rows are HD from "01", checked, then SD from
            // "03", unchecked, because HD is always searched first.
            for (int i = 0; i < arrayList.size(); i++) {
                if (((CommonStructure.PricingTypeList) arrayList.get(i)).pricingTypeCode.equals("03")) {
                    stateList.add(new CommonStructure.PlayerState("02",
                        ((CommonStructure.PricingTypeList) arrayList.get(i)).displayPrice,
                        rentaFhdYn == 0,
                        "03",
                        ((CommonStructure.PricingTypeList) arrayList.get(i)).reRentalYn));
                    break;
                }
            }
            buttonText = R.string.buy;
        } else if (pricingMode == 1) {
            // Rental mode mirrors mode 0 with "02" for HD and "04" for SD. reRentalYn is carried
            // into each row because the adapter appends the re_rental label only in this mode.
            for (int i = 0; i < arrayList.size(); i++) {
                if (((CommonStructure.PricingTypeList) arrayList.get(i)).pricingTypeCode.equals("02")) {
                    rentaFhdYn = 1;

                    stateList.add(new CommonStructure.PlayerState("01",
                        ((CommonStructure.PricingTypeList) arrayList.get(i)).displayPrice,
                        true,
                        "02",
                        ((CommonStructure.PricingTypeList) arrayList.get(i)).reRentalYn));
                    break;
                }
            }

            for (int i = 0; i < arrayList.size(); i++) {
                if (((CommonStructure.PricingTypeList) arrayList.get(i)).pricingTypeCode.equals("04")) {
                    stateList.add(new CommonStructure.PlayerState("02",
                        ((CommonStructure.PricingTypeList) arrayList.get(i)).displayPrice,
                        rentaFhdYn == 0,
                        "04",
                        ((CommonStructure.PricingTypeList) arrayList.get(i)).reRentalYn));
                    break;
                }
            }
            buttonText = R.string.rent;
        } else {
            // An unknown mode leaves stateList empty, so the check below returns null before the
            // button text is ever used.
            buttonText = R.string.buy;
        }

        if (stateList.size() == 0) {
            showToast(context, context.getText(R.string.toast_no_data), Toast.LENGTH_LONG);
            return null;
        }

        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.select_quality_dialog, null);
        // pricingMode is passed on because PriceTypeAdapter applies the re-rental suffix only when
        // it is 1.
        priceAdapter = new PriceTypeAdapter(context, stateList, pricingMode);
        ListView lv = (ListView) layout.findViewById(R.id.lv_common);
        lv.setAdapter(priceAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                priceAdapter.select(position);
            }
        });

        builder.setCancelable(false);
        builder.setView(layout);

        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    // Sends the selected row's quality field rather than its id, read from the
                    // static priceAdapter at the moment of the click.
                    msg.obj = priceAdapter.getSelected().quality;
                    handler.sendMessageDelayed(msg, delayMillis);
                }
            }
        });

        // Info closes this dialog and opens the device list; its OK or back calls
        // showSelectPricing again with the same arguments, rebuilding the rows and restoring their
        // initial selection.
        builder.setNeutralButton(R.string.popup_info, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showPlaybackSupportForType(mContext, pricingMode, requestItem, arrayList, handler);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.select_quality));
        pd.setIcon(0);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Three-item list built straight from the builder, so it bypasses PopupDialog: no static
     * context update, no default key listener and nothing returned. The handler receives what 1
     * with the tapped label itself as obj, so a receiver must compare it with the play_fhd,
     * play_hd and play_sd strings; back sends 0.
     */
    public static void showPlayQualityAll(Context mContext, String title, final Handler handler) {
        final CharSequence[] items = {
                mContext.getText(R.string.play_fhd),
                mContext.getText(R.string.play_hd),
                mContext.getText(R.string.play_sd)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setIcon(0);

        // item is the index into items, so obj is that label; here index 0 is the play_fhd text.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = items[item];

                    handler.sendMessageDelayed(msg, delayMillis);
                }
            }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
                return false;
            }
        });

        builder.show();
    }

    /**
     * Same as showPlayQualityAll with only the HD and SD labels. Index 0 here is play_hd, so
     * receivers shared with the three-item version must compare labels, not positions.
     */
    public static void showPlayQualityHdSd(Context mContext, String title, final Handler handler) {
        final CharSequence[] items = {
                mContext.getText(R.string.play_hd),
                mContext.getText(R.string.play_sd)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setIcon(0);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = items[item];

                    handler.sendMessageDelayed(msg, delayMillis);
                }
            }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
                return false;
            }
        });

        builder.show();
    }

    /**
     * Shows an HD notice with an optional checkbox. OK sends what 1 with a quality id, Cancel and
     * back send 0, and Info goes to the device list, which comes back here with the same
     * arguments.
     */
    public static PopupDialog showHdSupport(final Context mContext, final String message, final boolean checkbox, final Handler handler) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.hd_support_dialog, null);

        TextView messageView = (TextView) layout.findViewById(R.id.tv_message);
        messageView.setText(message);

        CheckBox checkBox = (CheckBox) layout.findViewById(R.id.cb_agree);
        applyCheckBoxPadding(context, checkBox);
        // Every toggle writes "meassage_again" as "yes" or "no" at once, so the choice is stored
        // whichever button later closes the dialog, Cancel included.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CommonUtils.saveSetting(mContext, "meassage_again", "yes");
                } else {
                    CommonUtils.saveSetting(mContext, "meassage_again", "no");
                }
            }
        });

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // With checkbox false the box is hidden and the setting is never written from this dialog.
        if (!checkbox) {
            checkBox.setVisibility(View.GONE);
        }

        builder.setCancelable(false);
        builder.setView(layout);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    // Uses the id selected in the last quality dialog if that adapter is still
                    // referenced, for example "01" when HD was chosen there; after clear() or
                    // before any quality dialog it sends "02".
                    if (qualityAdapter != null) {
                        msg.obj = qualityAdapter.getSelected().id;
                    } else {
                        msg.obj = "02";
                    }

                    handler.sendMessageDelayed(msg, delayMillis);
                }
            }
        });

        // The dialog reopened after the device list is built from a fresh layout, so its checkbox
        // starts from the layout's default while the saved setting keeps its last value.
        builder.setNeutralButton(R.string.popup_info, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showPlaybackSupportFlag(mContext, message, checkbox, handler);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.hd_support));
        pd.setIcon(0);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Lists registered devices and then returns to showSelectPricing with the same arguments,
     * after OK or back alike, so either way out leads back to the pricing choice.
     */
    public static PopupDialog showPlaybackSupportForType(final Context mContext, final int pricingMode, final String requestItem, final ArrayList arrayList, final Handler handler) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Lists the deviceNickname of every CommonStructure.LocaleInfo from loadItems. When that result is
        // null or empty, it shows a single no-device line instead.
        ArrayList devices = NetworkUtil.loadItems(context);
        ArrayList stateList = new ArrayList();

        if (devices != null && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                stateList.add(((CommonStructure.LocaleInfo) devices.get(i)).deviceNickname);
            }
        } else {
            stateList.add((String) context.getText(R.string.no_device));
        }

        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.playback_support_dialog, null);
        // ArrayAdapter without a text view id needs playback_support_dialog_row to have a TextView
        // at its root, or building a row throws.
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.playback_support_dialog_row, stateList);

        ListView lv = (ListView) layout.findViewById(R.id.lv_common);
        lv.setAdapter(adapter);

        builder.setCancelable(false);
        builder.setView(layout);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (NetworkUtil.getScreenLayoutCode(mContext) == 1) {
                }

                dialog.dismiss();
                // Called after dismiss, so the pricing dialog replaces this one instead of
                // appearing on top of it.
                showSelectPricing(mContext, pricingMode, requestItem, arrayList, handler);
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.playback_support));
        pd.setIcon(0);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (NetworkUtil.getScreenLayoutCode(mContext) == 1) {
                    }

                    dialog.dismiss();
                    showSelectPricing(mContext, pricingMode, requestItem, arrayList, handler);
                }

                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Same device list as showPlaybackSupportForType, but it returns to showSelectQuality, passing
     * requestItem as that method's sellingCode.
     */
    public static PopupDialog showPlaybackSupport(final Context mContext, final String requestItem, final ArrayList arrayList, final Handler handler) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ArrayList devices = NetworkUtil.loadItems(context);
        ArrayList stateList = new ArrayList();

        if (devices != null && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                stateList.add(((CommonStructure.LocaleInfo) devices.get(i)).deviceNickname);
            }
        } else {
            stateList.add((String) context.getText(R.string.no_device));
        }

        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.playback_support_dialog, null);
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.playback_support_dialog_row, stateList);

        ListView lv = (ListView) layout.findViewById(R.id.lv_common);
        lv.setAdapter(adapter);

        builder.setCancelable(false);
        builder.setView(layout);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (NetworkUtil.getScreenLayoutCode(mContext) == 1) {
                }

                dialog.dismiss();
                // arrayList becomes the formats list again, and the sort in showSelectQuality
                // reorders it in place once more.
                showSelectQuality(mContext, requestItem, arrayList, handler);
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.playback_support));
        pd.setIcon(0);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (NetworkUtil.getScreenLayoutCode(mContext) == 1) {
                    }

                    dialog.dismiss();
                    showSelectQuality(mContext, requestItem, arrayList, handler);
                }

                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Device list that leads back to showHdSupport with the same message, checkbox flag and
     * handler, after OK or back.
     */
    public static PopupDialog showPlaybackSupportFlag(final Context mContext, final String message, final boolean checkbox, final Handler handler) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ArrayList devices = NetworkUtil.loadItems(context);
        ArrayList stateList = new ArrayList();

        if (devices != null && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                stateList.add(((CommonStructure.LocaleInfo) devices.get(i)).deviceNickname);
            }
        } else {
            stateList.add((String) context.getText(R.string.no_device));
        }

        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.playback_support_dialog, null);
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.playback_support_dialog_row, stateList);

        ListView lv = (ListView) layout.findViewById(R.id.lv_common);
        lv.setAdapter(adapter);

        builder.setCancelable(false);
        builder.setView(layout);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (NetworkUtil.getScreenLayoutCode(mContext) == 1) {
                }

                dialog.dismiss();
                showHdSupport(mContext, message, checkbox, handler);
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.playback_support));
        pd.setIcon(0);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (NetworkUtil.getScreenLayoutCode(mContext) == 1) {
                    }

                    dialog.dismiss();
                    showHdSupport(mContext, message, checkbox, handler);
                }

                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Warns about mobile network charges. trailer chooses both the message source and the setting
     * key the checkbox writes. OK sends 1; Cancel and back send 0.
     */
    public static PopupDialog showMobileNetworkCharges(final Context mContext, final Handler handler, final boolean trailer) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.moblie_network_charges, null);

        TextView messageView = (TextView) layout.findViewById(R.id.tv_message);

        if (trailer) {
            String s = CommonUtils.loadSetting(context, "trailer_popup_msg");
            // A saved "trailer_popup_msg" that is null or empty falls back to the
            // charge_for_trailer_view string.
            if (s != null && !s.isEmpty()) {
                messageView.setText(s);
            } else {
                messageView.setText(context.getText(R.string.charge_for_trailer_view));
            }
        } else {
            messageView.setText(context.getText(R.string.using_mobile_networks));
        }
        CheckBox checkBox = (CheckBox) layout.findViewById(R.id.cb_agree);
        applyCheckBoxPadding(context, checkBox);
        // Each toggle writes "yes" or "no" at once. In non-trailer mode the key is
        // "archiving_meassage_again", the same key showArchiving writes, so ticking it in either
        // dialog sets the same stored value.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (trailer) {
                        CommonUtils.saveSetting(mContext, "archiving_message_again_for_trailer", "yes");
                    } else {
                        CommonUtils.saveSetting(mContext, "archiving_meassage_again", "yes");
                    }
                } else {
                    if (trailer) {
                        CommonUtils.saveSetting(mContext, "archiving_message_again_for_trailer", "no");
                    } else {
                        CommonUtils.saveSetting(mContext, "archiving_meassage_again", "no");
                    }
                }
            }
        });

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // No setCancelable(false) here, so the builder's default applies; back is still handled by
        // the listener set below.
        builder.setView(layout);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.alert_attention));
        pd.setIcon(R.drawable.tw_ic_dialog_alert);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Archiving notice whose message depends on registered. Its checkbox writes the same key as
     * the non-trailer charges dialog. OK sends 1; Cancel and back send 0.
     */
    public static PopupDialog showArchiving(final Context mContext, final boolean registered, final Handler handler) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.archiving_dialog, null);

        TextView messageView = (TextView) layout.findViewById(R.id.tv_message);
        if (registered) {
            messageView.setText(context.getText(R.string.archiving_message_on_device));
        } else {
            messageView.setText(context.getText(R.string.archiving_message_not_on_device));
        }
        CheckBox checkBox = (CheckBox) layout.findViewById(R.id.cb_agree);
        applyCheckBoxPadding(context, checkBox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CommonUtils.saveSetting(mContext, "archiving_meassage_again", "yes");
                } else {
                    CommonUtils.saveSetting(mContext, "archiving_meassage_again", "no");
                }
            }
        });

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        builder.setView(layout);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.archiving));
        pd.setIcon(0);

        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
                return false;
            }
        });
        pd.show();
        return pd;
    }

    /**
     * Confirmation only: nothing is deleted here. OK sends 1 and Cancel or back send 0, and the
     * message is set on the created dialog rather than on the builder.
     */
    public static PopupDialog showDeleteAllContents(Context mContext, final Handler handler) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.list_delete_all_contents));
        pd.setIcon(0);
        pd.setMessage(context.getText(R.string.delete_all_contents_message));
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Shows the caller's text as the message; OK sends 1, Cancel and back send 0.
     */
    public static PopupDialog showDisclaimer(Context mContext, final CharSequence text, final Handler handler) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.disclaimer));
        pd.setIcon(0);
        pd.setMessage(text);

        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Message-only help. The static field is not set directly here, but fromBuilder still stores
     * the context. No key listener replaces the default, so back finishes the activity through
     * createDialog's listener unless back is disabled.
     */
    public static PopupDialog showHelp(Context mContext, final String text) {
        if (NetworkUtil.getScreenLayoutCode(mContext) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setCancelable(false);
        builder.setMessage(text);

        // A null listener still closes the dialog, since AlertDialog buttons dismiss after any
        // click.
        builder.setPositiveButton(R.string.ok, null);

        PopupDialog pd = fromBuilder(mContext, builder);
        pd.setTitle(mContext.getText(R.string.help));
        pd.setIcon(0);
        pd.show();
        return pd;
    }

    /**
     * Sign-in prompt: OK sends 1, Cancel and back send 0.
     */
    public static PopupDialog showSignInFirst(Context mContext, final Handler handler) {
        context = mContext;

        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getText(R.string.sign_in_first));
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.sign_in));
        pd.setIcon(0);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Credit-card change prompt with the same answers: OK 1, Cancel and back 0.
     */
    public static PopupDialog showChangeCreditCard(Context mContext, final Handler handler) {
        context = mContext;

        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(context.getText(R.string.change_credit_card_msg));

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.change_credit_card));
        pd.setIcon(0);

        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Single-button sign-in notice. Back sends 1 just like OK, so the handler receives the same
     * message however it closes.
     */
    public static PopupDialog showWatchSignIn(Context mContext, final Handler handler) {
        context = mContext;

        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(context.getText(R.string.sign_in_watch_content));

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.alert_attention));
        pd.setIcon(R.drawable.tw_ic_dialog_alert);

        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Attention alert with the caller's message. OK and back both send 1, the pattern shared by
     * the other single-button notices that follow, up to showLicenseFailure.
     */
    public static PopupDialog showAlertMessage(Context mContext, final CharSequence message, final Handler handler) {
        context = mContext;

        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.alert_attention));
        pd.setIcon(R.drawable.tw_ic_dialog_alert);

        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Caller-chosen title with the alert icon; answers as showAlertMessage does.
     */
    public static PopupDialog showAlertWithIcon(Context mContext, final CharSequence title, final CharSequence message, final Handler handler) {
        context = mContext;

        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(title);
        pd.setIcon(R.drawable.tw_ic_dialog_alert);

        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Access-denied alert with the caller's message; OK and back send 1.
     */
    public static PopupDialog showAccessDenied(Context mContext, final CharSequence message, final Handler handler) {
        context = mContext;

        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.access_denied));
        pd.setIcon(R.drawable.tw_ic_dialog_alert);

        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * money is shown exactly as given, in its own text view under the fixed voucher message. OK
     * and back send 1.
     */
    public static PopupDialog showWelcomeVoucher(Context mContext, final String money, final Handler handler) {
        context = mContext;

        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popup_welcome_voucher, null);
        TextView msg = (TextView) layout.findViewById(R.id.tv_msg);
        TextView price = (TextView) layout.findViewById(R.id.tv_price);

        msg.setText(R.string.welcome_voucher_issued);
        price.setText(money);

        builder.setView(layout);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.welcome_voucher));
        pd.setIcon(0);

        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Caller title and message with no icon; OK and back send 1.
     */
    public static PopupDialog showMessageWithTitle(Context mContext, final CharSequence title, final String message, final Handler handler) {
        context = mContext;

        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(title);
        pd.setIcon(0);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Store notice with the info icon instead of the alert icon; OK and back send 1.
     */
    public static PopupDialog showStoreNotice(Context mContext, final CharSequence message, final Handler handler) {
        context = mContext;

        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.store_server_notice));
        pd.setIcon(R.drawable.tw_ic_dialog_info);

        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Generic notice with the info icon; OK and back send 1.
     */
    public static PopupDialog showNotice(Context mContext, final CharSequence message, final Handler handler) {
        context = mContext;

        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.notice));
        pd.setIcon(R.drawable.tw_ic_dialog_info);

        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Accept sends 1; Decline and back send 0.
     */
    public static PopupDialog showCountryMismatch(Context mContext, final Handler handler) {
        context = mContext;

        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(context.getText(R.string.the_selected_video_hub_country_does_not_match));

        builder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        builder.setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.country_mismatch));
        pd.setIcon(0);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Single-button failure notice; OK and back send 1.
     */
    public static PopupDialog showLicenseFailure(Context mContext, final Handler handler) {
        context = mContext;

        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(context.getText(R.string.license_acquisition_failed_since_this_device));

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.license_acquisition_failure));
        pd.setIcon(0);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Device-limit prompt: OK sends 1, Cancel and back send 0.
     */
    public static PopupDialog showDeviceLimit(Context mContext, final Handler handler) {
        context = mContext;

        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(context.getText(R.string.maximum_number_of_devices_videohub));

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.exceed_device_limit));
        pd.setIcon(0);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * De-authorization prompt: OK sends 1, Cancel and back send 0.
     */
    public static PopupDialog showDeauthorization(Context mContext, final Handler handler) {
        context = mContext;

        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(context.getText(R.string.authorized_from_other_account_videohub));

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.de_authorization));
        pd.setIcon(0);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * The store blocked this account (sign-in answer 4028): OK sends 1 (sign out), cancel and
     * back send 0.
     */
    public static PopupDialog showAccountBlocked(Context mContext, final Handler handler) {
        context = mContext;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(context.getText(R.string.account_blocked_message));

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.blocked));
        pd.setIcon(0);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Caller's message under a fixed remove title: OK sends 1, Cancel and back send 0.
     * getResources().getText returns the same text as the context.getText used elsewhere.
     */
    public static PopupDialog showRemove(Context mContext, final CharSequence message, final Handler handler) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getResources().getText(R.string.remove));
        pd.setIcon(0);

        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Both OK and back send what 1 with arg1 1, so the handler receives one and the same message
     * however the dialog closes.
     */
    public static PopupDialog showNetworkDisconnected(Context mContext, final Handler handler) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getText(R.string.network_disconnected));
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = 1;
                    handler.sendMessageDelayed(msg, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.alert_attention));
        pd.setIcon(R.drawable.tw_ic_dialog_alert);

        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = 1;
                        handler.sendMessageDelayed(msg, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * A null message falls back to network_disconnected; the answers match
     * showNetworkDisconnected, arg1 1 on OK and on back.
     */
    public static PopupDialog showNetworkDisconnectedMessage(Context mContext, final CharSequence message, final Handler handler) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (message != null) {
            builder.setMessage(message);
        } else {
            builder.setMessage(context.getText(R.string.network_disconnected));
        }
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = 1;
                    handler.sendMessageDelayed(msg, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.alert_attention));
        pd.setIcon(R.drawable.tw_ic_dialog_alert);

        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = 1;
                        handler.sendMessageDelayed(msg, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Unlike showNetworkDisconnected, OK sends a plain 1 and back a plain 0, with arg1 left at 0.
     */
    public static PopupDialog showNetworkDisconnectedRetry(Context mContext, final Handler handler) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        builder.setMessage(context.getText(R.string.network_disconnected));

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.alert_attention));
        pd.setIcon(R.drawable.tw_ic_dialog_alert);

        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * arg1 9 marks both answers: OK sends what 1 and back what 0, each with arg1 9.
     */
    public static PopupDialog showWifiUnavailable(Context mContext, final Handler handler) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        builder.setMessage(context.getString(R.string.not_available_wifi));

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = 9;

                    handler.sendMessageDelayed(msg, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.alert_attention));
        pd.setIcon(R.drawable.tw_ic_dialog_alert);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.arg1 = 9;

                        handler.sendMessageDelayed(msg, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * No key listener replaces createDialog's, so back finishes the hosting activity unless back
     * is disabled, while OK sends 1.
     */
    public static PopupDialog showAlertOk(Context mContext, final CharSequence message, final Handler handler) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        builder.setMessage(message);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.alert_attention));
        pd.setIcon(R.drawable.tw_ic_dialog_alert);
        pd.show();
        return pd;
    }

    /**
     * OK broadcasts a bare action intent with no extras and sends no handler message. Back goes to
     * createDialog's listener.
     */
    public static PopupDialog showNotEnoughMemory(final Context mContext) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(context.getText(R.string.not_enough_memory));

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent("exit_videohub");
                mContext.sendBroadcast(intent);
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.alert_attention));
        pd.setIcon(0);
        pd.show();
        return pd;
    }

    /**
     * Title and message only; OK has no listener and just closes, and no handler is involved.
     */
    public static PopupDialog showSimpleAlert(Context mContext, final CharSequence title, final CharSequence message) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        builder.setMessage(message);

        // The null listener still lets OK close the dialog.
        builder.setPositiveButton(R.string.ok, null);

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(title);
        pd.setIcon(0);

        pd.show();
        return pd;
    }

    /**
     * OK sends 1 and back sends 0; there is no Cancel button.
     */
    public static PopupDialog showCoverageCheck(Context mContext, final CharSequence message, final Handler handler) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.verify_coverage_and_strength));
        pd.setIcon(0);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Confirms cancelling a download stored at path. OK deletes the file's parent directory,
     * resets the database entry for info's productId and attrTypeCode and broadcasts a
     * download-canceled intent; Cancel and back only close. No handler is involved.
     */
    public static PopupDialog showDownloadCancel(final Context mContext, final CharSequence message, final String path, final DownloadInfo info) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // path must name a file inside a directory: for a path such as a/b/c.mp4 the whole
                // directory a/b is deleted recursively, not just the file.
                File file = new File(path);
                File parentFile = file.getParentFile();

                // When the parent is null or missing, OK only closes the dialog: no database
                // change and no broadcast take place.
                if (parentFile != null && parentFile.exists()) {
                    String parent = parentFile.getAbsolutePath();
                    CommonUtils.deleteRecursively(parent);

                    // Runs with the same directory right after the recursive delete; the stored
                    // status is then set to "Downloadable" and the paused position reset to 0 for
                    // that product and attribute type.
                    CommonUtils.deleteContentFiles(parent, info.productId);
                    MyMediaDatabase db = MyMediaDatabase.getInstance(mContext);
                    db.updateFileStatus(mContext, info.productId, info.attrTypeCode, "Downloadable");

                    db.updatePausedPosition(info.productId, info.attrTypeCode, 0L);

                    Bundle bundle = new Bundle();
                    // Cause 2 together with the productId and attribute type code lets a receiver
                    // of the broadcast identify which download was cancelled.
                    bundle.putInt("com.samsung.videohub.download.cause", 2);
                    bundle.putInt("com.samsung.videohub.download.cancel_productId", info.productId);
                    bundle.putString("com.samsung.videohub.download.attr_type", info.attrTypeCode);

                    Intent intent = new Intent();
                    intent.setAction("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED");
                    intent.putExtras(bundle);
                    mContext.sendBroadcast(intent);
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.alert_attention));
        pd.setIcon(R.drawable.tw_ic_dialog_alert);

        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Caller title and message with no icon call. OK sends 1 and Cancel 0; back sends 0 before
     * closing.
     */
    public static PopupDialog showConfirmMessage(Context mContext, final CharSequence title, final CharSequence message, final Handler handler) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);

        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(title);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                    dialog.dismiss();
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Only OK reports to the handler, with 1; back closes the dialog without any message.
     */
    public static PopupDialog showAlertMessageOnly(Context mContext, final CharSequence title, final CharSequence message, final Handler handler) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);

        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(title);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Single-choice storage picker. The "my_storage" setting holds the chosen index as a string:
     * "0" for the first item, labelled device or phone depending on the screen layout code, and
     * "1" for the memory card. Tapping an item saves it and sends 1.
     */
    public static PopupDialog showMemoryManagement(final Context mContext, final Handler handler) {
        context = mContext;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final CharSequence[] items;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
            items = new CharSequence[] {
                    context.getResources().getText(R.string.device),
                    context.getResources().getText(R.string.my_storage_memory_card)
            };
        } else {
            items = new CharSequence[] {
                    context.getResources().getText(R.string.phone),
                    context.getResources().getText(R.string.my_storage_memory_card)
            };
        }

        String position = CommonUtils.loadSetting(context, "my_storage");
        int pos = 0;

        // A missing setting preselects item 0; a stored value that is not a number makes parseInt
        // throw NumberFormatException.
        if (position != null) {
            pos = Integer.parseInt(position);
        }

        builder.setCancelable(false);
        // A single-choice list does not close on a tap, unlike setItems, hence the explicit
        // dismiss after saving.
        builder.setSingleChoiceItems(items, pos, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                CommonUtils.saveSetting(mContext, "my_storage", Integer.toString(item));
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        // The Cancel label sits on the positive button and sends 1, the same as choosing an item;
        // only the saved setting differs between the two.
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getResources().getText(R.string.memory_management));

        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back closes the picker without saving or messaging the handler.
                    dialog.dismiss();
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Asks about switching storage after a card is inserted. Every way out, OK, Cancel or back,
     * broadcasts the dismiss_only_insert_sdcard_dialog action; only OK changes "my_storage".
     */
    public static PopupDialog showSdCardInserted(final Context context) {
        // The parameter shadows the static field, so the class name is needed to update it.
        PopupDialog.context = context;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getText(R.string.sd_card_inserted));
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                context.sendBroadcast(new Intent("dismiss_only_insert_sdcard_dialog"));
                // On API 19 and later OK stores "0", the first storage item in
                // showMemoryManagement; on earlier versions it stores "1", the memory card.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    CommonUtils.saveSetting(context, "my_storage", "0");
                } else {
                    CommonUtils.saveSetting(context, "my_storage", "1");
                }

                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.sendBroadcast(new Intent("dismiss_only_insert_sdcard_dialog"));
                dialog.dismiss();
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getResources().getText(R.string.app_name_videohub));

        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    context.sendBroadcast(new Intent("dismiss_only_insert_sdcard_dialog"));
                    dialog.dismiss();
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Reuses the charges layout with the checkbox relabelled disable_filght_mode. OK sends what 1
     * with the checkbox state; back sends 0. There is no Cancel button.
     */
    public static PopupDialog showNoNetwork(Context mContext, final Handler handler) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.moblie_network_charges, null);

        TextView messageView = (TextView) layout.findViewById(R.id.tv_message);
        messageView.setText(context.getText(R.string.unable_to_connect_to_mobile));

        final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.cb_agree);
        applyCheckBoxPadding(context, checkBox);
        checkBox.setText(R.string.disable_filght_mode);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        builder.setView(layout);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    // isChecked() is autoboxed, so receivers cast obj to Boolean.
                    msg.obj = checkBox.isChecked();
                    handler.sendMessageDelayed(msg, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.no_network_connection));
        pd.setIcon(R.drawable.tw_ic_dialog_alert);

        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Same layout with the checkbox hidden; OK sends what 1 with no obj, and back sends 0.
     */
    public static PopupDialog showMobileDataDisabled(Context mContext, final Handler handler) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.moblie_network_charges, null);

        TextView messageView = (TextView) layout.findViewById(R.id.tv_message);
        messageView.setText(context.getText(R.string.mobile_data_is_disable));

        CheckBox checkBox = (CheckBox) layout.findViewById(R.id.cb_agree);
        applyCheckBoxPadding(context, checkBox);
        checkBox.setVisibility(View.GONE);

        builder.setView(layout);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessageDelayed(msg, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.no_network_connection));
        pd.setIcon(R.drawable.tw_ic_dialog_alert);

        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Offers a checkbox to enable data roaming. OK sends what 1 with the checkbox state as a
     * Boolean; back sends 0.
     */
    public static PopupDialog showDataRoamingDisabled(Context mContext, final Handler handler) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.moblie_network_charges, null);

        TextView messageView = (TextView) layout.findViewById(R.id.tv_message);
        messageView.setText(context.getText(R.string.data_roaming_is_disable));

        final TextView tvCbMsg = (TextView) layout.findViewById(R.id.tv_cb_message);
        tvCbMsg.setText(context.getText(R.string.allow_data_roaming));

        final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.cb_agree);
        applyCheckBoxPadding(context, checkBox);
        checkBox.setText(context.getText(R.string.enable_data_roaming));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // tvCbMsg is shown while the box is checked and hidden when unchecked; before the first
        // toggle it keeps whatever visibility the layout gives it.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    tvCbMsg.setVisibility(View.GONE);
                } else {
                    tvCbMsg.setVisibility(View.VISIBLE);
                }
            }
        });

        builder.setView(layout);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = checkBox.isChecked();

                    handler.sendMessageDelayed(msg, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.no_network_connection));
        pd.setIcon(R.drawable.tw_ic_dialog_alert);

        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Connect sends what 1 with the do-not-show-again state as a Boolean; Cancel and back send 0
     * without obj. Nothing here stores that choice, so that is left to the handler.
     */
    public static PopupDialog showRoamingAbroad(Context mContext, final Handler handler) {
        context = mContext;

        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.moblie_network_charges, null);

        TextView messageView = (TextView) layout.findViewById(R.id.tv_message);
        messageView.setText(context.getText(R.string.data_roaming_abroad));

        final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.cb_agree);
        applyCheckBoxPadding(context, checkBox);
        checkBox.setText(context.getText(R.string.do_not_show_again));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        builder.setView(layout);
        builder.setPositiveButton(R.string.connect, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = checkBox.isChecked();

                    handler.sendMessageDelayed(msg, delayMillis);
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 0;

                    handler.sendMessageDelayed(msg, delayMillis);
                }
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.connect_via_roaming));
        pd.setIcon(R.drawable.tw_ic_dialog_alert);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Charges warning that answers through a broadcast instead of a handler: the intent's
     * charge_popup_message extra is 1 for OK and 0 for Cancel or back.
     */
    public static PopupDialog showCharges(final Context context) {
        PopupDialog.context = context;

        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.charges_dialog, null);

        TextView messageView = (TextView) layout.findViewById(R.id.tv_message);
        messageView.setText(context.getText(R.string.using_mobile_networks));

        builder.setView(layout);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // context here is the final parameter captured by the listener, not the static
                // field, so clear() does not change it.
                if (context != null) {
                    Intent intent = new Intent("com.samsung.videohub.download.CAHRGEPOPUP");
                    intent.putExtra("charge_popup_message", 1);
                    context.sendBroadcast(intent);
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (context != null) {
                    Intent intent = new Intent("com.samsung.videohub.download.CAHRGEPOPUP");
                    intent.putExtra("charge_popup_message", 0);
                    context.sendBroadcast(intent);
                }

            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.alert_attention));
        pd.setIcon(R.drawable.tw_ic_dialog_alert);
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (context != null) {
                        Intent intent = new Intent("com.samsung.videohub.download.CAHRGEPOPUP");
                        intent.putExtra("charge_popup_message", 0);
                        context.sendBroadcast(intent);
                    }
                }
                return false;
            }
        });

        pd.show();
        return pd;
    }

    /**
     * Builds one dialog per CommonStructure.NoticeInfo and shows only the first one built; the
     * others stay hidden in the returned list for the caller. Suppressed notices leave a null
     * entry, so each index still matches the notice's position in items. A null items list returns
     * null.
     */
    public static ArrayList showPromotions(final Context context, final ArrayList items, final Handler handler) {

        ArrayList popups = null;

        if (items != null) {
            popups = new ArrayList();

            for (int i = 0; i < items.size(); i++) {
                // i is passed as position, which the Close button later reports as arg2.
                PopupDialog p = showPromotion(context, (CommonStructure.NoticeInfo) items.get(i), i, handler);
                popups.add(p);
            }

            if (popups != null && popups.size() > 0) {
                for (int i = 0; i < popups.size(); i++) {
                    PopupDialog p = (PopupDialog) popups.get(i);
                    if (p != null) {
                        // Only one dialog is shown here; calling show() again on an already
                        // showing entry has no effect.
                        p.show();
                        break;
                    }
                }
            }
        }

        return popups;
    }

    /**
     * Builds, but never shows, a promotion dialog. It returns null when the item is null, when
     * noticeRepititionDays or noticeRepititionOption is null, or when a stored record suppresses
     * the item. Fields used: noticeImageUrl is the image URL, noticeMessage the message,
     * noticeTitle the dialog title, noticeRepititionOption "N" hides the checkbox,
     * noticeButtonOption "02" adds a Go button, and a non-empty imageLink makes the image clickable.
     */
    public static PopupDialog showPromotion(Context mContext, final CommonStructure.NoticeInfo item, final int position, final Handler handler) {
        context = mContext;

        PopupDialog pd = null;
        MyMediaDatabase db = MyMediaDatabase.getInstance(context);

        if (item == null || item.noticeRepititionDays == null || item.noticeRepititionOption == null) {
            return null;
        }

        // Looked up by noticeId; a null result means no stored record, so the promotion is built.
        CommonStructure.DownloadRecord smartPopup = db.getSmartPopup(item.noticeId);

        // A stored record with repetitionOption "0" suppresses the promotion permanently. With popupYn "Y",
        // limitTime holds a time in milliseconds, and the promotion stays hidden until then. Once
        // that time has passed, the flag is reset to "N" and the promotion shows.
        if (smartPopup != null) {
            if (smartPopup.repetitionOption.equals("0")) {
                return null;
            } else if (smartPopup.popupYn.equals("Y")) {
                if (smartPopup.limitTime > System.currentTimeMillis()) {
                    return null;
                } else {
                    db.updateSmartPopupYn(smartPopup.noticeId, "N");
                }
            }
        }

        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.smart_popup_dialog, null);

        final ImageView imageView = (ImageView) layout.findViewById(R.id.iv_smart_post);
        String posterUrl = item.noticeImageUrl;
        // With a URL the image view is shown even if loadAndCache returns null, in which case
        // setDefaultImage fills it.
        if (posterUrl != null && posterUrl.length() > 0) {
            imageView.setVisibility(View.VISIBLE);

            Drawable drawable = DrawableLoader.getInstance().loadAndCache(posterUrl);
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            } else {
                CommonUtils.setDefaultImage(imageView, 0);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }

        TextView messageView = (TextView) layout.findViewById(R.id.tv_message);
        // A null message falls back to the promotion string.
        if (item.noticeMessage != null) {
            messageView.setText(item.noticeMessage);
        } else {
            messageView.setText(context.getText(R.string.promotion));
        }
        final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.cb_agree);
        applyCheckBoxPadding(context, checkBox);

        // noticeRepititionDays must parse as an int, or this throws NumberFormatException. "0" gives the
        // do-not-show-again label; any other number fills the skip_this_message format.
        int expiredDate = Integer.parseInt(item.noticeRepititionDays);

        if (item.noticeRepititionOption.equals("N")) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);

            if (item.noticeRepititionDays.equals("0")) {
                checkBox.setText(R.string.do_not_show_again);
            } else {
                checkBox.setText(String.format(context.getText(R.string.skip_this_message).toString(), expiredDate));
            }
        }

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        builder.setView(layout);

        // Close sends what 0 with the notice as obj, arg1 1 when the checkbox is ticked, and arg2
        // the notice's index from showPromotions. Nothing here records the skip, so the handler
        // has to.
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = item;

                    if (checkBox.isChecked()) {
                        msg.arg1 = 1;
                    } else {
                        msg.arg1 = 0;
                    }

                    msg.arg2 = position;
                    handler.sendMessageDelayed(msg, delayMillis);
                }
            }
        });

        if (item.imageLink != null && item.imageLink.length() > 0) {
            // Tapping the image sends what 1 with arg2 1 but leaves the dialog open; the Go button
            // below sends what 1 with arg2 2 and closes it. Both carry the checkbox state in arg1.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = item;

                        if (checkBox.isChecked()) {
                            msg.arg1 = 1;
                        } else {
                            msg.arg1 = 0;
                        }

                        msg.arg2 = 1;
                        handler.sendMessageDelayed(msg, delayMillis);
                    }
                }
            });
        }

        if (item.noticeButtonOption != null && item.noticeButtonOption.equals("02")) {
            builder.setPositiveButton(R.string.go, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = item;

                        if (checkBox.isChecked()) {
                            msg.arg1 = 1;
                        } else {
                            msg.arg1 = 0;
                        }

                        msg.arg2 = 2;
                        handler.sendMessageDelayed(msg, delayMillis);
                    }
                }
            });
        }

        pd = fromBuilder(context, builder);

        if (item != null && item.noticeTitle != null) {
            pd.setTitle(item.noticeTitle);
        } else {
            pd.setTitle(context.getText(R.string.promotion_notice));
        }

        // Back sends a bare 0 with no notice, checkbox state or position, unlike Close.
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }
                }
                return false;
            }
        });

        // Returned without being shown; showPromotions or the caller shows it.
        return pd;
    }

    /**
     * message is a string resource id. OK sits on the negative button and only closes; More, the
     * positive button, opens the FAQ page and then closes. No handler is involved, and back goes
     * to createDialog's listener.
     */
    public static PopupDialog showNoticeWithMore(final Context mContext, final int message) {
        context = mContext;
        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(message);

        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.more, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                CommonUtils.openFaqPage(mContext);
                dialog.dismiss();
            }
        });

        PopupDialog pd = fromBuilder(context, builder);
        pd.setTitle(context.getText(R.string.notice));

        pd.show();
        return pd;
    }

    /**
     * The setters act on the already-created dialog and return this, so calls can be chained
     * before show().
     */
    public PopupDialog setTitle(CharSequence title) {
        dialog.setTitle(title);
        return this;
    }

    public PopupDialog setMessage(CharSequence message) {
        dialog.setMessage(message);
        return this;
    }

    public PopupDialog setIcon(int drawable) {
        dialog.setIcon(drawable);
        return this;
    }

    public PopupDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    /**
     * Replaces the listener createDialog installed; the dialog keeps only one key listener.
     */
    public PopupDialog setOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
        return this;
    }

    /**
     * Does nothing when the dialog is not showing; exceptions thrown while dismissing are printed
     * and swallowed.
     */
    public void dismiss() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Has no effect on a dialog that is already showing, so a second call does not reopen it;
     * exceptions are printed and ignored.
     */
    public void show() {
        if (dialog != null) {
            try {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts message into the single shared Toast, creating it on first use and afterwards only
     * updating text and duration, so a new message replaces the text of one still on screen. A
     * null context returns at once.
     */
    public static void showToast(Context context, final CharSequence message, final int duration) {
        if (context == null) {
            return;
        }

        // clear() nulls the lock, so it is rebuilt here before being used as a monitor.
        if (toastLock == null) {
            toastLock = new AtomicBoolean(false);
        }

        synchronized (toastLock) {
            // The old toast is cancelled before reuse only when the layout code is 0 on versions
            // below API 14.
            if (NetworkUtil.getScreenLayoutCode(context) == 0 && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                cancelToast();
            }

            if (toast == null) {
                // Created with empty text, which is set below. The Toast keeps the context of this
                // first call for all later calls too.
                toast = Toast.makeText(context, "", duration);
            }

            try {
                toast.setText(message);
                toast.setDuration(duration);
                toast.show();
            } catch (Exception e) {
                toast = null;
                e.printStackTrace();
                if (!toastLock.get()) {
                    toastLock.set(true);
                    showToast(context, message, duration);
                }

                toastLock.set(false);
            }
        }
    }

    /**
     * No-op when no toast exists.
     */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Affects only the listener createDialog installs, for every dialog at once.
     */
    public static void setBackDisabled(boolean disabled) {
        backDisabled = disabled;
    }

    /**
     * False when no dialog exists.
     */
    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }

    /**
     * Only on API 17 and 18 it adds 10 dp to the current left padding, rounded to whole pixels:
     * density 1.5 gives (int)(15 + 0.5) = 15 px, density 2.625 gives (int)(26.25 + 0.5) = 26 px.
     * Each call adds again, so calling it twice on one checkbox doubles the extra padding.
     */
    public static void applyCheckBoxPadding(Context context, CheckBox cb) {
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 || android.os.Build.VERSION.SDK_INT == 18) {
            float dp = 10 * context.getResources().getDisplayMetrics().density;
            cb.setPadding((int) (dp + 0.5f) + cb.getPaddingLeft(), cb.getPaddingTop(), cb.getPaddingRight(), cb.getPaddingBottom());
        }
    }

    /**
     * Radio-button list over CommonStructure.PlayerState rows for showSelectPricing. Each row's
     * resumable field serves as its checked flag; select leaves only the chosen row checked.
     */
    public static class PriceTypeAdapter extends BaseAdapter {
        private Context context;
        private ArrayList items;
        private int pricingMode;
        private LayoutInflater inflater;

        public PriceTypeAdapter(Context context, ArrayList items, int mode) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            this.items = items;
            this.pricingMode = mode;
        }

        /**
         * Unchecks every row except position, then redraws; an out-of-range position unchecks all
         * rows, and getSelected then returns null.
         */
        public void select(int position) {
            for (int i = 0; i < items.size(); i++) {
                if (i == position) {
                    ((CommonStructure.PlayerState) items.get(i)).resumable = true;
                } else {
                    ((CommonStructure.PlayerState) items.get(i)).resumable = false;
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Reuses convertView and its holder when one is given. Every bind attaches a new radio
         * listener capturing this position, so a recycled row selects the row it now shows.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            PriceViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.select_quality_list_row, null);

                holder = new PriceViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_price_type);
                holder.dataView = (TextView) convertView.findViewById(R.id.tv_data);
                holder.radioButton = (RadioButton) convertView.findViewById(R.id.rb_select);

                convertView.setTag(holder);
            } else {
                holder = (PriceViewHolder) convertView.getTag();
            }

            // In rental mode a row whose reRentalYn is "Y" gets the hd_price or sd text followed
            // by " - " and the re_rental text. reRentalYn must be non-null in mode 1, as equals is
            // called on it.
            if (pricingMode == 1 && ((CommonStructure.PlayerState) items.get(position)).reRentalYn.equals("Y")) {
                if (((CommonStructure.PlayerState) items.get(position)).id.equals("01")) {
                    holder.titleView.setText(this.context.getText(R.string.hd_price) + " - " + this.context.getText(R.string.re_rental).toString());
                } else if (((CommonStructure.PlayerState) items.get(position)).id.equals("02")) {
                    holder.titleView.setText(this.context.getText(R.string.sd) + " - " + this.context.getText(R.string.re_rental).toString());
                }
            } else {
                if (((CommonStructure.PlayerState) items.get(position)).id.equals("01")) {
                    holder.titleView.setText(this.context.getText(R.string.hd_price));
                } else if (((CommonStructure.PlayerState) items.get(position)).id.equals("02")) {
                    holder.titleView.setText(this.context.getText(R.string.sd));
                }
            }

            holder.dataView.setText(((CommonStructure.PlayerState) items.get(position)).name);
            // The radio button mirrors the row's flag, so select plus notifyDataSetChanged is what
            // moves the check.
            holder.radioButton.setChecked(((CommonStructure.PlayerState) items.get(position)).resumable);
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });

            return convertView;
        }

        public int getCount() {
            return this.items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * Every row reports id 0; callers go by position.
         */
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Returns the first checked row, or null when none is checked.
         */
        public CommonStructure.PlayerState getSelected() {
            for (int i = 0; i < items.size(); i++) {
                if (((CommonStructure.PlayerState) items.get(i)).resumable) {
                    return (CommonStructure.PlayerState) items.get(i);
                }
            }

            return null;
        }

        class PriceViewHolder {
            TextView titleView;
            TextView dataView;
            RadioButton radioButton;
        }
    }

    /**
     * Same selection model as PriceTypeAdapter for the showSelectQuality rows, with fhd, hd and sd
     * labels and no re-rental handling.
     */
    public static class QualityAdapter extends BaseAdapter {
        private Context context;
        private ArrayList items;
        private LayoutInflater inflater;

        public QualityAdapter(Context context, ArrayList items) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            this.items = items;
        }

        /**
         * Unchecks every row except position and redraws; an out-of-range position leaves all rows
         * unchecked.
         */
        public void select(int position) {
            for (int i = 0; i < items.size(); i++) {
                if (i == position) {
                    ((CommonStructure.PlayerState) items.get(i)).resumable = true;
                } else {
                    ((CommonStructure.PlayerState) items.get(i)).resumable = false;
                }
            }

            notifyDataSetChanged();
        }

        /**
         * Holder reuse and per-bind radio listeners work as in PriceTypeAdapter, so recycled rows
         * select their current position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            QualityViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.select_quality_list_row, null);

                holder = new QualityViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_price_type);
                holder.dataView = (TextView) convertView.findViewById(R.id.tv_data);
                holder.radioButton = (RadioButton) convertView.findViewById(R.id.rb_select);

                convertView.setTag(holder);
            } else {
                holder = (QualityViewHolder) convertView.getTag();
            }

            // Only ids "21", "01" and "02" set a title; showSelectQuality creates rows with no
            // other ids.
            if (((CommonStructure.PlayerState) items.get(position)).id.equals("21")) {
                holder.titleView.setText(this.context.getText(R.string.fhd));
            } else if (((CommonStructure.PlayerState) items.get(position)).id.equals("01")) {
                holder.titleView.setText(this.context.getText(R.string.hd));
            } else if (((CommonStructure.PlayerState) items.get(position)).id.equals("02")) {
                holder.titleView.setText(this.context.getText(R.string.sd));
            }

            holder.dataView.setText(((CommonStructure.PlayerState) items.get(position)).name);
            holder.radioButton.setChecked(((CommonStructure.PlayerState) items.get(position)).resumable);
            holder.radioButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    select(position);
                }
            });

            return convertView;
        }

        public int getCount() {
            return this.items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Returns the first checked row, or null when none is checked.
         */
        public CommonStructure.PlayerState getSelected() {
            for (int i = 0; i < items.size(); i++) {
                if (((CommonStructure.PlayerState) items.get(i)).resumable) {
                    return (CommonStructure.PlayerState) items.get(i);
                }
            }

            return null;
        }

        class QualityViewHolder {
            TextView titleView;
            TextView dataView;
            RadioButton radioButton;
        }
    }

    /**
     * Rows announcing new episodes. items must hold CommonStructure.ThumbnailInfo, and rows are recycled
     * through the view holder.
     */
    public static class EpisodeUpdateAdapter extends BaseAdapter {
        private Context context;
        ArrayList episodes;
        private LayoutInflater inflater;

        /**
         * Keeps the caller's list reference rather than a copy, so getCount and getView always
         * read its current contents.
         */
        public EpisodeUpdateAdapter(Context context, ArrayList items) {
            this.context = context;
            this.episodes = items;
            inflater = LayoutInflater.from(this.context);
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            EpisodeViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.new_episode_dialog_row, null);

                holder = new EpisodeViewHolder();
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_update_image);
                holder.messageView = (TextView) convertView.findViewById(R.id.tv_update_notice);

                convertView.setTag(holder);
            } else {
                holder = (EpisodeViewHolder) convertView.getTag();
            }

            // A newEpisodeCount above 1 uses the plural string, with that count and then the title.
            // Otherwise the singular string takes the title only.
            if (((CommonStructure.ThumbnailInfo) episodes.get(position)).newEpisodeCount > 1) {
                holder.messageView.setText(String.format((String) context.getText(R.string.episodes_added), ((CommonStructure.ThumbnailInfo) episodes.get(position)).newEpisodeCount,
                        ((CommonStructure.ThumbnailInfo) episodes.get(position)).productTitle));
            } else {
                holder.messageView.setText(String.format((String) context.getText(R.string.episode_added), ((CommonStructure.ThumbnailInfo) episodes.get(position)).productTitle));
            }

            // thumbnailUrl is passed as the image source, with placeholder 0.
            CommonUtils.setCachedImage(holder.thumbnail, ((CommonStructure.ThumbnailInfo) episodes.get(position)).thumbnailUrl, 0);
            return convertView;
        }

        public int getCount() {
            return this.episodes.size();
        }

        public Object getItem(int position) {
            return episodes.get(position);
        }

        /**
         * Every row reports id 0; the click listener in showSeasonPassUpdate goes by position.
         */
        public long getItemId(int position) {
            return 0;
        }

        class EpisodeViewHolder {
            ImageView thumbnail;
            TextView messageView;
        }
    }
}
