/*
 * Wraps platform and app methods that may be absent at run time in reflection lookups, so a
 * missing method is logged instead of breaking the caller. Most helpers look up a method by name,
 * either on the runtime class of an argument or on a class loaded by name, invoke it, and catch
 * exceptions from both the lookup and the call. Several try one method name and move to a second
 * name only on NoSuchMethodException. Helpers that return a value fall back to a fixed default
 * when reflection fails. The class keeps no state between calls.
 */
package com.samsung.videohub;

import android.app.ActivityManagerNative;
import android.content.Context;
import android.drm.DrmInfo;
import android.drm.DrmInfoRequest;
import android.drm.DrmManagerClient;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

import com.samsung.videohub.common.CommonUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {

	/**
	 * Calls release() when the client's runtime class has it, and tries deInitialize() only when
	 * that lookup throws NoSuchMethodException. If either call throws, the exception is logged and
	 * dropped, and nothing is reported to the caller.
	 */
	public static void releaseDrm(DrmManagerClient client) {
		try {
			Method release = client.getClass().getMethod("release");
			release.invoke(client);
		} catch (NoSuchMethodException e) {
			CommonUtil.logInfo("EGVideoDRM", "drmRelease - NoSuchMethodException - release() method does not exist!!!");
			try {
				Method deInitialize = client.getClass().getMethod("deInitialize");
				deInitialize.invoke(client);
			} catch (NoSuchMethodException e1) {
				CommonUtil.logError("EGVideoDRM", "drmRelease - NoSuchMethodException - deInitialize method does not exist!!!");
			} catch (InvocationTargetException e1) {
				CommonUtil.logError("EGVideoDRM", "drmRelease - InvocationTargetException - e1.getMessage() = " + e1.getMessage());
			} catch(IllegalArgumentException e1) {
				CommonUtil.logError("EGVideoDRM", "drmRelease - InvocationTargetException - e1.getMessage() = " + e1.getMessage());
			} catch(Exception e1) {
				CommonUtil.logError("EGVideoDRM", "drmRelease - Exception + e.getMessage() = " + e1.getMessage());
			}
		} catch (InvocationTargetException e) {
			CommonUtil.logError("EGVideoDRM", "drmRelease - InvocationTargetException - e.getMessage = " + e.getMessage());
		} catch(Exception e) {
			CommonUtil.logError("EGVideoDRM", "drmRelease - Exception + e.getMessage() = " + e.getMessage());
		}
	}
	
	/**
	 * Returns what acquireDrmInfo(request) gives, or what processDrmRequest(request) gives when
	 * the first name does not exist. Returns null when neither method exists or either call
	 * throws, so callers must check for null.
	 */
	public static DrmInfo acquireDrmInfoSafe(DrmManagerClient client, DrmInfoRequest drmInfoRequest) {
		try {
			Method acquireDrmInfo = client.getClass().getMethod("acquireDrmInfo", DrmInfoRequest.class);
			return (DrmInfo) acquireDrmInfo.invoke(client, drmInfoRequest);
		} catch (NoSuchMethodException e) {
			CommonUtil.logError("EGVideoDRM", "acquireDrmInfo - NoSuchMethodException - acquireDrmInfo() method does not exist!!!");
			try {
				Method processDrmRequest = client.getClass().getMethod("processDrmRequest", DrmInfoRequest.class);
				// If the method returns a non-DrmInfo object, the cast throws ClassCastException;
				// the inner catch of Exception logs it, and control reaches the final return of
				// null.
				return (DrmInfo) processDrmRequest.invoke(client, drmInfoRequest);
			} catch (NoSuchMethodException e1) {
				CommonUtil.logError("EGVideoDRM", "acquireDrmInfo - NoSuchMethodException - processDrmRequest method does not exist!!!");
			} catch (InvocationTargetException e1) {
				CommonUtil.logError("EGVideoDRM", "acquireDrmInfo - InvocationTargetException - e1.getMessage() = " + e1.getMessage());
			} catch(IllegalArgumentException e1) {
				CommonUtil.logError("EGVideoDRM", "acquireDrmInfo - InvocationTargetException - e1.getMessage() = " + e1.getMessage());
			} catch(Exception e1) {
				CommonUtil.logError("EGVideoDRM", "acquireDrmInfo - Exception + e.getMessage() = " + e1.getMessage());
			}
		} catch (InvocationTargetException e) {
			CommonUtil.logError("EGVideoDRM", "acquireDrmInfo - InvocationTargetException - e.getMessage = " + e.getMessage());
		} catch(Exception e) {
			CommonUtil.logError("EGVideoDRM", "acquireDrmInfo - Exception + e.getMessage() = " + e.getMessage());
		}
		return null;
	}
	
	/**
	 * Returns a three-state code so a failed lookup can be told apart from a disabled state: 1
	 * when getMobileDataEnabled() returns true, 0 when it returns false, and 2 when the method is
	 * missing or the call fails.
	 */
	public static int getMobileDataState(Context context) {
		int nMobileState = 2;	// 0 : Disable, 1 : Enable, 2 : Unknown
		boolean bMobileState = false;
		ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// getDeclaredMethod searches only methods declared on this concrete class, not
			// inherited ones. setAccessible allows a non-public declaration to be invoked.
			Class<?> cmClass = Class.forName(connectivitymanager.getClass().getName());
			Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true);
			// If the method returns null, unboxing throws NullPointerException, which the generic
			// catch turns into 2.
			boolean state = ((Boolean)method.invoke(connectivitymanager)).booleanValue();
			bMobileState = state;
			CommonUtil.logInfo("EGVideoAPP", "getMobileDataEnabled = " + bMobileState);
			if (bMobileState) {
				nMobileState = 1;
			}
			else {
				nMobileState = 0;
			}
		} catch (NoSuchMethodException e) {
			CommonUtil.logError("EGVideoDEBUG", "getMobileDataEnabled NoSuchMethodException");
			bMobileState = false;
			nMobileState = 2;
		} catch (InvocationTargetException e) {
			CommonUtil.logError("EGVideoDEBUG", "getMobileDataEnabled InvocationTargetException");
			bMobileState = false;
			nMobileState = 2;
		} catch (Exception e) {
			CommonUtil.logError("EGVideoDEBUG", "getMobileDataEnabled Exception");
			bMobileState = false;
			nMobileState = 2;
		}
		
		return nMobileState;
	}
	
	/**
	 * Calls the static setVideoWallOn(boolean) on a class loaded by name. The null receiver passed
	 * to invoke works only because the target method is static. If the class or method is absent,
	 * the flag is left unchanged.
	 */
	public static void setVideoWallEnabled(boolean value) {
		try {
			Class myClass = Class.forName("com.samsung.videohub.myvideo.videowall.LiveThumbnail");
			// Boolean.TYPE is the primitive boolean class, so this matches setVideoWallOn(boolean)
			// and not a Boolean-object overload.
			Method setVideoWallOn = myClass.getMethod("setVideoWallOn", Boolean.TYPE);
			setVideoWallOn.invoke((Boolean) null, value);
		} catch (ClassNotFoundException e) {
			CommonUtil.logError("EGVideoAPP", "setVideoWallOn ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			CommonUtil.logError("EGVideoAPP", "setVideoWallOn NoSuchMethodException");
		} catch (Exception e) {
			CommonUtil.logError("EGVideoAPP", "setVideoWallOn Exception = " + e.getMessage());
		}
	}
	
	/**
	 * Reads a static flag from the list fragment class by name. value starts as true, so a missing
	 * class or method, a thrown exception or a null return (which fails on unboxing) all report
	 * the list as resumed.
	 */
	public static boolean isMyVideoListResumed() {
		boolean value = true;
		try {
			Class myClass = Class.forName("com.samsung.videohub.myvideo.fragments.VideoListFragment");
			Method isMyVideoListResumed = myClass.getMethod("isMyVideoListResumed");
			value = ((Boolean) isMyVideoListResumed.invoke((Boolean) null)).booleanValue();
			CommonUtil.logInfo("EGVideoAPP", "isMyVideoListResumed - result = " + value);
		} catch (ClassNotFoundException e) {
			CommonUtil.logError("EGVideoAPP", "isMyVideoListResumed - ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			CommonUtil.logError("EGVideoAPP", "isMyVideoListResumed - NoSuchMethodException");
		} catch (Exception e) {
			CommonUtil.logError("EGVideoAPP", "isMyVideoListResumed - Exception = " + e.getMessage());
		}
		return value;
	}
	
	/**
	 * Same lookup pattern as isMyVideoListResumed, against the device list fragment, and it also
	 * reports true on any failure.
	 */
	public static boolean isDeviceListFragmentResumed() {
		boolean value = true;
		try {
			Class myClass = Class.forName("com.samsung.videohub.myvideo.fragments.DeviceListFragment");
			Method isDeviceListFragmentResumed = myClass.getMethod("isDeviceListFragmentResumed");
			value = ((Boolean) isDeviceListFragmentResumed.invoke((Boolean) null)).booleanValue();
			CommonUtil.logInfo("EGVideoAPP", "isDeviceListFragmentResumed - result = " + value);
		} catch (ClassNotFoundException e) {
			CommonUtil.logError("EGVideoAPP", "isDeviceListFragmentResumed - ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			CommonUtil.logError("EGVideoAPP", "isDeviceListFragmentResumed - NoSuchMethodException");
		} catch (Exception e) {
			CommonUtil.logError("EGVideoAPP", "isDeviceListFragmentResumed - Exception = " + e.getMessage());
		}
		return value;
	}

	/**
	 * boolean.class here and Boolean.TYPE in setVideoWallEnabled name the same primitive type, so
	 * both find a method taking a primitive boolean.
	 */
	public static void setMenuUpdate(boolean value) {
		try {
			Class myClass = Class.forName("com.samsung.videohub.myvideo.cmd.MenuPrepareOptionsMenuCmd");
			Method setUpdateMenu = myClass.getMethod("setUpdateMenu", boolean.class);
			setUpdateMenu.invoke((Boolean) null, value);
		} catch (ClassNotFoundException e) {
			CommonUtil.logError("EGVideoAPP", "setUpdateMenu ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			CommonUtil.logError("EGVideoAPP", "setUpdateMenu NoSuchMethodException");
		} catch (Exception e) {
			CommonUtil.logError("EGVideoAPP", "setUpdateMenu Exception = " + e.getMessage());
		}
	}
	
	/**
	 * Returns UserHandle.myUserId() found by name. Returns 0 when the lookup or the call fails,
	 * and the caller cannot tell that apart from a real id of 0.
	 */
	public static int getMyUserId() {
		int myUserId = 0;
		try {
			Class myClass = Class.forName("android.os.UserHandle");
			Method myUserId_getMyUserId = myClass.getMethod("myUserId");
			myUserId = ((Integer) myUserId_getMyUserId.invoke((Integer) null)).intValue();
		} catch (ClassNotFoundException e) {
			CommonUtil.logError("EGVideoAPP", "myUserId ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			CommonUtil.logError("EGVideoAPP", "myUserId NoSuchMethodException");
		} catch (Exception e) {
			CommonUtil.logError("EGVideoAPP", "myUserId Exception = " + e.getMessage());
		}
		return myUserId;
	}

	/**
	 * setFHGuideLineEnabled
	 */
	public static void setFocusHighlightGuideEnabled(
			android.widget.HoverPopupWindow guideline, boolean value) {
		// The method is found on the runtime class of guideline. Every exception is caught without
		// logging, including a NullPointerException from a null guideline, so an unsupported call
		// does nothing.
		try {
			Method method = guideline.getClass().getMethod("setFHGuideLineEnabled", boolean.class);
			method.invoke(guideline, value);
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalArgumentException e) {
		} catch (Exception e) {
		}
	}

	/**
	 * setFHAnimationEnabled
	 */
	public static void setFocusHighlightAnimationEnabled(
			android.widget.HoverPopupWindow guideline, boolean value) {
		// Same silent pattern as setFocusHighlightGuideEnabled, for setFHAnimationEnabled.
		try {
			Method method = guideline.getClass().getMethod("setFHAnimationEnabled", boolean.class);
			method.invoke(guideline, value);
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalArgumentException e) {
		} catch (Exception e) {
		}
	}

	/**
	 * Does nothing for a null observer. Otherwise it tries removeOnGlobalLayoutListener and uses
	 * removeGlobalOnLayoutListener only when the first name is missing, passing the same listener
	 * to whichever method is found.
	 */
	public static void removeGlobalLayoutListener(ViewTreeObserver view,
			OnGlobalLayoutListener listener) {
		if (view != null) {
			try {
				Method method = view.getClass().getMethod("removeOnGlobalLayoutListener", OnGlobalLayoutListener.class);
				method.invoke(view, listener);
			} catch (NoSuchMethodException e) {
				CommonUtil.logError("EGVideoAPP", "removeOnGlobalLayoutListener - NoSuchMethodException");
				try {
					// fall back to the older method name
					Method method = view.getClass().getMethod("removeGlobalOnLayoutListener", OnGlobalLayoutListener.class);
					method.invoke(view, listener);
				} catch (NoSuchMethodException e1) {
					CommonUtil.logError("EGVideoAPP", "removeGlobalOnLayoutListener - NoSuchMethodException");
				} catch (InvocationTargetException e1) {
					CommonUtil.logError("EGVideoAPP", "removeGlobalOnLayoutListener - InvocationTargetException");
				} catch (IllegalArgumentException e1) {
					CommonUtil.logError("EGVideoAPP", "removeGlobalOnLayoutListener - IllegalArgumentException");
				} catch (Exception e1) {
					CommonUtil.logError("EGVideoAPP", "removeGlobalOnLayoutListener - Exception");
				}
			} catch (InvocationTargetException e) {
				CommonUtil.logError("EGVideoAPP", "removeOnGlobalLayoutListener - InvocationTargetException");
			} catch (IllegalArgumentException e) {
				CommonUtil.logError("EGVideoAPP", "removeOnGlobalLayoutListener - IllegalArgumentException");
			} catch (Exception e) {
				CommonUtil.logError("EGVideoAPP", "removeOnGlobalLayoutListener - Exception");
			}
		}
	}

	/**
	 * setBackground(Drawable) is tried first, and setBackgroundDrawable(Drawable) only on
	 * NoSuchMethodException. An exception thrown inside the first call does not trigger the second
	 * name, so the background can stay unchanged.
	 */
	public static void setViewBackground(View view, Drawable drawable) {
		try {
			Method method = view.getClass().getMethod("setBackground", Drawable.class);
			method.invoke(view, drawable);
		} catch (NoSuchMethodException e) {
			CommonUtil.logError("EGVideoAPP", "setBackgroundDrawable - NoSuchMethodException");
			try {
				// fall back to the older method name
				Method method = view.getClass().getMethod("setBackgroundDrawable", Drawable.class);
				method.invoke(view, drawable);
			} catch (NoSuchMethodException e1) {
				CommonUtil.logError("EGVideoAPP", "setBackgroundDrawable - NoSuchMethodException");
			} catch (InvocationTargetException e1) {
				CommonUtil.logError("EGVideoAPP", "setBackgroundDrawable - InvocationTargetException");
			} catch (IllegalArgumentException e1) {
				CommonUtil.logError("EGVideoAPP", "setBackgroundDrawable - IllegalArgumentException");
			} catch (Exception e1) {
				CommonUtil.logError("EGVideoAPP", "setBackgroundDrawable - Exception");
			}
		} catch (InvocationTargetException e) {
			CommonUtil.logError("EGVideoAPP", "setBackground - InvocationTargetException");
		} catch (IllegalArgumentException e) {
			CommonUtil.logError("EGVideoAPP", "setBackground - IllegalArgumentException");
		} catch (Exception e) {
			CommonUtil.logError("EGVideoAPP", "setBackground - Exception");
		}
	}

	/**
	 * Looks setProcessForeground up on the platform's activity manager by name, since newer
	 * platforms dropped it. Any failure is logged with its stack trace and dropped.
	 */
	public static void setProcessForeground(IBinder token, int pid, boolean isForeground) {
		try {
			Object am = ActivityManagerNative.getDefault();
			// getMethod needs the exact parameter list (IBinder, int, boolean), and int.class and
			// boolean.class are the primitive types. invoke boxes pid and isForeground and unboxes
			// them for the call.
			am.getClass().getMethod("setProcessForeground", IBinder.class, int.class, boolean.class).invoke(am, token, pid, isForeground);
		} catch (Exception e) {
			CommonUtil.logError("EGVideoAPP", "setProcessForeground - Exception = " + e.getMessage());
			e.printStackTrace();
		}
	}

}
