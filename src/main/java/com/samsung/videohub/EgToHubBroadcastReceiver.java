/*
 * Handles four broadcast actions: sign-out, player launch, a shutdown request and a sign-in/update
 * response. Each branch reads its extras, updates account state through ServiceSettings or the
 * cache store, or starts another activity or broadcast. When encryption is enabled, the
 * player-launch and sign-in branches first install a key index taken from the intent and then
 * decrypt their string extras. A missing key index ends the handling at once.
 */
package com.samsung.videohub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.videohub.activity.EvergladesVideoStream;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.sec.everglades.util.EncryptionUtil;
import com.sec.everglades.util.IntentFactory;

public class EgToHubBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents with no action are ignored entirely.
        if (action != null) {
            CommonUtil.logInfo("EGVideoDEBUG", new StringBuilder("action = ").append(action).toString());
            if (action.equals("com.sec.everglades.video.signout.response")) {
                // With a live settings object, the user id, token and media timestamp are cleared
                // in place and observers are notified. Without one, the same three cache keys are
                // cleared and the library database is emptied.
                ServiceSettings existingInstance = ServiceSettings.getExistingInstance();
                if (existingInstance != null) {
                    existingInstance.setUserId(null);
                    existingInstance.setAccountAccessToken(null);
                    existingInstance.setMymediaLastUpdated(0L);
                    // Notifying the provider's base URI lets registered content observers reload
                    // after the account data is cleared.
                    context.getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
                } else {
                    LibraryDatabase instance = LibraryDatabase.getInstance(context);
                    CommonUtil.saveCacheValue(context, "user_id", null);
                    CommonUtil.saveCacheValue(context, "account_access_token", null);
                    CommonUtil.saveCacheValue(context, "mymedia_last_updated", Long.toString(0L));
                    // Only this branch wipes the library database; the live-instance branch above
                    // leaves its rows in place.
                    instance.clearAll();
                }
            } else if (action.equals("com.sec.everglades.videos.launch.player")) {
                String productId;
                String attributeType;
                String contentType;
                if (EncryptionUtil.isEncryptionEnabled()) {
                    int keyIndex = intent.getIntExtra("intent_result_indexer", -1);
                    CommonUtil.logInfo("EGVideoAPP", new StringBuilder("ActivityResult keyIndex = ").append(keyIndex).toString(), true);
                    // A missing key-index extra reads as the -1 default, so the launch is dropped
                    // before any decrypt call.
                    if (keyIndex < 0) {
                        return;
                    }
                    // The key index is installed before the three decrypt calls that follow it.
                    EncryptionUtil.setKeyIndex(context, keyIndex);
                    productId = EncryptionUtil.decrypt(intent.getStringExtra("launch_player_productid"));
                    attributeType = EncryptionUtil.decrypt(intent.getStringExtra("launch_player_attributetype"));
                    contentType = EncryptionUtil.decrypt(intent.getStringExtra("launch_player_contenttype"));
                } else {
                    productId = intent.getStringExtra("launch_player_productid");
                    attributeType = intent.getStringExtra("launch_player_attributetype");
                    contentType = intent.getStringExtra("launch_player_contenttype");
                }
                CommonUtil.logInfo("EGVideoDEBUG", new StringBuilder("Constant.ACTION_LAUNCH_PLAYER_TO_VIDEO = ").append(intent).toString());
                CommonUtil.logInfo("EGVideoDEBUG", new StringBuilder("Constant.ACTION_LAUNCH_PLAYER_TO_VIDEO productId = ").append(productId).toString());
                CommonUtil.logInfo("EGVideoDEBUG", new StringBuilder("Constant.ACTION_LAUNCH_PLAYER_TO_VIDEO attraType = ").append(attributeType).toString());
                // Besides the values, these lines log whether the attribute and content-type
                // extras were present at all.
                CommonUtil.logInfo("EGVideoDEBUG", new StringBuilder("Constant.ACTION_LAUNCH_PLAYER_TO_VIDEO attrcType = ").append(intent.hasExtra("launch_player_attributetype")).toString());
                CommonUtil.logInfo("EGVideoDEBUG", new StringBuilder("Constant.ACTION_LAUNCH_PLAYER_TO_VIDEO ContentType = ").append(contentType).toString());
                CommonUtil.logInfo("EGVideoDEBUG", new StringBuilder("Constant.ACTION_LAUNCH_PLAYER_TO_VIDEO ContentType = ").append(intent.hasExtra("launch_player_contenttype")).toString());
                // Both the product id and the quality must be non-empty. The content type is
                // optional and becomes 1 when it is absent or not all digits: "3" gives 3, while
                // "3a" or null gives 1.
                if (productId != null && productId.length() > 0 && attributeType != null && attributeType.length() > 0) {
                    Intent playerIntent = new Intent(context, EvergladesVideoStream.class);
                    playerIntent.setFlags(872415232);
                    playerIntent.setAction("com.sec.everglades.videos.launch.player");
                    playerIntent.putExtra("product_id", productId);
                    playerIntent.putExtra("product_quality", attributeType);
                    // EvergladesVideoStream reads this extra with getInt (default 1).
                    playerIntent.putExtra("video_play_type_code", contentType != null && contentType.matches("\\d+") ? Integer.parseInt(contentType) : 1);
                    context.startActivity(playerIntent);
                }
            } else if (action.equals("com.sec.everglades.main.suicide")) {
                // Relays the shutdown request as the same force-close broadcast that
                // ClearTaskActivity sends, but here without the set_result_yn extra.
                context.sendBroadcast(new Intent("com.samsung.everglades.ACTION_FORCE_CLOSE_EVERGLADES_SUICIDE"));
            } else if (action.equals("com.sec.everglades.video.signinupdate.response")) {
                // The token is touched only when settings are live; otherwise this step is skipped
                // and handling continues to the activity check below.
                ServiceSettings existingInstance = ServiceSettings.getExistingInstance();
                if (existingInstance != null) {
                    String accessToken;
                    String userId;
                    if (EncryptionUtil.isEncryptionEnabled()) {
                        int keyIndex = intent.getIntExtra("intent_result_indexer", -1);
                        // Returning here also skips the activity check, so an intent without a key
                        // index has no further effect.
                        if (keyIndex < 0) {
                            return;
                        }
                        EncryptionUtil.setKeyIndex(context, keyIndex);
                        accessToken = EncryptionUtil.decrypt(intent.getStringExtra("intent_result_accesstoken"));
                        userId = EncryptionUtil.decrypt(intent.getStringExtra("intent_result_userid"));
                    } else {
                        accessToken = intent.getStringExtra("intent_result_accesstoken");
                        userId = intent.getStringExtra("intent_result_userid");
                    }
                    // The token is kept only if the response names the user already stored. A null
                    // or different user id clears it; for example, stored "a" and received "b"
                    // leaves a null token.
                    if (userId == null || !userId.equals(existingInstance.getUserId())) {
                        existingInstance.setAccountAccessToken(null);
                    } else {
                        existingInstance.setAccountAccessToken(accessToken);
                    }
                }
                CommonUtil.logInfo("EGVideoAPP", new StringBuilder("ACTION_SIGNIN_UPDATE_RESPONSE_TO_VIDEO ActivityCount = ").append(VideoBaseActivity.activityCount).toString());
                // Follow-up actions run only while activityCount is positive; otherwise the
                // receiver stops here.
                if (VideoBaseActivity.activityCount > 0) {
                    boolean forceUpdate = intent.getBooleanExtra("intent_result_update_essential", false);
                    CommonUtil.logInfo("EGVideoAPP", new StringBuilder("ACTION_SIGNIN_UPDATE_RESPONSE_TO_VIDEO isForceUpdate = ").append(forceUpdate).toString());
                    // A forced update takes priority over the session check and the result code.
                    if (forceUpdate) {
                        CommonStructure.DetailInfo detailInfo = CommonUtil.parseUpdateData("EgToHubBroadcastReceiver", intent);
                        // If the update data cannot be parsed, the receiver stops without
                        // launching anything.
                        if (detailInfo != null) {
                            // The intent variable is reused for the update launch. NEW_TASK is
                            // added because startActivity is called from a receiver's Context,
                            // which has no activity task of its own.
                            intent = IntentFactory.createLaunchIntent(1118, detailInfo.mSamsungAppUrl, detailInfo.mInstallPackageInfoList, detailInfo.mMcc, detailInfo.mMnc, detailInfo.mCsc, detailInfo.mDeviceModelName, detailInfo.mUniqueDeviceId, detailInfo.mDeviceSerial, detailInfo.mSdkLevel, detailInfo.mSamsungAppVersion, forceUpdate);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            // Once the update screen is started, the app is asked to close through
                            // the force-close broadcast.
                            context.sendBroadcast(new Intent("com.samsung.everglades.ACTION_FORCE_CLOSE_EVERGLADES_SUICIDE"));
                            return;
                        }
                        return;
                    } else if (CommonUtil.shouldRefreshSession(context)) {
                        CommonUtil.logInfo("EGVideoAPP", "ACTION_SIGNIN_UPDATE_RESPONSE_TO_VIDEO checkSignIn true");
                        return;
                    } else {
                        int resultCode = intent.getIntExtra("intent_result_code", -1);
                        CommonUtil.logInfo("EGVideoAPP", new StringBuilder("ACTION_SIGNIN_UPDATE_RESPONSE_TO_VIDEO resultCode = ").append(resultCode).toString());
                        // Only result codes 3018 and 3019 reset the last tab and open a sign-in
                        // request. Any other value, including the -1 default, ends handling here.
                        if (resultCode == 3018 || resultCode == 3019) {
                            CommonUtil.resetLastTab(context);
                            intent = new Intent("com.sec.everglades.main.signin.request");
                            intent.putExtra("from_where", 1118);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            return;
                        }
                        return;
                    }
                }
                return;
            }
        }
    }
}
