/*
 * Activity screen that lists the media entries under one parent product, filtered by a category
 * (downloaded, downloadable, expired, archived or all) and ordered by a saved sort order. From the
 * list the user can download, pause, resume, cancel, delete, play, archive or restore each entry.
 * Rows come from MyMediaDatabase through loadList, which refills the shared items list that the
 * adapter shows. Download broadcasts and content-provider responses arrive through two receivers
 * registered in onCreate, and most of them end in another loadList. Server calls go through
 * ContentProviderHelper.sendRequest, and each response is matched back by the id kept in
 * refreshRequestId, archiveRequestId or removeRequestId. Almost every action works on
 * selectedItem, so each list or dialog callback sets it before calling handleItemAction, a
 * download or play method, or a popup Handler.
 */
package com.samsung.videohub.screen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.ContentPlayer;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.common.ServiceReadyCheck;
import com.samsung.videohub.ui.Content;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.RequestMessage;
import com.samsung.videohub.contentProvider.ResponseErrorHandler;
import com.samsung.videohub.contentProvider.ResultCache;
import com.samsung.videohub.customview.MHActionBarActivity;
import com.samsung.videohub.customview.MyMediaAdapter;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.download.DownloadHelper;
import com.samsung.videohub.download.DownloadInfo;
import com.samsung.videohub.drm.DrmManager;
import com.samsung.videohub.util.NetworkUtil;

import java.util.ArrayList;

/**
 * Reports back to its caller with the current category as result code. When leaving by back or
 * home it also adds the refresh flag under mymedia_refresh_status. On screen layout 0 it closes
 * itself once its filtered list becomes empty.
 */
public class MyMediaNesting extends MHActionBarActivity
{
    /**
     * Action codes passed from the long-press menus and the adapter listeners to handleItemAction,
     * which switches on them. The values only need to differ from each other.
     */
    private static final int ACTION_CANCEL_DOWNLOADING = 0;
    private static final int ACTION_DOWNLOAD_HD = 2;
    private static final int ACTION_DOWNLOAD_SD = 3;
    private static final int ACTION_DELETE_ALL = 4;
    private static final int ACTION_DELETE_HD = 5;
    private static final int ACTION_DELETE_SD = 6;
    private static final int ACTION_VIEW_DETAIL = 7;
    private static final int ACTION_VIEW_EPISODES = 8;
    private static final int ACTION_RESTORE_TO_MY_VIDEOS = 9;
    private static final int ACTION_DOWNLOAD_FHD = 11;
    private static final int ACTION_DELETE_FHD = 12;

    /**
     * Points to the live screen from onCreate until onDestroy. Because it is static, it holds at
     * most one instance at a time.
     */
    private static MyMediaNesting instance = null;

    /**
     * View references found by setupViews. They are looked up again whenever setupViews reloads
     * the content view, so they always belong to the current layout.
     */
    private RelativeLayout mainListLayout;
    private LinearLayout progressLayout;
    private RelativeLayout noItemLayout;
    private ListView listView;
    private MyMediaAdapter listAdapter;

    /**
     * List filter taken from the launch extras. loadList maps 0 to Downloaded, 2 to Downloadable,
     * 3 to Expired, 5 to Archive, and 1 or any other value to no status filter. On layout 0,
     * setupViews also uses it as an index into the my_media_category array, so it must stay within
     * that array's range.
     */
    private int category;
    /**
     * Parent whose children queryMyMediaList returns. It stays 0 when the screen is launched
     * without extras.
     */
    private int parentProductId;
    /**
     * Becomes true after each loadList and goes false when a manual refresh starts. While it is
     * false, RESPONSE_IMAGE_UPDATED is ignored and showResultMessage uses a dialog instead of a
     * toast.
     */
    private boolean listLoaded;
    /**
     * Set in onPause and cleared in onResume. It is handed to ResponseErrorHandler so that errors
     * arriving while the screen is in the background can be treated differently.
     */
    private boolean paused;

    /**
     * Helpers obtained once in onCreate and shared by every handler, listener and receiver in this
     * screen.
     */
    private ContentProviderHelper requestManager;
    private DownloadHelper downloadManager;
    private MyMediaDatabase cacheDb;
    /**
     * The same list object the adapter shows. The refresh thread receives a copy of it in
     * cacheDb.updateItems.
     */
    private ArrayList items;

    /**
     * 0 is most recent, 1 is A to Z and 2 is HD, matching the three sort menu items. It is passed
     * to queryMyMediaList and saved under mymedia_sort_ondevice for category 0 on layout 0, and
     * under mymedia_sort otherwise.
     */
    private int sortOrder;
    /**
     * Title shown in the action bar on layout 0. It defaults to empty when the launch extras do
     * not carry it.
     */
    private String parentTitle = "";
    /**
     * Set when an archived row's download button starts a restore. onItemRestored reads it to
     * start a download after a successful restore, and the remove response clears it only after
     * that.
     */
    private boolean restoreAndDownload = false;

    /**
     * Radio items of the list-by submenu. Opening om_list_by checks the one matching sortOrder.
     */
    private MenuItem sortRecentItem = null;
    private MenuItem sortAtoZItem = null;
    private MenuItem sortHdItem = null;

    /**
     * Row index of the item last long-pressed or download-clicked. onItemRestored removes the
     * adapter entry at this index, so it must still match the adapter list when the restore
     * response arrives.
     */
    private int selectedPosition = -1;
    /**
     * The entry that every action works on. Each listener sets it before handleItemAction,
     * startDownloadSelected, playSelected or a popup Handler runs. The quality paths write the
     * chosen code into its videoAttrTypeCode.
     */
    private CommonStructure.ProductEntry selectedItem;
    private String itemTitle;
    private int productId;

    /**
     * Non-cancelable spinner shown during archive and restore requests. While it is up, onResume
     * skips its own reload.
     */
    private ProgressDialog progressDialog;
    /**
     * Ids returned by sendRequest for the archive (archive_cmd 01), restore (archive_cmd 02) and
     * refresh (509) requests. contentReceiver compares each response against all three to decide
     * which branch handles it.
     */
    private long archiveRequestId;
    private long removeRequestId;
    private long refreshRequestId;

    /**
     * Screen to open once the sign-in flow returns with request code 3 and result 1.
     * onActivityResult resets it to Not_Request for every result of that request.
     */
    private RequestState pendingRequest = RequestState.Not_Request;
    /**
     * Starts as null. While it stays null and the item is not limited to SD, startDownloadSelected
     * chooses the quality from stored statuses or a picker instead of using this value.
     */
    private String defaultQuality = null;
    /**
     * Refresh button used only on layout 1. Nothing in setupViews assigns it, so setRefreshing
     * checks it for null before touching it.
     */
    private Button refreshButton;

    /**
     * Static, so it is shared by every instance of the screen. contentReceiver creates and
     * dismisses it from broadcasts, and onDestroy dismisses it too.
     */
    private static PopupDialog sdcardDialog = null;
    private MenuItem refreshMenuItem = null;
    private MenuItem listByMenuItem = null;
    /**
     * True while a 509 refresh is running. During that time every options item is blocked, sort
     * and search are disabled, and the flag is handed back to the caller in the result bundle.
     */
    private boolean refreshing = false;
    /**
     * Label inside the spinning refresh action view. It is null when no refresh view is shown,
     * which is why onConfigurationChanged checks it first.
     */
    private TextView refreshText = null;

    /**
     * Which screen the sign-in flow was opened for. It lets onActivityResult finish the navigation
     * the user asked for before signing in.
     */
    private enum RequestState {
        Not_Request,
        Request_Settings,
        Request_My_Page
    }

