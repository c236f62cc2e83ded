/*
 * Looks up optional platform methods by name at run time through reflection and invokes them on
 * the object passed in, so a call that is absent on the running platform is skipped instead of
 * failing. Each reflective helper catches the exceptions from lookup and invocation and only logs
 * them or prints a stack trace, so callers get no exception from these calls. The two DRM helpers
 * try one method name and turn to a second name only when the first is not found. No state is kept
 * between calls.
 */
package com.samsung.videohub;

import android.app.Activity;
import android.drm.DrmInfoRequest;
import android.drm.DrmManagerClient;
import android.widget.RemoteViews;
import android.widget.SearchView;

import com.samsung.videohub.common.CommonUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The ReflectiveCompat class calls platform methods through Java Reflection
 * so that they are only used where they exist.
 */
public class ReflectiveCompat {


	/**
	 * Calls setSearchViewAnimation() if it is available.
	 */
	public static void applySearchViewAnimation(SearchView searchView, boolean enabled){
		try {
			Class<?> searchViewClass = searchView.getClass();
			// getMethod finds only public methods, inherited ones included; when the method is
			// absent, the NoSuchMethodException falls into the last catch and is ignored without
			// any log.
			Method setAnimation = searchViewClass.getMethod("setSearchViewAnimation", boolean.class);
			// The boolean is boxed for invoke; an exception thrown inside the called method
			// arrives wrapped in InvocationTargetException, whose stack trace is printed.
			setAnimation.invoke(searchView, enabled);
		}
		catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			
		}
	}

	/**
	 * Applies the given theme to the activity.
	 */
	public static void setActivityTheme(Activity activity, int themeId){

		// Called directly, without reflection, unlike the other helpers here.
		activity.setTheme(themeId);
	}

	/*
	 * Calls RemoteViews.setContentDescription() if it is available.
	 */
	public static void setRemoteContentDescription(RemoteViews rv, int viewId, CharSequence text){
		
		try{
			Class<?> RemoteViewsClass = rv.getClass();
			// The lookup needs an exact (int, CharSequence) signature; when it is absent the
			// failure is logged at info level and the view keeps no description.
			Method setRemoteContentDescription = RemoteViewsClass.getMethod("setContentDescription", int.class, CharSequence.class);
			setRemoteContentDescription.invoke(rv, viewId, text);
			
		}catch(NoSuchMethodException e){
			CommonUtils.logInfoMessage("VideoHubAPP", "setContentDescription - NoSuchMethodException");
		} catch (InvocationTargetException e) {
			CommonUtils.logInfoMessage("VideoHubAPP", "setContentDescription - InvocationTargetException");
		} catch (IllegalArgumentException e) {
			CommonUtils.logInfoMessage("VideoHubAPP", "setContentDescription - IllegalArgumentException");
		} catch (Exception e) {
			CommonUtils.logInfoMessage("VideoHubAPP", "setContentDescription - Exception");
		}
		
	}

	/**
	 * Release DRM Client in a manner dependent on platform.
	 */
	public static void releaseDrmClient(DrmManagerClient drmManagerClient){
		
		    	try {
		    		// release() is tried first. Only NoSuchMethodException leads to the
		    		// deInitialize() fallback; if release() exists but throws, the error arrives
		    		// as InvocationTargetException and no fallback is tried.
		    		Method m1 = drmManagerClient.getClass().getMethod("release");
					m1.invoke(drmManagerClient);
				} catch (NoSuchMethodException e) {
					CommonUtils.logInfoMessage("VideoHubDRM", "drmRelease - NoSuchMethodException - release() method does not exist!!!");

				    	try {
				    		// Failures of the fallback are logged and swallowed too, so if neither
				    		// method succeeds the client is left as it was and only log lines show
				    		// it.
				    		Method m1 = drmManagerClient.getClass().getMethod("deInitialize");
							m1.invoke(drmManagerClient);
						} catch (NoSuchMethodException e1) {
							CommonUtils.logInfoMessage("VideoHubDRM", "drmRelease - NoSuchMethodException - deInitialize method does not exist!!!");
						} catch (InvocationTargetException e1) {
							CommonUtils.logInfoMessage("VideoHubDRM", "drmRelease - InvocationTargetException - e1.getMessage() = " + e1.getMessage());
						}  catch (IllegalArgumentException e1) {
							CommonUtils.logInfoMessage("VideoHubDRM", "drmRelease - InvocationTargetException - e1.getMessage() = " + e1.getMessage());
						} catch (Exception e1) {
				    		CommonUtils.logInfoMessage("VideoHubDRM", "drmRelease - Exception + e.getMessage() = " + e1.getMessage());
						}
				} catch (InvocationTargetException e) {
					CommonUtils.logInfoMessage("VideoHubDRM", "drmRelease - InvocationTargetException - e.getMessage = " + e.getMessage());
				} catch (Exception e) {
		    		CommonUtils.logInfoMessage("VideoHubDRM", "drmRelease - Exception + e.getMessage() = " + e.getMessage());
				}
	}

	
	
public static android.drm.DrmInfo acquireDrmInfoCompat(DrmManagerClient drmManagerClient, DrmInfoRequest drmInfoRequest){
		
		// Stays null when both lookups fail or the invoked method throws; the invoked method may
		// also return null itself, so callers must check the result.
		android.drm.DrmInfo returnVal = null;

	    	try {
	    		Method m1 = drmManagerClient.getClass().getMethod("acquireDrmInfo",DrmInfoRequest.class);
				returnVal = (android.drm.DrmInfo)m1.invoke(drmManagerClient, drmInfoRequest);
			} catch (NoSuchMethodException e) {
				CommonUtils.logInfoMessage("VideoHubDRM", "acquireDrmInfo - NoSuchMethodException - acquireDrmInfo() method does not exist!!!");

		    		try {
			    		// Reached only when acquireDrmInfo is not found; the same request is
			    		// passed to processDrmRequest, and its result is cast to DrmInfo the same
			    		// way.
			    		Method m1 = drmManagerClient.getClass().getMethod("processDrmRequest",DrmInfoRequest.class);
						returnVal = (android.drm.DrmInfo)m1.invoke(drmManagerClient, drmInfoRequest);
					} catch (NoSuchMethodException e1) {
						CommonUtils.logInfoMessage("VideoHubDRM", "acquireDrmInfo - NoSuchMethodException - processDrmRequest method does not exist!!!");
					} catch (InvocationTargetException e1) {
						CommonUtils.logInfoMessage("VideoHubDRM", "acquireDrmInfo - InvocationTargetException - e1.getMessage() = " + e1.getMessage());
					}  catch (IllegalArgumentException e1) {
						CommonUtils.logInfoMessage("VideoHubDRM", "acquireDrmInfo - InvocationTargetException - e1.getMessage() = " + e1.getMessage());
					} catch (Exception e1) {
			    		CommonUtils.logInfoMessage("VideoHubDRM", "acquireDrmInfo - Exception + e.getMessage() = " + e1.getMessage());
					}	    		
			} catch (InvocationTargetException e) {
				CommonUtils.logInfoMessage("VideoHubDRM", "acquireDrmInfo - InvocationTargetException - e.getMessage = " + e.getMessage());
			} catch (Exception e) {
	    		CommonUtils.logInfoMessage("VideoHubDRM", "acquireDrmInfo - Exception + e.getMessage() = " + e.getMessage());
			}

		
		return returnVal;
	}
	
	
	
}
