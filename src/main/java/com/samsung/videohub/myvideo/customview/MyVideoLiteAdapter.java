/*
 * Binds rows of a video cursor into list or grid item views and tracks which rows the user has
 * selected. The constructors and swapCursor cache column indices by name, newView inflates one of
 * three layouts and stores a ViewHolder as the view's tag, and bindView fills the poster, title,
 * rental text, download state and buttons through a fixed sequence of helpers. In modes 1 and 2
 * the checkbox and row click listeners keep checkedStates, checkedCount and selectedUris in step
 * and notify the delete-mode fragment. Download buttons carry the row id as their tag and forward
 * clicks to the registered OnDownloadActionListener.
 */
package com.samsung.videohub.myvideo.customview;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.samsung.videohub.ResourceIds;
import com.samsung.videohub.myvideo.common.Utils;
import com.samsung.videohub.myvideo.fragments.DeleteModeListFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * As a CursorAdapter, each row view is created through newView and then filled through bindView
 * while the cursor sits on that row, so every bind must set or reset every widget it cares about.
 */
public class MyVideoLiteAdapter extends CursorAdapter
{
    /**
     * Column positions in the current cursor, refreshed by cacheColumnIndices whenever a
     * constructor or swapCursor receives a non-null cursor; getColumnIndex gives -1 for any column
     * the cursor lacks.
     */
    public int idIndex;
    public int productIdIndex;
    public int titleIndex;
    public int videoAttrTypeIndex;
    public int largePosterUrlIndex;
    public int thumbnailUrlIndex;
    public int thumbnailBitmapIndex;
    public int downloadStatusIndex;
    public int fileStatusIndex;
    public int productTypeIndex;
    public int pricingTypeIndex;
    public int drmLicenseStatusIndex;
    public int dueDateIndex;
    public int rentDaysIndex;
    public int downloadSizeIndex;
    public int durationIndex;
    public int sdFileSizeIndex;
    public int fileSize720pIndex;
    public int fileSize1080pIndex;
    public int resumePosIndex;
    public int resumePosStreamingIndex;
    public int episodeCountIndex;
    public int parentTitleIndex;
    public int parentProductIdIndex;
    public int parentThumbnailUrlIndex;
    public int releaseDateIndex;
    public int seasonNumberIndex;
    public int seasonEpisodeIndex;
    /**
     * The three dash type indices are read only by isDashStream.
     */
    private int dashFhdTypeIndex;
    private int dashHdTypeIndex;
    private int dashSdTypeIndex;

    /**
     * One flag per cursor position saying whether that row is checked; bindStatus restores each
     * checkbox from it, so a reused view shows the state of the row it now displays rather than
     * the previous one.
     */
    public boolean[] checkedStates;

    /**
     * Number of checked rows, raised and lowered by the two click listeners and set wholesale by
     * setAllChecked; getCheckedCount returns it without recounting checkedStates.
     */
    private int checkedCount = 0;
    /**
     * Content URIs of checked rows, each built from the fixed content URI prefix followed by the
     * row's _id; removal works by parsing the same text again and relying on Uri equality.
     */
    public ArrayList selectedUris = new ArrayList();
    /**
     * Keys for View.setTag(int, Object), which rejects keys whose top byte is below 2; 100000000
     * and 100000001 both have top byte 5, so the position and id tags are accepted.
     */
    private int positionTagKey = 100000000;
    private int idTagKey = 100000001;
    private LayoutInflater inflater;
    /**
     * Chooses the item layout in newView and which widgets bindStatus shows; the code compares it
     * against the values 0 to 4, and row taps toggle selection only for 1 and 2.
     */
    private int mode;
    /**
     * Compared against "0" and "1" in newView, bindStatus and updateListEnd; a null argument to
     * either constructor is stored as "1".
     */
    private String listType;
    private Context context;
    /**
     * Stays null until setDownloadActionListener is called; each button handler checks for null
     * before forwarding, so clicks are dropped while no listener is set.
     */
    OnDownloadActionListener downloadActionListener = null;

    /**
     * Set only by the second constructor; with the first one it stays null, row taps do nothing
     * and checkbox taps update the selection without notifying anyone.
     */
    private DeleteModeListFragment deleteModeFragment;

    /**
     * Text to highlight in titles in mode 4; replaced by setKeyword, which may store null, and
     * bindPosterAndTitle checks for null before searching.
     */
    private String keyword = "";

    /**
     * Character range of a keyword match in a title, with start inclusive and end exclusive, used
     * directly as the bounds of the highlight span.
     */
    private class Position {
        public int start;
        public int end;
    }

    /**
     * Caches column indices from the initial cursor so the bind helpers can read by index from the
     * first bind on. No delete-mode fragment is attached here, so contentsClickListener ignores
     * taps.
     */
    public MyVideoLiteAdapter(Context context, Cursor c, boolean autoRequery, int mode, String listType) {
        super(context, c, autoRequery);
        this.context = context;
        // The inflater is fetched once and reused by every newView call.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mode = mode;
        if(listType == null){
            this.listType = "1";
        } else {
            this.listType = listType;
        }

        cacheColumnIndices(c);
    }

    /**
     * Same setup as the other constructor, plus the fragment whose updateSelectAllState runs after
     * each selection change made by a click.
     */
    public MyVideoLiteAdapter(Context context, DeleteModeListFragment deleteModeFragment, Cursor c, boolean autoRequery, int mode, String listType) {
        super(context, c, autoRequery);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mode = mode;
        this.deleteModeFragment = deleteModeFragment;
        if(listType == null){
            this.listType = "1";
        } else {
            this.listType = listType;
        }

        cacheColumnIndices(c);
    }

    /**
     * Child views looked up once in newView and kept as the item view's tag, so bindView and the
     * click listeners avoid repeated findViewById. A field whose id is missing from the inflated
     * layout stays null; bindLicense and updateListEnd check licenseText and listEndLayout for
     * that, and posterArea or gradationView is looked up only for one screen type.
     */
    class ViewHolder
    {
        LinearLayout contentsLayout;
        CustomCheckBox checkBox;
        CustomTextView titleText;
        CustomTextView playTimeText;
        CustomTextView licenseText;
        CustomTextView yearText;
        CustomTextView seriesText;
        CustomTextView fileSizeText;
        CustomTextView fhdText;
        CustomTextView hdText;
        CustomTextView sdText;
        ImageView episodeFolderIcon;