    /**
     * Builds a context menu for the long-pressed row. The choices depend on the download state of
     * that entry, and each choice maps to one action code for handleItemAction. Returning true
     * marks the long press as handled, so no click follows it.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView parent, View view, final int position, long id) {
            selectedItem = listAdapter.getItem(position);
            selectedPosition = position;
            // Category 5 lists archived entries, which get restore choices instead of download or
            // delete choices.
            if(category != 5) {
                final CharSequence cancelDl = getText(R.string.cancel_downloading);
                final CharSequence viewDetail = getText(R.string.view_detail);
                final CharSequence downloadFHD = getText(R.string.download_fhd);
                final CharSequence downloadHD = getText(R.string.download_hd);
                final CharSequence downloadSD = getText(R.string.download_sd);
                final CharSequence deleteAll = getText(R.string.remove_from_device);
                final CharSequence deleteFhdVersion = getText(R.string.remove_fhd_from_device);
                final CharSequence deleteHdVersion = getText(R.string.remove_hd_from_device);
                final CharSequence deleteSdVersion = getText(R.string.remove_sd_from_device);

                // Kept in fields as well as shown in the dialog title, so later download calls see
                // the same product.
                productId = selectedItem.productId;
                itemTitle = selectedItem.productTitle;
                AlertDialog.Builder builder = new AlertDialog.Builder(MyMediaNesting.this);
                builder.setTitle(itemTitle);
                builder.setIcon(0); // Clear default icon

                // Expected size of the current quality: the 01 format size when videoAttrTypeCode
                // is 01, and the 02 format size for any other code. It stays 0 when the code is
                // null.
                long contentSize = 0;

                if(selectedItem.videoAttrTypeCode != null) {
                    if(selectedItem.videoAttrTypeCode.equals("01"))
                        contentSize = CommonUtils.getFormatSize(selectedItem.formatList, "01");
                    else
                        contentSize = CommonUtils.getFormatSize(selectedItem.formatList, "02");
                }

                // True when the license's video file is complete at contentSize. This is checked
                // first, so a finished file always gets the delete-all and view-detail menu.
                boolean isContentFileExists = CommonUtils.isVideoFileComplete(MyMediaNesting.this,
                        selectedItem.saffronUserLicenseId, selectedItem.saffronItemId, contentSize);

                // True only for pricing 02 or 04 when isRentalExpired reports both licensedDate
                // and dueDate as passed. Such entries never get download choices.
                boolean isDetailInfoExists = (selectedItem.pricingTypeCode.equals("02") || selectedItem.pricingTypeCode.equals("04"))
                        && CommonUtils.isRentalExpired(MyMediaNesting.this, selectedItem.licensedDate)
                        && CommonUtils.isRentalExpired(MyMediaNesting.this, selectedItem.dueDate);

                // Bytes currently on disk for this product and quality. The branches below compare
                // this value with 0 and with contentSize.
                long availableContentSize = CommonUtils.getContentFileSize(MyMediaNesting.this,
                        selectedItem.productId, selectedItem.productTitle, selectedItem.videoAttrTypeCode);

                // Handle the selected Downloaded
                if(isContentFileExists) {
                    // In every builder here, the click index i is the position in that builder's
                    // items array. Each switch must therefore list its cases in the same order as
                    // the array.
                    final CharSequence[] items = { deleteAll, viewDetail };
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            switch(i) {
                                case 0:
                                    handleItemAction(ACTION_DELETE_ALL, position);
                                    break;
                                case 1:
                                    handleItemAction(ACTION_VIEW_DETAIL, position);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }

                else if(availableContentSize > 0 && isDetailInfoExists) {
                    // Both rental dates have passed but some bytes are still on disk, so removing
                    // them is still offered.
                    final CharSequence[] items = { deleteAll, viewDetail };
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            switch(i) {
                                case 0:
                                    handleItemAction(ACTION_DELETE_ALL, position);
                                    break;
                                case 1:
                                    handleItemAction(ACTION_VIEW_DETAIL, position);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }

                else if(availableContentSize <= 0 && isDetailInfoExists) {
                    // Same expiry case with nothing on disk: only the detail view is offered.
                    final CharSequence[] items = { viewDetail };
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            handleItemAction(ACTION_VIEW_DETAIL, position);
                        }
                    });
                }

                else if(availableContentSize >= contentSize) {
                    // Reached when at least the expected size is on disk, which includes
                    // contentSize 0 for a null code. Per-quality choices are built only for
                    // pricing codes other than 03 and 04, and only when HD is available or the
                    // hdmiYn flag is on. Otherwise the single delete-all menu below is used.
                    if (!selectedItem.pricingTypeCode.equals("03") &&
                            !selectedItem.pricingTypeCode.equals("04") &&
                            (NetworkUtil.isHdAvailable(MyMediaNesting.this) || CommonUtils.isFeatureFlagOn(selectedItem.hdmiYn))) {
                        // The 21 status belongs to FHD, the code ACTION_DOWNLOAD_FHD enqueues.
                        // fhdStatus is compared with a constant on the left, so a null value
                        // simply fails the match. hdStatus and sdStatus are dereferenced directly,
                        // so this path expects a stored status for both 01 and 02.
                        String fhdStatus = cacheDb.getFileStatus(selectedItem.productId, "21");
                        String hdStatus = cacheDb.getFileStatus(selectedItem.productId, "01");
                        String sdStatus = cacheDb.getFileStatus(selectedItem.productId, "02");

                        // The seven branches from here pair an FHD status of Downloaded or
                        // Downloadable with HD and SD statuses. Each quality gets delete when
                        // Downloaded and download when Downloadable. For example, FHD
                        // Downloadable, HD Downloaded and SD Downloadable gives download FHD,
                        // delete HD, download SD, view detail.
                        if ("Downloaded".equals(fhdStatus) && hdStatus.equals("Downloaded") && sdStatus.equals("Downloaded")) {
                            final CharSequence[] items = {deleteFhdVersion, deleteHdVersion, deleteSdVersion, viewDetail};
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch (i) {
                                        case 0:
                                            handleItemAction(ACTION_DELETE_FHD, position);
                                            break;
                                        case 1:
                                            handleItemAction(ACTION_DELETE_HD, position);
                                            break;
                                        case 2:
                                            handleItemAction(ACTION_DELETE_SD, position);
                                            break;
                                        case 3:
                                            handleItemAction(ACTION_VIEW_DETAIL, position);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });

                        } else if ("Downloaded".equals(fhdStatus) && hdStatus.equals("Downloaded") && sdStatus.equals("Downloadable")) {
                            final CharSequence[] items = {deleteFhdVersion, deleteHdVersion, downloadSD, viewDetail};
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch (i) {
                                        case 0:
                                            handleItemAction(ACTION_DELETE_FHD, position);
                                            break;
                                        case 1:
                                            handleItemAction(ACTION_DELETE_HD, position);
                                            break;
                                        case 2:
                                            handleItemAction(ACTION_DOWNLOAD_SD, position);
                                            break;
                                        case 3:
                                            handleItemAction(ACTION_VIEW_DETAIL, position);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });

                        } else if ("Downloaded".equals(fhdStatus) && hdStatus.equals("Downloadable") && sdStatus.equals("Downloaded")) {
                            final CharSequence[] items = {deleteFhdVersion, downloadHD, deleteSdVersion, viewDetail};
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch (i) {
                                        case 0:
                                            handleItemAction(ACTION_DELETE_FHD, position);
                                            break;
                                        case 1:
                                            handleItemAction(ACTION_DOWNLOAD_HD, position);
                                            break;
                                        case 2:
                                            handleItemAction(ACTION_DELETE_SD, position);
                                            break;
                                        case 3:
                                            handleItemAction(ACTION_VIEW_DETAIL, position);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });

                        } else if ("Downloaded".equals(fhdStatus) && hdStatus.equals("Downloadable") && sdStatus.equals("Downloadable")) {
                            final CharSequence[] items = {deleteFhdVersion, downloadHD, downloadSD, viewDetail};
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch (i) {
                                        case 0:
                                            handleItemAction(ACTION_DELETE_FHD, position);
                                            break;
                                        case 1:
                                            handleItemAction(ACTION_DOWNLOAD_HD, position);
                                            break;
                                        case 2:
                                            handleItemAction(ACTION_DOWNLOAD_SD, position);
                                            break;
                                        case 3:
                                            handleItemAction(ACTION_VIEW_DETAIL, position);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });

                        } else if ("Downloadable".equals(fhdStatus) && hdStatus.equals("Downloaded") && sdStatus.equals("Downloaded")) {
                            final CharSequence[] items = {downloadFHD, deleteHdVersion, deleteSdVersion, viewDetail};
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch (i) {
                                        case 0:
                                            handleItemAction(ACTION_DOWNLOAD_FHD, position);
                                            break;
                                        case 1:
                                            handleItemAction(ACTION_DELETE_HD, position);
                                            break;
                                        case 2:
                                            handleItemAction(ACTION_DELETE_SD, position);
                                            break;
                                        case 3:
                                            handleItemAction(ACTION_VIEW_DETAIL, position);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });

                        } else if ("Downloadable".equals(fhdStatus) && hdStatus.equals("Downloaded") && sdStatus.equals("Downloadable")) {
                            final CharSequence[] items = {downloadFHD, deleteHdVersion, downloadSD, viewDetail};
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch (i) {
                                        case 0:
                                            handleItemAction(ACTION_DOWNLOAD_FHD, position);
                                            break;
                                        case 1:
                                            handleItemAction(ACTION_DELETE_HD, position);
                                            break;
                                        case 2:
                                            handleItemAction(ACTION_DOWNLOAD_SD, position);
                                            break;
                                        case 3:
                                            handleItemAction(ACTION_VIEW_DETAIL, position);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });

                        } else if ("Downloadable".equals(fhdStatus) && hdStatus.equals("Downloadable") && sdStatus.equals("Downloaded")) {
                            final CharSequence[] items = {downloadFHD, downloadHD, deleteSdVersion, viewDetail};
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch (i) {
                                        case 0:
                                            handleItemAction(ACTION_DOWNLOAD_FHD, position);
                                            break;
                                        case 1:
                                            handleItemAction(ACTION_DOWNLOAD_HD, position);
                                            break;
                                        case 2:
                                            handleItemAction(ACTION_DELETE_SD, position);
                                            break;
                                        case 3:
                                            handleItemAction(ACTION_VIEW_DETAIL, position);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });

                        } else if (hdStatus.equals("Downloaded") && sdStatus.equals("Downloaded")) {
                            // Any status pair not matched by the FHD branches falls through to
                            // these HD and SD pairings, where FHD gets no menu entry of its own.
                            final CharSequence[] items = { deleteHdVersion, deleteSdVersion, viewDetail };
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch(i) {
                                        case 0:
                                            handleItemAction(ACTION_DELETE_HD, position);
                                            break;
                                        case 1:
                                            handleItemAction(ACTION_DELETE_SD, position);
                                            break;
                                        case 2:
                                            handleItemAction(ACTION_VIEW_DETAIL, position);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        } else if (hdStatus.equals("Downloaded") && sdStatus.equals("Downloading")) {
                            // A quality that is still Downloading gets no entry, so only the
                            // finished quality can be removed.
                            final CharSequence[] items = { deleteHdVersion, viewDetail };
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch(i) {
                                        case 0:
                                            handleItemAction(ACTION_DELETE_HD, position);
                                            break;
                                        case 1:
                                            handleItemAction(ACTION_VIEW_DETAIL, position);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        } else if (hdStatus.equals("Downloaded") && sdStatus.equals("Downloadable")) {
                            final CharSequence[] items = { deleteHdVersion, downloadSD, viewDetail };
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch(i) {
                                        case 0:
                                            handleItemAction(ACTION_DELETE_HD, position);
                                            break;
                                        case 1:
                                            handleItemAction(ACTION_DOWNLOAD_SD, position);
                                            break;
                                        case 2:
                                            handleItemAction(ACTION_VIEW_DETAIL, position);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        } else if (hdStatus.equals("Downloading") && sdStatus.equals("Downloaded")) {
                            final CharSequence[] items = { deleteSdVersion, viewDetail };
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch(i) {
                                        case 0:
                                            handleItemAction(ACTION_DELETE_SD, position);
                                            break;
                                        case 1:
                                            handleItemAction(ACTION_VIEW_DETAIL, position);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        } else if (hdStatus.equals("Downloadable") && sdStatus.equals("Downloaded")) {
                            // Checks the same HD condition as the outer branch before offering an
                            // HD download. If it fails, the entry can only be removed as a whole.
                            if (NetworkUtil.isHdAvailable(MyMediaNesting.this) || CommonUtils.isFeatureFlagOn(selectedItem.hdmiYn)) {
                                final CharSequence[] items = { deleteSdVersion, downloadHD, viewDetail };
                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        switch(i) {
                                            case 0:
                                                handleItemAction(ACTION_DELETE_SD, position);
                                                break;
                                            case 1:
                                                handleItemAction(ACTION_DOWNLOAD_HD, position);
                                                break;
                                            case 2:
                                                handleItemAction(ACTION_VIEW_DETAIL, position);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            } else {
                                final CharSequence[] items = { deleteAll, viewDetail };
                                builder.setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        switch (i) {
                                            case 0:
                                                handleItemAction(ACTION_DELETE_ALL, position);
                                                break;
                                            case 1:
                                                handleItemAction(ACTION_VIEW_DETAIL, position);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            }
                        } else {
                            // Every HD and SD status pair not matched above ends here with delete
                            // HD and view detail.
                            final CharSequence[] items = { deleteHdVersion, viewDetail };
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    switch(i) {
                                        case 0:
                                            handleItemAction(ACTION_DELETE_HD, position);
                                            break;
                                        case 1:
                                            handleItemAction(ACTION_VIEW_DETAIL, position);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    } else {
                        // Pricing 03 or 04, or no HD path available: the entry is treated as a
                        // single file.
                        final CharSequence[] items = { deleteAll, viewDetail };
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch(i) {
                                    case 0:
                                        handleItemAction(ACTION_DELETE_ALL, position);
                                        break;
                                    case 1:
                                        handleItemAction(ACTION_VIEW_DETAIL, position);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                }

                else if(!downloadManager.hasDownload(selectedItem.productId, selectedItem.videoAttrTypeCode) && availableContentSize <= 0) {
                    // Reached when less is on disk than expected. With no queued download and
                    // nothing on disk, only the details are offered. For example, contentSize 500,
                    // available 0 and no queued download lands here.
                    if(availableContentSize <= 0) {
                        final CharSequence[] items = { viewDetail };
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                switch(i) {
                                    case 0:
                                        handleItemAction(ACTION_VIEW_DETAIL, position);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                }

                else {
                    // Partly on disk or still queued, so cancelling the download is offered.
                    final CharSequence[] items = { cancelDl, viewDetail };
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            switch(i) {
                                case 0:
                                    handleItemAction(ACTION_CANCEL_DOWNLOADING, position);
                                    break;
                                case 1:
                                    handleItemAction(ACTION_VIEW_DETAIL, position);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }

                AlertDialog alert = builder.create();
                // A tap outside the menu closes it without running any action.
                alert.setCanceledOnTouchOutside(true);
                alert.show();
            } else {
                final CharSequence viewDetail = getText(R.string.view_detail);
                final CharSequence viewEpisodes = getText(R.string.view_episodes);
                final CharSequence restoreToMyVideos = getText(R.string.restore_to_my_videos);

                AlertDialog.Builder builder = new AlertDialog.Builder(MyMediaNesting.this);
                builder.setTitle(selectedItem.productTitle);

                // Entries with nestingStatus offer their episodes instead of a detail page.
                if(selectedItem.nestingStatus) {
                    final CharSequence[] items = { restoreToMyVideos, viewEpisodes };
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            switch (i) {
                                case 0:
                                    // Cleared so that onItemRestored only shows the restored
                                    // toast, instead of starting a download requested by an
                                    // earlier download click.
                                    restoreAndDownload = false;
                                    handleItemAction(ACTION_RESTORE_TO_MY_VIDEOS, position);
                                    break;
                                case 1:
                                    handleItemAction(ACTION_VIEW_EPISODES, position);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } else {
                    final CharSequence[] items = { restoreToMyVideos, viewDetail };
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            switch (i) {
                                case 0:
                                    handleItemAction(ACTION_RESTORE_TO_MY_VIDEOS, position);
                                    break;
                                case 1:
                                    handleItemAction(ACTION_VIEW_DETAIL, position);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }

                AlertDialog alert = builder.create();
                alert.setCanceledOnTouchOutside(true);
                alert.show();
            }

            return true;
        }
    };

    /**
     * Target of the sign-in-first popup shown from om_settings. what 1 records Settings as the
     * pending screen and opens the sign-in flow with request code 3, so onActivityResult can
     * continue to Settings.
     */
    public final Handler signInHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    pendingRequest = RequestState.Request_Settings;
                    ScreenLauncher.launchScreenForResult(MyMediaNesting.this,
                            ScreenLauncher.Screen.SIGN_IN_FLOW, null, 3);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * what 1 shows the progress dialog and sends request 510 with archive_cmd 01 for selectedItem.
     * contentReceiver matches the response by archiveRequestId, marks HD and SD as Archive and
     * deletes their files.
     */
    public final Handler archiveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showProgressDialog(MyMediaNesting.this);

