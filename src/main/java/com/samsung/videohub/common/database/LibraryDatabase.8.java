package com.samsung.videohub.common.database;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LibraryDatabase extends ContextWrapper {

    private static LibraryDatabase instance;
    private static SQLiteDatabase database;
    private static boolean initialized = false;
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Returns null when the database is not open or the query gives no cursor. Otherwise it
     * returns a map keyed by product id. The query sorts by title, but the HashMap does not keep
     * that order. The sort only decides which row is kept when two rows share a product id: the
     * later title replaces the earlier one.
     */
    public HashMap loadLibraryMap(Context context) {
        // The lock is on the class object because the database handle is static and shared by
        // every instance.
        synchronized (LibraryDatabase.class) {
            HashMap itemsByProductId = new HashMap();
            Cursor cursor = null;
            try {
                if (database == null || !database.isOpen()) {
                    itemsByProductId = null;
                } else {
                    cursor = database.query("tb_mediahub_library_list", null, null, null, null, null, "title ASC");
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                CommonStructure.OrderItem readItem = readItem(cursor);
                                itemsByProductId.put(readItem.productId, readItem);
                            } while (cursor.moveToNext());
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    } else {
                        return null;
                    }
                }
                return itemsByProductId;
            } catch (IllegalStateException stateException) {
                stateException.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (SQLiteException queryException) {
                if (cursor != null) {
                    cursor.close();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // This line is reached only after a caught exception. It returns whatever items were
            // read before the failure, not null.
            return itemsByProductId;
        }
    }

    /**
     * The cursor passed in is closed on every path, including when the database is not open, so
     * callers must not use it afterwards. Returns null when the database is closed. Returns an
     * empty list when the cursor is null or has no rows. After a caught exception it returns the
     * items read so far.
     */
    public ArrayList readItems(Cursor cursor, boolean isCursorFromLegacy) {
        synchronized (LibraryDatabase.class) {
            ArrayList itemList = new ArrayList();
            try {
                if (database == null || !database.isOpen()) {
                    itemList = null;
                } else {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // The column indices are looked up once, before the loop, because
                            // every row of one cursor shares the same layout.
                            int seasonEpisodeIndex = cursor.getColumnIndex("seasonEpisodeNo");

                            // Legacy cursors may lack the newer format columns
                            int fhdFileSizeIndex = cursor.getColumnIndex("file_size_1080p");
                            // Each tier (1080p, 720p, SD) is read only when its file size is
                            // positive. A zero or negative size skips the whole tier, whatever its
                            // type flags say. The list always holds FHD entries first, then HD,
                            // then SD, and within a tier the download codes come before the
                            // streaming codes.
                            int fhdStreamTypeIndex = cursor.getColumnIndex("stream_fhd_type");
                            do {
                                if (isCursorFromLegacy && seasonEpisodeIndex < 0) {
                                    parseLegacyOrderItem(cursor).seasonEpisodeNo = cursor.getInt(seasonEpisodeIndex);
                                }
                                CommonStructure.OrderItem orderItem;
                                // The parser is chosen by which columns a legacy cursor lacks.
                                // With no 1080p size column it uses the oldest layout; with a
                                // 1080p size but no stream_fhd_type it uses the middle one. A
                                // cursor not marked legacy always goes through readItem, whatever
                                // its columns.
                                if (isCursorFromLegacy && fhdFileSizeIndex < 0) {
                                    orderItem = parseLegacyOrderItem(cursor);
                                } else if (isCursorFromLegacy && fhdStreamTypeIndex < 0) {
                                    orderItem = parseOrderItem(cursor);
                                } else {
                                    orderItem = readItem(cursor);
                                }
                                itemList.add(orderItem);
                            } while (cursor.moveToNext());
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            } catch (IllegalStateException stateException) {
                stateException.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (SQLiteException queryException) {
                queryException.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return itemList;
        }
    }

    /**
     * Reads one row at the cursor's current position and leaves the cursor where it is. Only the
     * resumePos read is guarded. Any failure there leaves the resume position at 0 instead of
     * aborting the row.
     */
    public CommonStructure.OrderItem readItem(Cursor cursor) {
        CommonStructure.OrderItem orderItem = new CommonStructure.OrderItem();
        orderItem.orderId = cursor.getLong(cursor.getColumnIndex("order_id"));
        orderItem.orderItemId = cursor.getLong(cursor.getColumnIndex("order_item_id"));
        orderItem.license = cursor.getInt(cursor.getColumnIndex("license"));
        orderItem.pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_code"));
        orderItem.episodeTitle = cursor.getString(cursor.getColumnIndex("episode_title"));
        // This value is the key used by loadLibraryMap, so rows that share it collapse into one
        // entry there.
        orderItem.productId = cursor.getInt(cursor.getColumnIndex("product_id"));
        orderItem.saffronItemId = cursor.getInt(cursor.getColumnIndex("saffron_item_id"));
        orderItem.saffronUserLicenseId = cursor.getInt(cursor.getColumnIndex("saffron_user_license_id"));
        orderItem.title = cursor.getString(cursor.getColumnIndex("title"));
        orderItem.parentProductId = cursor.getInt(cursor.getColumnIndex("parent_product_id"));
        orderItem.parentProductTitle = cursor.getString(cursor.getColumnIndex("parent_product_title"));
        orderItem.releaseDate = cursor.getString(cursor.getColumnIndex("release_date"));
        orderItem.thumbnailUrl = cursor.getString(cursor.getColumnIndex("thumbnail_url"));
        orderItem.largePosterUrl = cursor.getString(cursor.getColumnIndex("large_poster_url"));
        orderItem.parentThumbnailUrl = cursor.getString(cursor.getColumnIndex("parent_thumbnail_url"));
        orderItem.duration = cursor.getString(cursor.getColumnIndex("duration"));
        orderItem.actor = cursor.getString(cursor.getColumnIndex("actor"));
        orderItem.director = cursor.getString(cursor.getColumnIndex("DIRECTOR"));
        orderItem.genre = cursor.getString(cursor.getColumnIndex("genre"));
        orderItem.purchaseDate = cursor.getString(cursor.getColumnIndex("purchase_date"));
        orderItem.dueDate = cursor.getString(cursor.getColumnIndex("due_date"));
        orderItem.rentDays = cursor.getInt(cursor.getColumnIndex("rent_days"));
        orderItem.fileStatus = cursor.getString(cursor.getColumnIndex("file_status"));
        orderItem.availability = cursor.getString(cursor.getColumnIndex("availability"));
        orderItem.newAvailability = cursor.getString(cursor.getColumnIndex("newAvailability"));
        orderItem.hdmiYn = cursor.getString(cursor.getColumnIndex("hdmi_yn"));
        orderItem.archiveYn = cursor.getString(cursor.getColumnIndex("archive_yn"));
        // Boolean.valueOf is true only for "true" in any letter case. A null or any other text
        // gives false.
        orderItem.nestingStatus = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("nesting_status")));
        try {
            orderItem.resumePosition = cursor.getLong(cursor.getColumnIndex("resumePos"));
        } catch (Exception ex) {
            orderItem.resumePosition = 0;
        }
        orderItem.videoAttrTypeCode = cursor.getString(cursor.getColumnIndex("video_attr_type_code_2"));
        orderItem.synopsis = cursor.getString(cursor.getColumnIndex("synopsis"));
        orderItem.downloadStorage = cursor.getInt(cursor.getColumnIndex("download_storage"));
        orderItem.drmLicenseStatus = cursor.getInt(cursor.getColumnIndex("drm_license_status"));
        orderItem.productTypeCode = cursor.getString(cursor.getColumnIndex("product_type_code"));

        orderItem.mpaaRating = cursor.getString(cursor.getColumnIndex("mpaa_rating"));
        orderItem.licensedDate = cursor.getString(cursor.getColumnIndex("licensed_date"));
        orderItem.wfdYn = cursor.getString(cursor.getColumnIndex("wfd_yn"));
        orderItem.lastEpisodeYn = cursor.getString(cursor.getColumnIndex("last_episode_yn"));

        orderItem.subTitle = cursor.getString(cursor.getColumnIndex("sub_title"));
        orderItem.audioLanguage = cursor.getString(cursor.getColumnIndex("audio_language"));
        if (orderItem.licensedDate == null || orderItem.licensedDate.equals("")) {
            orderItem.licensedDate = orderItem.alternateLicensedDate;
        }

        // Formats and pricing types are read from the same row, so the cursor must still be on it
        // when these calls run.
        orderItem.formats = readFormats(cursor);
        orderItem.pricingTypes = parsePricingTypes(cursor);

        return orderItem;
    }

    // Dash type 1 or 4 enables download formats, 2 or 4 enables streaming formats
    private ArrayList readFormats(Cursor cursor) {
        ArrayList formatsList = new ArrayList();
        CommonStructure.FormatList requestedFormat;
        long formatSize = cursor.getLong(cursor.getColumnIndex("file_size_1080p"));

        if (formatSize > 0) {
            int dashFhdType = cursor.getInt(cursor.getColumnIndex("dash_stream_fhd_type"));
            if (dashFhdType == 1 || dashFhdType == 4) {
                int fhdDownloadStreamType = cursor.getInt(cursor.getColumnIndex("download_fhd_type_2"));
                // The download flag is a bitmask, and each of bits 1, 2 and 4 adds its own format.
                // A value of 5 adds codes "00" and "25"; a value of 7 adds all three.
                if ((fhdDownloadStreamType & 1) == 1) {
                    requestedFormat = new CommonStructure.FormatList();
                    // The name is resolved through the wrapped base context, so this instance
                    // needs a base context attached before formats are read.
                    requestedFormat.name = getString(R.string.fhd);
                    requestedFormat.formatCode = "00";
                    // Every entry from one tier carries the same size, the tier's file size,
                    // whatever its format code.
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
                if ((fhdDownloadStreamType & 2) == 2) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.name = getString(R.string.fhd);
                    requestedFormat.formatCode = "23";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
                if ((fhdDownloadStreamType & 4) == 4) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.name = getString(R.string.fhd);
                    requestedFormat.formatCode = "25";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
            }

            // This is a separate check rather than an else, so a dash type of 4 runs both blocks.
            // One tier can then contribute download entries and streaming entries.
            if (dashFhdType == 2 || dashFhdType == 4) {
                int fhdInstantStreamType = cursor.getInt(cursor.getColumnIndex("stream_fhd_type"));
                // The streaming flag only tests bits 2 and 4. A value of 6 adds "22" and "24",
                // while a value of 1 adds nothing.
                if ((fhdInstantStreamType & 2) == 2) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.name = getString(R.string.fhd);
                    requestedFormat.formatCode = "22";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
                if ((fhdInstantStreamType & 4) == 4) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.name = getString(R.string.fhd);
                    requestedFormat.formatCode = "24";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
            }
        }

        formatSize = cursor.getLong(cursor.getColumnIndex("file_size_720p"));
        if (formatSize > 0) {
            int dashHdType = cursor.getInt(cursor.getColumnIndex("dash_stream_hd_type"));
            if (dashHdType == 1 || dashHdType == 4) {
                int hdDownloadStreamType = cursor.getInt(cursor.getColumnIndex("download_hd_type_2"));
                if ((hdDownloadStreamType & 1) == 1) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.name = getString(R.string.hd);
                    requestedFormat.formatCode = "01";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
                if ((hdDownloadStreamType & 2) == 2) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.name = getString(R.string.hd);
                    requestedFormat.formatCode = "11";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
                if ((hdDownloadStreamType & 4) == 4) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.name = getString(R.string.hd);
                    requestedFormat.formatCode = "14";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
            }
            if (dashHdType == 2 || dashHdType == 4) {
                int hdInstantStreamType = cursor.getInt(cursor.getColumnIndex("stream_hd_type"));
                if ((hdInstantStreamType & 2) == 2) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.name = getString(R.string.hd);
                    requestedFormat.formatCode = "04";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
                if ((hdInstantStreamType & 4) == 4) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.name = getString(R.string.hd);
                    requestedFormat.formatCode = "07";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
            }
        }

        formatSize = cursor.getLong(cursor.getColumnIndex("sd_file_size"));
        if (formatSize > 0) {
            int dashSdType = cursor.getInt(cursor.getColumnIndex("dash_stream_sd_type"));
            if (dashSdType == 1
                    || dashSdType == 4) {
                int sdDownloadStreamType = cursor.getInt(cursor.getColumnIndex("download_sd_type_2"));

                if ((sdDownloadStreamType & 1) == 1) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.name = getString(R.string.sd);
                    requestedFormat.formatCode = "02";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
                if ((sdDownloadStreamType & 2) == 2) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.name = getString(R.string.sd);
                    requestedFormat.formatCode = "12";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
                if ((sdDownloadStreamType & 4) == 4) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.name = getString(R.string.sd);
                    requestedFormat.formatCode = "15";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
            }

            if (dashSdType == 2 || dashSdType == 4) {
                int sdInstantStreamType = cursor.getInt(cursor.getColumnIndex("stream_sd_type"));

                if ((sdInstantStreamType & 2) == 2) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.name = getString(R.string.sd);
                    requestedFormat.formatCode = "05";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
                if ((sdInstantStreamType & 4) == 4) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.name = getString(R.string.sd);
                    requestedFormat.formatCode = "08";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
            }
        }
        return formatsList;
    }
}