        ImageView thumbnailView;
        ImageView thumbnailShadow;
        ImageView thumbnailBlack;
        ImageView posterDim;
        ImageView gradationView;
        ImageView networkErrorIcon;
        ImageView firstDownloadButton;
        ImageView stopButton;
        ImageView playButton;
        ImageView downloadButton;
        ImageView watchNowButton;
        ImageView pauseButton;

        ProgressBar downloadProgress;
        LinearLayout buttonContainer;
        LinearLayout downloadStatusLayout;
        CustomTextView downloadStatusText;
        CustomTextView downloadSizeText;
        RelativeLayout listEndLayout;
        RelativeLayout posterArea;
        CustomTextView listEndText;
        ImageView underLine;
    }

    /**
     * Toggles a row's selection when its content area is tapped, in modes 1 and 2 with a fragment
     * attached. The ViewHolder comes from the tapped view's parent, which must be the item root
     * carrying the holder tag; the position and id come from the tags bindStatus places on
     * contentsLayout during each bind.
     */
    private View.OnClickListener contentsClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            ViewHolder holder = new ViewHolder();
            View viewRoot = (View)v.getParent();
            holder = (ViewHolder)viewRoot.getTag();
            int position = (Integer)v.getTag(positionTagKey);
            int id = (Integer)v.getTag(idTagKey);