                    ArrayList infos = new ArrayList();
                    CommonStructure.ArchiveRequestInfo info = new CommonStructure.ArchiveRequestInfo();
                    info.orderId = selectedItem.orderId;
                    info.orderItemId = selectedItem.orderItemId;
                    info.productId = selectedItem.productId;
                    infos.add(info);

                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("archive_info", infos);
                    bundle.putString("archive_cmd", "01");
                    archiveRequestId = requestManager.sendRequest(510, bundle);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the quality code picked in showSelectQuality as msg.obj and stores it on
     * selectedItem. Codes that need HD on a device without HD go through an HDMI or not-supported
     * notice first. Every other code downloads at once.
     */
    public final Handler hdCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    selectedItem.videoAttrTypeCode = (String) msg.obj;
                    CommonUtils.logNetworkStatus(MyMediaNesting.this);

                    // 09 is the code that downloadSelected expands into both 01 and 02, so it
                    // needs HD just as 01 does.
                    if ((selectedItem.videoAttrTypeCode.equals("01") || selectedItem.videoAttrTypeCode.equals("09")) && !NetworkUtil.isHdAvailable(MyMediaNesting.this)) {
                        if (NetworkUtil.hasTvOutService() && selectedItem.hdmiYn != null && selectedItem.hdmiYn.equals("Y")) {

                            // A stored value other than no skips the HDMI notice and downloads at
                            // once. A value of no, or no stored value, shows the notice, which
                            // continues through downloadHandler.
                            String messageAgainFlag = CommonUtils.loadSetting(MyMediaNesting.this, "meassage_again");

                            if(messageAgainFlag != null && !messageAgainFlag.equals("no")) {
                                downloadSelected(selectedItem);
                            }
                            else {
                                PopupDialog.showHdSupport(MyMediaNesting.this,
                                        (String) getText(R.string.hd_support_message_supported_via_hdmi),
                                        true, downloadHandler);
                            }
                        } else {
                            // HDMI output cannot help here either. The notice continues through
                            // notSupportedHandler, which switches the entry to 02.
                            PopupDialog.showHdSupport(MyMediaNesting.this,
                                    (String) getText(R.string.hd_support_message_not_support),
                                    false, notSupportedHandler);
                        }
                    } else {
                        downloadSelected(selectedItem);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called back by the play-quality popups with the chosen label in msg.obj. The label is
     * matched against the play_sd and play_fhd strings. For example, the play_sd label plays 02,
     * play_fhd plays 21, and any other label or a null obj plays 01.
     */
    public final Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String defaultFormat = "01";
                    if(msg.obj != null && msg.obj.equals(getString(R.string.play_sd))) {
                        defaultFormat = "02";
                    } else if(msg.obj != null && msg.obj.equals(getString(R.string.play_fhd))) {
                        defaultFormat = "21";
                    }
                    CommonUtils.playContent(MyMediaNesting.this, defaultFormat,
                            selectedItem.productId, selectedItem.productTitle, selectedItem.orderId, selectedItem.orderItemId,
                            selectedItem.pricingTypeCode, selectedItem.saffronUserLicenseId, selectedItem.saffronItemId, false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Continuation of the not-supported notice: the download proceeds in SD.
     */
    public final Handler notSupportedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // HD is not supported, fall back to SD
                    CommonUtils.logNetworkStatus(MyMediaNesting.this);
                    selectedItem.videoAttrTypeCode = "02";
                    downloadSelected(selectedItem);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Continuation of the HDMI notice: the download proceeds with the code already stored on
     * selectedItem.
     */
    public final Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    CommonUtils.logNetworkStatus(MyMediaNesting.this);
                    downloadSelected(selectedItem);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Given to ResponseErrorHandler, which reports its outcome in arg1 and passes its own what on
     * unchanged. arg1 values 0 to 2 go to finishHandler3 and 9 goes to browserHandler, and both of
     * those act only when what is 1.
     */
    public Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:
                case 1:
                case 2:
                    finishHandler3.sendEmptyMessage(msg.what);
                    break;
                case 9:
                    browserHandler.sendEmptyMessage(msg.what);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Closes the screen for what 0 or 1. It is used by the network-disconnected popup of the
     * refresh item.
     */
    public final Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 0:
                    finish();
                    break;
                case 1:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Closes the screen on what 1. It is paired with the could-not-find-server messages for null
     * results.
     */
    public final Handler finishHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Closes the screen on what 1. It is paired with server error messages and with
     * ResponseErrorHandler outcomes.
     */
    public final Handler finishHandler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * what 1 opens a fixed web page in whatever app handles ACTION_VIEW for it.
     */
    public final Handler browserHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    String url = "http://www.google.com";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only redraws the current rows and does not query the database.
     */
    public final Handler adapterRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Receives the message posted by the refresh thread in contentReceiver. The Handler is created
     * along with the activity, so this runs on the main thread, where the adapter and menu views
     * may be touched. It reloads the list scrolled to the top, asks Main to refresh its contents
     * and ends the refreshing state.
     */
    public final Handler refreshDoneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadList(true);

            Main.getInstance().requestContentsRefresh();

            setRefreshing(false);

            // setPackage limits the widget update broadcast to receivers inside this app.
            Intent widgetUpdateIntent = new Intent("com.samsung.videohub.widget.update");
            widgetUpdateIntent.setPackage(getPackageName());
            sendBroadcast(widgetUpdateIntent);
        }
    };

    /**
     * what 1 opens the system Wi-Fi settings. It is the continuation of every coverage-check popup
     * in this screen.
     */
    public final Handler wifiSettingsHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 1:
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handed to the adapter in setupViews. Any message reloads the list without jumping back to
     * the first row.
     */
    public final Handler loadHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            loadList(false);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so the next loadList reads the new extras, such as a
        // product_id to scroll to.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * Registers both receivers, reads the launch extras, gets the shared helpers, then builds the
     * views. category must be read before setupViews, which uses it for the title and the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so download and response broadcasts are
        // still handled while the screen is stopped.
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction("com.samsung.videohub.download.ACTION_DOWNLOAD_COMPLETE");
        downloadFilter.addAction("com.samsung.videohub.download.ACTION_DOWNLOADING_STATE");
        downloadFilter.addAction("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED");
        downloadFilter.addAction("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE");
        registerReceiver(downloadReceiver, downloadFilter);

        IntentFilter contentFilter = new IntentFilter();
        contentFilter.addAction("com.samsung.videohub.contentProvider.RESPONSE");
        contentFilter.addAction("com.samsung.videohub.contentProvider.RESPONSE_IMAGE_UPDATED");
        contentFilter.addAction("com.samsung.videohub.contentProvider.RESPONSE_FINISH_REFRESH");
        contentFilter.addAction("create_insert_sdcard_dialog");
        contentFilter.addAction("dismiss_insert_sdcard_dialog");
        contentFilter.addAction("dismiss_only_insert_sdcard_dialog");
        registerReceiver(contentReceiver, contentFilter);

        // Without launch extras the fields keep their Java defaults, so category stays 0 and
        // parentProductId 0. The getInt default of 1 applies only when a bundle exists but lacks
        // that key.
        Bundle bundle = ScreenLauncher.getLaunchExtras(this);
        if(bundle != null) {
            parentProductId = bundle.getInt("parent_product_id");
            category = bundle.getInt("mymedia_category", 1);
            parentTitle = bundle.getString("parent_product_title", "");
            refreshing = bundle.getBoolean("mymedia_refresh_status", false);
        }
        listLoaded = false;

        requestManager = ContentProviderHelper.initialize(this);
        cacheDb = MyMediaDatabase.getInstance(this);
        downloadManager = DownloadHelper.initialize(this);
        // Created before any receiver or loadList can run, since both clear, refill or copy this
        // list.
        items = new ArrayList();

