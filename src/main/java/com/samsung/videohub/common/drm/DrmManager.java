/*
 * Static front for a single shared content-protection handler. init builds the handler once, and
 * only when the platform DRM client class can be loaded, then wires in the region flag, context
 * and library database. Most calls forward to that handler and return a fixed fallback when there
 * is none; isOpen and isConnected have no fallback. checkLicense first reads the license status
 * stored in the library table and asks the handler only when needed. reset drops the handler so
 * that the next init builds a new one.
 */
package com.samsung.videohub.common.drm;

import android.content.Context;
import android.database.Cursor;

import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

public class DrmManager {

    /**
     * Any failure while loading the class or constructing the handler is printed and ends init
     * early, leaving the handler as it was. If init never succeeded, every guarded call then
     * returns its fallback. A repeat call keeps the existing handler but reassigns its region,
     * context and repository from the new context.
     */
    public static void init(Context context) {
        try {
            // Class.forName throws rather than returning null when the class is absent, so the
            // catch blocks are what handle a missing class.
            if (Class.forName("android.drm.DrmManagerClient") != null) {
                if (DrmManager.handler == null) {
                    DrmManager.handler = new PlayReadyDrm(context);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
            return;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return;
        }

        // These fields are set after the handler is constructed, so the handler's constructor
        // cannot rely on context, region or repository.
        DrmManager.handler.region = ServiceSettings.getInstance(context).getDomainSupportYn();
        DrmManager.handler.context = context;
        DrmManager.handler.repository = LibraryDatabase.getInstance(context);
    }

    public static DrmHandler getHandler() {
        return DrmManager.handler;
    }

    public static void release() {
        if (DrmManager.handler != null) {
            DrmManager.handler.release();
        }
    }

    public static void updatePosition(String uri, long playTime, int playState) {
        if (DrmManager.handler != null) {
            DrmManager.handler.updatePosition(uri, playTime, playState);
        }
    }

    public static void removeItem(String uri) {
        if (DrmManager.handler != null) {
            DrmManager.handler.removeItem(uri);
        }
    }

    // A set flag forces one direct check; otherwise the status stored in the
    // library is used and the handler is only asked when no row is found.
    public static int checkLicense(String uri, int productId, boolean forceCheck) {
        // 1 is returned when no handler exists.
        int licenseStatus = 1;

        if (DrmManager.handler != null) {
            // The flag is cleared before the check, so it forces exactly one handler call and the
            // next call goes back to the stored status.
            if (DrmManager.handler.isFlagged()) {
                DrmManager.handler.setFlagged(false);
                licenseStatus = DrmManager.handler.checkLicense(uri,
                        productId, forceCheck);
            } else {
                // Fills in a missing repository from the context that init stored on the handler.
                if (DrmManager.handler.repository == null) {
                    DrmManager.handler.repository = LibraryDatabase.getInstance(DrmManager.handler.context);
                }

                String[] projections = new String[] { "drm_license_status", "licensed_date", "due_date" };
                // The product id is an int, so the quoted literal contains only digits and
                // possibly a minus sign.
                String selection =  "product_id='" + productId + "'";
                Cursor cursor = DrmManager.handler.repository.queryLibraryWhere(projections, selection);

                if (cursor != null) {
                    // Only the first matching row is read; if several library rows share the
                    // product id, the rest are ignored.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // Column indexes follow the projection order: 0 is the status, 1 the
                        // licensed date, 2 the due date.
                        licenseStatus = cursor.getInt(0);
                        String startTime = cursor.getString(1);
                        String dueTime = cursor.getString(2);
                        CommonUtil.logInfo("EGVideoDRM", "isLicensed - licenseStatus = "
                                + licenseStatus);
                        CommonUtil.logInfo("EGVideoDRM", "isLicensed - Start time = "
                                + startTime + ", GMT-0 = "
                                + CommonUtil.toLocalTimeString(startTime));
                        CommonUtil.logInfo("EGVideoDRM", "isLicensed - Expiry time = "
                                + dueTime + ", GMT-0 = "
                                + CommonUtil.toLocalTimeString(dueTime));
                    } else {
                        CommonUtil.logInfo("EGVideoDRM", "cursor getcount 0");
                        // When no row is stored for the product, the handler decides, the same as
                        // in the null-cursor branch below.
                        licenseStatus = DrmManager.handler.checkLicense(uri,
                                productId, forceCheck);
                    }

                    cursor.close();
                } else {
                    CommonUtil.logInfo("EGVideoDRM", "cursor is null");
                    licenseStatus = DrmManager.handler.checkLicense(uri,
                            productId, forceCheck);
                }
            }
        }

        return licenseStatus;
    }

    /**
     * Skips both the flag and the library lookup and always asks the handler; with no handler it
     * returns 1, the same fallback as checkLicense.
     */
    public static int checkLicenseDirect(String uri, int productId, boolean forceCheck) {
        if (DrmManager.handler != null) {
            return DrmManager.handler.checkLicense(uri, productId, forceCheck);
        }

        return 1;
    }

    public static void setEnabled(boolean enabled) {
        if (DrmManager.handler != null) {
            DrmManager.handler.setEnabled(enabled);
        }
    }

    public static boolean isEnabled() {
        if (DrmManager.handler != null) {
            return DrmManager.handler.isEnabled();
        }

        return false;
    }

    public static void setDownloadOnly(boolean enabled) {
        if (DrmManager.handler != null) {
            DrmManager.handler.setDownloadOnly(enabled);
        }
    }

    public static boolean isDownloadOnly() {
        if (DrmManager.handler != null) {
            return DrmManager.handler.isDownloadOnly();
        }

        return false;
    }

    public static void setPrimaryValue(int value) {
        if (DrmManager.handler != null) {
            DrmManager.handler.setPrimaryValue(value);
        }
    }

    /**
     * 100 is the fallback with no handler, equal to the highest step in the handler's levelValues
     * table.
     */
    public static int getPrimaryValue() {
        if (DrmManager.handler != null) {
            return DrmManager.handler.getPrimaryValue();
        }

        return 100;
    }

    public static void setSecondaryValue(int value) {
        if (DrmManager.handler != null) {
            DrmManager.handler.setSecondaryValue(value);
        }
    }

    public static int getSecondaryValue() {
        if (DrmManager.handler != null) {
            return DrmManager.handler.getSecondaryValue();
        }

        return 100;
    }

    public static int getLicenseStatus(String uri, int productId) {
        if (DrmManager.handler != null) {
            return DrmManager.handler.getLicenseStatus(uri, productId);
        }

        return 1;
    }

    /**
     * 7 is the fallback index with no handler; with a handler the result comes from scanning
     * levelValues and is 0 for values of 100 or more.
     */
    public static int findPrimaryIndex(int progress) {
        if (DrmManager.handler != null) {
            return DrmManager.handler.findPrimaryIndex(progress);
        }

        return 7;
    }

    public static int findSecondaryIndex(int progress) {
        if (DrmManager.handler != null) {
            return DrmManager.handler.findSecondaryIndex(progress);
        }

        return 7;
    }

    public static boolean isAllowed(String uri, String method) {
        if (DrmManager.handler != null) {
            return DrmManager.handler.isAllowed(uri, method);
        }

        return false;
    }
    
    public static boolean isValid(String uri, String method) {
        if (DrmManager.handler != null) {
            return DrmManager.handler.isValid(uri, method);
        }

        return false;
    }
    
   public static boolean isMatched(String uri, String method) {
       if (DrmManager.handler != null) {
           return DrmManager.handler.isMatched(uri, method);
       }

       return false;
   }

    /**
     * -2000 is the shared fallback returned by all four record calls when no handler exists.
     */
    public static int insertRecord(String uri, String method, String key) {
        if (DrmManager.handler != null) {
            return DrmManager.handler.insertRecord(uri, method,key);
        }
        
        return -2000;
    }
    
    public static int updateRecord(String uri, String method, String key) {
        if (DrmManager.handler != null) {
            return DrmManager.handler.updateRecord(uri, method,key);
        }
        
        return -2000;
    }
    
    public static int deleteRecord(String uri, String method, String key) {
        if (DrmManager.handler != null) {
            return DrmManager.handler.deleteRecord(uri, method,key);
        }
        
        return -2000;
    }
    
    public static int countRecords(String uri, String method, String key) {
        if (DrmManager.handler != null) {
            return DrmManager.handler.countRecords(uri, method,key);
        }
        
        return -2000;
    }
    
    public static void setLongValue(String uri, long value) {
        if (DrmManager.handler != null) {
            DrmManager.handler.setLongValue(uri, value);
        }
    }
    
    public static boolean isReady() {
        if (DrmManager.handler != null) {
            return DrmManager.handler.isReady();
        }
        
        return false;
    }

    /**
     * The proxy flag is stored on the handler, so it reads false while there is no handler, and
     * setProxyActive has no effect before a successful init.
     */
    public static boolean isProxyActive() {
        if (DrmManager.handler != null) {
            return DrmManager.handler.proxyActive;
        }

        return false;
    }

    public static void setProxyActive(boolean enabled) {
        if (DrmManager.handler != null) {
            DrmManager.handler.proxyActive = enabled;
        }
    }

    public static String getStringValue(String uri, int info) {
        if (DrmManager.handler != null) {
            return DrmManager.handler.getStringValue(uri, info);
        }

        return null;
    }

    /**
     * Clears only the reference and does not call the handler's release.
     */
    public static void reset() {
        DrmManager.handler = null;
    }
    
    /**
     * With no handler, this and isConnected throw NullPointerException instead of returning a
     * fallback.
     */
    public static boolean isOpen() {
        return DrmManager.handler.isOpen();
    }
    
    public static boolean isConnected() {
        return DrmManager.handler.isConnected();
    }

    /**
     * Public and mutable, so code outside this class can replace or clear the handler directly;
     * init itself only creates one when the field is null.
     */
    public static DrmHandler handler = null;
}