            if(mode == 1 || mode == 2){
                if(deleteModeFragment != null){
                    // The tap landed on the row rather than the checkbox, so the checkbox is
                    // flipped here in code and the URI list, count and flag are updated to match
                    // the new state.
                    if(holder.checkBox.isChecked()){
                        holder.checkBox.setChecked(false);
                        selectedUris.remove(Uri.parse("content://com.samsung.videohub/" + id));
                        checkedCount--;
                        checkedStates[position] = false;
                    } else {
                        holder.checkBox.setChecked(true);
                        selectedUris.add(Uri.parse("content://com.samsung.videohub/" + id));
                        checkedCount++;
                        checkedStates[position] = true;
                    }
                    // Lets the fragment refresh its select-all control from the new count.
                    deleteModeFragment.updateSelectAllState();
                }
            }
        }
    };

    /**
     * OnClickListener for check box
     */
    private View.OnClickListener checkBoxClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            ViewHolder holder = new ViewHolder();
            // The checkbox sits three levels below the item root, so three getParent calls reach
            // the view tagged with the ViewHolder; changing the layout nesting breaks this cast.
            View viewRoot = (View)v.getParent().getParent().getParent();
            holder = (ViewHolder)viewRoot.getTag();

            int position = (Integer)v.getTag(positionTagKey);
            int id = (Integer)v.getTag(idTagKey);

            // Unlike the row listener, this one reads the state the checkbox has already switched
            // to on its own click and only records it in the URI list, count and flag.
            if(holder.checkBox.isChecked()){
                selectedUris.add(Uri.parse("content://com.samsung.videohub/" + id));
                checkedCount++;
                checkedStates[position] = true;
            } else {
                selectedUris.remove(Uri.parse("content://com.samsung.videohub/" + id));
                checkedCount--;
                checkedStates[position] = false;
            }

            if(deleteModeFragment != null) {
                deleteModeFragment.updateSelectAllState();
            }

        }
    };

    /**
     * OnClickListener for download button
     */
    private View.OnClickListener downloadClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // The tag is the row _id boxed by setButtonTags on the latest bind, so a reused view
            // reports the row it currently shows. This listener is shared by downloadButton and
            // firstDownloadButton, so both report onDownloadStarted.
            Integer videoItemId = (Integer)v.getTag();
            if (downloadActionListener != null)
                downloadActionListener.onDownloadStarted(videoItemId);
        }
    };

    /**
     * OnClickListener for pause button
     */
    private View.OnClickListener pauseClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Pause clicks report onDownloadPaused with the same row id tag.
            Integer videoItemId = (Integer)v.getTag();
            if (downloadActionListener != null)
                downloadActionListener.onDownloadPaused(videoItemId);
        }
    };

    /**
     * OnClickListener for stop button
     */
    private View.OnClickListener stopClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Stop button clicks are reported through onDownloadCompleted with the row id.
            Integer videoItemId = (Integer)v.getTag();
            if (downloadActionListener != null) {
                downloadActionListener.onDownloadCompleted(videoItemId);
            }
        }
    };

    /**
     * OnClickListener for play button
     */
    private View.OnClickListener playClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Play button clicks are reported through onDownloadFailed with the row id; what
            // happens next is up to the registered listener.
            Integer videoItemId = (Integer)v.getTag();

            if (downloadActionListener != null)
                downloadActionListener.onDownloadFailed(videoItemId);
        }
    };

    /**
     * Inflates the item layout and builds its ViewHolder; filling it is left to bindView. Screen
     * type 1 with mode 2 or 3 always gets video_episode_list_item; otherwise listType "0" gives
     * video_list_grid_item and any other listType gives video_thumbnail_grid_item. For example,
     * screen type 0, mode 2 and listType "1" inflate video_thumbnail_grid_item.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        View view = null;
        if(listType.equals("0"))
        {
            if (Utils.getScreenType(this.context) == 1 &&
               (this.mode == 3 || this.mode == 2))
            {
                view = this.inflater.inflate(ResourceIds.LayoutRes.video_episode_list_item, parent, false);
            }
            else {
                view = this.inflater.inflate(ResourceIds.LayoutRes.video_list_grid_item, parent, false);
            }
        }
        else{
            if (Utils.getScreenType(this.context) == 1
                && (this.mode == 3 || this.mode == 2))
            {
                view = this.inflater.inflate(ResourceIds.LayoutRes.video_episode_list_item, parent, false);
            }
            else {
                view = this.inflater.inflate(ResourceIds.LayoutRes.video_thumbnail_grid_item, parent, false);
            }
        }

        ViewHolder holder = new ViewHolder();

        // Every lookup below gives null when the chosen layout lacks that id; the listener
        // assignments further down need the five button views to exist in all three layouts.
        holder.contentsLayout = (LinearLayout) view.findViewById(ResourceIds.Id.ll_conents_all);
        holder.buttonContainer = (LinearLayout) view.findViewById(ResourceIds.Id.ll_btn_container);
        holder.thumbnailView = (ImageView) view.findViewById(ResourceIds.Id.iv_thumbnail);
        holder.thumbnailShadow = (ImageView) view.findViewById(ResourceIds.Id.iv_thumbnail_shadow);
        holder.thumbnailBlack = (ImageView) view.findViewById(ResourceIds.Id.iv_thumbnail_black);
        holder.posterDim = (ImageView) view.findViewById(ResourceIds.Id.iv_poster_dim);
        holder.networkErrorIcon = (ImageView) view.findViewById(ResourceIds.Id.iv_network_error);
        holder.checkBox = (CustomCheckBox) view.findViewById(ResourceIds.Id.cb_checkbox);
        holder.firstDownloadButton = (ImageView) view.findViewById(ResourceIds.Id.iv_first_download);
        holder.stopButton = (ImageView) view.findViewById(ResourceIds.Id.iv_stop);
        holder.playButton = (ImageView) view.findViewById(ResourceIds.Id.iv_play);
        holder.pauseButton = (ImageView) view.findViewById(ResourceIds.Id.iv_pause);
        holder.downloadButton = (ImageView) view.findViewById(ResourceIds.Id.iv_download);
        holder.watchNowButton = (ImageView) view.findViewById(ResourceIds.Id.iv_watch_now);
        holder.titleText = (CustomTextView) view.findViewById(ResourceIds.Id.tv_title);
        holder.playTimeText = (CustomTextView) view.findViewById(ResourceIds.Id.tv_play_time);
        holder.licenseText = (CustomTextView) view.findViewById(ResourceIds.Id.tv_license);
        holder.yearText = (CustomTextView) view.findViewById(ResourceIds.Id.tv_year);
        holder.seriesText = (CustomTextView) view.findViewById(ResourceIds.Id.tv_series);
        holder.fileSizeText = (CustomTextView) view.findViewById(ResourceIds.Id.tv_file_size);
        holder.fhdText = (CustomTextView) view.findViewById(ResourceIds.Id.tv_fhd);
        holder.hdText = (CustomTextView) view.findViewById(ResourceIds.Id.tv_hd);
        holder.sdText = (CustomTextView) view.findViewById(ResourceIds.Id.tv_sd);
        holder.downloadStatusLayout = (LinearLayout) view.findViewById(ResourceIds.Id.ll_download_status);
        holder.downloadProgress = (ProgressBar) view.findViewById(ResourceIds.Id.pb_download_progress);
        holder.downloadStatusText = (CustomTextView) view.findViewById(ResourceIds.Id.tv_download_status_text);
        holder.downloadSizeText = (CustomTextView) view.findViewById(ResourceIds.Id.tv_download_size_text);
        holder.listEndLayout = (RelativeLayout) view.findViewById(ResourceIds.Id.rl_list_end);
        holder.listEndText = (CustomTextView) view.findViewById(ResourceIds.Id.tv_list_end);
        holder.episodeFolderIcon = (ImageView) view.findViewById(ResourceIds.Id.iv_list_episode_forder);
        holder.underLine = (ImageView) view.findViewById(ResourceIds.Id.iv_under_line);

        // Only one of posterArea and gradationView is looked up, by screen type;
        // bindPosterAndTitle touches gradationView only when the screen type is 0 and bindStatus
        // touches posterArea only when it is 1.
        if (Utils.getScreenType(this.context) == 1)
        {
            holder.posterArea = (RelativeLayout)view.findViewById(ResourceIds.Id.rl_poster_area);
        }
        else {
            holder.gradationView = (ImageView) view.findViewById(ResourceIds.Id.iv_gradation);
        }
        // Listeners are attached once per inflated view and stay with it through reuse; the row
        // they act on is taken from the tags reset on every bind.
        holder.stopButton.setOnClickListener(stopClickListener);
        holder.playButton.setOnClickListener(playClickListener);
        holder.pauseButton.setOnClickListener(pauseClickListener);
        holder.downloadButton.setOnClickListener(downloadClickListener);
        holder.firstDownloadButton.setOnClickListener(downloadClickListener);

        // The array is allocated by the first newView, from the cursor that call receives, and is
        // grown in swapCursor when a larger cursor arrives.
        // Rows index it by cursor position, so it needs at least getCount() entries.
        if(cursor != null && checkedStates == null){
            // For example, a 5-row cursor gives 6 flags, of which positions 0 to 4 are indexed by
            // rows.
            checkedStates = new boolean[cursor.getCount() + 1];
        }

        // bindView and both selection click listeners read this holder back from the tag.
        view.setTag(holder);

        return view;
    }

    /**
     * Helpers run in a fixed order: poster and title, license, status, button tags, accessibility
     * text, then the list-end footer. bindStatus runs after the first two and can override them,
     * for example hiding yearText on rows with more than one episode and hiding seriesText,
     * yearText and licenseText in mode 4.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if(cursor != null){
            ViewHolder holder = (ViewHolder)view.getTag();
            bindPosterAndTitle(holder, cursor, view);
            bindLicense(holder, cursor);
            bindStatus(holder, cursor);
            setButtonTags(holder, cursor);
            setButtonDescriptions(holder, cursor);

            updateListEnd(cursor, holder);
        }
    }

    /**
     * Builds accessibility descriptions for the four buttons from string resources, joining the
     * action words with a space and the button label with a comma; the cursor is not read, so
     * every row gets the same text.
     */
    private void setButtonDescriptions(ViewHolder holder, Cursor cursor) {

        holder.stopButton.setContentDescription(context.getString(ResourceIds.StringIds.cancel) + " " + context.getString(ResourceIds.StringIds.download) + ", " + context.getString(ResourceIds.StringIds.talkback_button));
        holder.playButton.setContentDescription(context.getString(ResourceIds.StringIds.lite_play) + ", " + context.getString(ResourceIds.StringIds.talkback_button));
        holder.pauseButton.setContentDescription(context.getString(ResourceIds.StringIds.talkback_pause) + " " + context.getString(ResourceIds.StringIds.download) + ", " + context.getString(ResourceIds.StringIds.talkback_button));
        holder.downloadButton.setContentDescription(context.getString(ResourceIds.StringIds.download) + ", " + context.getString(ResourceIds.StringIds.talkback_button));
    }

    /**
     * Stores the row _id on each download-related button so the shared click listeners know which
     * item to report; this must run on every bind because views are reused across rows.
     */
    private void setButtonTags(ViewHolder holder, Cursor cursor){
        int id = cursor.getInt(idIndex);

        holder.downloadButton.setTag(new Integer(id));
        holder.stopButton.setTag(new Integer(id));
        holder.playButton.setTag(new Integer(id));
        holder.pauseButton.setTag(new Integer(id));
        holder.firstDownloadButton.setTag(new Integer(id));
    }

    /**
     * Shows the stored thumbnail if the row has one, otherwise a default image while asking for
     * the image by broadcast, then picks the title and the series or year line from the product
     * type and episode count, and in mode 4 colours the keyword in the title.
     */
    private void bindPosterAndTitle(ViewHolder holder, Cursor cursor, View view) {
        // A null result from Utils.toBitmapDrawable on the blob column sends the row down the
        // fallback branch below.
        BitmapDrawable thumbnailBitmap = Utils.toBitmapDrawable(cursor.getBlob(thumbnailBitmapIndex));
        String productType = cursor.getString(productTypeIndex);

        holder.thumbnailShadow.setVisibility(View.VISIBLE);

        if(thumbnailBitmap != null){
            holder.thumbnailView.setImageDrawable(thumbnailBitmap);
            holder.thumbnailView.setVisibility(View.VISIBLE);
            // The gradation overlay is shown only on screen type 0, the only case where newView
            // looked up gradationView.
            if (Utils.getScreenType(this.context) == 0 ) {
                holder.gradationView.setVisibility(View.VISIBLE);
            }
        } else {
            int product_id = cursor.getInt(productIdIndex);
            String url = cursor.getString(largePosterUrlIndex);
            // URL fallback order is large poster, then thumbnail, then the parent's thumbnail,
            // with an empty string treated as missing; for example an empty large_poster_url and a
            // null thumbnail_url fall through to parent_thumbnail_url.
            if(url == null || url.length() <= 0){
                url = cursor.getString(thumbnailUrlIndex);
            }
            if(url == null || url.length() <= 0){
                url = cursor.getString(parentThumbnailUrlIndex);
            }
            // A request broadcast goes out only when some URL was found, carrying the product_id
            // and the URL; nothing here waits for a reply, so this bind shows the default drawable
            // either way.
            if(url != null && url.length() > 0){
                Intent intent = new Intent("com.samsung.videohub.ACTION_MYMEDIA_REQUEST_THUMBNAIL");
                intent.putExtra("product_id", product_id);
                intent.putExtra("thumbnail_url", url);
                this.context.sendBroadcast(intent);
            }
            if (Utils.getScreenType(this.context) == 0 ) {
               holder.gradationView.setVisibility(View.GONE);
            }
            holder.thumbnailView.setImageDrawable(this.context.getResources().getDrawable(ResourceIds.Drawable2.list_default_video));
            holder.thumbnailView.setVisibility(View.VISIBLE);
        }

        String releaseDate = cursor.getString(releaseDateIndex);
        String titleString;
        // Product type code "01" gets a year line and no series line or folder icon; any other
        // code, including null, takes the series branch.
        if("01".equals(productType)){
            holder.seriesText.setVisibility(View.GONE);
            holder.episodeFolderIcon.setVisibility(View.GONE);
            titleString = cursor.getString(titleIndex);

            // A value of ten characters is cut to its first four for the year line; a non-empty
            // value shorter than four is shown unchanged, and a null or empty one hides the line.
            if (releaseDate != null && releaseDate.length() >= 4) {
                releaseDate = releaseDate.substring(0, 4);
            }
            if(releaseDate != null && releaseDate.length() > 0){
                holder.yearText.setVisibility(View.VISIBLE);
                holder.yearText.setText(releaseDate);
            } else {
                holder.yearText.setVisibility(View.GONE);
            }
        } else {
            holder.seriesText.setVisibility(View.VISIBLE);
            holder.yearText.setVisibility(View.GONE);

            int episodeCount = 0;
            // Only a positive column index is read; otherwise the count stays 0 and the row is
            // handled as a single item.
            if (episodeCountIndex > 0){
                episodeCount = cursor.getInt(episodeCountIndex);
            }

            // With more than one episode the row stands for a folder: parent title, folder icon,
            // and a series line with the count in parentheses, so season 2 with 5 episodes gives
            // the lite_series_n text formatted with 2 followed by " (5)".
            if(episodeCount > 1){
                String seriesText = String.format(context.getText(ResourceIds.StringIds.lite_series_n).toString(),
                        cursor.getInt(seasonNumberIndex)) + " (" + episodeCount + ")";
                holder.episodeFolderIcon.setVisibility(View.VISIBLE);
                titleString = cursor.getString(parentTitleIndex);
                holder.seriesText.setText(seriesText);
                holder.seriesText.setVisibility(View.VISIBLE);
            } else {
                // A single item shows the season text and the episode text, each from its own
                // format resource, separated by a space, with the item's own title.
                String seriesText = String.format(context.getText(ResourceIds.StringIds.lite_series_n).toString(),
                        cursor.getInt(seasonNumberIndex)) + " " + String.format(context.getText(
                        ResourceIds.StringIds.lite_episode_n).toString(), cursor.getInt(seasonEpisodeIndex));
                holder.episodeFolderIcon.setVisibility(View.GONE);
                titleString = cursor.getString(titleIndex);
                holder.seriesText.setText(seriesText);
                holder.seriesText.setVisibility(View.VISIBLE);
            }
        }
        // The item's accessibility text uses the chosen title, so folder rows announce the parent
        // title.
        view.setContentDescription(titleString + ", " + context.getString(ResourceIds.StringIds.talkback_play_video));

        // In mode 4 the first case-insensitive match of the keyword is coloured; a null keyword or
        // no match leaves the title as plain text, and all other modes always set plain text.
        if(mode == 4){
            if(keyword != null){
                Position pos = findHighlightPosition(titleString, keyword);
                if(pos != null){
                    int highlightColor = context.getResources().getColor(ResourceIds.Color2.lite_color_hightlight_text);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(titleString);
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at
                    // either edge; the range comes straight from findHighlightPosition.
                    ssb.setSpan(new ForegroundColorSpan(highlightColor), pos.start, pos.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.titleText.setText(ssb);
                } else {
                    holder.titleText.setText(titleString);
                }
            } else {
                holder.titleText.setText(titleString);
            }
        } else {
            holder.titleText.setText(titleString);
        }
    }

    /**
     * Only the last row can show the footer with the item count, and only when listType is "0" or
     * the screen type is 0; layouts without listEndLayout skip all of this. Every other row hides
     * the footer again, since a reused view may have been the last row before.
     */
    private void updateListEnd(Cursor cursor, ViewHolder holder) {
        if(holder.listEndLayout != null){
            if(cursor.isLast()){
                if(listType.equals("0")||Utils.getScreenType(context) == 0){
                    holder.underLine.setVisibility(View.GONE);
                    holder.listEndLayout.setVisibility(View.VISIBLE);
                    // A single item uses its own string; otherwise count_video is formatted with
                    // getCount(), so 7 rows give the count_video text with 7.
                    if(cursor.getCount() == 1){
                        holder.listEndText.setText(context.getString(ResourceIds.StringIds.count_single_video));
                    } else {
                        holder.listEndText.setText(context.getString(ResourceIds.StringIds.count_video, cursor.getCount()));
                    }
                } else {
                    holder.listEndLayout.setVisibility(View.GONE);
                }
                // This second test settles the underline on the last row, overriding the hide
                // above: it is visible only for listType "0" on screen type 1.
                if(listType.equals("0") && Utils.getScreenType(context) == 1){
                    holder.underLine.setVisibility(View.VISIBLE);
                } else {
                    holder.underLine.setVisibility(View.GONE);
                }
            } else {
                holder.listEndLayout.setVisibility(View.GONE);
                // On rows that are not last, the underline is shown for listType "0" and left as
                // it was for other list types.
                if(listType.equals("0")){
                    holder.underLine.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Writes a rental line for pricing codes "02" and "04" on single items, while folder rows and
     * other codes hide it. For drm_license_status 0 the lite_license_rental_after_activate text is
     * filled from Utils.formatTimeLeftHours on due_date and rent_days; for any other status the
     * lite_license_rental_before_activate text is filled from the rent period in hours and
     * Utils.formatTimeLeftDays on due_date.
     */
    private void bindLicense(ViewHolder holder, Cursor cursor) {
        if(holder.licenseText != null){
            int episodeCount = 0;
            if (episodeCountIndex > 0){
                episodeCount = cursor.getInt(episodeCountIndex);
            }

            if(episodeCount > 1)
            {
                holder.licenseText.setVisibility(View.GONE);
            } else {
                String pricingType = cursor.getString(pricingTypeIndex);
                if("02".equals(pricingType)
                        || "04".equals(pricingType)){
                    holder.licenseText.setVisibility(View.VISIBLE);
                    holder.licenseText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                    int validPeriod = cursor.getInt(rentDaysIndex);
                    String dueDate = cursor.getString(dueDateIndex);
                    int drmLicenseStatus = cursor.getInt(drmLicenseStatusIndex);

                    String existString = null;
                    if(drmLicenseStatus == 0){
                        String timeLeft = Utils.formatTimeLeftHours(context, dueDate, validPeriod);
                        // String.format throws when the resource's placeholders don't match the
                        // arguments; the error and the formatted input are logged and the text
                        // becomes empty, so the line stays visible but blank.
                        try {
                            existString = String.format(context.getText(ResourceIds.StringIds.lite_license_rental_after_activate).toString(), timeLeft);
                        } catch (Exception e){
                            Utils.logError("EgVideoLiteError", e.getMessage());
                            Utils.logError("EgVideoLiteError", "dueDate = " + timeLeft);
                            existString = "";
                        }
                    } else {
                        String remainingTime = Utils.formatTimeLeftDays(context, dueDate);
                        try {
                            existString = String.format(context.getText(ResourceIds.StringIds.lite_license_rental_before_activate).toString(),
                                    Utils.formatHours(context, validPeriod), remainingTime);
                        } catch (Exception e){
                            Utils.logError("EgVideoLiteError", e.getMessage());
                            Utils.logError("EgVideoLiteError", "dueDate = " + remainingTime);
                            existString = "";
                        }
                    }

                    if(existString != null) {
                        holder.licenseText.setText(existString);
                    } else {
                        holder.licenseText.setVisibility(View.GONE);
                    }
                } else {
                    holder.licenseText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sets the file-size badge, play time, download controls and progress from the pricing code,
     * episode count and download_status, then applies the mode-specific overrides last, so a mode
     * can hide what the status step showed.
     */
    private void bindStatus(ViewHolder holder, Cursor cursor){
        int download_status = cursor.getInt(downloadStatusIndex);
        String videoAttrType = cursor.getString(videoAttrTypeIndex);
        int id = cursor.getInt(idIndex);

        String pricing_type = cursor.getString(pricingTypeIndex);
        long fileSize1080p = cursor.getLong(fileSize1080pIndex);
        long fileSize720p = cursor.getLong(fileSize720pIndex);
        long sdFileSize = cursor.getLong(sdFileSizeIndex);
        int episodeCount = 0;
        if (episodeCountIndex > 0){
            episodeCount = cursor.getInt(episodeCountIndex);
        }

        // file size
        if("03".equals(pricing_type)||"04".equals(pricing_type)){
            // show SD icon
            if(sdFileSize > 0){
                // Pricing codes "03" and "04" show only the SD size and badge; with an SD size of
                // 0 this block sets nothing.
                holder.fileSizeText.setText(Utils.formatFileSize(this.context, sdFileSize));
                holder.fhdText.setVisibility(View.GONE);
                holder.hdText.setVisibility(View.GONE);
                holder.sdText.setVisibility(View.VISIBLE);
            }

        } else if("01".equals(pricing_type)||"02".equals(pricing_type)){
            // show FHD, HD icon
            if(fileSize1080p > 0){
                // Codes "01" and "02" show the largest available size: 1080p first, then 720p,
                // then SD. For example, sizes 0, 1500000000 and 800000000 show the 720p size with
                // the HD badge.
                holder.fileSizeText.setText(Utils.formatFileSize(this.context, fileSize1080p));
                holder.fhdText.setVisibility(View.VISIBLE);
                holder.hdText.setVisibility(View.GONE);
                holder.sdText.setVisibility(View.GONE);
            } else if(fileSize720p > 0){
                holder.fileSizeText.setText(Utils.formatFileSize(this.context, fileSize720p));
                holder.fhdText.setVisibility(View.GONE);
                holder.hdText.setVisibility(View.VISIBLE);
                holder.sdText.setVisibility(View.GONE);
            } else if(sdFileSize > 0){
                holder.fileSizeText.setText(Utils.formatFileSize(this.context, sdFileSize));
                holder.fhdText.setVisibility(View.GONE);
                holder.hdText.setVisibility(View.GONE);
                holder.sdText.setVisibility(View.VISIBLE);
            }
        }

        // A folder row with more than one episode hides every size, badge, play-time, download and
        // dim element.
        if(episodeCount > 1){
            holder.fileSizeText.setVisibility(View.GONE);
            holder.fhdText.setVisibility(View.GONE);
            holder.hdText.setVisibility(View.GONE);
            holder.sdText.setVisibility(View.GONE);
            holder.buttonContainer.setVisibility(View.GONE);
            holder.firstDownloadButton.setVisibility(View.GONE);
            holder.downloadStatusLayout.setVisibility(View.GONE);
            holder.thumbnailBlack.setVisibility(View.GONE);
            holder.yearText.setVisibility(View.GONE);
            holder.playTimeText.setVisibility(View.GONE);
            holder.networkErrorIcon.setVisibility(View.GONE);
            holder.posterDim.setVisibility(View.GONE);
        } else {
            //  play time
            int duration = cursor.getInt(durationIndex);
            // The play-time text is the resume position over the duration, formatted by two
            // different Utils helpers; it is built for every single item but shown or hidden by
            // the branches below.
            long resumePos = cursor.getLong(resumePosIndex);
            String durationStr = Utils.formatClockTime(duration);
            String resumePosStr = Utils.formatDuration(resumePos);
            holder.playTimeText.setText(resumePosStr + "/" + durationStr);

            // download_status is compared against fixed values: 3 hides the download controls and
            // shows play time, -1 offers the first-download button and adds play when isDashStream
            // is true, and any other value shows the status layout with buttons chosen by the
            // switch.
            if(3 == download_status){
                // show play time only
                holder.playTimeText.setVisibility(View.VISIBLE);
                holder.fileSizeText.setVisibility(View.GONE);
                holder.buttonContainer.setVisibility(View.GONE);
                holder.downloadStatusLayout.setVisibility(View.GONE);
                holder.networkErrorIcon.setVisibility(View.GONE);
                holder.posterDim.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                holder.watchNowButton.setVisibility(View.GONE);
                holder.firstDownloadButton.setVisibility(View.GONE);
                holder.thumbnailBlack.setVisibility(View.GONE);
            } else if(-1 == download_status){
                // not downloaded, show file size
                holder.fileSizeText.setVisibility(View.VISIBLE);
                holder.buttonContainer.setVisibility(View.VISIBLE);
                holder.playButton.setVisibility(View.GONE);
                holder.watchNowButton.setVisibility(View.GONE);
                holder.stopButton.setVisibility(View.GONE);
                holder.pauseButton.setVisibility(View.GONE);
                holder.downloadStatusLayout.setVisibility(View.GONE);
                holder.networkErrorIcon.setVisibility(View.GONE);
                holder.posterDim.setVisibility(View.GONE);
                holder.downloadButton.setVisibility(View.GONE);
                holder.firstDownloadButton.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.GONE);
                holder.thumbnailBlack.setVisibility(View.GONE);
                // Rows not yet downloaded still get a play button when any resolution has a dash
                // type of 2 or 4.
                if(isDashStream(cursor)){
                    holder.playButton.setVisibility(View.VISIBLE);
                } else {
                    holder.playButton.setVisibility(View.GONE);
                }
            } else {
                // show download status and progress
                holder.buttonContainer.setVisibility(View.VISIBLE);
                holder.playButton.setVisibility(View.GONE);
                holder.watchNowButton.setVisibility(View.GONE);
                holder.downloadStatusLayout.setVisibility(View.VISIBLE);
                holder.fileSizeText.setVisibility(View.GONE);
                // Cases 0, 1, 2 and 4 choose which of the stop, pause and download buttons appear,
                // and case 4 also shows the network error icon and poster dim; any other value
                // keeps only the common settings above.
                switch (download_status) {
                    case 0:
                        holder.playTimeText.setVisibility(View.GONE);
                        holder.downloadStatusText.setText(ResourceIds.StringIds.downloading);
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.playButton.setVisibility(View.GONE);
                        holder.networkErrorIcon.setVisibility(View.GONE);
                        holder.posterDim.setVisibility(View.GONE);
                        holder.stopButton.setVisibility(View.VISIBLE);
                        holder.pauseButton.setVisibility(View.VISIBLE);
                        holder.firstDownloadButton.setVisibility(View.GONE);
                        // The black thumbnail overlay is turned on only for screen type 1 with
                        // listType "1".
                        if (Utils.getScreenType(this.context) == 1 && listType.equals("1"))
                        {
                            holder.thumbnailBlack.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        holder.playTimeText.setVisibility(View.GONE);
                        holder.downloadStatusText.setText(ResourceIds.StringIds.paused);
                        holder.pauseButton.setVisibility(View.GONE);
                        holder.playButton.setVisibility(View.GONE);
                        holder.networkErrorIcon.setVisibility(View.GONE);
                        holder.posterDim.setVisibility(View.GONE);
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        holder.stopButton.setVisibility(View.VISIBLE);
                        holder.firstDownloadButton.setVisibility(View.GONE);
                        if (Utils.getScreenType(this.context) == 1 && listType.equals("1"))
                        {
                            holder.thumbnailBlack.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        holder.playTimeText.setVisibility(View.GONE);
                        holder.downloadStatusText.setText(ResourceIds.StringIds.pending);
                        holder.pauseButton.setVisibility(View.GONE);
                        holder.playButton.setVisibility(View.GONE);
                        holder.networkErrorIcon.setVisibility(View.GONE);
                        holder.posterDim.setVisibility(View.GONE);
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        holder.stopButton.setVisibility(View.VISIBLE);
                        holder.firstDownloadButton.setVisibility(View.GONE);
                        if (Utils.getScreenType(this.context) == 1 && listType.equals("1"))
                        {
                            holder.thumbnailBlack.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4:
                        holder.playTimeText.setVisibility(View.GONE);
                        holder.downloadStatusText.setText(ResourceIds.StringIds.suspended);
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.stopButton.setVisibility(View.GONE);
                        holder.pauseButton.setVisibility(View.GONE);
                        holder.playButton.setVisibility(View.GONE);
                        holder.networkErrorIcon.setVisibility(View.VISIBLE);
                        holder.posterDim.setVisibility(View.VISIBLE);
                        holder.firstDownloadButton.setVisibility(View.GONE);
                        if (Utils.getScreenType(this.context) == 1 && listType.equals("1"))
                        {
                            holder.thumbnailBlack.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
                // Whatever text the switch set, the status label ends up hidden;
                // bindDownloadProgress then fills the size text and the progress bar.
                holder.downloadStatusText.setVisibility(View.GONE);
                bindDownloadProgress(holder, cursor, videoAttrType);
            }
        }

        // Modes 1 and 2 make the row a selection target: the position and id tags go on both the
        // contents layout and the checkbox, and the checkbox is restored from checkedStates
        // because the view may have shown another row before.
        if(mode == 1 || mode == 2)
        {
            holder.contentsLayout.setClickable(true);
            holder.contentsLayout.setTag(positionTagKey, cursor.getPosition());
            holder.contentsLayout.setTag(idTagKey, id);
            holder.contentsLayout.setOnClickListener(contentsClickListener);

            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setTag(positionTagKey, cursor.getPosition());
            holder.checkBox.setTag(idTagKey, id);
            holder.checkBox.setChecked(checkedStates[cursor.getPosition()]);
            holder.checkBox.setOnClickListener(checkBoxClickListener);

            // On screen type 1 the download buttons stay in place but disabled, so taps during
            // selection do not reach the download listener; mode 2 also hides the poster area.
            if (Utils.getScreenType(this.context) == 1 )
            {
                if(mode == 2){
                    holder.posterArea.setVisibility(View.GONE);
                }
                holder.downloadStatusText.setText(ResourceIds.StringIds.pending);
                holder.firstDownloadButton.setEnabled(false);
                holder.downloadButton.setEnabled(false);
                holder.stopButton.setEnabled(false);
                holder.pauseButton.setEnabled(false);
            }
            else
            {
                // On other screens the download controls, progress and texts are hidden outright,
                // and firstDownloadButton is hidden only for listType "0".
                if(listType.equals("0")){
                    holder.firstDownloadButton.setVisibility(View.GONE);
                }
                holder.buttonContainer.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                holder.watchNowButton.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
                holder.downloadStatusText.setVisibility(View.GONE);
                holder.downloadSizeText.setVisibility(View.GONE);
            }
        } else if(mode == 0){
            // Modes 0 and 3 hide the checkbox; mode 3 on screen type 1 also hides the poster area.
            holder.checkBox.setVisibility(View.GONE);
        } else if(mode == 3){
            holder.checkBox.setVisibility(View.GONE);
            if (Utils.getScreenType(this.context) == 1 )
            {
                holder.posterArea.setVisibility(View.GONE);
            }
        } else if(mode == 4){
            // Mode 4 leaves the title, poster and play time: series, buttons, file size, badges,
            // license and year are hidden after all the earlier steps have run.
            holder.seriesText.setVisibility(View.GONE);
            holder.buttonContainer.setVisibility(View.GONE);
            holder.fileSizeText.setVisibility(View.GONE);
            holder.playTimeText.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.GONE);
            holder.firstDownloadButton.setVisibility(View.GONE);
            holder.licenseText.setVisibility(View.GONE);
            holder.watchNowButton.setVisibility(View.GONE);
            holder.yearText.setVisibility(View.GONE);

            holder.fhdText.setVisibility(View.GONE);
            holder.hdText.setVisibility(View.GONE);
            holder.sdText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows downloaded over total size and the percentage on the progress bar; the total is the
     * file size for the resolution chosen by video_attr_type_code_2 through getSizeForType.
     */
    public void bindDownloadProgress(ViewHolder holder, Cursor cursor, String videoAttrType) {

        long totalSize = getSizeForType(videoAttrType, cursor);
        long currentSize = cursor.getLong(downloadSizeIndex);
        String currentSizeString = Utils.formatFileSize(this.context, currentSize);
        String totalSizeString = Utils.formatFileSize(this.context, totalSize);
        holder.downloadSizeText.setText(currentSizeString + "/" + totalSizeString);

        int progress = 0;
        if(totalSize > 0 && currentSize > 0){
            // Multiplying before dividing keeps whole percent precision in long arithmetic: 300 of
            // 1200 gives 100 * 300 / 1200 = 25. A zero total or zero current size sets the bar to
            // 0 and avoids a division by zero.
            progress = (int)(100 * currentSize / totalSize);
            holder.downloadProgress.setProgress(progress);
        } else {
            holder.downloadProgress.setProgress(0);
        }
    }

    /**
     * Returns true when any of the three dash type columns holds 2 or 4; for example FHD 0, HD 4
     * and SD 0 return true, while all zeros return false.
     */
    public boolean isDashStream(Cursor cursor) {
        int dashFHD = cursor.getInt(dashFhdTypeIndex);
        int dashHD = cursor.getInt(dashHdTypeIndex);
        int dashSD = cursor.getInt(dashSdTypeIndex);

        if(dashFHD == 2 || dashFHD == 4 ||
                dashHD == 2 || dashHD == 4 ||
                dashSD == 2 || dashSD == 4){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps attribute codes "00", "01" and "02" to the 1080p, 720p and SD size columns; any other
     * code, or null, yields 0, which bindDownloadProgress shows as the total and treats as no
     * progress.
     */
    private long getSizeForType(String videoAttrType, Cursor cursor) {
        long size = 0L;
        if("00".equals(videoAttrType)){
            size = cursor.getLong(fileSize1080pIndex);
        } else if("01".equals(videoAttrType)){
            size = cursor.getLong(fileSize720pIndex);
        } else if("02".equals(videoAttrType)){
            size = cursor.getLong(sdFileSizeIndex);
        }
        return size;
    }

    /**
     * Recomputes column indices before the base swap, which notifies observers and can trigger
     * rebinds that read the new cursor. checkedStates grows to getCount() + 1 when it is too short
     * and keeps its existing flags, padding with false, and it never shrinks: a 6-flag array and a
     * 9-row cursor give 10 flags, the first 6 copied.
     */
    @Override
    public Cursor swapCursor(Cursor cursor){
        cacheColumnIndices(cursor);
        if(cursor != null && checkedStates != null && checkedStates.length < cursor.getCount() + 1){
            checkedStates = Arrays.copyOf(checkedStates, cursor.getCount() + 1);
        }
        return super.swapCursor(cursor);
    }

    /**
     * Looks up every column by name once per cursor so the binds read by index; a null cursor
     * leaves the previous indices in place.
     */
    private void cacheColumnIndices(Cursor cursor){
        if(cursor != null){
            idIndex = cursor.getColumnIndex("_id");
            productIdIndex = cursor.getColumnIndex("product_id");
            titleIndex = cursor.getColumnIndex("title");
            parentTitleIndex = cursor.getColumnIndex("parent_product_title");
            parentProductIdIndex = cursor.getColumnIndex("parent_product_id");
            videoAttrTypeIndex = cursor.getColumnIndex("video_attr_type_code_2");
            largePosterUrlIndex = cursor.getColumnIndex("large_poster_url");
            thumbnailUrlIndex = cursor.getColumnIndex("thumbnail_url");
            parentThumbnailUrlIndex = cursor.getColumnIndex("parent_thumbnail_url");
            thumbnailBitmapIndex = cursor.getColumnIndex("thumbnail_bitmap_data");
            downloadStatusIndex = cursor.getColumnIndex("download_status");
            fileStatusIndex = cursor.getColumnIndex("file_status");
            productTypeIndex = cursor.getColumnIndex("product_type_code");
            pricingTypeIndex = cursor.getColumnIndex("pricing_type_code");
            drmLicenseStatusIndex = cursor.getColumnIndex("drm_license_status");
            dueDateIndex = cursor.getColumnIndex("due_date");
            rentDaysIndex = cursor.getColumnIndex("rent_days");
            downloadSizeIndex = cursor.getColumnIndex("current_download_size");
            durationIndex = cursor.getColumnIndex("duration");
            resumePosIndex = cursor.getColumnIndex("resumePos");
            resumePosStreamingIndex = cursor.getColumnIndex("resumePos_streaming");
            sdFileSizeIndex = cursor.getColumnIndex("sd_file_size");
            fileSize720pIndex = cursor.getColumnIndex("file_size_720p");
            fileSize1080pIndex = cursor.getColumnIndex("file_size_1080p");
            dashFhdTypeIndex = cursor.getColumnIndex("dash_stream_fhd_type");
            dashHdTypeIndex = cursor.getColumnIndex("dash_stream_hd_type");
            dashSdTypeIndex = cursor.getColumnIndex("dash_stream_sd_type");
            episodeCountIndex = cursor.getColumnIndex("episode_count");
            releaseDateIndex = cursor.getColumnIndex("release_date");
            seasonNumberIndex = cursor.getColumnIndex("seasonNumber");
            seasonEpisodeIndex = cursor.getColumnIndex("seasonEpisodeNo");
        }
    }

    /**
     * Returns the count kept by the click listeners and setAllChecked.
     */
    public int getCheckedCount(){
        return checkedCount;
    }

    /**
     * Selecting all walks the given cursor from its first row, adding a URI for each _id and
     * setting flags 0 to count - 1; the list is cleared first so earlier selections are not listed
     * twice, and the cursor is left past its last row. Clearing sets every flag to false, empties
     * selectedUris and zeroes the count.
     */
    public void setAllChecked(boolean isChecked, Cursor cursor){
        int i=0;
        if(isChecked){
            checkedCount = cursor.getCount();
            selectedUris.clear();
            if(cursor.moveToFirst()){
                do{
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    selectedUris.add(Uri.parse("content://com.samsung.videohub/" + id));
                    checkedStates[i++] = true;
                }while(cursor.moveToNext());
            }
        } else {
            for(int j=0;j<cursor.getCount();j++){
                checkedStates[j] = false;
                selectedUris.removeAll(selectedUris);
            }
            checkedCount = 0;
        }
    }

    /**
     * Returns the live list rather than a copy, so later clicks change what the caller holds.
     */
    public ArrayList getSelectedUris(){
        return selectedUris;
    }

    /**
     * Passing null stops forwarding, since each button handler checks for null.
     */
    public void setDownloadActionListener(OnDownloadActionListener listener) {
        downloadActionListener = listener;
    }

    /**
     * Takes effect on the next bind; nothing here refreshes the list.
     */
    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

    private Position findHighlightPosition (String s, String keyword){

        // Matching ignores case, compared in place in s. For example, "Big Hero" with keyword
        // "hero" gives start 4 and end 8.
        int startIndex = -1;
        // The loop stops once fewer than keyword.length() characters remain, so regionMatches
        // never reads past the end, and a keyword longer than the title yields null.
        for (int k = 0; k + keyword.length() <= s.length(); k++) {
            if (s.regionMatches(true, k, keyword, 0, keyword.length())) {
                startIndex = k;
                break;
            }
        }
        Position pos = null;
        // The first match found is kept; with no match the method returns null and the caller sets
        // plain text.
        if(startIndex >= 0){
            pos = new Position();
            pos.start = startIndex;
            pos.end = startIndex + keyword.length();
        }
        return pos;
    }
}
