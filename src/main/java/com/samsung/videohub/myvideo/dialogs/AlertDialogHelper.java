/*
 * Builds and shows the app's modal dialogs: a mobile-data charge warning, file details, delete,
 * quality select and change, sort or view choice, download confirm and stop download, plus a
 * shared toast. Each static show method sets up an AlertDialog.Builder, often with an inflated
 * layout, and hands it to createHelper, which creates the dialog, stores the context in a static
 * field and installs a default key listener. Most show methods then replace that listener with
 * their own. Button and back-key results go either to broadcast intents or to a caller's Handler
 * as delayed Messages, where what=1 means confirm and what=0 means cancel or back. Two adapters
 * feed the list views: one shows label and value rows from maps, the other shows QualityInfo rows
 * whose isSelected flags hold the current choice.
 */
package com.samsung.videohub.myvideo.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.samsung.videohub.ResourceIds;
import com.samsung.videohub.myvideo.common.QualityInfo;
import com.samsung.videohub.myvideo.common.Utils;
import com.samsung.videohub.myvideo.customview.CustomTextView;
import com.samsung.videohub.myvideo.database.SVDatabaseContorller;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AlertDialogHelper {

    /**
     * The dialog built by initDialog. It is null until createHelper runs, which is why dismiss,
     * show and isShowing check it first.
     */
    private AlertDialog dialog;
    /**
     * Static, so it is overwritten by the constructor, by createHelper and by most show methods,
     * and it holds whichever context was used last. The default back-key handler casts it to
     * Activity, and showFileInfoDialog reads resources through it.
     */
    private static Context context = null;
    /**
     * Delay in milliseconds applied to every Handler message sent from these dialogs. It is public
     * and static, so changing it affects all dialogs at once.
     */
    public static long delayMillis = 20L;
    /**
     * One toast shared by all showToast calls. Later messages replace its text instead of stacking
     * new toasts.
     */
    private static Toast toast;
    /**
     * Used both as the monitor for showToast and as a flag that is set while the single retry
     * after a failed show is running.
     */
    private static AtomicBoolean toastLock = new AtomicBoolean(false);
    /**
     * Map keys that newInfoEntry callers write and that MoreinfoAdpater.getView reads. The label
     * is stored under this key and the value under infoDataKey.
     */
    private static String titleKey = "TITLE";
    private static String infoDataKey = "INFODATA";

    /**
     * Adapter over a list of HashMaps, each with a label under titleKey and a value under
     * infoDataKey, as built by newInfoEntry in showFileInfoDialog.
     */
    public static class MoreinfoAdpater extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private ArrayList array;

        public MoreinfoAdpater(Context context, ArrayList moreinfoList) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            this.array = moreinfoList;
        }

        @Override
        public int getCount() {
            return array.size();
        }

        @Override
        public Object getItem(int arg0) {
            return array.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Every row reports id 0, so rows cannot be told apart by id; callers work with
            // positions.
            return 0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            ViewHolder viewHolder;
            if (arg1 == null) {
                arg1 = inflater.inflate(ResourceIds.LayoutRes.video_more_info_list, null);
                viewHolder = new ViewHolder();
                viewHolder.titleView = (CustomTextView) arg1.findViewById(ResourceIds.Id.tv_file_name_title);
                viewHolder.dataView = (CustomTextView) arg1.findViewById(ResourceIds.Id.tv_file_name_data);
                arg1.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) arg1.getTag();
            }

            // Each element must be a HashMap whose two values are CharSequences; any other element
            // type fails the cast here.
            HashMap item = (HashMap) array.get(arg0);
            viewHolder.titleView.setText((CharSequence) item.get(titleKey));
            viewHolder.dataView.setText((CharSequence) item.get(infoDataKey));
            // Marks the value view as selected on every bind; a TextView only runs marquee
            // scrolling while it is selected, if its layout turns marquee on.
            viewHolder.dataView.setSelected(true);

            return arg1;

        }

        /**
         * Caches the two text views of one row so getView can skip findViewById when it rebinds a
         * recycled row.
         */
        class ViewHolder {
            CustomTextView titleView;
            CustomTextView dataView;
        }

    }

    /**
     * Adapter over QualityInfo items in which the selection is stored on the items themselves
     * through isSelected. It keeps the caller's list reference, so selection changes are visible
     * to the caller through the same objects.
     */
    public static class SelectDownloadQualityAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private ArrayList qualities;

        public SelectDownloadQualityAdapter(Context context, ArrayList qualities) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            this.qualities = qualities;
        }

        /**
         * Per-row cache of the label, size text and radio button, stored in the row's tag.
         */
        class ViewHolder {
            CustomTextView titleView;
            CustomTextView dataView;
            RadioButton checkBox;
        }

        /**
         * Sets selected on the item at position only and clears every other item. An out-of-range
         * index clears them all, and getSelectedQuality then returns null. The refresh redraws the
         * radio buttons to match.
         */
        public void selectItem(int position) {
            for (int i = 0; i < qualities.size(); i++) {
                if (i == position) {
                    ((QualityInfo) qualities.get(i)).isSelected = true;
                } else {
                    ((QualityInfo) qualities.get(i)).isSelected = false;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(ResourceIds.LayoutRes.video_quality_list_row, null);
                viewHolder = new ViewHolder();
                viewHolder.titleView = (CustomTextView) convertView.findViewById(ResourceIds.Id.tv_price_type);
                viewHolder.dataView = (CustomTextView) convertView.findViewById(ResourceIds.Id.tv_data);
                viewHolder.checkBox = (RadioButton) convertView.findViewById(ResourceIds.Id.rb_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            QualityInfo qualityInfo = (QualityInfo) qualities.get(position);
            String labelFlag;
            // qualityLevel 1 shows the file size line and uses the content label pattern. Any
            // other level hides the size line and uses the streaming label pattern.
            if (qualityInfo.qualityLevel == 1) {
                labelFlag = " " + this.context.getString(ResourceIds.StringIds.content);
                viewHolder.dataView.setVisibility(View.VISIBLE);
                viewHolder.dataView.setText(Utils.formatFileSize(this.context, qualityInfo.fileSize));
            } else {
                labelFlag = " " + this.context.getString(ResourceIds.StringIds.streaming);
                viewHolder.dataView.setVisibility(View.GONE);
            }
            // The label resource, with a space put in front, is used as a format pattern and
            // profileCode is its argument. For example, with a pattern of "%s" and profileCode
            // "HD" the title becomes " HD".
            viewHolder.titleView.setText(String.format(labelFlag, qualityInfo.profileCode));

            // The checked state is always read from the model, so a reused row does not keep the
            // check mark of the row it last showed.
            viewHolder.checkBox.setChecked(((QualityInfo) qualities.get(position)).isSelected);
            // A new listener is attached on each bind so that it captures this row's position.
            // Clicking the radio button then selects that position, the same as tapping the row
            // where the dialog wires a row-click listener.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    selectItem(position);
                }
            });

            return convertView;
        }

        @Override
        public int getCount() {
            return qualities.size();
        }

        @Override
        public Object getItem(int arg0) {
            return qualities.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Scans from index 0 and returns the first selected item, or null when none is selected.
         * After any selectItem call at most one item can be selected, so this is the chosen item.
         */
        public QualityInfo getSelectedQuality() {
            for (int i = 0; i < qualities.size(); i++) {
                if (((QualityInfo) qualities.get(i)).isSelected) {
                    return (QualityInfo) qualities.get(i);
                }
            }
            return null;
        }

    }

    /**
     * Private, so instances come only from createHelper. The assignment writes the static context
     * field.
     */
    private AlertDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * builder.create() builds the dialog from the builder's current settings, so the view and
     * buttons must be set on the builder before createHelper is called. Later changes to the
     * builder do not reach this dialog.
     */
    private void initDialog(AlertDialog.Builder builder) {
        dialog = builder.create();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Keys other than the long-pressed menu key return false, so the dialog's normal
                // key handling still runs after this listener.
                boolean isOnKeyDown = false;
                // Swallow a long press on the menu key
                if(keyCode == KeyEvent.KEYCODE_MENU && (event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0) {
                    return true;
                }
                // On key-up of back, the Activity held in the static context is finished, which
                // closes the screen behind the dialog. This requires that the context last stored
                // there is an Activity.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((Activity) context).finish();
                    }
                }
                return isOnKeyDown;
            }
        });
    }

    /**
     * These setters act on the already created dialog and return this so calls can be chained.
     * They work only after createHelper has run.
     */
    public AlertDialogHelper setTitle(CharSequence charSequence) {
        dialog.setTitle(charSequence);
        return this;
    }

    public AlertDialogHelper setMessage(CharSequence charSequence) {
        dialog.setMessage(charSequence);
        return this;
    }

    public AlertDialogHelper setIcon(int drawableId) {
        dialog.setIcon(drawableId);
        return this;
    }

    /**
     * Replaces the default key listener completely, including the back-key behavior that finishes
     * the Activity.
     */
    public AlertDialogHelper setOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
        return this;
    }

    /**
     * Dismisses only a showing dialog. Any exception thrown while dismissing is printed and
     * swallowed, so callers never see it.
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
     * Skips the call when the dialog is already showing, so repeated calls do not reopen it.
     * Exceptions are printed and swallowed, as in dismiss.
     */
    public void show() {
        if (dialog != null) {
            try {
                if(!dialog.isShowing()) {
                    dialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showToast(Context context, CharSequence charSequence, int time) {
        if (context != null) {
            // Rebuilds the lock if it is null, so that the synchronized block always has a
            // monitor.
            if (toastLock == null) {
                toastLock = new AtomicBoolean(false);
            }
            synchronized (toastLock) {
                // Below API level 14 the current toast is cancelled before it is reused. From
                // level 14 on, the shared toast is updated in place.
                if (Build.VERSION.SDK_INT < 14) {
                    cancelToast();
                }
                // Created lazily with empty text, using the context of the first call that finds
                // it null. Later calls reuse it whatever context they pass.
                if (toast == null) {
                    toast = Toast.makeText(context, "", time);
                }
                try {
                    toast.setText(charSequence);
                    toast.setDuration(time);
                    toast.show();
                } catch (Exception e) {
                    // Clearing the toast makes the retry build a new one. Trace: the first failure
                    // sets the flag and calls again, re-entering the same monitor because Java
                    // locks are reentrant. If that call also fails, its catch sees the flag set
                    // and does not recurse, and each level clears the flag on its way out.
                    toast = null;
                    e.printStackTrace();
                    // Retry once with a fresh toast
                    if (!toastLock.get()) {
                        toastLock.set(true);
                        showToast(context, charSequence, time);
                    }
                    toastLock.set(false);
                }
            }
        }
    }

    /**
     * Hides the shared toast but keeps the instance, so the next showToast reuses it.
     */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Reports false before a dialog exists, as well as when it is hidden.
     */
    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }

    /**
     * Each show method calls this last, after configuring the builder. It stores the context in
     * the static field before the constructor stores it again.
     */
    public static AlertDialogHelper createHelper(Context context, AlertDialog.Builder builder) {
        AlertDialogHelper.context = context;
        AlertDialogHelper helper = new AlertDialogHelper(context);
        helper.initDialog(builder);
        return helper;
    }

    /**
     * Warns before a download over mobile data and reports the answer through broadcast intents
     * instead of a Handler.
     */
    public static AlertDialogHelper showChargeDialog(final Context context) {
        AlertDialogHelper.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater flater = LayoutInflater.from(context);
        LinearLayout linearLayout = (LinearLayout) flater.inflate(ResourceIds.LayoutRes.video_message_dialog, null);
        CustomTextView message = (CustomTextView) linearLayout.findViewById(ResourceIds.Id.tv_message);
        int mobileType = Utils.getMobileNetworkType(context);
        String videohub_yn = SVDatabaseContorller.getInstance(context).getMediaHubValue("videohub_yn");
        String messageStr;
        // "Y".equals also treats a null stored value as not "Y", which sends the choice to the
        // network-type switch.
        if("Y".equals(videohub_yn)) {
            messageStr = context.getText(ResourceIds.StringIds.lite_using_mobile_networks).toString();
        }else {
            // Network type 1 picks the 3G charge text and type 2 the 4G charge text. Any other
            // value, or a stored "Y" above, shows the general mobile-network text.
            switch (mobileType) {
            case 1: messageStr = context.getText(ResourceIds.StringIds.lite_charge_for_3g_download).toString();
                break;
            case 2:messageStr = context.getText(ResourceIds.StringIds.lite_charge_for_4g_download).toString();
                break;
            default:
                messageStr = context.getText(ResourceIds.StringIds.lite_using_mobile_networks).toString();
            }
        }

        message.setText(messageStr);
        builder.setView(linearLayout);

        // Both buttons send their result action first and the dismiss action second. Builder
        // buttons also close the dialog on their own after the click.
        builder.setPositiveButton(ResourceIds.StringIds.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.sendBroadcast(new Intent("download_request_charge_dialog_ok"));
                context.sendBroadcast(new Intent("dismiss_download_request_charge_dialog"));
            }
        });
        builder.setNegativeButton(ResourceIds.StringIds.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.sendBroadcast(new Intent("download_request_charge_dialog_cancel"));
                context.sendBroadcast(new Intent("dismiss_download_request_charge_dialog"));
            }
        });

        AlertDialogHelper helper = AlertDialogHelper.createHelper(context, builder);
        helper.setTitle(context.getText(ResourceIds.StringIds.lite_alert_attention));
        // Icon resource id 0 shows the dialog without an icon.
        helper.setIcon(0);
        // Back on key-up sends the same two broadcasts as Cancel, and returning false lets the
        // dialog handle back itself. This listener also replaces the default one, so the Activity
        // is not finished.
        helper.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        context.sendBroadcast(new Intent("download_request_charge_dialog_cancel"));
                        context.sendBroadcast(new Intent("dismiss_download_request_charge_dialog"));
                    }
                }
                return false;
            }
        });

        helper.show();
        return helper;
    }

    /**
     * Reads the cursor's current row, which must have "_data" and "title" columns. The cursor is
     * neither moved nor closed here.
     */
    public static AlertDialogHelper showFileInfoDialog(final Context context, Cursor cursor) {
        AlertDialogHelper.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater flater = LayoutInflater.from(context);
        LinearLayout linearLayout = (LinearLayout) flater.inflate(ResourceIds.LayoutRes.video_qulity_dialog, null);

        ListView listView = (ListView) linearLayout.findViewById(ResourceIds.Id.lv_quality_list);
        // Replaces the list's row highlight drawable with the given selector resource.
        Drawable selectorDrawable = AlertDialogHelper.context.getResources().getDrawable(ResourceIds.Drawable2.selector_lite_blank_list);
        listView.setSelector(selectorDrawable);
        ArrayList array = new ArrayList();

        String filePath = cursor.getString(cursor.getColumnIndex("_data"));
        HashMap map = null;
        String fileSize = null;
        String changedDate = null;
        String mimeType = null;
        // Format, size and date are worked out only when a path exists. File.lastModified() and
        // length() return 0 for a missing file, so such a file shows a size of 0 and the epoch
        // date.
        if(filePath != null) {
            File saveFile = new File(filePath);
            long date = saveFile.lastModified();
            // The type comes from the file extension alone. An unknown extension gives null, which
            // drops the format row below.
            mimeType = getMimeType(saveFile.getAbsolutePath());
            fileSize = Utils.formatFileSize(AlertDialogHelper.context, saveFile.length());
            changedDate = DateFormat.format("yyyy-MM-dd", new Date(date)).toString();
        }

        String title = cursor.getString(cursor.getColumnIndex("title"));

        // Rows are added in a fixed order: name, format, size, date. Each row appears only when
        // its value is non-null, so the list can be empty.
        if (title != null) {
            map = newInfoEntry(titleKey, AlertDialogHelper.context.getResources().getString(ResourceIds.StringIds.details_file_name) + " : ",
                    infoDataKey, title);
            array.add(map);
        }

        if (mimeType != null) {
            map = newInfoEntry(titleKey, AlertDialogHelper.context.getResources().getString(ResourceIds.StringIds.details_format) + " : ",
                    infoDataKey, mimeType);
            array.add(map);
        }

        if (fileSize != null) {
            map = newInfoEntry(titleKey, AlertDialogHelper.context.getResources().getString(ResourceIds.StringIds.details_file_size) + " : ",
                    infoDataKey, fileSize);
            array.add(map);
        }

        if (changedDate != null) {
            map = newInfoEntry(titleKey, AlertDialogHelper.context.getResources().getString(ResourceIds.StringIds.details_date) + " : ",
                    infoDataKey, changedDate);
            array.add(map);
        }

        MoreinfoAdpater leftAdpater = new MoreinfoAdpater(context, array);
        listView.setAdapter(leftAdpater);

        builder.setView(linearLayout);
        AlertDialogHelper helper = createHelper(context, builder);
        helper.setTitle(context.getText(ResourceIds.StringIds.menu_details));
        // Back closes only this dialog and does not finish the Activity, because this listener
        // replaces the default one.
        helper.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                    }
                }
                return false;
            }
        });
        helper.show();
        return helper;
    }

    /**
     * Builds a two-entry map with titleData under title and infoData under data. If both keys are
     * equal, the second put overwrites the first.
     */
    public static HashMap newInfoEntry(String title, String titleData, String data, String infoData) {
        HashMap item = new HashMap();
        item.put(title, titleData);
        item.put(data, infoData);
        return item;
    }

    /**
     * OK sends what=1. Cancel and back each send what=0. With a null handler nothing is sent, but
     * the buttons still close the dialog.
     */
    public static AlertDialogHelper showDeleteDialog(Context context, final Handler handler) {
        AlertDialogHelper.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater flater = LayoutInflater.from(context);
        LinearLayout linearLayout = (LinearLayout) flater.inflate(ResourceIds.LayoutRes.video_message_dialog, null);
        CustomTextView message = (CustomTextView) linearLayout.findViewById(ResourceIds.Id.tv_message);
        message.setText(context.getText(ResourceIds.StringIds.delete_popup_meesage));

        builder.setView(linearLayout);

        builder.setPositiveButton(ResourceIds.StringIds.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    dialog.dismiss();
                    // The message is posted delayMillis after the dismiss call, so the handler
                    // runs after the dialog has started closing.
                    handler.sendMessageDelayed(msg, delayMillis);
                }
            }
        });

        builder.setNegativeButton(ResourceIds.StringIds.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 0;
                    dialog.dismiss();
                    handler.sendMessageDelayed(msg, delayMillis);
                }
            }
        });
        AlertDialogHelper helper = AlertDialogHelper.createHelper(context, builder);
        helper.setTitle(context.getText(ResourceIds.StringIds.lite_delete));
        helper.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();

                        if (handler != null) {
                            // An empty message with what=0, the same result the Cancel button
                            // sends.
                            handler.sendEmptyMessageDelayed(0, delayMillis);
                        }
                    }
                }
                return false;
            }
        });
        helper.show();
        return helper;
    }

    /**
     * Returns null without showing anything when there are fewer than two qualities. On confirm,
     * arg1 carries productId and obj the chosen label. rentFlag 1 labels the confirm button
     * Download; any other value labels it Play.
     */
    public static AlertDialogHelper showQualitySelectDialog(Context context, ArrayList data, final int productId, int rentFlag,
            final Handler handler) {
        AlertDialogHelper helper = null;
        if (data == null || data.size() <= 1) {
            return helper;
        }
        AlertDialogHelper.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ((QualityInfo) data.get(0)).isSelected = true;

        LayoutInflater flater = LayoutInflater.from(context);
        View dialogView = flater.inflate(ResourceIds.LayoutRes.video_qulity_dialog, null);
        final SelectDownloadQualityAdapter adapter = new SelectDownloadQualityAdapter(context, data);
        ListView listView = (ListView) dialogView.findViewById(ResourceIds.Id.lv_quality_list);
        listView.setAdapter(adapter);
        // Tapping a row selects it the same way as clicking its radio button.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
                adapter.selectItem(arg2);
            }
        });

        // Because the dialog is not cancelable, back does not close it by default. That is why the
        // key listener below dismisses it explicitly.
        builder.setCancelable(false);
        builder.setView(dialogView);

        builder.setPositiveButton(rentFlag == 1 ? ResourceIds.StringIds.download : ResourceIds.StringIds.lite_play,
                new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = productId;
                    // The label is read when OK is clicked, so it matches the most recent tap.
                    msg.obj = adapter.getSelectedQuality().label;
                    handler.sendMessageDelayed(msg, delayMillis);
                }
            }
        });
        builder.setNegativeButton(ResourceIds.StringIds.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                }

            }
        });

        helper = createHelper(context, builder);
        helper.setTitle(context.getText(ResourceIds.StringIds.select_quality));
        helper.setIcon(0);
        helper.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(0, delayMillis);
                        }
                    }
                }
                return false;
            }
        });

        helper.show();
        return helper;
    }

    public static AlertDialogHelper showSortDialog(final Context context, final int sortCategory, String[] arrayItems, final int checkedItem,
            final Handler handler) {
        AlertDialogHelper helper = null;
        String title = "";
        // A list with zero or one options shows nothing and returns null.
        if (arrayItems == null || arrayItems.length <= 1) {
            return null;
        }
        // Category 0 is sort, 1 is view-by and 2 is view. Any other category leaves the title
        // empty, and a tap then stores nothing.
        switch (sortCategory) {
        case 0:
            title = context.getResources().getString(ResourceIds.StringIds.sortyby);
            break;
        case 1:
            title = context.getResources().getString(ResourceIds.StringIds.menu_view_by);
            break;
        case 2:
            title = context.getResources().getString(ResourceIds.StringIds.menu_view);
            break;
        default:
            break;
        }

        final SVDatabaseContorller db = SVDatabaseContorller.getInstance(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A single tap saves the choice and closes the dialog; there is no confirm button, only
        // Cancel.
        builder.setSingleChoiceItems(arrayItems, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int sortOrder = 0;
                boolean bViewByChanged = false;

                switch (sortCategory) {
                case 0:
                    // Map the chosen list position to the stored sort order value
                    switch (which) {
                    // Position 0 stores 2 and position 1 stores 1, while positions 2 and 3 store
                    // their position plus one. Any position past 3 stores 0.
                    case 0:
                        sortOrder = 2;
                        break;
                    case 1:
                        sortOrder = 1;
                        break;
                    case 2:
                        sortOrder = 3;
                        break;
                    case 3:
                        sortOrder = 4;
                        break;
                    default:
                    }
                    db.putMediaHubIntValue("myvideolite_list_sortorder", sortOrder);
                    break;
                case 1:
                    // View-by stores the raw position and is the only category that reports true
                    // in msg.obj.
                    db.putMediaHubIntValue("myvideolite_list_type", which);
                    bViewByChanged = true;
                    break;
                case 2:
                    // List-by stores the raw position, and msg.obj stays false.
                    db.putMediaHubIntValue("myvideolite_list_listby", which);
                    break;
                default:
                    break;
                }

                dialog.dismiss();
                if (handler != null) {
                    // Tapping the option that was already checked sends what=0, although the value
                    // has still been written. For example, with category 1 and checkedItem 0,
                    // tapping item 1 stores 1 and sends what=1 with obj true.
                    if (checkedItem == which) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = bViewByChanged;
                        handler.sendMessageDelayed(msg, delayMillis);
                    }
                }
            }
        });

        // Not cancelable, so back reaches only the key listener, which dismisses and reports
        // what=0.
        builder.setCancelable(false);

        builder.setNegativeButton(ResourceIds.StringIds.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                }

            }
        });

        helper = createHelper(context, builder);
        helper.setTitle(title);
        helper.setIcon(0);
        helper.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(0, delayMillis);
                        }
                    }
                }

                return false;
            }
        });

        helper.show();

        return helper;
    }

    /**
     * Returns null for an empty list. With one quality the list is hidden and confirming uses item
     * 0. The description is formatted with currentLabel, then the quality name, and follows each list
     * tap.
     */
    public static AlertDialogHelper showChangeQualityDialog(final Context context, final ArrayList data, final int productId, final String currentLabel,
            final Handler handler) {
        AlertDialogHelper helper = null;

        // An empty or null list shows nothing and returns null.
        if (data == null || data.size() <= 0) {
            return helper;
        } else {
            AlertDialogHelper.context = context;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater flater = LayoutInflater.from(context);
            View dialogView = flater.inflate(ResourceIds.LayoutRes.video_qulity_dialog, null);
            final CustomTextView description = (CustomTextView) dialogView.findViewById(ResourceIds.Id.tv_change_quality_description);
            ListView listView = (ListView) dialogView.findViewById(ResourceIds.Id.lv_quality_list);

            final SelectDownloadQualityAdapter adapter = new SelectDownloadQualityAdapter(context, data);
            // The list is shown and given the adapter only when there is more than one option.
            // With a single option only the description is visible.
            if (data.size() > 1) {
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
                        // After the new row is selected, the description is rebuilt from
                        // currentLabel and the profileCode of the chosen quality.
                        adapter.selectItem(arg2);
                        QualityInfo info = adapter.getSelectedQuality();
                        description.setText(String.format(context.getString(ResourceIds.StringIds.quality_replace_messsage),
                                currentLabel, info.profileCode));
                    }
                });
            } else {
                listView.setVisibility(View.GONE);
            }
            ((QualityInfo) data.get(0)).isSelected = true;
            description.setVisibility(View.VISIBLE);
            description.setText(String.format(context.getString(ResourceIds.StringIds.quality_replace_messsage),
                    currentLabel, ((QualityInfo) data.get(0)).profileCode));
            builder.setCancelable(false);
            builder.setView(dialogView);
            builder.setPositiveButton(ResourceIds.StringIds.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = productId;
                        // Sent with productId in arg1, in the same form the quality select dialog
                        // uses.
                        msg.obj = adapter.getSelectedQuality().label;
                        handler.sendMessageDelayed(msg, delayMillis);
                    }
                }
            });
            builder.setNegativeButton(ResourceIds.StringIds.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, delayMillis);
                    }

                }
            });
            helper = AlertDialogHelper.createHelper(context, builder);
            helper.setTitle(context.getText(ResourceIds.StringIds.change_quality));
            helper.setIcon(0);
            helper.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(0, delayMillis);
                            }
                        }
                    }
                    return false;
                }
            });

            helper.show();
        }
        return helper;
    }

    /**
     * OK sends what=1 with the same selectedFiles reference in obj, and Cancel sends what=0. No
     * key listener is set, so the default one applies: back on key-up finishes the Activity in the
     * static context.
     */
    public static AlertDialogHelper showDownloadConfirmDialog(final Context context, final ArrayList selectedFiles, final Handler handler){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setPositiveButton(ResourceIds.StringIds.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(handler != null){
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = selectedFiles;
                    handler.sendMessageDelayed(msg, delayMillis);
                }
            }
        });
        builder.setNegativeButton(ResourceIds.StringIds.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if(handler != null){
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                }
            }
        });

        AlertDialogHelper helper = AlertDialogHelper.createHelper(context, builder);
        helper.setTitle(context.getText(ResourceIds.StringIds.lite_delete));
        // The title and message come from the delete strings, and the default icon is not cleared
        // here.
        helper.setMessage(context.getString(ResourceIds.StringIds.item_delete_message));

        helper.show();
        return helper;
    }

    /**
     * Matches the path suffix only, case-sensitively, and the first match wins. For example,
     * "clip.mkv" gives "video/mux/MKV", while "clip.MP4" or an unlisted extension gives null.
     */
    protected static String getMimeType(String filePath) {
        String mimeType = null;
        if (filePath.endsWith(".dcf")) {
            mimeType = "application/vnd.oma.drm.content";
        } else if (filePath.endsWith(".avi")) {
            mimeType = "video/mux/AVI";
        } else if (filePath.endsWith(".mkv")) {
            mimeType = "video/mux/MKV";
        } else if (filePath.endsWith(".divx")) {
            mimeType = "video/mux/DivX";
        } else if (filePath.endsWith(".pyv")) {
            mimeType = "video/vnd.ms-playready.media.pyv";
        } else if (filePath.endsWith(".pya")) {
            mimeType = "audio/vnd.ms-playready.media.pya";
        } else if (filePath.endsWith(".wmv")) {
            mimeType = "video/x-ms-wmv";
        } else if (filePath.endsWith(".wma")) {
            mimeType = "audio/x-ms-wma";
        } else if (filePath.endsWith(".pye")) {
            mimeType = "video/vnd.ms-playready.media.pye";
        } else if (filePath.endsWith(".mp4")) {
            mimeType = "video/mp4";
        } else if (filePath.endsWith(".sm4")) {
            mimeType = "video/vnd.sdrm-media.sm4";
        }
        return mimeType;
    }

    /**
     * Not cancelable. Confirm sends what=1 with productId in arg1 and videoAttrTypeCode in obj. Back sends
     * what=0 before the dismiss.
     */
    public static AlertDialogHelper showStopDownloadDialog(Context context, final int productId, final String videoAttrTypeCode, final Handler handler) {
        AlertDialogHelper.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The message is set on the builder, so it is part of the dialog when createHelper creates
        // it.
        builder.setMessage(ResourceIds.StringIds.lite_stop_download_msg);
        builder.setCancelable(false);
        builder.setPositiveButton(ResourceIds.StringIds.lite_stop_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              if (handler != null) {
                  Message msg = new Message();
                  msg.what = 1;
                  msg.arg1 = productId;
                  msg.obj = videoAttrTypeCode;
                  handler.sendMessageDelayed(msg, delayMillis);
              }
            }
        });
        builder.setNegativeButton(ResourceIds.StringIds.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, delayMillis);
                }
            }
        });
        AlertDialogHelper helper = AlertDialogHelper.createHelper(context, builder);
        helper.setTitle(context.getString(ResourceIds.StringIds.lite_stop_download));
        // Replaces the default listener, so back does not finish the Activity. The explicit
        // dismiss is needed because the dialog is not cancelable.
        helper.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(0, delayMillis);
                        }
                        dialog.dismiss();
                    }
                }
                return false;
            }
        });
        helper.show();
        return helper;
    }

}
