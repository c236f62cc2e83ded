/*
 * Binds CommonStructure.ProductEntry items to rows and routes taps on each row's buttons to six
 * listener interfaces that the host sets. getView inflates or recycles a row and reattaches the
 * click handlers. It then binds the row with getViewXlarge when NetworkUtil.getDownloadNetworkMode
 * returns 1 and with getViewNormal otherwise. Both bind methods compare the entry with the
 * transfer that DownloadHelper.getCurrentInfo reports and with the bytes that
 * CommonUtils.getDownloadProgress finds on disk. They show or hide the download, play, pause,
 * resume and lock views, and they rewrite the entry's fileStatus, drmLicenseStatus and sometimes
 * dueDate. refresh, setCategory and setDownloadingTotalSize change state that only later binds
 * read.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.util.NetworkUtil;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.ContentPlayer;
import com.samsung.videohub.common.HoveringUtils;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.contentProvider.PreferenceStore;
import com.samsung.videohub.drm.DrmManager;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.download.DownloadHelper;
import com.samsung.videohub.download.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Adapter for the my-media list. For each item it draws the download, play, pause and resume
 * controls, a DRM lock and the license text, and it writes the download status back into item.fileStatus
 * and item.drmLicenseStatus as it binds.
 */
public class MyMediaAdapter extends BaseAdapter {
	/**
	 * Tolerance in percent for the progress bars. With a gap of 1, any percent of 99 or more shows
	 * the full completeProgressBar instead of downloadProgressBar, so a download at 99% already
	 * looks finished.
	 */
	private int completeProgressGap = 1;

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Raw list whose elements getItem and the bind methods cast to CommonStructure.ProductEntry.
	 * refresh stores the caller's list by reference, and getList hands the same reference back.
	 * Status writes made during binding therefore land in the caller's entries.
	 */
	private ArrayList mItems = new ArrayList();

	/**
	 * Used to read a rental due date and to reset a saved paused position to 0. Before reading a
	 * due date, the bind methods fetch it again from getInstance if it is null.
	 */
	private MyMediaDatabase mDBController;

	private DownloadHelper mDownloadHelper;

	/**
	 * Total size reported for the transfer in progress. getViewNormal uses it instead of the
	 * formatList size only when it is above 0 and the row matches the current transfer's productId
	 * and attrTypeCode; getViewXlarge never reads it.
	 */
	private long mTotalSize;

	private Handler mHandlerResultUpdataUI;
	/**
	 * Maps a thumbnail URL to its Drawable and is checked before CommonUtils.getCachedDrawable.
	 * Because of the eviction step in getView it never holds more than 9 entries.
	 */
	private HashMap mThumbnailHash;
	/**
	 * Chooses the branch of the switch in getViewXlarge, which handles 0 to 3. getView overwrites
	 * 5 with 2 before binding, and getViewNormal ignores this value.
	 */
	private int mCategory;