        setupViews();
        instance = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if(savedInstanceState != null) {
            // Drops the category picker (dialog 0) that the framework would otherwise restore
            // after a restart.
            removeDialog(0);
        }
    }

    /**
     * Rebuilds the screen state on every return to the foreground: it reloads the sort order,
     * checks DRM rights, then reloads the list or closes the screen when the database is empty.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (NetworkUtil.getScreenLayoutCode(this) == 0) {
            setActionBar(this, ScreenLauncher.Screen.MY_MEDIA_NESTING, false);
        }

        // Cleared before the service check, so even when onResume returns early, later responses
        // are treated as arriving in the foreground.
        paused = false;

        // When the services are not ready, the rest of onResume is skipped, including the list
        // load.
        if(!ServiceReadyCheck.checkServiceReady(this, requestManager, downloadManager)) {
            return;
        }

        ScreenLauncher.openScreen(this, ScreenLauncher.Screen.MY_MEDIA_NESTING);

        String sortOrderString;
        if(category == 0 && NetworkUtil.getScreenLayoutCode(this) == 0) {
            sortOrderString = CommonUtils.loadSetting(this, "mymedia_sort_ondevice");
        } else {
            sortOrderString = CommonUtils.loadSetting(this, "mymedia_sort");
        }

        if(sortOrderString != null) {
            // parseInt expects the digits that loadList and the sort items store with
            // Integer.toString. With no stored value, the order falls back to most recent.
            sortOrder = Integer.parseInt(sortOrderString);
        } else {
            sortOrder = 0;
        }

        // Check the DRM state.
        if(DrmManager.getReady()) {
            // Runs only while DRM is marked ready. It checks the rights on the file ContentPlayer
            // last referred to. Rights of 0 clear the ready flag and register the first-play
            // expiration, so later resumes skip this until the flag is set again.
            String fileName = CommonUtils.getContentFilePath(this, ContentPlayer.getProductId(),
                    ContentPlayer.getTitle(), ContentPlayer.getContentId());
            int rights = DrmManager.getRights(fileName, ContentPlayer.getProductId(),
                    ContentPlayer.getContentId());

            if (rights == 0) {
                DrmManager.setReady(false);
                CommonUtils.registerFirstPlayExpiration(this, cacheDb, requestManager);
            }
        }

        // Load items from the DB
        if(cacheDb.count() > 0) {
            // Skipped while the archive or restore spinner is up, because the response branch
            // updates or reloads the list itself when it arrives.
            if(!isProgressShowing()) {
                loadList(false);
            }

        } else {
            // An empty media database leaves nothing to show, so the screen closes.
            finish();
        }

        if(listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }

        if(NetworkUtil.getScreenLayoutCode(this) == 0) {
            setActionBarTitle(parentTitle);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;

        // -1 clears the download progress total kept by the adapter. The next
        // ACTION_DOWNLOADING_STATE broadcast sets it again.
        if(listAdapter != null)
            listAdapter.setDownloadingTotalSize(-1);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Both receivers are unregistered here because onCreate registered them. The static dialog
        // is dismissed so it does not outlive the screen.
        instance = null;
        unregisterReceiver(downloadReceiver);
        unregisterReceiver(contentReceiver);
        if (sdcardDialog != null) {
            sdcardDialog.dismiss();
            sdcardDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // On layout 1 the closing animation is turned off.
        if(NetworkUtil.getScreenLayoutCode(this) == 1)
        {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Custom key routing. Canceled events are consumed. A long MENU press is remembered in
     * bLongPress and then acts like SEARCH on key release. While the progress layout is visible,
     * MENU and SEARCH are swallowed. BACK first stores the result so the caller sees the category
     * and refresh flag.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (!event.isCanceled()) {
            // Only a long MENU press sets the flag. The SEARCH branch below resets it, but only
            // when it swallows the key.
            if(event.isLongPress() && event.getKeyCode() == KeyEvent.KEYCODE_MENU)
                bLongPress = true;
            if(event.getAction() == KeyEvent.ACTION_UP)
            {
                if(event.getKeyCode() == KeyEvent.KEYCODE_MENU && !bLongPress)
                {
                    if(mMenuSearch != null && mMenuSearch.isActionViewExpanded())
                        mMenuSearch.collapseActionView();

                    // A short MENU press during loading is consumed, so the options menu does not
                    // open.
                    if(progressLayout.getVisibility() == View.VISIBLE)
                        return true;
                }
                else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                {
                    // Stored before the framework handles BACK and finishes the screen, so the
                    // caller still receives category and the refresh flag.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("mymedia_refresh_status", refreshing);
                    setResult(category, new Intent().putExtras(bundle));
                }
                else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || bLongPress)
                {
                    // While loading, the search key or long MENU press is swallowed and the
                    // long-press flag is reset. Otherwise the search view opens.
                    if(progressLayout.getVisibility() == View.VISIBLE)
                    {
                        bLongPress = false;
                        return true;
                    }
                    else if(mMenuSearch != null)
                        mMenuSearch.expandActionView();
                }
            }
        }
        else
        {
            return true;
        }
        // Any key not consumed above gets the default handling, which for BACK closes the screen.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On layout 0, an empty list rebuilds the views for the new configuration, and the spinner
        // label is shown or hidden to fit the screen size.
        super.onConfigurationChanged(newConfig);
        if(NetworkUtil.getScreenLayoutCode(this) == 0) {
            if(items == null || items.size() <= 0) {
                // setupViews loads the content view again. noItemLayout is nulled right after so
                // that showEmptyView looks it up in the new layout instead of using the old view.
                setupViews();
                noItemLayout = null;
                showEmptyView(true);
            }

            // The refresh label is shown only on large tablet screens, matching what setRefreshing
            // chose when it created the view.
            if (refreshText != null && refreshing) {
                if (CommonUtils.isTabletLargeScreen(this)) {
                    refreshText.setVisibility(View.VISIBLE);
                } else {
                    refreshText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Inflates the menu and keeps references to the search, refresh, list-by and sort items for
     * later enabling and checking. A refresh that was already running at launch disables refresh
     * and list-by right away.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuFlater = getMenuInflater();
        menuFlater.inflate(R.menu.om_my_videos, menu);
        mMenuSearch = menu.findItem(R.id.om_search);

        refreshMenuItem = menu.findItem(R.id.om_refresh);
        listByMenuItem = menu.findItem(R.id.om_list_by);

        SearchView searchView = (SearchView)mMenuSearch.getActionView();
        // Asks for the search IME action without the full-screen extract editor.
        searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);

        if (NetworkUtil.getScreenLayoutCode(this) == 0)
            refreshMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        setSearchView(searchView, false);
        sortRecentItem = menu.findItem(R.id.om_sort_by_most_recent);
        sortAtoZItem = menu.findItem(R.id.om_sort_by_a_to_z);
        sortHdItem = menu.findItem(R.id.om_sort_by_hd);

        // refreshing may come from the launch extras, so the menu can start in the disabled state.
        if(refreshing) {
            refreshMenuItem.setEnabled(false);
            listByMenuItem.setEnabled(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Shows exactly one of sign-in and my-page, based on whether the login info is complete.
        // On layout 1, home and refresh are hidden. refreshMenuItem was already set by
        // onCreateOptionsMenu, which runs before this method.
        MenuItem signInMenuItem = menu.findItem(R.id.om_sign_in);
        MenuItem myPageMenuItem = menu.findItem(R.id.om_my_page);
        boolean isNotSignedIn = CommonUtils.isLoginInfoIncomplete(MyMediaNesting.this);
        signInMenuItem.setVisible(isNotSignedIn);
        myPageMenuItem.setVisible(!isNotSignedIn);

        if (NetworkUtil.getScreenLayoutCode(this) == 1) {
            MenuItem homeMenuItem = menu.findItem(R.id.om_videohub_home);
            homeMenuItem.setVisible(false);
            refreshMenuItem.setVisible(false);
            homeMenuItem.setEnabled(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // While a refresh runs, every item only shows the try-again toast, so no sort, navigation
        // or second refresh can start.
        if (refreshing) {
            Toast.makeText(this, getText(R.string.try_again), Toast.LENGTH_SHORT).show();
            return super.onOptionsItemSelected(item);
        }

        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                // Stores the result before the default home handling, as the BACK key path does.
                Bundle bundle = new Bundle();
                bundle.putBoolean("mymedia_refresh_status", refreshing);
                setResult(category, new Intent().putExtras(bundle));
                break;
            }
            case R.id.om_contact_us:
                CommonUtils.openSupportPage(this);
                break;
            case R.id.om_list_by:
                // Opening the submenu checks the radio item that matches sortOrder. Any value
                // outside 0 to 2 leaves every item unchecked.
                if (sortRecentItem != null) {
                    switch (sortOrder) {
                        case 0:
                            sortRecentItem.setChecked(true);
                            break;
                        case 1:
                            sortAtoZItem.setChecked(true);
                            break;
                        case 2:
                            sortHdItem.setChecked(true);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.om_sort_by_most_recent:
                // Each sort item stores its order under the same key onResume reads, then reloads
                // scrolled to the top. loadList saves the same value again.
                sortOrder = 0;
                if(category == 0 && NetworkUtil.getScreenLayoutCode(this) == 0) {
                    CommonUtils.saveSetting(this, "mymedia_sort_ondevice", Integer.toString(sortOrder));
                } else {
                    CommonUtils.saveSetting(MyMediaNesting.this, "mymedia_sort", Integer.toString(sortOrder));
                }
                loadList(true);
                break;
            case R.id.om_sort_by_a_to_z:
                sortOrder = 1;
                if (category == 0 && NetworkUtil.getScreenLayoutCode(this) == 0) {
                    CommonUtils.saveSetting(MyMediaNesting.this, "mymedia_sort_ondevice", Integer.toString(sortOrder));
                } else {
                    CommonUtils.saveSetting(MyMediaNesting.this, "mymedia_sort", Integer.toString(sortOrder));
                }
                loadList(true);
                break;
            case R.id.om_sort_by_hd:
                sortOrder = 2;
                if (category == 0 && NetworkUtil.getScreenLayoutCode(this) == 0) {
                    CommonUtils.saveSetting(MyMediaNesting.this, "mymedia_sort_ondevice", Integer.toString(sortOrder));
                } else {
                    CommonUtils.saveSetting(MyMediaNesting.this, "mymedia_sort", Integer.toString(sortOrder));
                }
                loadList(true);
                break;
            case R.id.om_sign_in:
                ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.SIGN_IN_FLOW, null);
                break;
            case R.id.om_refresh:
            {
                // Without a usable network, the disconnected popup is shown. If it sends what 0 or
                // 1 to finishHandler, the screen closes.
                if(CommonUtils.isNetworkUsable(MyMediaNesting.this)) {
                    setRefreshing(true);
                    // listLoaded is set to false so that image updates are ignored and any refresh
                    // error is shown as a dialog until loadList runs again.
                    listLoaded = false;
                    Bundle bundle = new Bundle();
                    refreshRequestId = requestManager.sendRequest(509, bundle);

                    // Marks a database refresh as pending. loadList sets the same key back to
                    // re_fresh_db_n.
                    CommonUtils.saveSetting(MyMediaNesting.this, "key_re_fresh_db_yn", "re_fresh_db_y");
                } else {
                    PopupDialog.showNetworkDisconnected(this, finishHandler);
                }
                break;
            }
            case R.id.om_my_page:
            {
                // Missing account info or no network sends the user through the sign-in flow with
                // only_pw_verify. The pending request lets onActivityResult open My Page after a
                // result of 1.
                if(CommonUtils.isAccountInfoMissing(MyMediaNesting.this) || !CommonUtils.isNetworkUsable(MyMediaNesting.this))
                {
                    pendingRequest = RequestState.Request_My_Page;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("only_pw_verify", true);
                    ScreenLauncher.launchScreenForResult(this, ScreenLauncher.Screen.SIGN_IN_FLOW, bundle, 3);
                }
                else
                {
                    // On layout 1 this screen closes before the next one opens.
                    if(NetworkUtil.getScreenLayoutCode(this) == 1)
                        finish();
                    ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.MY_PAGE, null);
                }
                break;
            }
            case R.id.om_settings:
            {
                // Settings requires sign-in; otherwise the sign-in popup continues
                // through signInHandler.
                if(CommonUtils.isLoginInfoIncomplete(MyMediaNesting.this)) {
                    PopupDialog.showSignInFirst(this, signInHandler);
                    break;
                }
                // Same password-check detour as My Page, this time continuing to Settings.
                if(CommonUtils.isAccountInfoMissing(MyMediaNesting.this) || !CommonUtils.isNetworkUsable(MyMediaNesting.this))
                {
                    pendingRequest = RequestState.Request_Settings;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("only_pw_verify", true);
                    ScreenLauncher.launchScreenForResult(this, ScreenLauncher.Screen.SIGN_IN_FLOW, bundle, 3);
                }
                else
                {
                    if(NetworkUtil.getScreenLayoutCode(this) == 1)
                        finish();

                    ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.SETTINGS, null);
                }

                break;
            }
            case R.id.om_information:
            {
                ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.ABOUT, null);
                break;
            }
            case R.id.om_videohub_home:
                if (NetworkUtil.getScreenLayoutCode(this) == 0) {
                    // Layout 0 switches to the home tab, while other layouts go to the main
                    // screen.
                    CommonUtils.goToTab(this, Content.Section.HOME.ordinal());
                }
                else {
                    CommonUtils.goToMain(this);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dialog 0 lists the categories of my_media_category. Picking a category other than the
     * current one returns that index as the result code and closes the screen, so the caller can
     * open the chosen category. Any other id yields an empty alert.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        switch (id)
        {
            case 0:
                CharSequence[] categories = getResources().getTextArray(R.array.my_media_category);
                builder.setTitle(R.string.select_category);
                builder.setIcon(0); // Clear default icon
                builder.setItems(categories, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if(category != item) {
                            setResult(item);
                            finish();
                        }
                    }
                });
                break;
            default:
                break;
        }
        return builder.create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case 3:
                // Result 1 from the sign-in flow opens the pending screen. Result 2 closes this
                // screen on layout 0. For example, pendingRequest Request_My_Page with result 1
                // opens My Page, closing this screen first on layout 1.
                switch(resultCode)
                {
                    case 1:
                        CommonUtils.logNetworkStatus(this);
                        if (pendingRequest == RequestState.Request_Settings) {
                            if (NetworkUtil.getScreenLayoutCode(this) == 1)
                                finish();
                            ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.SETTINGS, null);
                        } else if (pendingRequest == RequestState.Request_My_Page) {
                            if(NetworkUtil.getScreenLayoutCode(this) == 1)
                                finish();
                            ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.MY_PAGE, null);
                        }

                        break;
                    case 2:
                        if (NetworkUtil.getScreenLayoutCode(this) == 0)
                            finish();
                        break;
                    default:
                        break;
                }
                // Reset for every result of request 3, so a later sign-in started elsewhere cannot
                // reopen a stale screen.
                pendingRequest = RequestState.Not_Request;
                break;

            case 7:
                // Result 0 from request 7 closes this screen.
                if(resultCode == 0) finish();
                break;
            default:
                break;
        }
    }

    /**
     * Carries out one menu or button action on selectedItem, then reloads the list without
     * scrolling. Every case, including view detail and restore, reaches that final loadList.
     */
    public void handleItemAction(int action, int position) {
        // Copied before the switch, so the delete-all case uses the quality that was stored on the
        // entry when the action started.
        int productId = selectedItem.productId;
        String qualityToPlay = selectedItem.videoAttrTypeCode;
        String contentTitle = selectedItem.productTitle;

        CommonUtils.logNetworkStatus(this);

        switch(action) {
            case ACTION_CANCEL_DOWNLOADING:
                // State 2 is the same value the stop button sends. The adapter is redrawn so the
                // row drops its progress at once.
                downloadManager.updateDownloadInfo(new DownloadInfo(selectedItem.productId, selectedItem.productTitle, selectedItem.videoAttrTypeCode),
                        2);
                listAdapter.notifyDataSetChanged();
                break;

            case ACTION_DOWNLOAD_HD:
                enqueueDownload(selectedItem, "01");
                break;

            case ACTION_DOWNLOAD_SD:
                enqueueDownload(selectedItem, "02");
                break;

            case ACTION_DELETE_ALL:
                // Deletes with no suffix, which removes the whole product folder, then resets the
                // stored status of the current quality only.
                deleteContent(productId, qualityToPlay, contentTitle);

                // Status after a delete: pricing codes other than 02, 04 and 06 become
                // Downloadable. Those three become Downloadable only with rentDays above 0 and a
                // dueDate not yet passed; otherwise they become Expired. For example, pricing 02
                // with rentDays 0 becomes Expired.
                if(!selectedItem.pricingTypeCode.equals("02") && !selectedItem.pricingTypeCode.equals("04") && !selectedItem.pricingTypeCode.equals("06")) {
                    cacheDb.updateFileStatus(MyMediaNesting.this, productId, qualityToPlay, "Downloadable");
                } else if(selectedItem.rentDays > 0 && !CommonUtils.isRentalExpired(MyMediaNesting.this, selectedItem.dueDate)) {
                    cacheDb.updateFileStatus(MyMediaNesting.this, productId, qualityToPlay, "Downloadable");
                } else {
                    cacheDb.updateFileStatus(MyMediaNesting.this, productId, qualityToPlay, "Expired");
                }

                // A size of 0 records that nothing is left on disk for that quality.
                cacheDb.setFileSize(productId, qualityToPlay, 0);
                break;

            case ACTION_DELETE_HD:
                // The /HD suffix limits the delete to the HD subfolder of the product folder. The
                // SD and FHD cases use /SD and /FHD the same way.
                deleteDownloaded(productId, "01", contentTitle, "/HD");

                if(!selectedItem.pricingTypeCode.equals("02") && !selectedItem.pricingTypeCode.equals("04") && !selectedItem.pricingTypeCode.equals("06")) {
                    cacheDb.updateFileStatus(MyMediaNesting.this, productId, "01", "Downloadable");
                } else if(selectedItem.rentDays > 0 && !CommonUtils.isRentalExpired(MyMediaNesting.this, selectedItem.dueDate)) {
                    cacheDb.updateFileStatus(MyMediaNesting.this, productId, "01", "Downloadable");
                } else {
                    cacheDb.updateFileStatus(MyMediaNesting.this, productId, "01", "Expired");
                }
                cacheDb.setFileSize(productId, "01", 0);
                break;

            case ACTION_DELETE_SD:
                deleteDownloaded(productId, "02", contentTitle, "/SD");

                if(!selectedItem.pricingTypeCode.equals("02") && !selectedItem.pricingTypeCode.equals("04") && !selectedItem.pricingTypeCode.equals("06")) {
                    cacheDb.updateFileStatus(MyMediaNesting.this, productId, "02", "Downloadable");
                } else if(selectedItem.rentDays > 0 && !CommonUtils.isRentalExpired(MyMediaNesting.this, selectedItem.dueDate)) {
                    cacheDb.updateFileStatus(MyMediaNesting.this, productId, "02", "Downloadable");
                } else {
                    cacheDb.updateFileStatus(MyMediaNesting.this, productId, "02", "Expired");
                }

                cacheDb.setFileSize(productId, "02", 0);
                break;

            case ACTION_VIEW_DETAIL:
                Bundle bundleViewDetail = new Bundle();
                bundleViewDetail.putInt("product_id", productId);
                bundleViewDetail.putInt("mymedia_category", category);
                ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.MY_MEDIA_DETAIL, bundleViewDetail);
                break;

            case ACTION_RESTORE_TO_MY_VIDEOS:
                // Restore needs the network. Without it, a coverage popup asks for Wi-Fi, or Wi-Fi
                // or 4G, depending on the download_network setting.
                if (CommonUtils.isNetworkUsable(this)) {
                    startArchiveRequest();
                } else {
                    String downloadCableValue = CommonUtils.loadSetting(this, "download_network");
                    // An unset download_network counts as 03, which picks the Wi-Fi-only message.
                    // Only 02 picks the Wi-Fi-or-4G text.
                    if (downloadCableValue == null)
                        downloadCableValue = "03";

                    if (downloadCableValue.equals("02")) {
                        PopupDialog.showCoverageCheck(this,
                                getText(R.string.connect_to_wifi_or_4g_popup), wifiSettingsHandler);
                    } else {
                        PopupDialog.showCoverageCheck(this,
                                getText(R.string.connect_to_wifi_popup), wifiSettingsHandler);
                    }
                }
                break;

            case ACTION_DOWNLOAD_FHD:
                enqueueDownload(selectedItem, "21");
                break;

            case ACTION_DELETE_FHD:
                deleteDownloaded(productId, "21", contentTitle, "/FHD");

                if(!selectedItem.pricingTypeCode.equals("02") && !selectedItem.pricingTypeCode.equals("04") && !selectedItem.pricingTypeCode.equals("06")) {
                    cacheDb.updateFileStatus(MyMediaNesting.this, productId, "21", "Downloadable");
                } else if(selectedItem.rentDays > 0 && !CommonUtils.isRentalExpired(MyMediaNesting.this, selectedItem.dueDate)) {
                    cacheDb.updateFileStatus(MyMediaNesting.this, productId, "21", "Downloadable");
                } else {
                    cacheDb.updateFileStatus(MyMediaNesting.this, productId, "21", "Expired");
                }

                cacheDb.setFileSize(productId, "21", 0);
                break;

            default:
                break;
        }
        loadList(false);
    }

    /**
     * Sends request 510 with archive_cmd 02 for selectedItem and keeps its id in removeRequestId.
     * The matching response in contentReceiver calls onItemRestored. The spinner stays up until
     * that response is handled.
     */
    private void startArchiveRequest() {
        showProgressDialog(this);

        ArrayList infos = new ArrayList();
        CommonStructure.ArchiveRequestInfo info = new CommonStructure.ArchiveRequestInfo();
        info.orderId = selectedItem.orderId;
        info.orderItemId = selectedItem.orderItemId;
        info.productId = selectedItem.productId;
        infos.add(info);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("archive_info", infos);
        bundle.putString("archive_cmd", "02");
        removeRequestId = requestManager.sendRequest(510, bundle);
    }

    /**
     * Applies a successful restore locally: resets HD and SD to Downloadable with size 0, removes
     * the row and updates the empty state. Then it either reports the restore or goes on to
     * download.
     */
    private void onItemRestored() {
        // Update DB status
        cacheDb.updateFileStatus(MyMediaNesting.this, selectedItem.productId, "01", "Downloadable");
        cacheDb.setFileSize(selectedItem.productId, "01", 0);
        cacheDb.updateFileStatus(MyMediaNesting.this, selectedItem.productId, "02", "Downloadable");
        cacheDb.setFileSize(selectedItem.productId, "02", 0);

        // Remove restored item from list and refresh list view
        final ArrayList items = listAdapter.getList();
        // Removes the entry at the index recorded when the action was chosen. This relies on the
        // list not having been reloaded in a different order since then.
        items.remove(selectedPosition);
        listAdapter.refresh(items);

        if(items.size() <= 0) {
            showEmptyView(true);

            // On layout 0 an empty archive closes the screen with the category as result.
            if (NetworkUtil.getScreenLayoutCode(this) == 0) {
                setResult(category);
                finish();
            }
        } else {
            showEmptyView(false);
        }

        if (restoreAndDownload) {
            // A restore started from the download button goes on to download unless the license
            // has expired, in which case only a toast is shown.
            if (listAdapter.checkLicenseExpired(selectedItem)) {
                PopupDialog.showToast(this, getText(R.string.item_restored_and_expired), 1);
            } else {
                PopupDialog.showToast(this, getText(R.string.item_restored_and_download), 1);
                CommonUtils.logNetworkStatus(MyMediaNesting.this);
                startDownloadSelected();
            }
        } else {
            PopupDialog.showToast(this, getText(R.string.item_restored), 1);
        }
    }

    /**
     * Shows an indeterminate spinner with a custom layout that the user cannot cancel.
     * dismissProgressDialog closes it when the matching response arrives.
     */
    private void showProgressDialog(Context context) {

        progressDialog = ProgressDialog.show(context, "", "", true, true);

        View empty = getLayoutInflater().inflate(R.layout.common_progress_white, null);
        empty.setBackgroundDrawable(null);
        View v = empty.findViewById(R.id.ll_progress);
        v.setVisibility(View.VISIBLE);

        progressDialog.setContentView(empty);
        // setCancelable(false) keeps BACK from closing the spinner.
        progressDialog.setCancelable(false);

        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event)
            {
                // Also consumes a long MENU press and BACK release, so no menu or search opens
                // behind the spinner.
                if((keyCode == KeyEvent.KEYCODE_MENU && (event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0) ||
                        (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK))
                    return true;

                return false;
            }
        });
    }

    private void dismissProgressDialog() {
        // Dismisses only while showing, then drops the reference so isProgressShowing reports
        // false.
        if(progressDialog != null && isProgressShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private boolean isProgressShowing() {
        return (progressDialog != null && progressDialog.isShowing());
    }

    /**
     * Deletes with no suffix, which targets the whole product folder instead of one quality
     * subfolder.
     */
    public void deleteContent(int productId, String quality, String contentTitle) {
        deleteDownloaded(productId, quality, contentTitle, null);
    }

    /**
     * Removes the files of one product and quality, then asks the home-screen widget to update.
     * The target folder depends on whether a complete video file exists for the stored license.
     */
    public void deleteDownloaded(int productId, String quality, String contentTitle, String suffix) {
        CommonStructure.ProductEntry contentInfo = cacheDb.getProductItem(MyMediaNesting.this, productId);
        // The completeness check uses the 02 format size whatever quality is being deleted.
        long valuesOfFileSize = CommonUtils.getFormatSize(contentInfo.formatList, "02");
        boolean isExists = CommonUtils.isVideoFileComplete(MyMediaNesting.this, contentInfo.saffronUserLicenseId, contentInfo.saffronItemId, valuesOfFileSize);

        if(suffix == null)
            suffix = "";

        int fileStoreLocation = CommonUtils.findContentStorage(MyMediaNesting.this, productId, contentTitle, quality);
        String contentDirectory;
        // With a complete file, the delete targets that file's path, and setFileSize stores 1 for
        // this quality. The caller then sets the size back to 0 after choosing the new status.
        if(isExists) {
            contentDirectory = CommonUtils.getVideoFile(this, contentInfo.saffronUserLicenseId, contentInfo.saffronItemId).getPath();
            cacheDb.setFileSize(productId, quality, 1);
        } else {
            // Otherwise the folder is rebuilt from the storage location. For example, productId 42
            // with suffix /HD gives the storage path, the base dir, then contents/42/HD; with no
            // suffix it ends at contents/42.
            contentDirectory = CommonUtils.getStoragePath(fileStoreLocation) + CommonUtils.getFileBaseDir(this) + "contents/" +
                    productId + suffix;
        }

        // Deletes the folder tree first, then the content files for the same product and path.
        CommonUtils.deleteRecursively(contentDirectory);
        CommonUtils.deleteContentFiles(contentDirectory, productId);

        Intent widgetUpdateIntent = new Intent("com.samsung.videohub.widget.update");
        widgetUpdateIntent.setPackage(getPackageName());
        sendBroadcast(widgetUpdateIntent);
    }

    /**
     * Starts a download for selectedItem after the network check. The quality is forced to 02 for
     * pricing 03 and 04, inferred from stored statuses, asked for with a picker, or taken from the
     * entry.
     */
    public void startDownloadSelected() {
        productId = selectedItem.productId;
        itemTitle = selectedItem.productTitle;

        if(NetworkUtil.isDownloadAllowed(MyMediaNesting.this)) {
            boolean isHDLimited = false;
            // Pricing 03 and 04 are limited to 02, and the quality picker is skipped for them.
            if(selectedItem.pricingTypeCode.equals("03") || selectedItem.pricingTypeCode.equals("04")) {
                selectedItem.videoAttrTypeCode = "02";
                isHDLimited = true;
            }

            if(defaultQuality == null && !isHDLimited) {
                String hDStatus = cacheDb.getFileStatus(selectedItem.productId, "01");
                String sDStatus = cacheDb.getFileStatus(selectedItem.productId, "02");

                // Exactly one quality still Downloadable is downloaded directly. Both or neither
                // Downloadable opens the picker, which continues in hdCheckHandler. For example,
                // HD Downloadable with SD Downloaded enqueues 01.
                if(hDStatus.equals("Downloadable") &&
                        !sDStatus.equals("Downloadable")) {
                    enqueueDownload(selectedItem, "01");
                } else if(!hDStatus.equals("Downloadable") &&
                        sDStatus.equals("Downloadable")) {
                    enqueueDownload(selectedItem, "02");
                } else {
                    PopupDialog.showSelectQuality(this, selectedItem.pricingTypeCode, selectedItem.formatList, hdCheckHandler);
                }
            } else {
                if(isHDLimited) {
                    selectedItem.videoAttrTypeCode = "02";
                }

                // A null code falls back to defaultQuality. downloadSelected then asks CommonUtils
                // if that is still null.
                if(selectedItem.videoAttrTypeCode == null) {
                    selectedItem.videoAttrTypeCode = defaultQuality;
                }

                downloadSelected(selectedItem);
            }
        } else {
            // Same coverage popup as restore, chosen by download_network, with 03 assumed when it
            // is unset.
            String downloadCableValue = CommonUtils.loadSetting(this, "download_network");
            if(downloadCableValue == null)
                downloadCableValue = "03";

            if(downloadCableValue.equals("02")) {
                PopupDialog.showCoverageCheck(MyMediaNesting.this,
                        getText(R.string.connect_to_wifi_or_4g_popup), wifiSettingsHandler);
            } else {
                PopupDialog.showCoverageCheck(MyMediaNesting.this,
                        getText(R.string.connect_to_wifi_popup), wifiSettingsHandler);
            }
        }

        // Redrawn in every case, so a newly queued row shows its state.
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Enqueues the quality stored on the entry, first filling it from getDownloadedAttrCode when
     * it is null. The code 09 becomes two downloads, 01 then 02.
     */
    private void downloadSelected(CommonStructure.ProductEntry contentInfo) {
        if (contentInfo.videoAttrTypeCode == null) {
            contentInfo.videoAttrTypeCode = CommonUtils.getDownloadedAttrCode(this, contentInfo.productId);
        }
        String quality = contentInfo.videoAttrTypeCode;
        if(quality.equals("09")) {
            enqueueDownload(contentInfo, "01");
            enqueueDownload(contentInfo, "02");
        } else
            enqueueDownload(contentInfo, quality);
    }

    private void enqueueDownload(CommonStructure.ProductEntry info, String quality) {
        // Each call queues one quality. The false flag is passed unchanged to startDownload.
        DownloadInfo downloadInfo = new DownloadInfo(this, info, quality);
        downloadManager.startDownload(downloadInfo, false);
    }

    /**
     * Sends state 1 for the selected entry's quality, between 0 used by resume and 2 used by
     * cancel and stop.
     */
    public void pauseDownload() {
        productId = selectedItem.productId;

        downloadManager.updateDownloadInfo(new DownloadInfo(productId, selectedItem.productTitle, selectedItem.videoAttrTypeCode),
                1);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Plays the selected entry. When every format is on disk, it picks 01 if HD is available and
     * 02 otherwise. Playback starts only when a content path exists for that quality.
     */
    public void playSelected() {
        int productId = selectedItem.productId;
        String itemTitle = selectedItem.productTitle;

        // startDate and endDate carry orderId and orderItemId into the same argument slots that
        // playHandler fills. seasonNo and episodeNo carry the two license ids the same way.
        long startDate = selectedItem.orderId;
        long endDate = selectedItem.orderItemId;
        String permissionFlag = selectedItem.pricingTypeCode;
        String qualityToPlay = selectedItem.videoAttrTypeCode;
        int seasonNo = selectedItem.saffronUserLicenseId;
        int episodeNo = selectedItem.saffronItemId;

        boolean isContentExists = CommonUtils.isAllFormatsDownloaded(MyMediaNesting.this, selectedItem.formatList, productId, itemTitle);

        if(isContentExists) {
            if (NetworkUtil.isHdAvailable(this)) {
                qualityToPlay = "01";
            }
            else {
                qualityToPlay = "02";
            }
        }

        // A null path means no file for that quality, so nothing plays, but the rows are still
        // redrawn.
        String status = CommonUtils.getContentFilePath(MyMediaNesting.this, productId, itemTitle, qualityToPlay);

        if(status != null) {
            CommonUtils.playContent(MyMediaNesting.this, qualityToPlay, productId, itemTitle,
                    startDate, endDate, permissionFlag, seasonNo, episodeNo, false);
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Follows the download service. Complete, canceled and UI-update broadcasts reload the list,
     * and progress broadcasts only update the adapter's total size.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null) {
                return;
            }
            String action = intent.getAction();
            if(action == null) return;

            if(action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_COMPLETE")) {
                // A finished download reloads only after the user has selected an entry in this
                // screen.
                if(selectedItem != null)
                    loadList(false);

            } else if(action.equals("com.samsung.videohub.download.ACTION_DOWNLOADING_STATE")) {
                Bundle extra = intent.getExtras();
                if(extra == null)
                    return;

                long totalFileSize = extra.getLong("total", 0);
                // Progress is shown only for categories 0 and 1, the lists that can contain
                // downloading rows.
                if(category == 1 || category == 0) {
                    listAdapter.setDownloadingTotalSize(totalFileSize);
                    listAdapter.notifyDataSetChanged();
                }
            } else if(action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED")) {
                // -1 clears any shown progress before the reload.
                listAdapter.setDownloadingTotalSize(-1);
                loadList(false);
            } else if(action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE")) {
                loadList(false);
            }
        }
    };

    /**
     * Handles content-provider responses and SD card dialog broadcasts. A response is routed by
     * comparing its request with the refresh, archive and remove ids. Each branch sets errorCode,
     * errorMsg and handler, which showResultMessage reports once at the end.
     */
    private BroadcastReceiver contentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null) {
                return;
            }

            String action = intent.getAction();
            if(action == null) return;

            if(action.equals("com.samsung.videohub.contentProvider.RESPONSE")) {
                Bundle extra = intent.getExtras();
                if(extra == null) return;

                RequestMessage message = requestManager.getRequestMessage(extra);
                if (message == null) return;

                // -1 means no message. Every error path below sets 10, which showResultMessage
                // turns into a toast or an OK alert.
                int errorCode = -1;
                Handler handler = null;
                CharSequence errorMsg = null;

                // A failed response goes to ResponseErrorHandler, and any refresh in progress is
                // ended. Its outcome comes back through responseHandler.
                if(!extra.getBoolean("response_msg")) {
                    int responseErrorCode = extra.getInt("error_code");
                    String responseErrorMsg = extra.getString("error_msg");
                    ResponseErrorHandler.handleResponseError(MyMediaNesting.this, paused, false,
                            responseErrorCode, responseErrorMsg, responseHandler);
                    setRefreshing(false);
                } else if(requestManager.matchesRequest(message, refreshRequestId)) {
                    boolean castFailed = false;
                    try {
                        final CommonStructure.GenreList refreshResult =
                                (CommonStructure.GenreList) ResultCache.takeResult(message.requestId);
                        if(refreshResult != null) {
                            if(refreshResult.resultCode == 0) {
                                // The worker thread gets its own copy, because loadList on the
                                // main thread may clear and refill items while updateEntries runs.
                                // refreshDoneHandler then reloads on the main thread.
                                final ArrayList itemsSnapshot = new ArrayList(items);
                                new Thread( new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        cacheDb.updateEntries(MyMediaNesting.this, downloadManager, refreshResult.mediaList, itemsSnapshot);
                                        refreshDoneHandler.sendMessage(refreshDoneHandler.obtainMessage());
                                    }
                                }).start();

                                // Submits the new media list to the request manager with 0, the
                                // same call loadList makes for the shown rows.
                                ArrayList resources = new ArrayList();
                                resources.addAll(refreshResult.mediaList);
                                requestManager.submitRequest(resources, 0);
                            } else if(refreshResult.resultCode == 9001 || refreshResult.totalCount == 0) {
                                // Result 9001 or a count of 0 clears the stored media and empties
                                // the shared list, so the adapter shows no rows.
                                cacheDb.clearMyMedia();

                                setRefreshing(false);
                                Main.getInstance().requestContentsRefresh();

                                items.clear();
                                listAdapter.refresh(items);
                                Toast.makeText(MyMediaNesting.this,
                                        getText(R.string.toast_no_data), Toast.LENGTH_SHORT).show();
                            } else {
                                // Any other result code shows the server message, with
                                // finishHandler3 as the continuation.
                                errorCode = 10;
                                errorMsg = CommonUtils.getErrorMessage(context, refreshResult.clientMessage, refreshResult.resultCode);
                                handler = finishHandler3;
                            }
                        } else {
                            // A null result shows the could-not-find-server message, with
                            // finishHandler2 as the continuation.
                            errorCode = 10;
                            errorMsg = getText(R.string.could_not_find_server_videohub);
                            handler = finishHandler2;
                        }
                    } catch(ClassCastException exception) {
                        castFailed = true;
                    }
                    // The refresh is sent again with a new id, so the old id no longer matches
                    // later responses.
                    if(castFailed) {
                        Bundle bundle = new Bundle();
                        refreshRequestId = requestManager.sendRequest(509, bundle);
                        CommonUtils.saveSetting(MyMediaNesting.this, "key_re_fresh_db_yn", "re_fresh_db_y");
                    }
                } else if(requestManager.matchesRequest(message, archiveRequestId)) {
                    // Archive result: code 0 marks HD and SD as Archive, deletes both folders,
                    // reloads and tells other screens through RESPONSE_ARCHIVE_UPDATED.
                    boolean castFailed = false;
                    try {
                        CommonStructure.LinkInfo archiveResult =
                                (CommonStructure.LinkInfo) ResultCache.takeResult(message.requestId);
                        if(archiveResult != null) {
                            if(archiveResult.resultCode == 0) {
                                cacheDb.updateFileStatus(MyMediaNesting.this, selectedItem.productId, "01", "Archive");
                                cacheDb.updateFileStatus(MyMediaNesting.this, selectedItem.productId, "02", "Archive");
                                deleteContent(selectedItem.productId, "01", selectedItem.productTitle);
                                deleteContent(selectedItem.productId, "02", selectedItem.productTitle);

                                loadList(false);

                                // Sent without setPackage, so it is not restricted to this app.
                                Intent intent2 = new Intent("com.samsung.videohub.contentProvider.RESPONSE_ARCHIVE_UPDATED");
                                sendBroadcast(intent2);
                            } else {
                                errorCode = 10;
                                errorMsg = CommonUtils.getErrorMessage(context, archiveResult.clientMessage, archiveResult.resultCode);
                                handler = finishHandler3;
                            }
                            // The progress dialog is dismissed for a success, an error code or a
                            // null result.
                            dismissProgressDialog();
                        } else {
                            errorCode = 10;
                            errorMsg = getText(R.string.could_not_find_server_videohub);
                            handler = finishHandler2;
                            dismissProgressDialog();
                        }
                    } catch(ClassCastException exception) {
                        castFailed = true;
                    }

                    // A wrong result type resends archive_cmd 01 for the same entry under a new
                    // archiveRequestId.
                    if(castFailed) {
                        ArrayList infos = new ArrayList();
                        CommonStructure.ArchiveRequestInfo info = new CommonStructure.ArchiveRequestInfo();
                        info.orderId = selectedItem.orderId;
                        info.orderItemId = selectedItem.orderItemId;
                        info.productId = selectedItem.productId;
                        infos.add(info);

                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("archive_info", infos);
                        bundle.putString("archive_cmd", "01");
                        archiveRequestId = requestManager.sendRequest(510, bundle);
                    }
                } else if(requestManager.matchesRequest(message, removeRequestId)) {
                    // Restore result: code 0 calls onItemRestored and broadcasts the archive
                    // update. Other codes report an error. The spinner is dismissed for both
                    // outcomes and for a null result.
                    boolean castFailed = false;
                    try {
                        CommonStructure.LinkInfo result =
                                (CommonStructure.LinkInfo) ResultCache.takeResult(message.requestId);
                        if(result != null) {
                            if(result.resultCode == 0) {
                                onItemRestored();

                                Intent intent2 = new Intent("com.samsung.videohub.contentProvider.RESPONSE_ARCHIVE_UPDATED");
                                sendBroadcast(intent2);
                            } else {
                                errorCode = 10;
                                errorMsg = CommonUtils.getErrorMessage(context, result.clientMessage, result.resultCode);
                                handler = finishHandler3;
                            }
                        } else {
                            errorCode = 10;
                            errorMsg = getText(R.string.could_not_find_server_videohub);
                            handler = finishHandler2;
                        }
                        dismissProgressDialog();
                        // Cleared only after onItemRestored has read it, so a restore started from
                        // the download button can still start its download.
                        restoreAndDownload = false;
                    } catch(ClassCastException exception) {
                        castFailed = true;
                    }

                    // A wrong result type resends archive_cmd 02 under a new removeRequestId,
                    // leaving the spinner up.
                    if(castFailed) {
                        ArrayList infos = new ArrayList();
                        CommonStructure.ArchiveRequestInfo info = new CommonStructure.ArchiveRequestInfo();
                        info.orderId = selectedItem.orderId;
                        info.orderItemId = selectedItem.orderItemId;
                        info.productId = selectedItem.productId;
                        infos.add(info);

                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("archive_info", infos);
                        bundle.putString("archive_cmd", "02");
                        removeRequestId = requestManager.sendRequest(510, bundle);
                    }
                }
                // Runs for every RESPONSE broadcast; errorCode -1 means nothing is shown.
                showResultMessage(errorCode, errorMsg, handler);
            } else if(action.equals("com.samsung.videohub.contentProvider.RESPONSE_IMAGE_UPDATED")) {
                // Image updates before the first load, or during a manual refresh, are ignored
                // because items may not match the adapter yet.
                if(listLoaded) {
                    listAdapter.refresh(items);
                }
            } else if(action.equals("com.samsung.videohub.contentProvider.RESPONSE_FINISH_REFRESH")) {
                // Another component finished a refresh: reload scrolled to the top and stop the
                // spinner.
                loadList(true);
                setRefreshing(false);
            } else if(action.equals("dismiss_insert_sdcard_dialog") ||
                    action.equals("dismiss_only_insert_sdcard_dialog")) {
                // Both dismiss actions close the shared static dialog and drop it.
                if(sdcardDialog != null) {
                    sdcardDialog.dismiss();
                    sdcardDialog = null;
                }
            } else if (action.equals("create_insert_sdcard_dialog")) {
                // Each create broadcast stores the new popup in the static field. Any popup held
                // there before is not dismissed first.
                sdcardDialog = PopupDialog.showSdCardInserted(MyMediaNesting.this);
            }
        }
    };

    /**
     * Switches the refreshing state and its UI. When true, it disables sort and search and puts a
     * spinning action view on the refresh item. When false, it re-enables them and removes the
     * action view.
     */
    private void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if(refreshing) {
            if(listByMenuItem != null)
                listByMenuItem.setEnabled(false);
            if(mMenuSearch != null)
                mMenuSearch.setEnabled(false);

            // On layout 1 the refresh button is also disabled and blanked, and the spinner label
            // stays hidden.
            if (NetworkUtil.getScreenLayoutCode(this) == 1) {
                if(refreshButton != null) {
                    refreshButton.setEnabled(false);
                    refreshButton.setText("");
                }

                if(refreshMenuItem != null) {
                    refreshMenuItem.setEnabled(false);
                    ViewGroup view =
                            (ViewGroup) MyMediaNesting.this.getLayoutInflater().inflate(
                                    R.layout.video_hub_loading_actionview, null);
                    Animation anim =
                            AnimationUtils.loadAnimation(this, R.anim.video_hub_loading_ratate);
                    anim.setRepeatCount(Animation.INFINITE);
                    ImageView iv = (ImageView) view.findViewById(R.id.iv_refresh);
                    refreshText = (TextView) view.findViewById(R.id.tv_refresh_text);
                    refreshText.setVisibility(View.GONE);
                    iv.startAnimation(anim);
                    refreshMenuItem.setActionView(view);
                }
            } else if(refreshMenuItem != null) {
                // On other layouts the label under the spinner is shown only on large tablet
                // screens.
                refreshMenuItem.setEnabled(false);
                ViewGroup view =
                        (ViewGroup) MyMediaNesting.this.getLayoutInflater().inflate(
                                R.layout.video_hub_loading_actionview, null);
                Animation anim =
                        AnimationUtils.loadAnimation(this, R.anim.video_hub_loading_ratate);
                anim.setRepeatCount(Animation.INFINITE);
                ImageView iv = (ImageView) view.findViewById(R.id.iv_refresh);
                refreshText = (TextView) view.findViewById(R.id.tv_refresh_text);
                if (CommonUtils.isTabletLargeScreen(this)) {
                    refreshText.setVisibility(View.VISIBLE);
                } else {
                    refreshText.setVisibility(View.GONE);
                }

                iv.startAnimation(anim);
                refreshMenuItem.setActionView(view);
            }
        } else {
            if(listByMenuItem != null)
                listByMenuItem.setEnabled(true);
            if(mMenuSearch != null)
                mMenuSearch.setEnabled(true);

            if (NetworkUtil.getScreenLayoutCode(this) == 1) {
                if(refreshButton != null) {
                    refreshButton.setEnabled(true);
                    refreshButton.setText(R.string.refresh);
                }
            }
            // Only an action view set by this method is cleared. refreshText is nulled so
            // onConfigurationChanged leaves the label alone afterwards.
            if(refreshMenuItem != null) {
                refreshMenuItem.setEnabled(true);
                ViewGroup view = (ViewGroup)refreshMenuItem.getActionView();
                if(view != null) {
                    ImageView iv = (ImageView)view.findViewById(R.id.iv_refresh);
                    refreshText = null;
                    iv.clearAnimation();
                    refreshMenuItem.setActionView(null);
                }
            }
        }
    }

    /**
     * Loads the layout for the current screen layout and wires the adapter listeners and list
     * clicks. Each listener stores its row in selectedItem before calling the action methods. It
     * also runs again from onConfigurationChanged, which creates a new adapter.
     */
    private void setupViews()
    {
        if(NetworkUtil.getScreenLayoutCode(this) == 1) {
            setContentView(R.layout.my_media_nesting);
        } else {
            setContentView(R.layout.my_media);
            CharSequence[] categories = getResources().getTextArray( R.array.my_media_category );
            // Layout 0 titles the screen with the category name, so category must index
            // my_media_category.
            setActionBarTitle( categories[ category ] );
        }

        progressLayout = (LinearLayout)findViewById(R.id.ll_progress);
        mainListLayout = (RelativeLayout)findViewById(R.id.rl_mainlist);

        // The adapter receives loadHandler so that it can request a reload without scrolling.
        listAdapter = new MyMediaAdapter(MyMediaNesting.this, loadHandler);
        listAdapter.setCategory(category);

        // The download button on an archived row restores first and downloads after the restore
        // succeeds. On any other row it starts the download directly.
        listAdapter.setOnItemDownloadClickListener(new MyMediaAdapter.OnItemDownloadClickListener() {
            @Override
            public void onItemDownloadClick(CommonStructure.ProductEntry item, final int position) {
                CommonUtils.logNetworkStatus(MyMediaNesting.this);
                selectedItem = item;
                selectedPosition = position;

                if(category == 5) {
                    restoreAndDownload = true;
                    handleItemAction(ACTION_RESTORE_TO_MY_VIDEOS, position);
                } else {
                    startDownloadSelected();
                }
            }
        });

        // Stop sends state 2 for the row's current quality, like the cancel action.
        listAdapter.setOnItemDownloadStopClickListener(new MyMediaAdapter.OnItemDownloadStopClickListener() {
            @Override
            public void onItemDownloadStopClick(CommonStructure.ProductEntry item, int position) {
                selectedItem = item;

                downloadManager.updateDownloadInfo(new DownloadInfo(selectedItem.productId, selectedItem.productTitle, selectedItem.videoAttrTypeCode),
                        2);

                listAdapter.notifyDataSetChanged();
            }
        });

        listAdapter.setOnItemPlayClickListener(new MyMediaAdapter.OnItemPlayClickListener() {
            @Override
            public void onItemPlayClick(CommonStructure.ProductEntry item, int position) {
                selectedItem = item;
                playSelected();
            }
        });

        // Long-pressing play asks for a quality only when every format is on disk. A 21 format in
        // formatList adds FHD to the choices. The choice continues in playHandler.
        listAdapter.setOnItemPlayLongClickListener(new MyMediaAdapter.OnItemPlayLongClickListener() {
            @Override
            public void onItemPlayLongClick(CommonStructure.ProductEntry item, int position) {
                selectedItem = item;
                if (CommonUtils.isAllFormatsDownloaded(MyMediaNesting.this, item.formatList,
                        item.productId,
                        item.productTitle)) {
                    boolean isFHDExist = false;
                    for (int i = 0; i < item.formatList.size(); i++) {
                        if (((CommonStructure.FormatList) item.formatList.get(i)).typeCode.equals("21")) {
                            isFHDExist = true;
                            break;
                        }
                    }
                    if (isFHDExist) {
                        PopupDialog.showPlayQualityAll(MyMediaNesting.this, item.productTitle, playHandler);
                    } else {
                        PopupDialog.showPlayQualityHdSd(MyMediaNesting.this, item.productTitle, playHandler);
                    }
                }
            }
        });

        // Resume first sends state 0 when a download is already running, then enqueues the row's
        // quality through downloadSelected.
        listAdapter.setOnItemDownloadResumeClickListener(
                new MyMediaAdapter.OnItemDownloadResumeClickListener() {
                    @Override
                    public void onItemDownloadResumeClick(CommonStructure.ProductEntry item, int position) {
                        CommonUtils.logNetworkStatus(MyMediaNesting.this);
                        selectedItem = item;
                        if(NetworkUtil.isDownloadAllowed(MyMediaNesting.this)) {
                            if(downloadManager.isDownloading()) {
                                downloadManager.updateDownloadInfo(
                                        new DownloadInfo(selectedItem.productId, selectedItem.productTitle, selectedItem.videoAttrTypeCode),
                                        0);
                            }

                            downloadSelected(selectedItem);
                        } else {
                            String downloadCableValue = CommonUtils.loadSetting(MyMediaNesting.this, "download_network");
                            if(downloadCableValue == null)
                                downloadCableValue = "03";

                            if(downloadCableValue.equals("02")) {
                                PopupDialog.showCoverageCheck(MyMediaNesting.this,
                                        getText(R.string.connect_to_wifi_or_4g_popup), wifiSettingsHandler);
                            } else {
                                PopupDialog.showCoverageCheck(MyMediaNesting.this,
                                        getText(R.string.connect_to_wifi_popup), wifiSettingsHandler);
                            }
                        }
                    }
                });

        // Pause needs the download network; otherwise it shows the Wi-Fi-only coverage popup
        // regardless of download_network.
        listAdapter.setOnItemDownloadPauseClickListener(
                new MyMediaAdapter.OnItemDownloadPauseClickListener() {
                    @Override
                    public void onItemDownloadPauseClick(CommonStructure.ProductEntry item, int position) {
                        if(NetworkUtil.isDownloadAllowed(MyMediaNesting.this)) {
                            selectedItem = item;
                            pauseDownload();
                        } else {
                            PopupDialog.showCoverageCheck(MyMediaNesting.this,
                                    getText(R.string.connect_to_wifi_popup), wifiSettingsHandler);
                        }
                    }
                });

        listView = (ListView)findViewById(R.id.lv_common);
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id)
            {
                // A plain tap opens the detail screen for the tapped row, without changing
                // selectedItem.
                Bundle bundle = new Bundle();
                bundle.putInt("product_id", listAdapter.getItem(position).productId);
                bundle.putInt("mymedia_category", category);
                ScreenLauncher.launchScreen(MyMediaNesting.this, ScreenLauncher.Screen.MY_MEDIA_DETAIL, bundle);
            }
        });

        listView.setOnItemLongClickListener(itemLongClickListener);
    }

    /**
     * Reloads items for the current category, parent and sortOrder from the database, refreshes
     * the adapter and stores the sort and update flags. It scrolls to a product named in the
     * intent, or to the top when loadFirst is true. On layout 0 an empty result closes the screen.
     */
    private void loadList(boolean loadFirst) {
        int selectedProductId = -1;

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                boolean fromNotification = bundle.getBoolean("fromNotification", false);
                // Intent extras are read once. A finished download opened from a notification
                // switches the screen to category 0, the Downloaded list.
                selectedProductId = bundle.getInt("product_id", -1);

                if (fromNotification) {
                    boolean isDownloadFinished = bundle.getBoolean("download_finish", false);
                    if (isDownloadFinished) {
                        category = 0;
                        if (NetworkUtil.getScreenLayoutCode(this) == 0) {
                            CharSequence[] categories = getResources().getTextArray(R.array.my_media_category );
                            setActionBarTitle( categories[ 0 ] );
                        }
                    }
                    listAdapter.setCategory(category);
                }

                // The keys are removed so later reloads do not apply the notification or scroll
                // target again.
                intent.removeExtra("fromNotification");
                intent.removeExtra("download_finish");
                intent.removeExtra("product_id");
                intent.removeExtra("parent_product_id");
            }
        }

        // Status filter by category. A null status asks queryMyMediaList for every status, which
        // category 1 and unknown categories use.
        String status = null;
        switch (category) {
            case 0:
                status = "Downloaded";
                break;
            case 1:
                status = null;
                break;
            case 2:
                status = "Downloadable";
                break;
            case 3:
                status = "Expired";
                break;
            case 5:
                status = "Archive";
                break;
            default:
                status = null;
                break;
        }

        ArrayList mediaItems = cacheDb.queryMyMediaList(MyMediaNesting.this, parentProductId, status, sortOrder);

        // An empty result shows the empty view. On layout 0 it also finishes with the category as
        // result, but the code below still runs in this call.
        if(mediaItems.size() <= 0) {
            showEmptyView(true);

            if(NetworkUtil.getScreenLayoutCode(this) == 0) {
                setResult(category);
                finish();
            }
        } else {
            showEmptyView(false);
        }

        // items is cleared and refilled in place rather than replaced, because the adapter and the
        // refresh snapshot work with this same object.
        items.clear();
        items.addAll(mediaItems);

        listAdapter.refresh(items);
        listLoaded = true;

        if(category == 0 && NetworkUtil.getScreenLayoutCode(this) == 0) {
            CommonUtils.saveSetting(this, "mymedia_sort_ondevice", Integer.toString(sortOrder));
        } else {
            CommonUtils.saveSetting(this, "mymedia_sort", Integer.toString(sortOrder));
        }
        // Marks the stored data as shown and clears the pending-refresh flag set by the refresh
        // item.
        CommonUtils.saveSetting(this, "key_update_db_yn", "update_db_y");
        CommonUtils.saveSetting(this, "key_re_fresh_db_yn", "re_fresh_db_n");
        // A copy of the shown rows is submitted with 0 to the request manager.
        ArrayList resources = new ArrayList();
        resources.addAll(items);
        requestManager.submitRequest(resources, 0);

        // A positive product_id from the intent wins over loadFirst. For example, product_id 42
        // found at row 3 selects row 3, while -1 with loadFirst true selects row 0.
        if(selectedProductId > 0) {
            for(int i = 0; i < items.size(); i++) {
                if(selectedProductId == ((CommonStructure.ProductEntry) items.get(i)).productId) {
                    listView.setSelection(i);
                    break;
                }
            }
        } else {
            if(items.size() > 0 && loadFirst) {
                listView.setSelection(0);
            }
        }
    }

    /**
     * Switches between the list and the empty view. Categories 1 and 5 get an extra hint line; on
     * large tablets at layout 0 its container is shown or hidden too.
     */
    private void showEmptyView(boolean isShowing) {
        if(isShowing) {
            // Looked up once and cached. onConfigurationChanged nulls it after loading a new
            // layout.
            if(noItemLayout == null)
                noItemLayout = (RelativeLayout)findViewById(R.id.rl_noitem);

            TextView tv = (TextView)findViewById(R.id.tv_noitem);
            TextView tvAdd = (TextView) findViewById(R.id.tv_noitem_add_info);

            ImageView iv = (ImageView) findViewById(R.id.iv_no_video);
            iv.setVisibility(View.VISIBLE);

            if (NetworkUtil.getScreenLayoutCode(this) == 0 && CommonUtils.isTabletLargeScreen(this)) {
                LinearLayout layAdd = (LinearLayout) findViewById(R.id.ll_noitem_add_info);
                switch (category) {
                    case 1:
                        tvAdd.setVisibility(View.VISIBLE);
                        tvAdd.setText(R.string.my_media_no_item);
                        layAdd.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        tvAdd.setVisibility(View.VISIBLE);
                        tvAdd.setText(R.string.archive_empty);
                        layAdd.setVisibility(View.VISIBLE);
                        break;
                    default:
                        tvAdd.setVisibility(View.GONE);
                        layAdd.setVisibility(View.GONE);
                        break;
                }
            } else {
                switch (category)
                {
                    case 1:
                        tvAdd.setVisibility(View.VISIBLE);
                        tvAdd.setText(R.string.my_media_no_item);
                        break;
                    case 5:
                        tvAdd.setVisibility(View.VISIBLE);
                        tvAdd.setText(R.string.archive_empty);
                        break;
                    default:
                        tvAdd.setVisibility(View.GONE);
                        break;
                }
            }

            // The list and its parent layout are hidden together so that only the empty view
            // shows.
            mainListLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            noItemLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            mainListLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            if(noItemLayout != null)
                noItemLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the outcome of one response. -1 shows nothing. After the list has loaded, any
     * message becomes a short toast and the handler is not used. Before that, 10 shows an OK alert
     * and 0 a message alert, both continuing through handler.
     */
    private void showResultMessage(int errorCode, CharSequence message, Handler handler) {
        if(errorCode == -1) return;

        if(listLoaded) {
            Toast.makeText(MyMediaNesting.this, message, Toast.LENGTH_SHORT).show();
        } else {
            if(errorCode == 10) {
                PopupDialog.showAlertOk(this, message, handler);
            } else if(errorCode == 0) {
                PopupDialog.showAlertMessage(this, message, handler);
            }
        }
    }
}
