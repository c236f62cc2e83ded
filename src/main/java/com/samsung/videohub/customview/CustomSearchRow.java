/*
 * Fills one block of search results: a header with a title, a result count and a "more" control,
 * and up to three item cells showing poster, title, genre, year or season details, prices and
 * badges. A caller creates the row, registers an OnSearchResultClickListener, then calls
 * setSearchViewData, which stores the list, type and count and then fills the header, the cells
 * and the posters in that order. setView finds every child view once at construction and keeps
 * them in per-cell arrays indexed 0 to 2, which all later methods share. getPrice also writes
 * mDisplayQuality as a side effect, and the cell code reads it afterwards to decide the All Share
 * icon. Clicks on the header, a cell or a trailer icon are routed back to the listener with the
 * stored item and the store type.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure.ContentsList;
import com.samsung.videohub.common.CommonStructure.FormatList;
import com.samsung.videohub.common.CommonStructure.PricingTypeList;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.image.ImageCache;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.util.ArrayList;

public class CustomSearchRow extends LinearLayout {
	/**
	 * Sets the length of every per-cell array below and the loop bound in setSearchContentInfo and
	 * setPosterImage; setView looks up exactly three cells, so a larger value would leave null
	 * slots.
	 */
	private static final int ITEM_PER_ROW_LAND = 3;
	Context mContext;
	ArrayList mContentsList;
	
	EgTextView mTvSearchTitle;
	EgTextView mTvSearchMore;
	ImageView mIvSearchTitleSeperator;
	
	/**
	 * Index i in each of these arrays is cell i, filled from the first, second and third view
	 * groups of the inflated layout.
	 */
	LinearLayout mLlStore[] = new LinearLayout[ITEM_PER_ROW_LAND];
	ImageView mIvPoster[] = new ImageView[ITEM_PER_ROW_LAND];
	ImageView mIvPosterFrame[] = new ImageView[ITEM_PER_ROW_LAND];
	ImageView mIvRating[] = new ImageView[ITEM_PER_ROW_LAND];
	ImageView mIvAllShare[] = new ImageView[ITEM_PER_ROW_LAND];
	EgTextView mTvHd[] = new EgTextView[ITEM_PER_ROW_LAND];
	EgTextView mTvHevc[] = new EgTextView[ITEM_PER_ROW_LAND];
	EgTextView mTvNew[] = new EgTextView[ITEM_PER_ROW_LAND];
	EgTextView mTvTitle[] = new EgTextView[ITEM_PER_ROW_LAND];
	EgTextView mTvGenre[] = new EgTextView[ITEM_PER_ROW_LAND];
	EgTextView mTvYear[] = new EgTextView[ITEM_PER_ROW_LAND];
	EgTextView mTvBuyPrice[] = new EgTextView[ITEM_PER_ROW_LAND];
	EgTextView mTvBuyOriginal[] = new EgTextView[ITEM_PER_ROW_LAND];
	EgTextView mTvBuyEach[] = new EgTextView[ITEM_PER_ROW_LAND];
	EgTextView mTvRentPrice[] = new EgTextView[ITEM_PER_ROW_LAND];
	EgTextView mTvRentOriginal[] = new EgTextView[ITEM_PER_ROW_LAND];
	EgTextView mTvRentEach[] = new EgTextView[ITEM_PER_ROW_LAND];
	EgTextView mTvSeasonPrice[] = new EgTextView[ITEM_PER_ROW_LAND];
    EgTextView mTvSeasonOriginal[] = new EgTextView[ITEM_PER_ROW_LAND];
    LinearLayout mLlSubtitle[] = new LinearLayout[ITEM_PER_ROW_LAND];
    EgTextView mTvSeasonEpisodeInfo[] = new EgTextView[ITEM_PER_ROW_LAND];
    LinearLayout mLlExpectedRelease[] = new LinearLayout[ITEM_PER_ROW_LAND];
	EgTextView mTvExpectedRelease[] = new EgTextView[ITEM_PER_ROW_LAND];
	LinearLayout mLlBuyPrice[] = new LinearLayout[ITEM_PER_ROW_LAND];
	LinearLayout mLlRentPrice[] = new LinearLayout[ITEM_PER_ROW_LAND];
	LinearLayout mLlSeasonPrice[] = new LinearLayout[ITEM_PER_ROW_LAND];
	ImageView mIvTrailer[] = new ImageView[ITEM_PER_ROW_LAND];
	ImageView mIvSeparator[] = new ImageView[ITEM_PER_ROW_LAND];
	
	LinearLayout mLlSearchTitle;
	
	int mTypeStore = 0; // 1 : Movie, 2 : TV Show
	
	OnSearchResultClickListener mSearchResultclickListener;
	/**
	 * View.setTag(int, Object) needs a key whose top byte is at least 2; 100000000 is 0x05F5E100
	 * and 100000001 is 0x05F5E101, so both have top byte 5 and pass that check.
	 */
	private int TAG_POSITON_ID = 100000000;
	private int TAG_ITEM_ID = 100000001;
	
	private ImageCache cacheManager;
	ContentsList mCurrentSelectedItem;
	int mTotalCount;
	View searchView;
	private int mImageType;
	/**
	 * Set to 0 for store type 1 and 1 otherwise by setSearchViewData; it keeps 3 only until that
	 * call and is passed to ImageCache.display for posters and, in non-"04" cells, rating icons.
	 */
	int mThumbnailDisplayType = 3;
	/**
	 * Written by getPrice as "01" or "02" and read afterwards by the All Share check in the same
	 * cell, so its value always comes from the most recent getPrice call.
	 */
	String mDisplayQuality;
	
	boolean isFinish = false;
	ServiceSettings mContentProviderBase;
	
	
	/**
	 * Callbacks raised by this row: a trailer icon tap, a cell tap with the current store type,
	 * and a header tap with the store type.
	 */
	public interface OnSearchResultClickListener {
        void onTrailerPlayClick(ContentsList selectedItem);
		
		void onItemClick(ContentsList selectedItem, int type);
		
		void onMoreClick(int type);
	}

	/**
	 * Each constructor stores the context, picks the poster image type from
	 * CommonUtil.getLayoutMode and then inflates and wires the views through setView; the row has
	 * no content until setSearchViewData is called.
	 */
	public CustomSearchRow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContentProviderBase = ServiceSettings.getInstance(mContext);
		mContext = context;
		mImageType = CommonUtil.getLayoutMode(mContext, 6);
		setView();
	}
	
	public CustomSearchRow(Context context) {
		super(context);
		mContentProviderBase = ServiceSettings.getInstance(mContext);
		mContext = context;
		mImageType = CommonUtil.getLayoutMode(mContext, 6);
		setView();
	}

	public CustomSearchRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContentProviderBase = ServiceSettings.getInstance(mContext);
		mContext = context;
		mImageType = CommonUtil.getLayoutMode(mContext, 6);
		setView();
	}

	/**
	 * Inflates the row layout into this view and caches every child view it needs so that the fill
	 * methods never call findViewById again.
	 */
	private void setView() {

		// With a non-null root, inflate attaches the layout to this row and returns the root, so
		// searchView is this row itself.
		searchView = LayoutInflater.from(mContext).inflate(
				R.layout.video_search_result_row, this);

		cacheManager = ImageCache.getInstance(mContext);

		// ---------------------- Search List Header (Title) ------------------------
		mLlSearchTitle = (LinearLayout) searchView.findViewById(R.id.ll_search_list_header);
		
		// init titleView
		mTvSearchTitle = (EgTextView) searchView.findViewById(R.id.tv_search_result_header_title);
		// A header tap asks the listener for the full result list of the current store type;
		// setSubTitleRow disables this header when there are fewer than three results.
		mLlSearchTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mSearchResultclickListener != null) {
					mSearchResultclickListener.onMoreClick(mTypeStore);
				}
			}
		});
		
		mTvSearchMore = (EgTextView) searchView.findViewById(R.id.tv_search_result_header_more);
		mIvSearchTitleSeperator = (ImageView) searchView.findViewById(R.id.iv_header_separator);	

		// --------- get First poster Items --------- 
		mLlStore[0] = (LinearLayout) searchView.findViewById(R.id.ll_first_store_item);
		mIvPoster[0] = (ImageView) searchView.findViewById(R.id.iv_first_poster);
		mIvPosterFrame[0] = (ImageView) searchView.findViewById(R.id.iv_first_poster_frame);
		mIvRating[0] = (ImageView) searchView.findViewById(R.id.iv_first_rating);
		mTvHd[0] = (EgTextView) searchView.findViewById(R.id.tv_first_hd);
		mIvAllShare[0] = (ImageView) searchView.findViewById(R.id.iv_first_all_share);
		mTvHevc[0] = (EgTextView) searchView.findViewById(R.id.tv_first_hevc);
		mTvNew[0] = (EgTextView) searchView.findViewById(R.id.tv_first_new);
		
		mTvSeasonEpisodeInfo[0] = (EgTextView) searchView.findViewById(R.id.tv_first_season_episode_info);
		mTvTitle[0] = (EgTextView) searchView.findViewById(R.id.tv_first_title);
		mTvGenre[0] = (EgTextView) searchView.findViewById(R.id.tv_first_genre);
		mTvYear[0] = (EgTextView) searchView.findViewById(R.id.tv_first_year);		
		mTvBuyPrice[0] = (EgTextView) searchView.findViewById(R.id.tv_first_price_buy);
		mTvBuyOriginal[0] = (EgTextView) searchView.findViewById(R.id.tv_first_original_price_buy);
		mTvBuyEach[0] = (EgTextView) searchView.findViewById(R.id.tv_first_buy_each);	
		
		mTvRentPrice[0] = (EgTextView) searchView.findViewById(R.id.tv_first_price_rent);
		mTvRentOriginal[0] = (EgTextView) searchView.findViewById(R.id.tv_first_original_price_rent);
		mTvRentEach[0] = (EgTextView) searchView.findViewById(R.id.tv_first_rent_each);
		
        mTvSeasonPrice[0] = (EgTextView) searchView.findViewById(R.id.tv_first_price_season);
        mTvSeasonOriginal[0] = (EgTextView) searchView.findViewById(R.id.tv_first_original_price_season);
        
		mLlBuyPrice[0] = (LinearLayout) searchView.findViewById(R.id.ll_first_price_buy);
		mLlRentPrice[0] = (LinearLayout) searchView.findViewById(R.id.ll_first_price_rent);
		mLlSeasonPrice[0] = (LinearLayout) searchView.findViewById(R.id.ll_first_price_season);

		mIvTrailer[0] = (ImageView) searchView.findViewById(R.id.iv_first_trailer_icon);
		mLlExpectedRelease[0] = (LinearLayout) searchView.findViewById(R.id.ll_first_expected_release);
		mTvExpectedRelease[0] = (EgTextView) searchView.findViewById(R.id.tv_first_expected_release);

		mIvSeparator[0] = (ImageView) searchView.findViewById(R.id.iv_first_seperator);
		
		// --------- get Second poster Items --------- 
		mLlStore[1] = (LinearLayout) searchView.findViewById(R.id.ll_second_store_item);
		mIvPoster[1] = (ImageView) searchView.findViewById(R.id.iv_second_poster);
		mIvPosterFrame[1] = (ImageView) searchView.findViewById(R.id.iv_second_poster_frame);
		mIvRating[1] = (ImageView) searchView.findViewById(R.id.iv_second_rating);
		mTvHd[1] = (EgTextView) searchView.findViewById(R.id.tv_second_hd);
		mIvAllShare[1] = (ImageView) searchView.findViewById(R.id.iv_second_all_share);
		mTvHevc[1] = (EgTextView) searchView.findViewById(R.id.tv_second_hevc);
		mTvNew[1] = (EgTextView) searchView.findViewById(R.id.tv_second_new);

		mTvSeasonEpisodeInfo[1] = (EgTextView) searchView.findViewById(R.id.tv_second_season_episode_info);
		mTvTitle[1] = (EgTextView) searchView.findViewById(R.id.tv_second_title);
		mTvGenre[1] = (EgTextView) searchView.findViewById(R.id.tv_second_genre);
		mTvYear[1] = (EgTextView) searchView.findViewById(R.id.tv_second_year);
		mTvBuyPrice[1] = (EgTextView) searchView.findViewById(R.id.tv_second_price_buy);
		mTvBuyOriginal[1] = (EgTextView) searchView.findViewById(R.id.tv_second_original_price_buy);
		mTvBuyEach[1] = (EgTextView) searchView.findViewById(R.id.tv_second_buy_each);

		mTvRentPrice[1] = (EgTextView) searchView.findViewById(R.id.tv_second_price_rent);
		mTvRentOriginal[1] = (EgTextView) searchView.findViewById(R.id.tv_second_original_price_rent);
		mTvRentEach[1] = (EgTextView) searchView.findViewById(R.id.tv_second_rent_each);
			
        mTvSeasonPrice[1] = (EgTextView) searchView.findViewById(R.id.tv_second_price_season);
        mTvSeasonOriginal[1] = (EgTextView) searchView.findViewById(R.id.tv_second_original_price_season);
        
		mLlBuyPrice[1] = (LinearLayout) searchView.findViewById(R.id.ll_second_price_buy);
		mLlRentPrice[1] = (LinearLayout) searchView.findViewById(R.id.ll_second_price_rent);
		mLlSeasonPrice[1] = (LinearLayout) searchView.findViewById(R.id.ll_second_price_season);

		mIvTrailer[1] = (ImageView) searchView.findViewById(R.id.iv_second_trailer_icon);
		mLlExpectedRelease[1] = (LinearLayout) searchView.findViewById(R.id.ll_second_expected_release);
		mTvExpectedRelease[1] = (EgTextView) searchView.findViewById(R.id.tv_second_expected_release);

		mIvSeparator[1] = (ImageView) searchView.findViewById(R.id.iv_second_seperator);
		
		// --------- get Third poster Items --------- 
		mLlStore[2] = (LinearLayout) searchView.findViewById(R.id.ll_third_store_item);
		mIvPoster[2] = (ImageView) searchView.findViewById(R.id.iv_third_poster);
		mIvPosterFrame[2] = (ImageView) searchView.findViewById(R.id.iv_third_poster_frame);
		mIvRating[2] = (ImageView) searchView.findViewById(R.id.iv_third_rating);
		mTvHd[2] = (EgTextView) searchView.findViewById(R.id.tv_third_hd);	
		mIvAllShare[2] = (ImageView) searchView.findViewById(R.id.iv_third_all_share);
		mTvHevc[2] = (EgTextView) searchView.findViewById(R.id.tv_third_hevc);
		mTvNew[2] = (EgTextView) searchView.findViewById(R.id.tv_third_new);

		mTvSeasonEpisodeInfo[2] = (EgTextView) searchView.findViewById(R.id.tv_third_season_episode_info);
		mTvTitle[2] = (EgTextView) searchView.findViewById(R.id.tv_third_title);
		mTvGenre[2] = (EgTextView) searchView.findViewById(R.id.tv_third_genre);
		mTvYear[2] = (EgTextView) searchView.findViewById(R.id.tv_third_year);
		mTvBuyPrice[2] = (EgTextView) searchView.findViewById(R.id.tv_third_price_buy);
		mTvBuyOriginal[2] = (EgTextView) searchView.findViewById(R.id.tv_third_original_price_buy);
		mTvBuyEach[2] = (EgTextView) searchView.findViewById(R.id.tv_third_buy_each);

		mTvRentPrice[2] = (EgTextView) searchView.findViewById(R.id.tv_third_price_rent);
		mTvRentOriginal[2] = (EgTextView) searchView.findViewById(R.id.tv_third_original_price_rent);
		mTvRentEach[2] = (EgTextView) searchView.findViewById(R.id.tv_third_rent_each);
	
        mTvSeasonPrice[2] = (EgTextView) searchView.findViewById(R.id.tv_third_price_season);
        mTvSeasonOriginal[2] = (EgTextView) searchView.findViewById(R.id.tv_third_original_price_season);
        
		mLlBuyPrice[2] = (LinearLayout) searchView.findViewById(R.id.ll_third_price_buy);
		mLlRentPrice[2] = (LinearLayout) searchView.findViewById(R.id.ll_third_price_rent);
		mLlSeasonPrice[2] = (LinearLayout) searchView.findViewById(R.id.ll_third_price_season);

		mIvTrailer[2] = (ImageView) searchView.findViewById(R.id.iv_third_trailer_icon);
		mLlExpectedRelease[2] = (LinearLayout) searchView.findViewById(R.id.ll_third_expected_release);
		mTvExpectedRelease[2] = (EgTextView) searchView.findViewById(R.id.tv_third_expected_release);

		mIvSeparator[2] = (ImageView) searchView.findViewById(R.id.iv_third_seperator);
		
	}

	/**
	 * Stores the list and, only when it is not null, the type and count, then fills the header,
	 * the cells and the posters; with a null list every view keeps its previous content.
	 */
	public void setSearchViewData(
			Context context,
			ArrayList contentsList,
			int titleType,
			int totalCount) {

		this.mContentsList = contentsList;

		if (mContentsList != null) {

			this.mTypeStore = titleType;
			this.mTotalCount = totalCount;

			// thumbnail display type depends on the store type
			if (mTypeStore == 1) {
				mThumbnailDisplayType = 0;
			} else {
				mThumbnailDisplayType = 1;
			}
			// The header is filled first because it only reads mTypeStore and mTotalCount;
			// setPosterImage runs last and loads images for the same first three entries the cells
			// show.
			setSubTitleRow();
			setSearchContentInfo();
			setPosterImage();
		}
	}
	
	/**
	 * Builds the header title from the type-specific string and the total, for example a total of
	 * 12 appends "(12)"; a type other than 1 or 2 leaves the title text unchanged.
	 */
	private void setSubTitleRow() {

		if (mTypeStore == 1) {

			mTvSearchTitle.setText(String.format("%s %s",
					mContext.getString(R.string.movies_n),
					"(" + mTotalCount + ")"));

		} else if (mTypeStore == 2) {

			mTvSearchTitle.setText(String.format("%s %s",
					mContext.getString(R.string.tv_shows_n),
					"(" + mTotalCount + ")"));
		}

		// The "more" link and header tap are offered only when the total reaches the cell count: a
		// total of 2 hides and disables them, a total of 3 shows and enables them.
		if (mTotalCount < ITEM_PER_ROW_LAND) {
			mTvSearchMore.setVisibility(View.GONE);
			mLlSearchTitle.setEnabled(false);
		} else {
			mTvSearchMore.setVisibility(View.VISIBLE);
			mLlSearchTitle.setEnabled(true);
		}
	}

	/**
	 * Fills each of the three cells from the matching list entry, or hides and disables the cell
	 * when the list is shorter; every view is set to shown or hidden on each call, so a reused row
	 * does not keep state from an earlier list.
	 */
	private void setSearchContentInfo() {

		if (mContentsList != null) {

			// An empty list hides the header and its separator, and the loop then hides all three
			// cells.
			if (mContentsList.size() > 0) {
				mLlSearchTitle.setVisibility(View.VISIBLE);
				mIvSearchTitleSeperator.setVisibility(View.VISIBLE);
			} else {
				mLlSearchTitle.setVisibility(View.GONE);
				mIvSearchTitleSeperator.setVisibility(View.GONE);
			}

			for (int i = 0; i < ITEM_PER_ROW_LAND; i++) {
				if (i < mContentsList.size()) {
					
					((ContentsList) mContentsList.get(i)).rank = i;

					// Each entry's rank is set to its cell index before use, so the caller's list
					// objects are changed by this call.
					final ContentsList item = (ContentsList) mContentsList.get(i);
					mLlStore[i].setVisibility(View.VISIBLE);
					mIvSeparator[i].setVisibility(View.VISIBLE);
					mLlStore[i].setEnabled(true);
					mLlStore[i].setFocusable(true);
					
					// The trailer icon carries the item and position as tags, so its click
					// listener can find the item without searching the list.
					if (item.trailerUrl != null && item.trailerUrl.length() > 0) {
					    mIvTrailer[i].setContentDescription(item.productTitle + mContext.getString(R.string.sv_view_trailer));
						mIvTrailer[i].setVisibility(View.VISIBLE);
						mIvTrailer[i].setFocusable(true);
						mIvTrailer[i].setClickable(true);
						mIvTrailer[i].setTag(TAG_ITEM_ID, item);
						mIvTrailer[i].setTag(TAG_POSITON_ID, i);
						mIvTrailer[i].setOnClickListener(mOnClickTrailerListener);
					} else {
						mIvTrailer[i].setVisibility(View.GONE);
						mIvTrailer[i].setFocusable(false);
						mIvTrailer[i].setClickable(false);
					}
					
					mLlStore[i].setFocusable(true);
					mLlStore[i].setClickable(true);
					mLlStore[i].setTag(TAG_ITEM_ID, item);
					mLlStore[i].setTag(TAG_POSITON_ID, i);
					mLlStore[i].setOnClickListener(mOnClickListener);
					// Links D-pad focus between a cell and its trailer icon in both directions;
					// when the icon is hidden and not focusable, focus has nowhere to move right.
					mLlStore[i].setNextFocusRightId(mIvTrailer[i].getId());
					mIvTrailer[i].setNextFocusLeftId(mLlStore[i].getId());

					// The HEVC badge depends on CommonUtil.hasAnyEnabledFormat over the whole
					// format list, and is set before the product type branches, including for type
					// "20".
					if (CommonUtil.hasAnyEnabledFormat(item.formatList)) {
						mTvHevc[i].setVisibility(View.VISIBLE);
					} else {
						mTvHevc[i].setVisibility(View.GONE);
					}

					// productType must be non-null here. The "04" branch shows season and episode
					// details, and it reads buy and rent text straight from the item.
					if (item.productType.equals("04")) {

						mLlStore[i].setVisibility(View.VISIBLE);
						mTvYear[i].setVisibility(View.GONE);

						if (item.productTitle != null && item.productTitle.length() > 0) {
							mTvTitle[i].setText(item.productTitle);
							mTvTitle[i].setVisibility(View.VISIBLE);
						} else {
							mTvTitle[i].setVisibility(View.GONE);
						}

						// For example, season 2 with 10 episodes and lastEpisodeYn "Y" gives the
						// series text, then " / ", then the concluded n-episodes text. With
						// lastEpisodeYn null or empty, only the series text is shown, even when
						// episodeCount is above 0.
						if (item.seasonEpisodeNo > 0) {

							// series_n must hold one format specifier for the season number.
							String seasonInfo = String.format(
									mContext.getString(R.string.series_n),
									item.seasonEpisodeNo);
							String episodeInfo = seasonInfo;

							if (item.episodeCount > 0) {
								// A count of exactly 1 uses the singular strings and any higher
								// count uses the plural strings formatted with the count.
								if (item.episodeCount == 1) {

									if (item.lastEpisodeYn != null
											&& item.lastEpisodeYn.length() > 0) {
										if (item.lastEpisodeYn.equals("Y")) {
											episodeInfo = seasonInfo
													+ " / "
													+ mContext
															.getString(R.string.sv_one_episode_concluded);
										} else {
											episodeInfo = seasonInfo
													+ " / "
													+ mContext
															.getString(R.string.sv_one_episode);
										}
									}

								} else {

									if (item.lastEpisodeYn != null
											&& item.lastEpisodeYn.length() > 0) {
										if (item.lastEpisodeYn.equals("Y")) {
											episodeInfo = seasonInfo
													+ " / "
													+ String.format(
															mContext.getString(R.string.sv_n_episodes_concluded),
															item.episodeCount);
										} else {
											episodeInfo = seasonInfo
													+ " / "
													+ String.format(mContext.getString(R.string.sv_n_episodes),
															item.episodeCount);
										}
									}
								}

							}
							
							mTvSeasonEpisodeInfo[i].setVisibility(View.VISIBLE);
							mTvSeasonEpisodeInfo[i].setText(episodeInfo);								

						} else {
							mTvSeasonEpisodeInfo[i].setVisibility(View.GONE);
						}						

						// for Genre
						if (item.genre != null && item.genre.length() > 0) {
							String genre_seperator = "";
							genre_seperator = CommonUtil.getFirstThreeNames(item.genre);
							mTvGenre[i].setText(genre_seperator);
							mTvGenre[i].setVisibility(View.VISIBLE);
						} else {
							mTvGenre[i].setVisibility(View.GONE);
						}
						
						// for Season Price
						String priceSeason = getPrice(item, 0);
						String originalSeason = null;
                        if(priceSeason != null) {
                            mLlSeasonPrice[i].setVisibility(View.VISIBLE);
                            mTvSeasonPrice[i].setText(priceSeason);
                            originalSeason = getOriginalPrice(item, 0);
                            if (originalSeason != null) {
                                mTvSeasonOriginal[i].setVisibility(View.VISIBLE);
                                mTvSeasonOriginal[i].setText(originalSeason);
                                mTvSeasonOriginal[i].setPaintFlags(mTvSeasonOriginal[i].getPaintFlags()
                                        | Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                              mTvSeasonOriginal[i].setVisibility(View.GONE);
                            }
                        } else {
                            mLlSeasonPrice[i].setVisibility(View.GONE);
                        }

						// for Buy Price
						if (item.episodeDisplayPriceBuy != null && item.episodeDisplayPriceBuy.length() > 0) {
							mLlBuyPrice[i].setVisibility(View.VISIBLE);
							mTvBuyPrice[i].setVisibility(View.VISIBLE);
							mTvBuyPrice[i].setText(item.episodeDisplayPriceBuy);

							// The struck-through original price here comes from
							// CommonUtil.getContentsSuffix with 0 for buy and 1 for rent, not from
							// getOriginalPrice.
							String originalPrice = CommonUtil
									.getContentsSuffix(item, 0);

							if (originalPrice != null) {
								mTvBuyOriginal[i].setVisibility(View.VISIBLE);
								mTvBuyOriginal[i].setText(originalPrice);
								mTvBuyOriginal[i].setPaintFlags(mTvBuyOriginal[i]
										.getPaintFlags()
										| Paint.STRIKE_THRU_TEXT_FLAG);
							} else {
								mTvBuyOriginal[i].setVisibility(View.GONE);
							}

							String eachStr = "/"
									+ mContext.getResources().getString(
											R.string.each);

							mTvBuyEach[i].setVisibility(View.VISIBLE);
							mTvBuyEach[i].setText(eachStr);
						} else {
							mLlBuyPrice[i].setVisibility(View.GONE);
						}

						// for Rental Price
						if (item.episodeDisplayPriceRent != null && item.episodeDisplayPriceRent.length() > 0) {
							mLlRentPrice[i].setVisibility(View.VISIBLE);
							mTvRentPrice[i].setVisibility(View.VISIBLE);
							mTvRentPrice[i].setText(item.episodeDisplayPriceRent);

							String originalPrice = CommonUtil
									.getContentsSuffix(item, 1);
							if (originalPrice != null) {
								mTvRentOriginal[i].setVisibility(View.VISIBLE);
								mTvRentOriginal[i].setText(originalPrice);
								mTvRentOriginal[i].setPaintFlags(mTvRentOriginal[i]
										.getPaintFlags()
										| Paint.STRIKE_THRU_TEXT_FLAG);
							} else {
								mTvRentOriginal[i].setVisibility(View.GONE);
							}
							String eachStr = "/"
									+ mContext.getResources().getString(
											R.string.each);
							mTvRentEach[i].setVisibility(View.VISIBLE);
							mTvRentEach[i].setText(eachStr);
						} else {
							mLlRentPrice[i].setVisibility(View.GONE);
						}

						// for rating icon
						cacheManager.display(item.ratingImageUrl,
								mIvRating[i], 3, 1);

						// The HD badge is hidden first and shown only if some format entry has
						// typeCode "01"; formatList must be non-null and each typeCode non-null
						// for this loop.
						mTvHd[i].setVisibility(View.GONE);
						for (int j = 0; j < item.formatList.size(); j++) {
							if (((FormatList) item.formatList.get(j)).typeCode
									.equals("01")) {
								mTvHd[i].setVisibility(View.VISIBLE);
								break;
							}
						}

						// In this branch the All Share icon depends only on wfdYn being "Y",
						// whatever the backend.
						if (item.wfdYn != null && item.wfdYn.equals("Y")) {
							mIvAllShare[i].setVisibility(View.VISIBLE);
						} else {
							mIvAllShare[i].setVisibility(View.GONE);
						}

						if (item.expectedDate != null && item.expectedDate.length() > 0) {
							mTvExpectedRelease[i].setText(CommonUtil.formatDate(mContext, item.expectedDate));

							mLlExpectedRelease[i].setVisibility(View.VISIBLE);
							mTvExpectedRelease[i].setVisibility(View.VISIBLE);
						} else {
							mLlExpectedRelease[i].setVisibility(View.GONE);
							mTvExpectedRelease[i].setVisibility(View.GONE);
						}

					} else if (item.productType.equals("20")) {
						mLlStore[i].setVisibility(View.GONE);
						continue;
					} else {

						mLlStore[i].setVisibility(View.VISIBLE);

						// The season price and episode line belong to "04" items only, so they are
						// hidden here to clear anything left from an earlier fill.
						mLlSeasonPrice[i].setVisibility(View.GONE);

						mTvSeasonEpisodeInfo[i].setVisibility(View.GONE);

						if (item.productTitle != null && item.productTitle.length() > 0) {
							mTvTitle[i].setText(item.productTitle);
							mTvTitle[i].setVisibility(View.VISIBLE);
						} else {
							mTvTitle[i].setVisibility(View.GONE);
						}

						// for Genre
						if (item.genre != null && item.genre.length() > 0) {
							String genre_seperator = "";
							genre_seperator = CommonUtil.getFirstThreeNames(item.genre);
							mTvGenre[i].setText(genre_seperator);
							mTvGenre[i].setVisibility(View.VISIBLE);
						} else {
							mTvGenre[i].setVisibility(View.GONE);
						}

						// for Year
						if (item.releaseDate != null && item.releaseDate.length() > 0) {

							// The old backend shows only the year of releaseDate through
							// formatYear; the new backend shows it through formatDateTime.
							if (!ServiceSettings.getInstance(mContext)
									.isNewBackend()) {
								mTvYear[i].setText(CommonUtil.formatYear(mContext, item.releaseDate));
							} else {
								mTvYear[i].setText(CommonUtil.formatDateTime(mContext, item.releaseDate));
							}
							mTvYear[i].setVisibility(View.VISIBLE);
						} else {
							mTvYear[i].setVisibility(View.GONE);
						}

						if (item != null && item.productType.equals("01")) {
						}

						// for rating icon
						cacheManager.display(item.ratingImageUrl,
								mIvRating[i], 3, mThumbnailDisplayType);

						mTvHd[i].setVisibility(View.GONE);
						for (int j = 0; j < item.formatList.size(); j++) {
							if (((FormatList) item.formatList.get(j)).typeCode
									.equals("01")) {
								mTvHd[i].setVisibility(View.VISIBLE);
								break;
							}
						}

						// for Buy Price
						String priceBuy = getPrice(item, 0);
						if (priceBuy != null) {
							mLlBuyPrice[i].setVisibility(View.VISIBLE);
							mTvBuyPrice[i].setVisibility(View.VISIBLE);
							mTvBuyPrice[i].setText(priceBuy);
							mTvBuyEach[i].setVisibility(View.GONE);

							String originalBuy = getOriginalPrice(item, 0);

							if (originalBuy != null) {
								mTvBuyOriginal[i].setVisibility(View.VISIBLE);
								mTvBuyOriginal[i].setText(originalBuy);
								mTvBuyOriginal[i].setPaintFlags(mTvBuyOriginal[i]
										.getPaintFlags()
										| Paint.STRIKE_THRU_TEXT_FLAG);
							} else {
								mTvBuyOriginal[i].setVisibility(View.GONE);
							}

						} else {
							mLlBuyPrice[i].setVisibility(View.GONE);
						}

						// for Rental Price
						String priceRental = getPrice(item,	1);
						if (priceRental != null) {
							mLlRentPrice[i].setVisibility(View.VISIBLE);
							mTvRentPrice[i].setVisibility(View.VISIBLE);
							mTvRentPrice[i].setText(priceRental);
							mTvRentEach[i].setVisibility(View.GONE);

							String originalRental = getOriginalPrice(item, 1);

							if (originalRental != null) {
								mTvRentOriginal[i].setVisibility(View.VISIBLE);
								mTvRentOriginal[i].setText(originalRental);
								mTvRentOriginal[i].setPaintFlags(mTvRentOriginal[i]
										.getPaintFlags()
										| Paint.STRIKE_THRU_TEXT_FLAG);
							} else {
								mTvRentOriginal[i].setVisibility(View.GONE);
							}

						} else {
							mLlRentPrice[i].setVisibility(View.GONE);
						}

						
						// for All Share icon
						if (mContentProviderBase.isNewBackend()) {
							if (CommonUtil.hasAvailableFormat(item.formatList, mDisplayQuality)) {
                                mIvAllShare[i].setVisibility(View.VISIBLE);
							} else {
                                mIvAllShare[i].setVisibility(View.GONE);
							}
						} else {
							if ("Y".equals(item.wfdYn)) {
								mIvAllShare[i].setVisibility(View.VISIBLE);
							} else {
								mIvAllShare[i].setVisibility(View.GONE);
							}
                        }

						if (item.expectedDate != null && item.expectedDate.length() > 0) {
							mTvExpectedRelease[i].setText(CommonUtil.formatDate(mContext, item.expectedDate));

							mLlExpectedRelease[i].setVisibility(View.VISIBLE);
							mTvExpectedRelease[i].setVisibility(View.VISIBLE);
						} else {
							mLlExpectedRelease[i].setVisibility(View.GONE);
							mTvExpectedRelease[i].setVisibility(View.GONE);
						}

					}

				} else {
					mLlStore[i].setVisibility(View.GONE);
					mIvSeparator[i].setVisibility(View.GONE);
					mLlStore[i].setEnabled(false);
					mLlStore[i].setFocusable(false);
				}
			}
			// Because searchView is this row, this sets the row's own params to full width and
			// content height; LayoutParams resolves to LinearLayout.LayoutParams because the class
			// extends LinearLayout.
			LayoutParams params = new LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			searchView.setLayoutParams(params);
		}
	}

	/**
	 * Redoes the cell contents and posters from the stored list without touching the header; if no
	 * list was ever set, both calls do nothing.
	 */
	public void onConfigurationChange() {
		setSearchContentInfo();
		setPosterImage();
	}

	/**
	 * type 0 means buy and type 1 means rent. When several entries share a pricing type, the last
	 * one wins. Season entries ("03"/"04") take precedence, so once either exists, the standard
	 * buy/rent prices are ignored. A price of 0 shows the free label instead of displayPrice. A
	 * non-null value from findPricingNonEmptyValue replaces both.
	 */
	private String getPrice(ContentsList item, int type) {

		// Each code keeps only the fields from its last matching entry, since later entries
		// overwrite earlier ones in the loop.
		String returnStr = null, priceBuy = null, priceRent = null, priceRentSeason = null, priceBuySeason = null;

		double priceAmountBuy = 0.0, priceAmountRent = 0.0, priceAmountRentSeason = 0.0, priceAmountBuySeason = 0.0;
		
		String priceBuyIList = null, priceRentIList = null, priceRentSeasonIList = null, priceBuySeasonIList = null;

		for (int j = 0; j < item.pricingTypeList.size(); j++) {
			if (((PricingTypeList) item.pricingTypeList.get(j)).pricingTypeCode
					.equals("01")) {
				priceBuy = ((PricingTypeList) item.pricingTypeList.get(j)).displayPrice;

				priceAmountBuy = ((PricingTypeList) item.pricingTypeList.get(j)).price;
				// findPricingNonEmptyValue searches the whole list for the code, so calling it on
				// every match gives the same result each time.
				priceBuyIList = CommonUtil.findPricingNonEmptyValue(item.pricingTypeList,
						"01");

			} else if (((PricingTypeList) item.pricingTypeList.get(j)).pricingTypeCode
					.equals("02")) {
				priceRent = ((PricingTypeList) item.pricingTypeList.get(j)).displayPrice;

				priceAmountRent = ((PricingTypeList) item.pricingTypeList.get(j)).price;
				priceRentIList = CommonUtil.findPricingNonEmptyValue(item.pricingTypeList,
						"02");

			} else if (((PricingTypeList) item.pricingTypeList.get(j)).pricingTypeCode
					.equals("03")) {
				priceBuySeason = ((PricingTypeList) item.pricingTypeList.get(j)).displayPrice;

				priceAmountBuySeason = ((PricingTypeList) item.pricingTypeList.get(j)).price;
				priceBuySeasonIList = CommonUtil.findPricingNonEmptyValue(
						item.pricingTypeList, "03");

			} else if (((PricingTypeList) item.pricingTypeList.get(j)).pricingTypeCode
					.equals("04")) {
				priceRentSeason = ((PricingTypeList) item.pricingTypeList.get(j)).displayPrice;

				priceAmountRentSeason = ((PricingTypeList) item.pricingTypeList.get(j)).price;
				priceRentSeasonIList = CommonUtil.findPricingNonEmptyValue(
						item.pricingTypeList, "04");

			}
		}

		// Example: entries "01" with price 4.99 and displayPrice "4.99", and "02" with price 0,
		// and no season entries; type 0 gives "4.99", type 1 gives the free label, and each is
		// replaced by a non-null findPricingNonEmptyValue result.
		if (priceBuySeason == null && priceRentSeason == null) {
			if (type == 0) {
				if (priceBuy != null) {
					returnStr = (priceAmountBuy == 0) ? mContext.getString(R.string.sv_free) : priceBuy;
					if (priceBuyIList != null) {
						returnStr = priceBuyIList;
					}
				}
			} else if (type == 1) {
				// no rental price: the display quality stays as it was
				if (priceRent == null) {
					return null;
				}
				returnStr = (priceAmountRent == 0) ? mContext.getString(R.string.sv_free) : priceRent;
				if (priceRentIList != null) {
					returnStr = priceRentIList;
				}
			}
			// Also reached when type 0 finds no buy price, which returns null with the quality
			// still set to "01".
			mDisplayQuality = "01";
		} else {
			if (type == 0) {
				if (priceBuySeason != null){
					returnStr = (priceAmountBuySeason == 0) ? mContext.getString(R.string.sv_free) : priceBuySeason;
					if (priceBuySeasonIList != null) {
						returnStr = priceBuySeasonIList;
					}
				}
			} else if (type == 1) {
				if (priceRentSeason != null){ 
					returnStr = (priceAmountRentSeason == 0) ? mContext.getString(R.string.sv_free) : priceRentSeason;
					if (priceRentSeasonIList != null) {
						returnStr = priceRentSeasonIList;
					}
				}
			}
			// Any season entry sets "02", even when the requested season price is missing and null
			// is returned.
			mDisplayQuality = "02";
		}

		return returnStr;
	}

	/**
	 * Returns the pricing label for the requested kind wrapped in parentheses, or null; a label L
	 * gives "(L)", used as the struck-through original price.
	 */
	private String getOriginalPrice(ContentsList item, int type) {
		String returnStr = null, originalBuy = null, oginalRent = null, orginalSeasonRent = null, orginalSeasonBuy = null;
		for (int j = 0; j < item.pricingTypeList.size(); j++) {
			if (((PricingTypeList) item.pricingTypeList.get(j)).pricingTypeCode
					.equals("01")) {
				originalBuy = CommonUtil.getPricingLabel(((PricingTypeList) item.pricingTypeList.get(j)));
			} else if (((PricingTypeList) item.pricingTypeList.get(j)).pricingTypeCode
					.equals("02")) {
				oginalRent = CommonUtil.getPricingLabel(((PricingTypeList) item.pricingTypeList.get(j)));

			} else if (((PricingTypeList) item.pricingTypeList.get(j)).pricingTypeCode
					.equals("03")) {
				orginalSeasonBuy = CommonUtil.getPricingLabel(((PricingTypeList) item.pricingTypeList.get(j)));

			} else if (((PricingTypeList) item.pricingTypeList.get(j)).pricingTypeCode
					.equals("04")) {
				orginalSeasonRent = CommonUtil.getPricingLabel(((PricingTypeList) item.pricingTypeList.get(j)));

			}
		}
		// Unlike getPrice, standard prices win here: a non-empty "01" label is used first and the
		// "03" label only when the "01" label is null or empty; rent does the same with "02" then
		// "04".
		if (type == 0) {
			if (originalBuy != null && originalBuy.length() > 0) {
				returnStr = "(" + originalBuy + ")";
			} else {
				if (orginalSeasonBuy != null && orginalSeasonBuy.length() > 0) {
					returnStr = "(" + orginalSeasonBuy + ")";
				}
			}
		} else if (type == 1) {
			if (oginalRent != null && oginalRent.length() > 0) {
				returnStr = "(" + oginalRent + ")";
			} else {
				if (orginalSeasonRent != null && orginalSeasonRent.length() > 0) {
					returnStr = "(" + orginalSeasonRent + ")";
				}
			}
		}
		return returnStr;
	}

	/**
	 * Loads a poster for each filled cell, using convertPosterSize to pick the image size for
	 * mImageType; entries past the third are ignored.
	 */
	public void setPosterImage() {
		
		if (mContentsList != null) {
			for (int i = 0; i < ITEM_PER_ROW_LAND && i < mContentsList.size(); i++) {
				
				String posterImageName = CommonUtil.convertPosterSize(mContext,
						((ContentsList) mContentsList.get(i)).thumbnailUrl,
						mImageType);

				cacheManager.display(posterImageName,
						mIvPoster[i], mImageType,
						mThumbnailDisplayType);
			}
		}
	}
	
	/**
	 * A trailer tap is dropped when CommonUtil.isRapidClick reports a repeated tap; otherwise the
	 * tagged item is kept as the current selection and sent to the listener.
	 */
	private OnClickListener mOnClickTrailerListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if(!CommonUtil.isRapidClick()) {
                mCurrentSelectedItem = (ContentsList)v.getTag(TAG_ITEM_ID);
                    
                if (mSearchResultclickListener != null) {
                    mSearchResultclickListener.onTrailerPlayClick(mCurrentSelectedItem);
                }
            }
        }
    };
    
	/**
	 * A cell tap reads the item from the cell's tag set in setSearchContentInfo and sends it with
	 * the current store type.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (mContentsList.size() > 0) {
				ContentsList item = (ContentsList) v.getTag(TAG_ITEM_ID);
				CustomSearchRow.this.mSearchResultclickListener.onItemClick(item, mTypeStore);
			}
		}
	};

	/**
	 * Replaces any earlier listener; header, cell and trailer clicks all go through this single
	 * reference.
	 */
	public void setSearchResultListener(OnSearchResultClickListener listener) {
		this.mSearchResultclickListener = listener;
	}

	/**
	 * Only sets the isFinish flag; it does not release views, listeners or the image cache.
	 */
	public void finish() {
		isFinish = true;
	}
}