	/**
	 * Gets the database from MyMediaDatabase.getInstance and the download helper from
	 * DownloadHelper.initialize on each construction, and starts the thumbnail map empty. The
	 * context is also used later for inflating rows and reading strings.
	 */
	public MyMediaAdapter(Context context, Handler handlerResultUpdataUI) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDBController = MyMediaDatabase.getInstance(mContext);
		mDownloadHelper = DownloadHelper.initialize(mContext);
		mHandlerResultUpdataUI = handlerResultUpdataUI;
		mThumbnailHash = new HashMap();
	}

	/**
	 * Swaps in the new list by reference and asks the attached list to rebind. A null list would
	 * make getCount throw on the next layout pass.
	 */
	public void refresh(ArrayList myMediaInfo) {
		mItems = myMediaInfo;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public CommonStructure.ProductEntry getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1, and
		// ClassCastException if the element is not a ProductEntry.
		return (CommonStructure.ProductEntry) mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions, so they are not stable across refresh: two different lists give
		// the same id to whatever entries sit at the same index.
		return position;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it show on the next
	 * notifyDataSetChanged.
	 */
	public ArrayList getList() {
		return mItems;
	}

	/**
	 * Each callback gets the entry bound to the row and its position. getView calls them with no
	 * null check, so the matching setter must run before the user can tap that button.
	 */
	public interface OnItemDownloadClickListener {
		public void onItemDownloadClick(CommonStructure.ProductEntry v, int index);
	}

	public interface OnItemDownloadStopClickListener {
		public void onItemDownloadStopClick(CommonStructure.ProductEntry v, int index);
	}

	public interface OnItemDownloadResumeClickListener {
		public void onItemDownloadResumeClick(CommonStructure.ProductEntry v, int index);
	}

	public interface OnItemDownloadPauseClickListener {
		public void onItemDownloadPauseClick(CommonStructure.ProductEntry v, int index);
	}

	public interface OnItemPlayClickListener {
		public void onItemPlayClick(CommonStructure.ProductEntry v, int index);
	}

	/**
	 * Fired from a long press on play. The handler in getView returns true, consuming the press,
	 * only when this callback actually ran.
	 */
	public interface OnItemPlayLongClickListener {
		public void onItemPlayLongClick(CommonStructure.ProductEntry v, int index);
	}

	/**
	 * All null until their setters at the end of the class are called. Each click handler built in
	 * getView reads its field when the tap happens, not when the row is bound.
	 */
	private OnItemDownloadClickListener mOnItemDownloadClickListener;
	private OnItemDownloadStopClickListener mOnItemDownloadStopClickListener;
	private OnItemDownloadResumeClickListener mOnItemDownloadResumeClickListener;
	private OnItemDownloadPauseClickListener mOnItemDownloadPauseClickListener;
	private OnItemPlayClickListener mOnItemPlayClickListener;
	private OnItemPlayLongClickListener mOnItemPlayLongClickListener;

	/**
	 * Only rows bound after this call see the new category. Rows already on screen keep their old
	 * layout until they are bound again.
	 */
	public void setCategory(int category) {
		mCategory = category;
	}

	/**
	 * Read only by getViewNormal, and only for the row that DownloadHelper reports as current. A
	 * value of 0 or less makes that row fall back to its formatList size.
	 */
	public void setDownloadingTotalSize(long totalSize) {
		mTotalSize = totalSize;
	}

	/**
	 * Decides expiry only for pricing codes 02, 04 and 06; any other code returns false. When the
	 * preference store reports domain support 'Y', only the due date counts. Otherwise the entry
	 * also counts as expired when its license count is 0 or less. Example: code 04, no domain
	 * support, license 0 and a due date still ahead returns true.
	 */
	public boolean checkLicenseExpired(CommonStructure.ProductEntry v) {
		PreferenceStore preferenceStore = Main.initContentProvider(mContext);
		String domainSupportYn = null;

		// A null store leaves domainSupportYn null, and the constant-first equals below then takes
		// the non-domain branch.
		if (preferenceStore != null) {
			domainSupportYn = preferenceStore.getDomainSupportYn();
		}

		// pricingTypeCode must not be null here, because equals is called on it.
		if (v.pricingTypeCode.equals("02") || v.pricingTypeCode.equals("04")
				|| v.pricingTypeCode.equals("06")) {
			if ("Y".equals(domainSupportYn)) {
				if (CommonUtils.isRentalExpired(mContext, v.dueDate)) {
					return true;
				} else {
					return false;
				}
			} else {
				// Both conditions must hold for the license to count as valid. Example: license 2
				// and a due date that has passed returns true.
				if ((v.license > 0)
						&& !CommonUtils.isRentalExpired(mContext, v.dueDate)) {
					return false;
				} else {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Binds a row for the large layout, used when the download network mode is 1. v.videoAttrTypeCode must
	 * not be null, because it is dereferenced below without a guard.
	 */
	public void getViewXlarge(final ViewHolder viewHolder,
			CommonStructure.ProductEntry v, final int i) {
		// The large layout hides the status text here, but getView sets it visible again after
		// this returns for any row that is not nested.
		viewHolder.fileStatus.setVisibility(View.GONE);
		int productId = 0;
		String currentAttrTypeCode = "";

		// With no current transfer, productId stays 0 and the attrTypeCode stays empty. The
		// row-equals-current tests below then fail unless the row also has productId 0 and an
		// empty code.
		DownloadInfo currentInfo = mDownloadHelper.getCurrentInfo();
		if (currentInfo != null) {
			productId = currentInfo.productId;
			currentAttrTypeCode = currentInfo.attrTypeCode;
		}

		long videoFileSize = 0;
		// Codes 21 and 01 each look up their own entry in formatList, and any other code reads the
		// 02 entry. A null code leaves the size at 0.
		if (v.videoAttrTypeCode != null) {

			if (v.videoAttrTypeCode.equals("21")) {
				videoFileSize = CommonUtils
						.getFormatSize(v.formatList, "21");
			} else if (v.videoAttrTypeCode.equals("01")) {
				videoFileSize = CommonUtils
						.getFormatSize(v.formatList, "01");
			} else
				videoFileSize = CommonUtils
						.getFormatSize(v.formatList, "02");
		}

		// When CommonUtils reports the stored file complete for the expected size, the whole
		// category switch below is skipped and the row offers only play.
		boolean bComplete = CommonUtils.isVideoFileComplete(mContext, v.saffronUserLicenseId, v.saffronItemId, videoFileSize);

		// Bytes stored so far for this entry's chosen format. This value, not fileStatus, decides
		// the final status at the end of the method.
		long downloadSize = CommonUtils.getDownloadProgress(mContext, mDownloadHelper,
				v.productId, v.productTitle, v.videoAttrTypeCode,
				v.formatList, v.saffronItemId, v.saffronUserLicenseId);
		// Example: 50 MB on disk out of 200 MB gives 25. If videoFileSize is 0, the double
		// division gives NaN (0 bytes) or Infinity, and the int cast turns those into 0 or
		// Integer.MAX_VALUE.
		int percent = (int) (((double) downloadSize * 100) / (double) videoFileSize);

		String status = v.fileStatus;

		// Codes 01 and 21 show the HD badge, and every other code hides it. For code 21 the block
		// just below swaps that badge for the full-HD one.
		if (v.videoAttrTypeCode.equals("01") || v.videoAttrTypeCode.equals("21")) {
			viewHolder.hdImage.setVisibility(View.VISIBLE);
		} else if (v.videoAttrTypeCode.equals("01")) {
			if (mDownloadHelper.hasDownload(v.productId, "02")) {
				viewHolder.hdImage.setVisibility(View.VISIBLE);
			} else {
				if (v.pricingTypeCode.equals("01") || v.pricingTypeCode.equals("02")) {
					viewHolder.hdImage.setVisibility(View.VISIBLE);
				} else {
					viewHolder.hdImage.setVisibility(View.GONE);
				}
			}
		} else {
			viewHolder.hdImage.setVisibility(View.GONE);
		}
		
		viewHolder.fhdImage.setVisibility(View.GONE);

		// Overrides the choice above: code 21 shows only fhdImage, and every other code hides it.
		if (v.videoAttrTypeCode.equals("21")) {
			viewHolder.fhdImage.setVisibility(View.VISIBLE);
			viewHolder.hdImage.setVisibility(View.GONE);
		} else {
			viewHolder.fhdImage.setVisibility(View.GONE);
		}

		// Example: percent 98 keeps the live bar, while 99 or 100 shows the full bar.
		if (percent < (100 - completeProgressGap)) {
			viewHolder.downloadProgressBar.setVisibility(View.VISIBLE);
			viewHolder.completeProgressBar.setVisibility(View.GONE);
		} else {
			viewHolder.downloadProgressBar.setVisibility(View.GONE);
			viewHolder.completeProgressBar.setVisibility(View.VISIBLE);
		}

		//set DRM_Lock
		viewHolder.drmLock.setVisibility(View.GONE);

		// A complete file ignores both category and fileStatus. The lock shows only for license
		// status 1, and play is shown and enabled.
		if (bComplete) {
			if (v.drmLicenseStatus == 1) {
				viewHolder.drmLock.setVisibility(View.VISIBLE);
			} else {
				viewHolder.drmLock.setVisibility(View.GONE);
			}
			
			viewHolder.downloadControl.setVisibility(View.GONE);
			viewHolder.download.setVisibility(View.GONE);
			viewHolder.play.setVisibility(View.VISIBLE);
			viewHolder.play.setEnabled(true);
		} else {
			// Category 0 gives Downloading rows progress controls and treats other statuses as
			// playable. Category 1 switches on fileStatus, 2 always offers download, and 3 hides
			// every control. Any other value leaves the recycled row with the visibility from its
			// previous binding.
			switch (mCategory) {
			case 0:
				// fileStatus here is the value left by the previous bind, or by whoever built the
				// entry, because this method rewrites it only at its end.
				if (v.fileStatus.equals("Downloading")) {
					// Progress text is the formatted bytes on disk, a slash, and the formatted
					// total, for example the 50 MB and 200 MB of the worked case above.
					String size = CommonUtils.formatFileSize(mContext,
							downloadSize)
							+ "/"
							+ CommonUtils.formatFileSize(mContext,
									videoFileSize);
					viewHolder.downloadProgress.setText(size);
					viewHolder.downloadProgressBar.setProgress(percent);
					viewHolder.downloadControl.setVisibility(View.VISIBLE);
					viewHolder.download.setVisibility(View.GONE);
					viewHolder.play.setVisibility(View.VISIBLE);
					// Nothing on disk yet. If this row is the transfer DownloadHelper reports as
					// current, pause is offered; otherwise resume is. Play stays disabled either
					// way.
					if (downloadSize <= 0) {
						if (v.productId == productId
								&& currentAttrTypeCode.equals(v.videoAttrTypeCode)) {
							viewHolder.resume.setVisibility(View.GONE);
							viewHolder.pause.setVisibility(View.VISIBLE);
							// When the network does not allow downloads, the button keeps its slot
							// but gets the no-connection image, content description and hover
							// text.
							if (NetworkUtil.isDownloadAllowed(mContext)) {
								viewHolder.pause.setContentDescription(mContext
										.getString(R.string.pause));
								HoveringUtils.setHoverDescription(mContext,
										viewHolder.pause,
										mContext.getString(R.string.pause));
								// Mode 1 picks the large-layout drawable, and any other mode uses
								// the ics_ variant. The same choice repeats for each button below.
								if (NetworkUtil.getDownloadNetworkMode(mContext) == 1) {
									viewHolder.pause
											.setImageResource(R.drawable.selector_btn_pause_download);
								} else {
									viewHolder.pause
											.setImageResource(R.drawable.ics_selector_detail_download_pause_btn);
								}
							} else {
								viewHolder.pause
										.setContentDescription(mContext
												.getString(R.string.no_network_connection));
								HoveringUtils
										.setHoverDescription(
												mContext,
												viewHolder.pause,
												mContext.getString(R.string.no_network_connection));
								viewHolder.pause
										.setImageResource(R.drawable.selector_btn_download_no_wifi);
							}
						} else {
							viewHolder.resume.setVisibility(View.VISIBLE);
							viewHolder.pause.setVisibility(View.GONE);
							if (NetworkUtil.isDownloadAllowed(mContext)) {
								viewHolder.resume
										.setContentDescription(mContext
												.getString(R.string.download_now));
								HoveringUtils.setHoverDescription(mContext,
										viewHolder.resume,
										mContext.getString(R.string.download_now));
								if (NetworkUtil.getDownloadNetworkMode(mContext) == 1) {
									viewHolder.resume
											.setImageResource(R.drawable.selector_btn_resume_download);
								} else {
									viewHolder.resume
											.setImageResource(R.drawable.ics_selector_detail_download_resume_btn);
								}
							} else {
								viewHolder.resume
										.setContentDescription(mContext
												.getString(R.string.no_network_connection));
								HoveringUtils
										.setHoverDescription(
												mContext,
												viewHolder.resume,
												mContext.getString(R.string.no_network_connection));
								viewHolder.resume
										.setImageResource(R.drawable.selector_btn_download_no_wifi);
							}
						}

						// License status 0 and 5 are the only values that hide the lock; every
						// other status shows it.
						if (v.drmLicenseStatus == 0 || v.drmLicenseStatus == 5) {
							viewHolder.drmLock.setVisibility(View.GONE);
						} else {
							viewHolder.drmLock.setVisibility(View.VISIBLE);
						}

						viewHolder.play.setEnabled(false);
					} else {
						// Bytes exist and this is the active transfer: refresh the lock from the
						// license state, then show pause.
						if (v.productId == productId
								&& currentAttrTypeCode.equals(v.videoAttrTypeCode)) {
							if (v.drmLicenseStatus == 0
									|| v.drmLicenseStatus == 5) {
								// For codes 02 and 04, once isStartTimeReached is true, status 1
								// is written both on v and on the list element at i, which is the
								// same object when getView is the caller. The lock then stays
								// after the row scrolls away and is rebound.
								if (v.pricingTypeCode.equals("02")
										|| v.pricingTypeCode.equals("04")) {
									if (!CommonUtils.isStartTimeReached(mContext, v.licensedDate)) {
										viewHolder.drmLock
												.setVisibility(View.GONE);
									} else {
										v.drmLicenseStatus = 1;
										((CommonStructure.ProductEntry) mItems
												.get(i)).drmLicenseStatus = 1;
										viewHolder.drmLock
												.setVisibility(View.VISIBLE);
									}
								} else {
									viewHolder.drmLock
											.setVisibility(View.GONE);
								}
							} else {

								// For a status other than 0 and 5, DrmManager checks the rights on
								// the content file path. A result of 0 or 5 is stored and hides
								// the lock. Any other result shows the lock but leaves the stored
								// status unchanged. dueDate is refreshed from the database in both
								// cases.
								String path = CommonUtils
										.getContentFilePath(mContext,
												v.productId,
												v.productTitle,
												v.videoAttrTypeCode);
								int rank = DrmManager
										.checkRights(
												path, v.productId, v.videoAttrTypeCode);
								if (mDBController == null) {
									mDBController = MyMediaDatabase.getInstance(mContext);
								}
								v.dueDate = mDBController
										.getDueDate(v.productId);
								if (rank == 0 || rank == 5) {
									v.drmLicenseStatus = rank;
									((CommonStructure.ProductEntry) mItems
											.get(i)).drmLicenseStatus = rank;
									viewHolder.drmLock
											.setVisibility(View.GONE);
								} else {
									viewHolder.drmLock
											.setVisibility(View.VISIBLE);
								}
							}
							viewHolder.resume.setVisibility(View.GONE);
							viewHolder.pause.setVisibility(View.VISIBLE);

							if (NetworkUtil.isDownloadAllowed(mContext)) {
								viewHolder.pause.setContentDescription(mContext
										.getString(R.string.pause));
								HoveringUtils.setHoverDescription(mContext,
										viewHolder.pause,
										mContext.getString(R.string.pause));
								if (NetworkUtil.getDownloadNetworkMode(mContext) == 1) {
									viewHolder.pause
											.setImageResource(R.drawable.selector_btn_pause_download);
								} else {
									viewHolder.pause
											.setImageResource(R.drawable.ics_selector_detail_download_pause_btn);
								}
							} else {
								viewHolder.pause
										.setContentDescription(mContext
												.getString(R.string.no_network_connection));
								HoveringUtils
										.setHoverDescription(
												mContext,
												viewHolder.pause,
												mContext.getString(R.string.no_network_connection));
								viewHolder.pause
										.setImageResource(R.drawable.selector_btn_download_no_wifi);
							}
						} else {
							// The row is not the active transfer: keep the stored lock state and
							// offer resume with the network-dependent image.
							if (v.drmLicenseStatus == 0 || v.drmLicenseStatus == 5) {
								viewHolder.drmLock.setVisibility(View.GONE);
							} else {
								viewHolder.drmLock.setVisibility(View.VISIBLE);
							}

							if (NetworkUtil.isDownloadAllowed(mContext)) {
								viewHolder.resume
										.setContentDescription(mContext
												.getString(R.string.download_now));
								HoveringUtils.setHoverDescription(mContext,
										viewHolder.resume,
										mContext.getString(R.string.download_now));
								if (NetworkUtil.getDownloadNetworkMode(mContext) == 1) {
									viewHolder.resume
											.setImageResource(R.drawable.selector_btn_resume_download);
								} else {
									viewHolder.resume
											.setImageResource(R.drawable.ics_selector_detail_download_resume_btn);
								}
							} else {
								viewHolder.resume
										.setContentDescription(mContext
												.getString(R.string.no_network_connection));
								HoveringUtils
										.setHoverDescription(
												mContext,
												viewHolder.resume,
												mContext.getString(R.string.no_network_connection));
								viewHolder.resume
										.setImageResource(R.drawable.selector_btn_download_no_wifi);
							}

							viewHolder.resume.setVisibility(View.VISIBLE);
							viewHolder.pause.setVisibility(View.GONE);
						}

						// playback is allowed once more than 2 MB are downloaded
						if (downloadSize > 2097152L) {
							viewHolder.play.setEnabled(true);
						} else {
							viewHolder.play.setEnabled(false);
						}
					}
				} else {
					// In category 0, every status other than Downloading is treated as playable.
					if (v.drmLicenseStatus == 1) {
						viewHolder.drmLock.setVisibility(View.VISIBLE);
					} else {
						viewHolder.drmLock.setVisibility(View.GONE);
					}

					viewHolder.downloadControl.setVisibility(View.GONE);
					viewHolder.download.setVisibility(View.GONE);
					viewHolder.play.setVisibility(View.VISIBLE);
					viewHolder.play.setEnabled(true);
				}
				break;
			case 1:
				// Category 1 with nothing downloaded shows only the download button. Its image
				// depends on both the network permission and the mode.
				if (v.fileStatus.equals("Downloadable")) {
					viewHolder.downloadControl.setVisibility(View.GONE);
					viewHolder.download.setVisibility(View.VISIBLE);
					viewHolder.download.setEnabled(true);
					viewHolder.play.setVisibility(View.GONE);
					if (NetworkUtil.isDownloadAllowed(mContext)) {
						viewHolder.download.setContentDescription(mContext
								.getString(R.string.download_now));
						HoveringUtils.setHoverDescription(mContext,
								viewHolder.download,
								mContext.getString(R.string.download_now));
						if (NetworkUtil.getDownloadNetworkMode(mContext) == 1) {
							viewHolder.download
									.setImageResource(R.drawable.selector_btn_download);
						} else {
							viewHolder.download
									.setImageResource(R.drawable.ics_selector_btn_download);
						}
					} else {
						viewHolder.download.setContentDescription(mContext
								.getString(R.string.no_network_connection));
						HoveringUtils
								.setHoverDescription(
										mContext,
										viewHolder.download,
										mContext.getString(R.string.no_network_connection));
						// Without network permission, mode 1 uses the list no-wifi drawable and
						// other modes use the generic no-wifi drawable.
						if (NetworkUtil.getDownloadNetworkMode(mContext) == 1) {
							viewHolder.download
									.setImageResource(R.drawable.selector_btn_download_list_wifi);
						} else {
							viewHolder.download
									.setImageResource(R.drawable.selector_btn_download_no_wifi);
						}
					}
				} else if (v.fileStatus.equals("Downloaded")) {
					// A downloaded file shows the lock only for status 1, matching the
					// complete-file branch above.
					if (v.drmLicenseStatus == 1) {
						viewHolder.drmLock.setVisibility(View.VISIBLE);
					} else {
						viewHolder.drmLock.setVisibility(View.GONE);
					}
					viewHolder.downloadControl.setVisibility(View.GONE);
					viewHolder.download.setVisibility(View.GONE);
					viewHolder.play.setVisibility(View.VISIBLE);
					viewHolder.play.setEnabled(true);
				} else if (v.fileStatus.equals("Downloading")) {
					String size = CommonUtils.formatFileSize(mContext,
							downloadSize)
							+ "/"
							+ CommonUtils.formatFileSize(mContext,
									videoFileSize);
					viewHolder.downloadProgress.setText(size);
					viewHolder.downloadProgressBar.setProgress(percent);
					viewHolder.downloadControl.setVisibility(View.VISIBLE);
					viewHolder.download.setVisibility(View.GONE);
					viewHolder.play.setVisibility(View.VISIBLE);
					// Same split as category 0: with no bytes, the active transfer gets pause, any
					// other row gets resume, and play is disabled.
					if (downloadSize <= 0) {
						if (v.productId == productId
								&& currentAttrTypeCode.equals(v.videoAttrTypeCode)) {
							viewHolder.resume.setVisibility(View.GONE);
							viewHolder.pause.setVisibility(View.VISIBLE);
							if (NetworkUtil.isDownloadAllowed(mContext)) {
								viewHolder.pause.setContentDescription(mContext
										.getString(R.string.pause));
								HoveringUtils.setHoverDescription(mContext,
										viewHolder.pause,
										mContext.getString(R.string.pause));
								if (NetworkUtil.getDownloadNetworkMode(mContext) == 1) {
									viewHolder.pause
											.setImageResource(R.drawable.selector_btn_pause_download);
								} else {
									viewHolder.pause
											.setImageResource(R.drawable.ics_selector_detail_download_pause_btn);
								}
							} else {
								viewHolder.pause
										.setContentDescription(mContext
												.getString(R.string.no_network_connection));
								HoveringUtils
										.setHoverDescription(
												mContext,
												viewHolder.pause,
												mContext.getString(R.string.no_network_connection));
								viewHolder.pause
										.setImageResource(R.drawable.selector_btn_download_no_wifi);
							}
						} else {
							if (v.videoAttrTypeCode.equals("21") || !v.videoAttrTypeCode.equals("01")) {
									viewHolder.resume
											.setVisibility(View.VISIBLE);
									viewHolder.pause
											.setVisibility(View.GONE);
							} else {
								viewHolder.resume
										.setVisibility(View.VISIBLE);
								viewHolder.pause.setVisibility(View.GONE);
							}

							if (NetworkUtil.isDownloadAllowed(mContext)) {
								viewHolder.resume
										.setContentDescription(mContext
												.getString(R.string.download_now));
								HoveringUtils.setHoverDescription(mContext,
										viewHolder.resume,
										mContext.getString(R.string.download_now));
								if (NetworkUtil.getDownloadNetworkMode(mContext) == 1) {
									viewHolder.resume
											.setImageResource(R.drawable.selector_btn_resume_download);
								} else {
									viewHolder.resume
											.setImageResource(R.drawable.ics_selector_detail_download_resume_btn);
								}
							} else {
								viewHolder.resume
										.setContentDescription(mContext
												.getString(R.string.no_network_connection));
								HoveringUtils
										.setHoverDescription(
												mContext,
												viewHolder.resume,
												mContext.getString(R.string.no_network_connection));
								viewHolder.resume
										.setImageResource(R.drawable.selector_btn_download_no_wifi);
							}
						}

						if (v.drmLicenseStatus == 0 || v.drmLicenseStatus == 5) {
							viewHolder.drmLock.setVisibility(View.GONE);
						} else {
							viewHolder.drmLock.setVisibility(View.VISIBLE);
						}

						viewHolder.play.setEnabled(false);
					} else {
						if (v.productId == productId
								&& currentAttrTypeCode.equals(v.videoAttrTypeCode)) {
							// Same lock refresh as in category 0: status 1 for a started rental,
							// or the DrmManager result when the stored status is neither 0 nor 5.
							if (v.drmLicenseStatus == 0
									|| v.drmLicenseStatus == 5) {
								if (v.pricingTypeCode.equals("02")
										|| v.pricingTypeCode.equals("04")) {
									if (!CommonUtils.isStartTimeReached(mContext, v.licensedDate)) {
										viewHolder.drmLock
												.setVisibility(View.GONE);
									} else {
										v.drmLicenseStatus = 1;
										((CommonStructure.ProductEntry) mItems
												.get(i)).drmLicenseStatus = 1;
										viewHolder.drmLock
												.setVisibility(View.VISIBLE);
									}
								} else {
									viewHolder.drmLock
											.setVisibility(View.GONE);
								}
							} else {

								String path = CommonUtils
										.getContentFilePath(mContext,
												v.productId,
												v.productTitle,
												v.videoAttrTypeCode);
								int rank = DrmManager
										.checkRights(
												path, v.productId, v.videoAttrTypeCode);
								if (mDBController == null) {
									mDBController = MyMediaDatabase.getInstance(mContext);
								}
								v.dueDate = mDBController
										.getDueDate(v.productId);
								if (rank == 0 || rank == 5) {
									v.drmLicenseStatus = rank;
									((CommonStructure.ProductEntry) mItems
											.get(i)).drmLicenseStatus = rank;
									viewHolder.drmLock
											.setVisibility(View.GONE);
								} else {
									viewHolder.drmLock
											.setVisibility(View.VISIBLE);
								}
							}

							viewHolder.resume.setVisibility(View.GONE);
							viewHolder.pause.setVisibility(View.VISIBLE);

							if (NetworkUtil.isDownloadAllowed(mContext)) {
								viewHolder.pause.setContentDescription(mContext
										.getString(R.string.pause));
								HoveringUtils.setHoverDescription(mContext,
										viewHolder.pause,
										mContext.getString(R.string.pause));
								if (NetworkUtil.getDownloadNetworkMode(mContext) == 1) {
									viewHolder.pause
											.setImageResource(R.drawable.selector_btn_pause_download);
								} else {
									viewHolder.pause
											.setImageResource(R.drawable.ics_selector_detail_download_pause_btn);
								}
							} else {
								viewHolder.pause
										.setContentDescription(mContext
												.getString(R.string.no_network_connection));
								HoveringUtils
										.setHoverDescription(
												mContext,
												viewHolder.pause,
												mContext.getString(R.string.no_network_connection));
								viewHolder.pause
										.setImageResource(R.drawable.selector_btn_download_no_wifi);
							}
						} else {
							if (v.drmLicenseStatus == 0 || v.drmLicenseStatus == 5) {
								viewHolder.drmLock.setVisibility(View.GONE);
							} else {
								viewHolder.drmLock.setVisibility(View.VISIBLE);
							}
							
							if (mDownloadHelper.hasDownload(
									v.productId, v.videoAttrTypeCode)) {
								if (v.videoAttrTypeCode.equals("21")) {

								} else {

								}
							} else {
								if (v.videoAttrTypeCode.equals("21")) {

								} else {

								}
							}

							if (NetworkUtil.isDownloadAllowed(mContext)) {
								viewHolder.resume
										.setContentDescription(mContext
												.getString(R.string.download_now));
								HoveringUtils.setHoverDescription(mContext,
										viewHolder.resume,
										mContext.getString(R.string.download_now));
								if (NetworkUtil.getDownloadNetworkMode(mContext) == 1) {
									viewHolder.resume
											.setImageResource(R.drawable.selector_btn_resume_download);
								} else {
									viewHolder.resume
											.setImageResource(R.drawable.ics_selector_detail_download_resume_btn);
								}
							} else {
								viewHolder.resume
										.setContentDescription(mContext
												.getString(R.string.no_network_connection));
								HoveringUtils
										.setHoverDescription(
												mContext,
												viewHolder.resume,
												mContext.getString(R.string.no_network_connection));
								viewHolder.resume
										.setImageResource(R.drawable.selector_btn_download_no_wifi);
							}

							viewHolder.resume.setVisibility(View.VISIBLE);
							viewHolder.pause.setVisibility(View.GONE);
						}

						// Same play threshold as in category 0 above.
						if (downloadSize > 2097152L) {
							viewHolder.play.setEnabled(true);
						} else {
							viewHolder.play.setEnabled(false);
						}
					}
				} else if (v.fileStatus.equals("Expired")) {
					// An expired entry hides every control and the lock, leaving only the row's
					// texts.
					viewHolder.drmLock.setVisibility(View.GONE);
					viewHolder.downloadControl.setVisibility(View.GONE);
					viewHolder.download.setVisibility(View.GONE);
					viewHolder.play.setVisibility(View.GONE);
				}
				break;
			case 2:
				// Category 2 offers download whatever fileStatus holds; getView also maps category
				// 5 to this branch.
				viewHolder.downloadControl.setVisibility(View.GONE);
				viewHolder.download.setVisibility(View.VISIBLE);
				viewHolder.download.setEnabled(true);
				viewHolder.play.setVisibility(View.GONE);
				if (NetworkUtil.isDownloadAllowed(mContext)) {
					viewHolder.download.setContentDescription(mContext
							.getString(R.string.download_now));
					HoveringUtils.setHoverDescription(mContext,
							viewHolder.download,
							mContext.getString(R.string.download_now));
					if (NetworkUtil.getDownloadNetworkMode(mContext) == 1) {
						viewHolder.download
								.setImageResource(R.drawable.selector_btn_download);
					} else {
						viewHolder.download
								.setImageResource(R.drawable.ics_selector_btn_download);
					}
				} else {
					viewHolder.download.setContentDescription(mContext
							.getString(R.string.no_network_connection));
					HoveringUtils.setHoverDescription(mContext,
							viewHolder.download,
							mContext.getString(R.string.no_network_connection));
					if (NetworkUtil.getDownloadNetworkMode(mContext) == 1) {
						viewHolder.download
								.setImageResource(R.drawable.selector_btn_download_list_wifi);
					} else {
						viewHolder.download
								.setImageResource(R.drawable.selector_btn_download_no_wifi);
					}
				}
				break;
			case 3:
				// Category 3 hides the lock and every control.
				viewHolder.drmLock.setVisibility(View.GONE);
				viewHolder.downloadControl.setVisibility(View.GONE);
				viewHolder.download.setVisibility(View.GONE);
				viewHolder.play.setVisibility(View.GONE);
				break;
			}
		}

		// fileStatus is recomputed only after drawing, so the new value drives the status text
		// that getView sets next and the branch taken on the next bind, not this one. For codes 02
		// and 04, a reached start time gives Downloadable. An expired license gives Expired and,
		// for the active transfer, passes 5 to updateDownloadInfo.
		if (v.pricingTypeCode.equals("02") || v.pricingTypeCode.equals("04")) {
			if (CommonUtils.isStartTimeReached(mContext, v.licensedDate)) {
				v.fileStatus = "Downloadable";
			} else if (checkLicenseExpired(v)) {
				if (v.productId == productId
						&& currentAttrTypeCode.equals(v.videoAttrTypeCode)) {
					DownloadInfo info = new DownloadInfo(v.productId, v.productTitle, v.videoAttrTypeCode);
					mDownloadHelper.updateDownloadInfo(info, 5);
				}
				v.fileStatus = "Expired";
			} else {
				v.fileStatus = "Downloadable";
			}
		}

		// Unless the status is Expired, bytes on disk decide it. No bytes with hasDownload true
		// gives Downloading, and no bytes with hasDownload false gives Downloadable. A partial,
		// incomplete file gives Downloading, and anything else gives Downloaded. Example: 120 MB
		// of 200 MB gives Downloading.
		if (!v.fileStatus.equals("Expired")) {
			if (downloadSize <= 0) {
				if (mDownloadHelper.hasDownload(v.productId, v.videoAttrTypeCode)) {
					v.fileStatus = "Downloading";
				} else {
					v.fileStatus = "Downloadable";

					// The database keeps a paused position, which is reset to 0 once neither a
					// file nor a download remains. v.resumePosition itself is left as it is.
					if (v.resumePosition > 0) {
						mDBController.updatePausedPosition(v.productId, v.videoAttrTypeCode, 0);
					}
				}
			} else if ((downloadSize < videoFileSize) && !bComplete) {
				v.fileStatus = "Downloading";
			} else {
				v.fileStatus = "Downloaded";
			}
		}
	}

	/**
	 * Binds a row for the normal layout. It reads the same inputs as getViewXlarge but ignores the
	 * category: bytes on disk and the current transfer pick the layout. For rental codes 02 and 04
	 * the status is set before drawing, and most other branches write fileStatus as they draw. The
	 * lock and HD badge use INVISIBLE rather than GONE, so the row keeps its spacing.
	 */
	public void getViewNormal(final ViewHolder viewHolder,
			CommonStructure.ProductEntry v, final int i) {
		long downloadSize = CommonUtils.getDownloadProgress(mContext, mDownloadHelper,
				v.productId, v.productTitle, v.videoAttrTypeCode,
				v.formatList, v.saffronItemId, v.saffronUserLicenseId);
		int productId = 0;
		String currentAttrTypeCode = "";

		DownloadInfo currentInfo = mDownloadHelper.getCurrentInfo();
		if (currentInfo != null) {
			productId = currentInfo.productId;
			currentAttrTypeCode = currentInfo.attrTypeCode;
		}

		long videoFileSize = 0;
		// The reported total wins only for the active transfer, since mTotalSize describes that
		// transfer alone. Example: with mTotalSize 300 MB for product 7 code 02, a row for product
		// 7 code 01 still uses its formatList size.
		if ((mTotalSize > 0)
				&& ((productId == v.productId)
						&& currentAttrTypeCode.equals(v.videoAttrTypeCode))) {
			videoFileSize = mTotalSize;
		} else if (v.videoAttrTypeCode != null) {

			if (v.videoAttrTypeCode.equals("21")) {
				videoFileSize = CommonUtils
						.getFormatSize(v.formatList, "21");
			} else if (v.videoAttrTypeCode.equals("01")) {
				videoFileSize = CommonUtils
						.getFormatSize(v.formatList, "01");
			} else {
				videoFileSize = CommonUtils
						.getFormatSize(v.formatList, "02");
			}
		}

		boolean bComplete = CommonUtils.isVideoFileComplete(mContext, v.saffronUserLicenseId, v.saffronItemId, videoFileSize);

		// Example: 30 MB of 300 MB gives 10. A zero size gives 0 or Integer.MAX_VALUE through NaN
		// or Infinity, as in getViewXlarge.
		int percent = (int) (((double) downloadSize * 100) / (double) videoFileSize);

		String status = v.fileStatus;

		// The defaults are status text visible and the lock INVISIBLE; later branches only turn
		// the lock on.
		viewHolder.fileStatus.setVisibility(View.VISIBLE);
		viewHolder.drmLock.setVisibility(View.INVISIBLE);

		if (v.videoAttrTypeCode.equals("01") || v.videoAttrTypeCode.equals("21")) {
			viewHolder.hdImage.setVisibility(View.VISIBLE);
		} else if (v.videoAttrTypeCode.equals("01")) {
			if (mDownloadHelper.hasDownload(v.productId, "02")) {
				viewHolder.hdImage.setVisibility(View.VISIBLE);
			} else {
				if (v.pricingTypeCode.equals("01") || v.pricingTypeCode.equals("02")) {
					viewHolder.hdImage.setVisibility(View.VISIBLE);
				} else {
					viewHolder.hdImage.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			viewHolder.hdImage.setVisibility(View.INVISIBLE);
		}

		if (v.videoAttrTypeCode.equals("21")) {
			viewHolder.fhdImage.setVisibility(View.VISIBLE);
			viewHolder.hdImage.setVisibility(View.GONE);
		} else {
			viewHolder.fhdImage.setVisibility(View.GONE);
		}

		if (percent < (100 - completeProgressGap)) {
			viewHolder.downloadProgressBar.setVisibility(View.VISIBLE);
			viewHolder.completeProgressBar.setVisibility(View.GONE);
		} else {
			viewHolder.downloadProgressBar.setVisibility(View.GONE);
			viewHolder.completeProgressBar.setVisibility(View.VISIBLE);
		}

		// For rental codes 02 and 04, an unreached start time with an expired license gives
		// Expired and, for the active transfer, passes 5 to updateDownloadInfo. Every other case
		// gives Downloadable. A complete file still overrides this below with Downloaded.
		if ((v.pricingTypeCode.equals("02") || v.pricingTypeCode.equals("04"))) {
			if (!CommonUtils.isStartTimeReached(mContext, v.licensedDate)) {
				if (checkLicenseExpired(v)) {
					if (v.productId == productId && currentAttrTypeCode.equals(v.videoAttrTypeCode)) {
						DownloadInfo info = new DownloadInfo(v.productId, v.productTitle, v.videoAttrTypeCode);
						mDownloadHelper.updateDownloadInfo(info, 5);
					}
					v.fileStatus = "Expired";
				} else {
					v.fileStatus = "Downloadable";
				}
			} else {
				v.fileStatus = "Downloadable";
			}
		}

		// A complete file shows play. The rights are rechecked only when
		// ContentPlayer.getProductId() equals this product and the stored status is neither 0 nor
		// 5. A result of 0 or 5 is stored and hides the lock.
		if (bComplete) {
			viewHolder.downloadControl.setVisibility(View.GONE);
			viewHolder.download.setVisibility(View.GONE);
			viewHolder.play.setVisibility(View.VISIBLE);
			viewHolder.play.setEnabled(true);
			if ((v.drmLicenseStatus != 0 && v.drmLicenseStatus != 5)
					&& (ContentPlayer.getProductId() == v.productId)) {
				String path = CommonUtils.getContentFilePath(mContext,
						v.productId, v.productTitle, v.videoAttrTypeCode);
				int rank = DrmManager
						.checkRights(path, v.productId, v.videoAttrTypeCode);
				if (rank == 0 || rank == 5) {
					v.drmLicenseStatus = rank;
					((CommonStructure.ProductEntry) mItems.get(i)).drmLicenseStatus = rank;
					viewHolder.drmLock.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.drmLock.setVisibility(View.VISIBLE);
				}
			} else if (v.pricingTypeCode.equals("02")
					|| v.pricingTypeCode.equals("04")) {
				// For 02 and 04, a reached start time stores status 1 and shows the lock;
				// otherwise the lock stays INVISIBLE from the default above.
				if (CommonUtils.isStartTimeReached(mContext, v.licensedDate)) {
					v.drmLicenseStatus = 1;
					((CommonStructure.ProductEntry) mItems.get(i)).drmLicenseStatus = 1;
					viewHolder.drmLock.setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.drmLock.setVisibility(View.INVISIBLE);
			}
			v.fileStatus = "Downloaded";
		} else if (v.fileStatus.equals("Expired")) {
			viewHolder.downloadControl.setVisibility(View.GONE);
			viewHolder.drmLock.setVisibility(View.INVISIBLE);
			viewHolder.download.setVisibility(View.GONE);
			viewHolder.play.setVisibility(View.GONE);
		} else {
			// Nothing on disk gives three cases. The active transfer shows pause and a size text
			// from 0 and the total. A download known to DownloadHelper shows resume with the size
			// text cleared. Otherwise the row shows the download button and becomes Downloadable.
			if (downloadSize <= 0) {
				if (v.productId == productId
						&& currentAttrTypeCode.equals(v.videoAttrTypeCode)) {
					String size = CommonUtils.formatFileSize(mContext,
							downloadSize)
							+ "/"
							+ CommonUtils.formatFileSize(mContext,
									videoFileSize);
					viewHolder.downloadSize.setText(size);
					viewHolder.downloadControl.setVisibility(View.VISIBLE);
					viewHolder.downloadProgressBar.setProgress(0);
					viewHolder.download.setVisibility(View.GONE);
					viewHolder.play.setVisibility(View.VISIBLE);
					viewHolder.play.setEnabled(false);
					viewHolder.pause.setVisibility(View.VISIBLE);
					viewHolder.resume.setVisibility(View.GONE);
					v.fileStatus = "Downloading";
					if (v.drmLicenseStatus == 0 || v.drmLicenseStatus == 5) {
						viewHolder.drmLock.setVisibility(View.INVISIBLE);
					} else {
						viewHolder.drmLock.setVisibility(View.VISIBLE);
					}

					if (NetworkUtil.isDownloadAllowed(mContext)) {
						viewHolder.pause.setContentDescription(mContext
								.getString(R.string.pause));
						HoveringUtils.setHoverDescription(mContext,
								viewHolder.pause,
								mContext.getString(R.string.pause));
						if (NetworkUtil.getDownloadNetworkMode(mContext) == 1) {
							viewHolder.pause
									.setImageResource(R.drawable.selector_btn_pause_download);
						} else {
							viewHolder.pause
									.setImageResource(R.drawable.ics_selector_mymedia_row_bottom_pause);
						}
					} else {
						viewHolder.pause.setContentDescription(mContext
								.getString(R.string.no_network_connection));
						HoveringUtils.setHoverDescription(mContext,
								viewHolder.pause,
								mContext.getString(R.string.no_network_connection));
						viewHolder.pause
								.setImageResource(R.drawable.selector_btn_download_no_wifi);
					}
				} else if (mDownloadHelper.hasDownload(v.productId,
						v.videoAttrTypeCode)) {
					viewHolder.downloadSize.setText(new String(""));
					viewHolder.downloadControl.setVisibility(View.VISIBLE);
					viewHolder.downloadProgressBar.setProgress(0);
					viewHolder.download.setVisibility(View.GONE);
					viewHolder.play.setVisibility(View.VISIBLE);
					viewHolder.play.setEnabled(false);
					viewHolder.pause.setVisibility(View.GONE);
					viewHolder.resume.setVisibility(View.VISIBLE);
					v.fileStatus = "Downloading";
					if (v.drmLicenseStatus == 0 || v.drmLicenseStatus == 5) {
						viewHolder.drmLock.setVisibility(View.INVISIBLE);
					} else {
						viewHolder.drmLock.setVisibility(View.VISIBLE);
					}

					if (NetworkUtil.isDownloadAllowed(mContext)) {
						viewHolder.resume.setContentDescription(mContext
								.getString(R.string.download_now));
						HoveringUtils.setHoverDescription(mContext,
								viewHolder.resume,
								mContext.getString(R.string.download_now));
						if (NetworkUtil.getDownloadNetworkMode(mContext) == 1) {
							viewHolder.resume
									.setImageResource(R.drawable.selector_btn_resume_download);
						} else {
							viewHolder.resume
									.setImageResource(R.drawable.ics_selector_mymedia_row_bottom_download);
						}
					} else {
						viewHolder.resume.setContentDescription(mContext
								.getString(R.string.no_network_connection));
						HoveringUtils.setHoverDescription(mContext,
								viewHolder.resume,
								mContext.getString(R.string.no_network_connection));
						viewHolder.resume
								.setImageResource(R.drawable.selector_btn_download_no_wifi);
					}
				} else {
					viewHolder.downloadControl.setVisibility(View.GONE);
					viewHolder.download.setVisibility(View.VISIBLE);
					viewHolder.download.setEnabled(true);
					viewHolder.play.setVisibility(View.GONE);
					viewHolder.pause.setVisibility(View.VISIBLE);
					viewHolder.resume.setVisibility(View.GONE);
					viewHolder.drmLock.setVisibility(View.INVISIBLE);
					v.fileStatus = "Downloadable";

					// As in getViewXlarge, the saved paused position in the database is reset once
					// no file and no download remain.
					if (v.resumePosition > 0) {
						mDBController.updatePausedPosition(v.productId, v.videoAttrTypeCode, 0);
					}

					if (NetworkUtil.isDownloadAllowed(mContext)) {
						viewHolder.pause.setContentDescription(mContext
								.getString(R.string.pause));
						viewHolder.download.setContentDescription(mContext
								.getString(R.string.download_now));
						HoveringUtils.setHoverDescription(mContext,
								viewHolder.pause,
								mContext.getString(R.string.pause));
						HoveringUtils.setHoverDescription(mContext,
								viewHolder.download,
								mContext.getString(R.string.download_now));

						if (NetworkUtil.getDownloadNetworkMode(mContext) == 1) {
							viewHolder.download
									.setImageResource(R.drawable.selector_btn_download);
							viewHolder.pause
									.setImageResource(R.drawable.selector_btn_pause_download);
						} else {
							viewHolder.download
									.setImageResource(R.drawable.ics_selector_btn_download);
							viewHolder.pause
									.setImageResource(R.drawable.ics_selector_mymedia_row_bottom_pause);
						}
					} else {
						viewHolder.download.setContentDescription(mContext
								.getString(R.string.no_network_connection));
						viewHolder.pause.setContentDescription(mContext
								.getString(R.string.no_network_connection));
						HoveringUtils.setHoverDescription(mContext,
								viewHolder.download,
								mContext.getString(R.string.no_network_connection));
						HoveringUtils.setHoverDescription(mContext,
								viewHolder.pause,
								mContext.getString(R.string.no_network_connection));

						if (NetworkUtil.getDownloadNetworkMode(mContext) == 1) {
							viewHolder.download
									.setImageResource(R.drawable.selector_btn_download_list_wifi);
							viewHolder.pause
									.setImageResource(R.drawable.selector_btn_download_no_wifi);
						} else {
							viewHolder.download
									.setImageResource(R.drawable.selector_btn_download_no_wifi);
							viewHolder.pause
									.setImageResource(R.drawable.selector_btn_download_no_wifi);
						}
					}
				}
			} else {
				// Some bytes are on disk: first settle the lock, then choose between the finished
				// layout and the progress layout by comparing the size.
				String size;
				if ((v.productId == productId)
						&& currentAttrTypeCode.equals(v.videoAttrTypeCode)) {
					// The active transfer gets the same lock refresh as in getViewXlarge: status 1
					// for a started rental, or the DrmManager result, with dueDate re-read from
					// the database.
					if (v.drmLicenseStatus == 0
							|| v.drmLicenseStatus == 5) {
						if (v.pricingTypeCode.equals("02")
								|| v.pricingTypeCode.equals("04")) {
							if (!CommonUtils.isStartTimeReached(mContext, v.licensedDate)) {
								viewHolder.drmLock
										.setVisibility(View.INVISIBLE);
							} else {
								v.drmLicenseStatus = 1;
								((CommonStructure.ProductEntry) mItems.get(i)).drmLicenseStatus = 1;
								viewHolder.drmLock
										.setVisibility(View.VISIBLE);
							}
						} else {
							viewHolder.drmLock.setVisibility(View.INVISIBLE);
						}
					} else {
						String path = CommonUtils.getContentFilePath(
								mContext, v.productId, v.productTitle, v.videoAttrTypeCode);
						int rank = DrmManager.checkRights(
								path, v.productId, v.videoAttrTypeCode);
						if (mDBController == null) {
							mDBController = MyMediaDatabase.getInstance(mContext);
						}
						v.dueDate = mDBController
								.getDueDate(v.productId);
						if (rank == 0 || rank == 5) {
							v.drmLicenseStatus = rank;
							((CommonStructure.ProductEntry) mItems.get(i)).drmLicenseStatus = rank;
							viewHolder.drmLock.setVisibility(View.INVISIBLE);
						} else {
							viewHolder.drmLock.setVisibility(View.VISIBLE);
						}
					}
				} else {
					if (v.drmLicenseStatus == 0 || v.drmLicenseStatus == 5) {
						viewHolder.drmLock.setVisibility(View.INVISIBLE);
					} else {
						viewHolder.drmLock.setVisibility(View.VISIBLE);
					}
				}

				// At or past the expected size the row becomes Downloaded even if
				// isVideoFileComplete said otherwise. Controls are hidden only when this row is
				// not the active transfer, so the active row keeps the controls from its previous
				// binding.
				if (downloadSize >= videoFileSize) {
					if ((productId != v.productId)
							|| !currentAttrTypeCode.equals(v.videoAttrTypeCode)) {
						viewHolder.downloadControl.setVisibility(View.GONE);
						viewHolder.download.setVisibility(View.GONE);
						viewHolder.play.setVisibility(View.VISIBLE);
						viewHolder.play.setEnabled(true);
					}
					// Same recheck as for a complete file: rights are queried only for the product
					// ContentPlayer reports, and only while the stored status is neither 0 nor 5.
					if ((v.drmLicenseStatus != 0 && v.drmLicenseStatus != 5)
							&& (ContentPlayer.getProductId() == v.productId)) {
						String path = CommonUtils.getContentFilePath(
								mContext, v.productId, v.productTitle, v.videoAttrTypeCode);
						int rank = DrmManager.checkRights(
								path, v.productId, v.videoAttrTypeCode);
						if (rank == 0 || rank == 5) {
							v.drmLicenseStatus = rank;
							((CommonStructure.ProductEntry) mItems.get(i)).drmLicenseStatus = rank;
							viewHolder.drmLock.setVisibility(View.INVISIBLE);
						} else {
							viewHolder.drmLock.setVisibility(View.VISIBLE);
						}
					} else if (v.pricingTypeCode.equals("02") || v.pricingTypeCode.equals("04")) {
						if (CommonUtils.isStartTimeReached(mContext, v.licensedDate)) {
							v.drmLicenseStatus = 1;
							((CommonStructure.ProductEntry) mItems.get(i)).drmLicenseStatus = 1;
							viewHolder.drmLock.setVisibility(View.VISIBLE);
						}
					} else {
						viewHolder.drmLock.setVisibility(View.INVISIBLE);
					}
					v.fileStatus = "Downloaded";
				} else {
					if ((productId == v.productId)
							&& currentAttrTypeCode.equals(v.videoAttrTypeCode)
							|| !mDownloadHelper.hasDownload(v.productId, v.videoAttrTypeCode)) {

					} else {

					}
					// Partial file: the text and bar show progress, for example 50 MB of 200 MB at
					// 25, and play follows the same threshold as in getViewXlarge.
					size = CommonUtils.formatFileSize(mContext, downloadSize)
							+ "/"
							+ CommonUtils.formatFileSize(mContext,
									videoFileSize);
					viewHolder.downloadSize.setText(size);
					viewHolder.downloadProgressBar.setProgress(percent);
					viewHolder.downloadControl.setVisibility(View.VISIBLE);
					viewHolder.download.setVisibility(View.GONE);
					viewHolder.play.setVisibility(View.VISIBLE);
					if (downloadSize > 2097152L) {
						viewHolder.play.setEnabled(true);
					} else {
						viewHolder.play.setEnabled(false);
					}
					// The active transfer offers pause; any other partial file offers resume, with
					// images that depend on network permission and mode.
					if ((productId == v.productId)
							&& currentAttrTypeCode.equals(v.videoAttrTypeCode)) {
						viewHolder.pause.setVisibility(View.VISIBLE);
						viewHolder.resume.setVisibility(View.GONE);
						if (NetworkUtil.isDownloadAllowed(mContext)) {
							viewHolder.pause
									.setContentDescription(mContext
											.getString(R.string.pause));
							HoveringUtils.setHoverDescription(mContext,
									viewHolder.pause,
									mContext.getString(R.string.pause));
							if (NetworkUtil.getDownloadNetworkMode(mContext) == 1) {
								viewHolder.pause
										.setImageResource(R.drawable.selector_btn_pause_download);
							} else {
								viewHolder.pause
										.setImageResource(R.drawable.ics_selector_mymedia_row_bottom_pause);
							}
						} else {
							viewHolder.pause.setContentDescription(mContext
									.getString(R.string.no_network_connection));
							HoveringUtils
									.setHoverDescription(
											mContext,
											viewHolder.pause,
											mContext.getString(R.string.no_network_connection));
							viewHolder.pause
									.setImageResource(R.drawable.selector_btn_download_no_wifi);
						}
					} else {
						viewHolder.pause.setVisibility(View.GONE);
						viewHolder.resume.setVisibility(View.VISIBLE);
						if (NetworkUtil.isDownloadAllowed(mContext)) {
							viewHolder.resume
									.setContentDescription(mContext
											.getString(R.string.download_now));
							HoveringUtils.setHoverDescription(mContext,
									viewHolder.resume,
									mContext.getString(R.string.download_now));
							if (NetworkUtil.getDownloadNetworkMode(mContext) == 1) {
								viewHolder.resume
										.setImageResource(R.drawable.selector_btn_resume_download);
							} else {
								viewHolder.resume
										.setImageResource(R.drawable.ics_selector_mymedia_row_bottom_download);
							}
						} else {
							viewHolder.resume.setContentDescription(mContext
									.getString(R.string.no_network_connection));
							HoveringUtils
									.setHoverDescription(
											mContext,
											viewHolder.resume,
											mContext.getString(R.string.no_network_connection));
							viewHolder.resume
									.setImageResource(R.drawable.selector_btn_download_no_wifi);
						}
					}
					v.fileStatus = "Downloading";
				}
			}
		}
		// Final pass: status 0 or 5 always ends with the lock INVISIBLE, overriding any branch
		// above that showed it.
		if (v.drmLicenseStatus == 0 || v.drmLicenseStatus == 5) {
			viewHolder.drmLock.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reuses the ViewHolder from the view's tag when given a recycled row; otherwise it inflates
	 * my_media_row and caches the row's children. Click handlers are attached again on every call,
	 * because they capture this call's item and position. Nested entries show series info only.
	 * Other entries are bound by a layout-specific method and then get their license and status
	 * texts. The cover art comes from the small map, then the shared cache, then a default
	 * drawable.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final CommonStructure.ProductEntry item = (CommonStructure.ProductEntry) mItems.get(position);
		final ViewHolder viewHolder;       
		if (view == null) {
			view = mInflater.inflate(R.layout.my_media_row, null);
			viewHolder = new ViewHolder();
			viewHolder.coverArt = (ImageView) view.findViewById(R.id.iv_cover_art);
			viewHolder.hdImage = (ImageView) view.findViewById(R.id.iv_hd_image);
			viewHolder.fhdImage = (ImageView) view.findViewById(R.id.iv_fhd_image);
			viewHolder.title = (TextView) view.findViewById(R.id.tv_title);
			viewHolder.guide = (TextView) view.findViewById(R.id.tv_guide);
			viewHolder.license = (TextView) view.findViewById(R.id.tv_license);
			viewHolder.fileStatus = (TextView) view.findViewById(R.id.tv_file_status);
			viewHolder.drmLock = (ImageView) view.findViewById(R.id.iv_download_drm_lock);
			viewHolder.download = (ImageView) view.findViewById(R.id.iv_download);
			viewHolder.play = (ImageView) view.findViewById(R.id.iv_play);
			viewHolder.downloadControl = (LinearLayout) view.findViewById(R.id.ll_download_control);
			viewHolder.pause = (ImageView) view.findViewById(R.id.btn_pause);
			viewHolder.resume = (ImageView) view.findViewById(R.id.btn_resume);

			viewHolder.downloadProgressBar = (ProgressBar) view.findViewById(R.id.pb_download);
			viewHolder.completeProgressBar = (ProgressBar) view.findViewById(R.id.pb_complete);
			// The complete bar is fixed at full, and the bind methods change only its visibility.
			viewHolder.completeProgressBar.setMax(100);
			viewHolder.completeProgressBar.setProgress(100);
			viewHolder.downloadSize = (TextView) view.findViewById(R.id.tv_download_size);

			// downloadProgress, nesting and stop are looked up only in mode 1 and stay null
			// otherwise. Later uses of nesting and stop in this method are guarded by the same
			// mode check.
			if (NetworkUtil.getDownloadNetworkMode(mContext) == 1) {
				viewHolder.downloadProgress = (TextView) view.findViewById(R.id.tv_download_progress);
				viewHolder.nesting = (ImageView) view.findViewById(R.id.iv_nesting);
				HoveringUtils.setHoverDescription(mContext,
						viewHolder.nesting,
						mContext.getString(R.string.view_episodes));
				viewHolder.stop = (Button) view.findViewById(R.id.btn_stop);
				viewHolder.stop.setContentDescription(mContext.getString(R.string.stop));
			}

			// These accessibility and hover texts are defaults; the bind methods overwrite those
			// of download, pause and resume to match the network state.
			viewHolder.download.setContentDescription(mContext
					.getString(R.string.download_now));
			viewHolder.play.setContentDescription(mContext
					.getString(R.string.play_now));
			viewHolder.pause.setContentDescription(mContext
					.getString(R.string.pause));
			viewHolder.resume.setContentDescription(mContext
					.getString(R.string.download_now));

			HoveringUtils.setHoverDescription(mContext, viewHolder.download,
					mContext.getString(R.string.download_now));
			HoveringUtils.setHoverDescription(mContext, viewHolder.play,
					mContext.getString(R.string.play_now));
			HoveringUtils.setHoverDescription(mContext, viewHolder.pause,
					mContext.getString(R.string.pause));
			HoveringUtils.setHoverDescription(mContext, viewHolder.resume,
					mContext.getString(R.string.download_now));

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// CommonUtils.isRequestThrottled gates taps so that rapid repeats do not reach the
		// listener. The pause and stop handlers have no such gate.
		viewHolder.download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isRequestThrottled()) {
				    mOnItemDownloadClickListener
				            .onItemDownloadClick(item, position);
				}
			}
		});

		// The field itself is overwritten, so every later bind sees category 2 until setCategory
		// is called again.
		if (mCategory == 5) {
			mCategory = 2;
		}

		if (NetworkUtil.getDownloadNetworkMode(mContext) == 1) {
			viewHolder.stop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// From KITKAT on, when findContentStorage returns 1, a notice is shown instead
					// of calling the listener; otherwise, and on older versions, the stop listener
					// runs.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						int existed = CommonUtils.findContentStorage(
								mContext, item.productId, item.productTitle, item.videoAttrTypeCode);

						if (existed == 1) {
							PopupDialog.showNoticeWithMore(mContext, R.string.sd_unable_delete_kk);
						} else {
							mOnItemDownloadStopClickListener.onItemDownloadStopClick(
									item, position);
						}
					} else {
						mOnItemDownloadStopClickListener.onItemDownloadStopClick(item, position);
					}
				}
			});
		}

		viewHolder.play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isRequestThrottled()) {
				    mOnItemPlayClickListener.onItemPlayClick(item, position);
				}
			}
		});

		viewHolder.play.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning false on a throttled press leaves the long press unconsumed.
				boolean ret = false;

				if (!CommonUtils.isRequestThrottled()) {
				    mOnItemPlayLongClickListener.onItemPlayLongClick(item, position);
				    ret = true;
				}

				return ret;
			}
		});

		viewHolder.pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemDownloadPauseClickListener.onItemDownloadPauseClick(
						item, position);
			}
		});

		viewHolder.resume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resume follows the stop rule: from KITKAT on, a storage result of 1 shows a
				// notice instead, and the whole handler is skipped while requests are throttled.
				if (!CommonUtils.isRequestThrottled()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					int existed = CommonUtils
							.findContentStorage(mContext, item.productId,
									item.productTitle, item.videoAttrTypeCode);
					if (existed == 1) {
						PopupDialog.showNoticeWithMore(mContext, R.string.sd_unable_resume_kk);
					} else {
						mOnItemDownloadResumeClickListener.onItemDownloadResumeClick(item, position);
					}
				} else {
					mOnItemDownloadResumeClickListener.onItemDownloadResumeClick(
						item, position);
				}
				}
			}
		});

		// set hd and lock image

		//set DRM_Lock
		viewHolder.drmLock.setVisibility(View.GONE);
		
		//set HD_icon
		if (item.videoAttrTypeCode.equals("01") || !mDownloadHelper.hasDownload(item.productId, "02")
				&& (item.pricingTypeCode.equals("01") || item.pricingTypeCode.equals("02"))) {
			// By operator precedence, this is code 01, or no 02 download together with pricing 01
			// or 02. For entries that are not nested, the bind methods set the badge again.
			viewHolder.hdImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.hdImage.setVisibility(View.INVISIBLE);
		}

		// A nested entry stands for a series: its title comes from parentProductTitle and its
		// guide text shows item.count, with no controls or badges. Example: count 12 with
		// lastEpisodeYn 'Y' formats episodes_concluded with 12; otherwise the text is 12, a space
		// and the lowercased episodes string.
		if (item.nestingStatus == true) {
			viewHolder.title.setText(item.parentProductTitle);
			viewHolder.fileStatus.setVisibility(View.GONE);
			viewHolder.downloadControl.setVisibility(View.GONE);
			viewHolder.download.setVisibility(View.GONE);
			viewHolder.play.setVisibility(View.GONE);
			viewHolder.license.setVisibility(View.GONE);
			viewHolder.hdImage.setVisibility(View.GONE);
			if (item.lastEpisodeYn != null && item.lastEpisodeYn.equals("Y")) {
				String format = mContext.getString(
						R.string.episodes_concluded);
				viewHolder.guide.setText(String.format(format,
						item.count));
			} else {
				String format = mContext.getString(
						R.string.episodes).toLowerCase();
				viewHolder.guide.setText(Integer.toString(item.count)
						+ " " + format);
			}

			// The nesting arrow exists only in rows inflated in mode 1, where it is shown for
			// nested entries and hidden for all others.
			if (NetworkUtil.getDownloadNetworkMode(mContext) == 1) {
				viewHolder.nesting.setVisibility(View.VISIBLE);
			}

		} else {
			if (NetworkUtil.getDownloadNetworkMode(mContext) == 1) {
				viewHolder.nesting.setVisibility(View.GONE);
			}

			viewHolder.title.setText(item.productTitle);
			viewHolder.guide.setText(CommonUtils.formatDateString(mContext, item.purchaseDate, true));

			// This must run before the status text below, because both bind methods rewrite
			// item.fileStatus, which that text reads.
			if (NetworkUtil.getDownloadNetworkMode(mContext) == 1) {
				getViewXlarge(viewHolder, item, position);
			} else {
				getViewNormal(viewHolder, item, position);
			}

			String deliveryType = null;
			// Codes 01 and 02 use the hd_sd text, and codes 03 and 04 use the sd text.
			if (item.pricingTypeCode.equals("01") || item.pricingTypeCode.equals("02")) {
				deliveryType = mContext.getText(R.string.hd_sd).toString();
			} else if (item.pricingTypeCode.equals("03") || item.pricingTypeCode.equals("04")) {
				deliveryType = mContext.getText(R.string.sd).toString();
			}

			// Codes other than 02, 04 and 06 get the purchase text. Rental codes get the first
			// matching text of four: start time reached, due date passed, license status 0, or
			// otherwise validity with the remaining time.
			if (!item.pricingTypeCode.equals("02") && !item.pricingTypeCode.equals("04")
					&& !item.pricingTypeCode.equals("06")) {
				viewHolder.license.setText(mContext.getText(R.string.license_buy)
						+ " / " + deliveryType);
			} else {
				String strValidity = CommonUtils.formatRentalHours(mContext, item.rentDays);
				String licenseInfo;
				if (CommonUtils.isStartTimeReached(mContext, item.licensedDate)) {
					String format = mContext.getText(
							R.string.license_rental_invalid).toString();
					licenseInfo = String.format(format, strValidity);
					viewHolder.license.setVisibility(View.VISIBLE);
				} else if (CommonUtils.isRentalExpired(mContext, item.dueDate)) {
					licenseInfo = mContext.getText(R.string.my_media_expired).toString();
				} else if (item.drmLicenseStatus == 0) {
					// Status 0 formats the remaining hours, computed from dueDate and rentDays.
					// The last branch formats both validity and remaining time from dueDate.
					String strRemainedTime = CommonUtils.getRemainingHoursText(mContext, item.dueDate, item.rentDays);
					String format = mContext.getText(R.string.license_rental_after_activate).toString();
					licenseInfo = String.format(format, strRemainedTime);
				} else {
					String strRemainedTime = CommonUtils.getRemainingTimeText(mContext, item.dueDate);
					String format = mContext.getText(R.string.license_rental_before_activate).toString();
					licenseInfo = String.format(format, strValidity, strRemainedTime);
				}
				viewHolder.license.setText(licenseInfo + " / " + deliveryType);
			}
			viewHolder.license.setVisibility(View.VISIBLE);
			viewHolder.fileStatus.setVisibility(View.VISIBLE);

			// Starts as the downloadable text, which also covers any fileStatus that none of the
			// four checks below matches.
			int textId = R.string.downloadable;
			if (item.fileStatus.equals("Downloaded")) {
				textId = R.string.downloaded;
			} else if (item.fileStatus.equals("Downloadable")) {
				textId = R.string.downloadable;
			} else if (item.fileStatus.equals("Downloading")) {
				textId = R.string.downloading;
			} else if (item.fileStatus.equals("Expired")) {
				textId = R.string.my_media_expired;
			}

			viewHolder.fileStatus.setText(textId);
		}

		// Thumbnail
		Drawable Thumbnail = (Drawable) mThumbnailHash.get(item.thumbnailUrl);
		if (Thumbnail == null) {
			Thumbnail = CommonUtils.getCachedDrawable(item.thumbnailUrl);
			if (Thumbnail != null) {
				// With more than 8 entries, one key in HashMap iteration order is removed and this
				// drawable is not added; with 8 or fewer it is added. Example: at 9 entries a bind
				// drops one, leaving 8, and the next uncached bind adds back to 9.
				if (mThumbnailHash.size() > 8) {
					Iterator it = mThumbnailHash.keySet().iterator();

					while (it.hasNext()) {
						String key = (String) it.next();
						mThumbnailHash.remove(key);
						break;
					}
				} else {
					mThumbnailHash.put(item.thumbnailUrl, Thumbnail);
				}
			} else {
				Thumbnail = CommonUtils.getDefaultDrawable(mContext, 0);
			}
		}
		viewHolder.coverArt.setImageDrawable(Thumbnail);

		// Attaches the hover details for the cover art from the entry's type, title, genre and
		// release date; the last two arguments are passed as null.
		HoveringUtils.showContentsDetail(mContext, viewHolder.coverArt,
				item.productTypeCode, item.productTitle, item.genre, item.releaseDate, null, null);

		return view;
	}

	/**
	 * Child views of one row, kept in the row's tag so that a recycled row skips findViewById.
	 * downloadProgress, nesting and stop are filled only when the row was inflated in download
	 * network mode 1.
	 */
	class ViewHolder {
		ImageView coverArt;
		ImageView hdImage;
		ImageView fhdImage;
		TextView title;
		TextView guide;
		TextView license;
		TextView fileStatus;
		ImageView drmLock;
		ImageView download;
		ImageView play;
		LinearLayout downloadControl;
		ImageView pause;
		ImageView resume;     
		ProgressBar downloadProgressBar;
		ProgressBar completeProgressBar;
		TextView downloadSize;
		TextView downloadProgress;
		ImageView nesting;
		Button stop;
	}

	/**
	 * Each setter replaces the previous listener. Passing null makes the matching button throw
	 * NullPointerException when tapped, since the handlers do not check for null.
	 */
	public void setOnItemDownloadClickListener(
			OnItemDownloadClickListener listener) {
		mOnItemDownloadClickListener = listener;
	}

	public void setOnItemDownloadStopClickListener(
			OnItemDownloadStopClickListener listener) {
		mOnItemDownloadStopClickListener = listener;
	}

	public void setOnItemDownloadResumeClickListener(
			OnItemDownloadResumeClickListener listener) {
		mOnItemDownloadResumeClickListener = listener;
	}

	public void setOnItemDownloadPauseClickListener(
			OnItemDownloadPauseClickListener listener) {
		mOnItemDownloadPauseClickListener = listener;
	}

	public void setOnItemPlayClickListener(OnItemPlayClickListener listener) {
		mOnItemPlayClickListener = listener;
	}

	public void setOnItemPlayLongClickListener(
			OnItemPlayLongClickListener listener) {
		mOnItemPlayLongClickListener = listener;
	}
}
