/*
 * Runs one product download on a worker thread and reports its outcome to a Handler as a Message
 * whose what is one of the DOWNLOAD_RESULT codes. run() reads the DownloadInfo fields to choose
 * what to fetch: an optional caption, then either a sample followed by the main file, or the main
 * file alone. Each fetch first calls prepareTarget, which sets mTargetFile and checks free space,
 * then streams an HTTP or HTTPS body into that file. Only downloadMovie resumes with a Range
 * header, checks cancel, space and file length on every read, and reports progress through
 * notifyProgress, which updates the library database, broadcasts and refreshes the notification.
 * The fetch methods share the connection, stream and target-file fields, so they must run one
 * after another on this thread, after the directory, file names and handler are set.
 */
package com.samsung.videohub.service.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.samsung.videohub.R;
import com.samsung.videohub.VHContentPorvider;
import com.samsung.videohub.activity.NotificationDummy;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.drm.DrmManager;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.playback.PlaybackLauncher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import org.apache.http.util.ByteArrayBuffer;

public class DownloadTask extends Thread {

	/**
	 * The product being fetched; its productId keys the notification, the database row and the
	 * result message.
	 */
	private DownloadInfo mDownloadInfo = null;
	/**
	 * Receives the single result Message at the end of run(); when it is null the result is simply
	 * dropped.
	 */
	private Handler mHandler = null;
	/**
	 * Bytes in the main file so far: set from the file length on resume and grown per read in
	 * downloadMovie; setCancelled and the end of run() put it back to 0.
	 */
	private long mDownloadedBytes = 0;

	/**
	 * Kept across updateNotification calls within one run so each progress update changes the same
	 * object; run() clears it afterwards so the next run builds a fresh one.
	 */
	private Notification mNotification = null;
	
	/**
	 * Passed to prepareTarget to pick the file name: NORMAL uses mFileName, TRAILER appends
	 * ".index", CAPTION uses mCaptionFileName.
	 */
	private final int THREAD_DOWNLOAD_NORMAL = 0;
	private final int THREAD_DOWNLOAD_TRAILER = 1;
	private final int THREAD_DOWNLOAD_CAPTION = 2;
	
	/**
	 * Static, so every instance uses the context of whichever task was constructed last.
	 */
	private static Context mContext = null;
	
	/**
	 * 512 KiB: the read buffer size, and the amount at which the caption, sample and trailer
	 * fetches flush their in-memory buffer to disk.
	 */
	private static final int DEFAULT_READ_BUFFER_SIZE = 1024 * 512;
	/**
	 * 1 MiB buffer for the main file's output stream in downloadMovie.
	 */
	private static final int DEFAULT_BUFFER_SIZE = 1024 * 1024 * 1;
	private static final int TIME_OUT = 60 * 1000;		// 60초
	
	private String mTag = null;
	private File mDirectory = null;
	private File mTargetFile = null;
	private File mCaptionFile = null;
	private String mFileName = null;
	private String mCaptionFileName = null;
	private long mLastModified = 0;
	
	/**
	 * Storage choice read from the cache in run(); null or "0" makes the space checks use index 0,
	 * any other value index 1.
	 */
	private String mStorage = null;
	private static final int MAX_FILE_SIZE = 10 * 1024 * 1024;
	private static final int BUFF_SIZE = 2048;
	/**
	 * Starts at -1; downloadMovie sets it to 2 on a corrupt file, a missing file or a cancel that
	 * carries a reason.
	 */
	private int mResultCode = -1;
	/**
	 * Short error label such as "IOException" or "corrupt_content_file", sent as msg.obj; run()
	 * also uses it to delay the message and to decide whether to reset a failed product.
	 */
	private String mErrorMessage;
	
	/**
	 * Held as fields so the finally block of downloadMovie can close them and set them back to
	 * null.
	 */
	private FileOutputStream mFileOutput = null;
	private BufferedOutputStream mBufferedOutput = null;
	
	/**
	 * Checked once in run() before any fetch, and in downloadMovie before connecting, before
	 * writing and after every read.
	 */
	private boolean mCancelled = false;
	private boolean mProgressSent = false;
	
	/**
	 * Only one of the two is in use at a time; each fetch method nulls both at its start and
	 * disconnects and nulls them in its finally.
	 */
	private HttpURLConnection mHttpConnection = null;
	private HttpsURLConnection mHttpsConnection = null;
	
	/**
	 * These codes travel as msg.what; a caption, sample or trailer fetch that got no body or threw
	 * leaves -1 instead.
	 */
	private static final int DOWNLOAD_RESULT_SUCCESS = 0;	// 다운로드 완료 성공
	private static final int DOWNLOAD_RESULT_ERROR = 1;		// 다운로드 도중 오류 발생
	private static final int DOWNLOAD_RESULT_PAUSED = 2;	// 다운로드 일시 중지 (용량 부족이 아닌 이유에 의해 중지)
	private static final int DOWNLOAD_RESULT_NOT_ENOUGH_SPACE = 3;	// 용량 부족으로 인한 실패(일시 중지)
	
	/**
	 * Thrown in downloadMovie when mCancelled is seen; it becomes DOWNLOAD_RESULT_ERROR, and a
	 * non-null reason becomes the error label with result code 2.
	 */
	static class UserCancelException extends Exception {
		private String reason = null;
		
		private UserCancelException() {
		}
	}
	
	/**
	 * Thrown in downloadMovie's read loop when the bytes still to come no longer fit; it maps to
	 * DOWNLOAD_RESULT_NOT_ENOUGH_SPACE.
	 */
	static class NotEnoughSpaceException extends Exception {
		private NotEnoughSpaceException() {
		}
	}
	
	/**
	 * Thrown in downloadMovie's read loop when the target file has disappeared from disk.
	 */
	static class FileNotExistException extends Exception {
		private FileNotExistException() {
		}
	}
	
	/**
	 * Thrown when the file length on disk differs from the byte count after a flush.
	 */
	static class FileCorruptException extends Exception {
		private String reason = null;
		
		private FileCorruptException(String reason) {
			this.reason = reason;
		}
	}
	
	/**
	 * Sets the shared static context; setDirectory and setFileName still have to be called before
	 * start(), since prepareTarget builds every path from them.
	 */
	public DownloadTask(Context context, DownloadInfo info) {
		mContext = context;
		mCancelled = false;
		mDownloadInfo = info;
		mDownloadedBytes = 0;
		mDirectory = null;
	}
	
	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	public void setDownloadInfo(DownloadInfo info) {
		mDownloadInfo = info;
	}
	
	public DownloadInfo getDownloadInfo() {
		return mDownloadInfo;
	}
	
	public void setResultCode(int resultcode) {
		mResultCode = resultcode;
	}
	
	public int getResultCode() {
		return mResultCode;
	}

	/**
	 * Returns -1 when no DownloadInfo is set.
	 */
	public int getProductId() {
		return null != mDownloadInfo ? mDownloadInfo.productId : -1;
	}
	
	public String getAttrType() {
		return null != mDownloadInfo ? mDownloadInfo.videoAttrTypeCode : "";
	}
	public String getTitle() {
		return null != mDownloadInfo ? mDownloadInfo.productName : "";
	}
	
	public void setTag(String tag) {
		mTag = tag;
	}
	
	public void setDirectory(File directory) {
		mDirectory = directory;
	}
	
	public void setFileName(String filename) {
		mFileName = filename;
	}
	
	public void setCaptionFileName(String captionFileName) {
		mCaptionFileName = captionFileName;
	}
	
	public boolean isCancelled() {
		return mCancelled;
	}
	
	/**
	 * Besides the flag, drops the byte count and the directory, so getDownloadedBytes returns 0
	 * afterwards until a directory is set again.
	 */
	public void setCancelled(boolean cancelled) {
		
		mCancelled = cancelled;
		mDownloadedBytes = 0;
		mDirectory = null;
	}
	
	/**
	 * Unlike setCancelled, keeps mDownloadedBytes and only clears the flag and the directory.
	 */
	public void clearCancel() {
		
		mCancelled = false;
		mDirectory = null;
	}
	
	public boolean isProgressSent() {
		return mProgressSent;
	}
	
	@Override
	public void run() {
		super.run();
		
		Message msg = null;
		int rtnValue = -1;
		mErrorMessage = null;
		
		// Without info the whole body is skipped and a message with what -1 and no product ids is
		// still sent.
		if (null != mDownloadInfo) {
			
			// 스트리밍 타입(2, 4)이 아닌 경우에만 다운로드 중 상품 정보를 저장
			if (mDownloadInfo.streamingType != 2
			&& mDownloadInfo.streamingType != 4) {
				
				CommonUtil.saveDownloadingProduct(mContext, Integer.toString(mDownloadInfo.productId), mDownloadInfo.videoAttrTypeCode);
				
				// The cached notification id is the productId, the same id updateNotification
				// posts under.
				CommonUtil.saveCacheValue(mContext, "downloading_notification_id", Integer.toString(mDownloadInfo.productId));
			}
				
			// Read before any fetch because prepareTarget and hasEnoughSpace pick the storage
			// index from it.
			mStorage = CommonUtil.loadCacheValue(mContext, "download_storage");
				
	        try {
	        	// A task cancelled before it starts skips every fetch and reports ERROR; with no
	        	// error label, the reset block below does not run.
	        	if (!mCancelled) {
	        		
	        		if (mDownloadInfo.contentTitle != null && !mDownloadInfo.contentTitle.equals("")) {
	        			// The caption result only decides the DRM removal below; it never stops
	        			// the video fetch that follows.
	        			int captionResult = downloadCaption(mDirectory);
	        			
	        			if (mDownloadInfo.streamingType == 2
	        			|| mDownloadInfo.streamingType == 4) {
	        				
	        				// Streaming types get the caption file's path handed to playback here,
	        				// since run() returns before any message for them.
	        				PlaybackLauncher.setCaptionPath(mTargetFile.getAbsolutePath());
	        			}
	        			
	        			if (captionResult == DOWNLOAD_RESULT_SUCCESS && mTargetFile != null) {
	        				CommonUtil.logInfo("EGVideoDownload", "CAPTION file path by mTargetFile.getAbsolutePath() : " + mTargetFile.getAbsolutePath());
	        				
	        				// A caption whose URL does not end in .smi is passed to
	        				// DrmManager.removeItem when playback reports no caption support.
	        				if (!".smi".equals(CommonUtil.getFileExtension(mDownloadInfo.contentTitle)) && !PlaybackLauncher.isCaptionSupported()) {
	        					DrmManager.removeItem(mTargetFile.getAbsolutePath());
	        				}	
	        			}
	        		}
	        		
		        	if (mDownloadInfo.contentSubtitle != null && !mDownloadInfo.contentSubtitle.equals("")) {
		        		
		        		// The sample goes to "<mFileName>.index"; only a space failure stops the
		        		// main fetch, and the main result then overwrites the sample result.
		        		rtnValue = downloadSample(mDirectory);
		        		
			            if (rtnValue != DOWNLOAD_RESULT_NOT_ENOUGH_SPACE) {
			            	rtnValue = downloadMovie(mDirectory);
			            }
		        	} else {
						// A paid type with no sample URL fetches contentKey into the main file
						// name through downloadTrailer. It asks for the whole file and rewrites it.
						if(CommonUtil.isPaidProductType(mDownloadInfo.streamingType)){
							rtnValue = downloadTrailer(mDirectory);
						} else {
							// Free types fetch contentKey through downloadMovie, which can resume
							// a partial file.
							rtnValue = downloadMovie(mDirectory);
						}
		        	}
	        	} else {
	        		
	        		rtnValue = DOWNLOAD_RESULT_ERROR;
	        	}
	        } catch (SSLException e) {
	        	
	        	e.printStackTrace();
	        	mErrorMessage = "SSLException";
	        	
	        	// The network check decides the outcome: with a usable network the download counts
	        	// as paused so it can be retried, otherwise as an error.
	        	boolean bNetwork = CommonUtil.canDownloadOverNetwork(mContext);
	        	if (bNetwork) {
	        		rtnValue = DOWNLOAD_RESULT_PAUSED;	// SSL 예외 발생 시 네트워크 연결이 되어 있는 경우 일시 정지로 간주
	        	} else {
	        		rtnValue = DOWNLOAD_RESULT_ERROR;	// SSL 예외 발생 시 네트워크 연결이 안되어 있는 경우 에러로 간주 
	        	}
	        }
	        
	        // Streaming types return here, so they get no reset, no completion notification and no
	        // Handler message.
	        if (mDownloadInfo.streamingType == 2
	        ||  mDownloadInfo.streamingType == 4) {
	        	
	        	return;
	        }
	        
	        // 오류인 경우 store에서 다시 다운로드가 가능하도록 조치한다.
	        if (rtnValue == DOWNLOAD_RESULT_ERROR && mErrorMessage != null) {
		        LibraryDatabase db = LibraryDatabase.getInstance(mContext);
				// If no video bytes remain for the product, it is marked downloadable again and
				// its temp directory removed; partial data is kept so the download can resume.
				long nDownloadableSize = CommonUtil.getVideoFileSizeInDir(mContext,
						mDownloadInfo.statusMessage, mDownloadInfo.productId,
						mDownloadInfo.productName, mDownloadInfo.videoAttrTypeCode);
				if (nDownloadableSize <= 0) {
					CommonUtil.markDownloadable(mContext, db,
							mDownloadInfo.productId);
					CommonUtil
							.deleteDirectory(mDownloadInfo.tempPath,
									mDownloadInfo.context, mDownloadInfo.productId);
				}
			}
	        
	        if (rtnValue == DOWNLOAD_RESULT_SUCCESS) {
	        	
	        	// A progress of 100 switches updateNotification to its completed layout; current
	        	// and total are not used on that path.
	        	updateNotification(100, 0, 0);
	        }
	        
	        mNotification = null;
		}
		
        // After these resets getDownloadedBytes returns 0 until setDirectory is called again.
        mDownloadedBytes = 0;
        mDirectory = null;
        
		msg = new Message();
		msg.what = rtnValue;
		
		if (mDownloadInfo != null) {
			
			msg.arg1 = mDownloadInfo.productId;
			// parseInt reads the attribute code as a number, e.g. "01" becomes 1; a non-numeric
			// code throws NumberFormatException here.
			msg.arg2 = Integer.parseInt(mDownloadInfo.videoAttrTypeCode);
		}
		
		msg.obj = mErrorMessage;
		
		if (mHandler != null) {
			
			// An IOException result is delivered 300 ms later; every other result is sent at once.
			if (mErrorMessage != null && mErrorMessage.equals("IOException")) {
				
				mHandler.sendMessageDelayed(msg, 300);
			} else {
				
				mHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * 파일크기가 동일한지 검사한다. 
	 */
	private boolean isFileSizeEqual(File file, long fileSize) {

		// downloadMovie flushes after each write, so the two values match while the file is
		// intact, e.g. 1,048,576 bytes counted and 1,048,576 on disk.
		return file.length() == fileSize;
	}
	
	/**
	 * Fetches the contentTitle URL into the caption file chosen by prepareTarget. It returns
	 * SUCCESS only when the server gave a positive content length and the body was read; every
	 * exception is caught and printed, leaving -1.
	 */
	private int downloadCaption(File directory) throws SSLException {
		
		int rtnValue = -1;
        long total = 0;
		ByteArrayBuffer buff = null;
		BufferedInputStream bis = null;
		byte[] buffer = null;
		int size = 0;
		mHttpConnection = null;
		mHttpsConnection = null;
		
		String sampleUrl = null;
		RandomAccessFile raf = null;

		// prepareTarget checks space for the full video size minus the main file's length, even
		// for the caption.
		if (prepareTarget(directory, THREAD_DOWNLOAD_CAPTION) == false) {
			
			rtnValue = DOWNLOAD_RESULT_NOT_ENOUGH_SPACE;
			
			return rtnValue;
		}

		sampleUrl = mDownloadInfo.contentTitle;
		
		try {

			URL urlObj = new URL(sampleUrl);
			String USER_AGENT = System.getProperty("HTTPCLIENTPOOL_UA");
			
			// The scheme is chosen from the first five characters of the URL; a shorter string
			// throws, which the catch blocks below turn into -1.
			if(sampleUrl.substring(0, "https".length()).equals("https")){
				mHttpsConnection = (HttpsURLConnection) urlObj.openConnection();
				mHttpsConnection.setRequestProperty("Connection", "close"); // To avoid : http.keepAlive
				mHttpsConnection.setDoInput(true);
				mHttpsConnection.setConnectTimeout(TIME_OUT);
				mHttpsConnection.setReadTimeout(TIME_OUT);
				if(USER_AGENT == null)
					mHttpsConnection.setRequestProperty("User-Agent", "VendorApp-Android");
				else
					mHttpsConnection.setRequestProperty("User-Agent", USER_AGENT);
				mHttpsConnection.connect();
				// getContentLength gives -1 when the length is unknown, so total stays at zero or
				// below and nothing is written.
				total = total + mHttpsConnection.getContentLength();
				mLastModified = mHttpsConnection.getLastModified();
				bis = new BufferedInputStream(mHttpsConnection.getInputStream());
				
			}else{
				mHttpConnection = (HttpURLConnection) urlObj.openConnection();
				mHttpConnection.setRequestProperty("Connection", "close"); // To avoid : http.keepAlive
				mHttpConnection.setDoInput(true);
				mHttpConnection.setConnectTimeout(TIME_OUT);
				mHttpConnection.setReadTimeout(TIME_OUT);
				if(USER_AGENT == null)
					mHttpConnection.setRequestProperty("User-Agent", "VendorApp-Android");
				else
					mHttpConnection.setRequestProperty("User-Agent", USER_AGENT);
				mHttpConnection.connect();
				total = total + mHttpConnection.getContentLength();
				mLastModified = mHttpConnection.getLastModified();
				bis = new BufferedInputStream(mHttpConnection.getInputStream());
			}
			buffer = new byte[DEFAULT_READ_BUFFER_SIZE];
			buff = new ByteArrayBuffer(DEFAULT_READ_BUFFER_SIZE);
			raf = new RandomAccessFile(mTargetFile, "rw");
			// No Range header is sent here, so the whole body replaces whatever the file held.
			raf.setLength(0);
			
			// file download
			if (0 < total) {
				// Reads pile up in buff and are written once at least 512 KiB is held, e.g. two
				// 300 KiB reads are written together as 600 KiB; the remainder is written after
				// end of stream.
				while ((size = bis.read(buffer)) != -1) {
					buff.append(buffer, 0, size);
					
					if (buff.length() >= DEFAULT_READ_BUFFER_SIZE) {
						raf.write(buff.toByteArray());
						buff.clear();
					}
				}

				if (buff.length() > 0)
					raf.write(buff.toByteArray());

				rtnValue = DOWNLOAD_RESULT_SUCCESS;
			} else {
				rtnValue = -1;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the buffer, file and stream, then disconnects whichever connection was opened
			// and nulls the shared fields so the next fetch starts clean.
			if (null != buff) {
			
				buff.clear();
			}
			if (null != raf) {
				
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (null != bis) {
				
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(mHttpsConnection != null){
				mHttpsConnection.disconnect();
				mHttpsConnection = null;
			}
			if(mHttpConnection != null){
				mHttpConnection.disconnect();
				mHttpConnection = null;
			}
		}

		return rtnValue;
	}
	
	
	
	/// Streaming Sample Download
	private int downloadSample(File directory) throws SSLException {
		
		int rtnValue = -1;
        long total = 0;
		ByteArrayBuffer buff = null;
		BufferedInputStream bis = null;
		byte[] buffer = null;
		int size = 0;
		mHttpConnection = null;
		mHttpsConnection = null;

		String sampleUrl = null;
		RandomAccessFile raf = null;


		if (prepareTarget(directory, THREAD_DOWNLOAD_TRAILER) == false) {
			
			rtnValue = DOWNLOAD_RESULT_NOT_ENOUGH_SPACE;
			
			logStorageSpace();
			
			return rtnValue;
		}

		// The network check comes after the space check, so a full disk is reported even when
		// offline.
		if ( CommonUtil.canDownloadOverNetwork(mContext) ) {
			sampleUrl = mDownloadInfo.contentSubtitle;
			
	        try {
	        	URL urlObj = new URL(sampleUrl);
				String USER_AGENT = System.getProperty("HTTPCLIENTPOOL_UA");
				if(sampleUrl.substring(0, "https".length()).equals("https")){
					mHttpsConnection = (HttpsURLConnection) urlObj.openConnection();
					mHttpsConnection.setRequestProperty("Connection", "close"); // To avoid : http.keepAlive
					mHttpsConnection.setDoInput(true);
					mHttpsConnection.setConnectTimeout(TIME_OUT);
					mHttpsConnection.setReadTimeout(TIME_OUT);
					if(USER_AGENT == null)
						mHttpsConnection.setRequestProperty("User-Agent", "VendorApp-Android");
					else
						mHttpsConnection.setRequestProperty("User-Agent", USER_AGENT);
					mHttpsConnection.connect();
					total = total + mHttpsConnection.getContentLength();
					mLastModified = mHttpsConnection.getLastModified();
					bis = new BufferedInputStream(mHttpsConnection.getInputStream());
					
				}else{
					mHttpConnection = (HttpURLConnection) urlObj.openConnection();
					mHttpConnection.setRequestProperty("Connection", "close"); // To avoid : http.keepAlive
					mHttpConnection.setDoInput(true);
					mHttpConnection.setConnectTimeout(TIME_OUT);
					mHttpConnection.setReadTimeout(TIME_OUT);
					if(USER_AGENT == null)
						mHttpConnection.setRequestProperty("User-Agent", "VendorApp-Android");
					else
						mHttpConnection.setRequestProperty("User-Agent", USER_AGENT);
					mHttpConnection.connect();
					total = total + mHttpConnection.getContentLength();
					mLastModified = mHttpConnection.getLastModified();
					bis = new BufferedInputStream(mHttpConnection.getInputStream());
				}
				buffer = new byte[DEFAULT_READ_BUFFER_SIZE];
				buff = new ByteArrayBuffer(DEFAULT_READ_BUFFER_SIZE);
				raf = new RandomAccessFile(mTargetFile, "rw");
	            raf.setLength(0); // the whole body is asked for: it replaces what the file held
				
	            // file download
	            if( 0 < total) {
	                while((size = bis.read(buffer))!= -1) {
	                    buff.append(buffer,0,size);
	                    
	                    if(buff.length() >= DEFAULT_READ_BUFFER_SIZE) {
	                        raf.write(buff.toByteArray());
	                        buff.clear();
	                    }
	                }
	                
	                if(buff.length() > 0)
	                    raf.write(buff.toByteArray());
	                
	                rtnValue = DOWNLOAD_RESULT_SUCCESS;
	            } else {
	                rtnValue = -1;
	            }
	        } catch (NullPointerException e) {
	        	
				e.printStackTrace();
			} catch (MalformedURLException e) {
				
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				
				e.printStackTrace();
			} catch (IOException e) {
				
				e.printStackTrace();
			} catch (Exception e) {
				
				e.printStackTrace();
			} finally {
				
				if (null != buff) {
				
					buff.clear();
				}
				if (null != raf) {
					
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if (null != bis) {
					
					try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(mHttpsConnection != null){
					mHttpsConnection.disconnect();
					mHttpsConnection = null;
				}
				if(mHttpConnection != null){
					mHttpConnection.disconnect();
					mHttpConnection = null;
				}
			}
		}
		else {
			rtnValue = DOWNLOAD_RESULT_ERROR;
		}

		
		return rtnValue;
	}
	/// Trailer Download
	private int downloadTrailer(File directory) throws SSLException {
			
			int rtnValue = -1;
	        long total = 0;
			ByteArrayBuffer buff = null;
			BufferedInputStream bis = null;
			byte[] buffer = null;
			int size = 0;
			mHttpConnection = null;
			mHttpsConnection = null;
			
			String sampleUrl = null;
			RandomAccessFile raf = null;
			
	
			if (prepareTarget(directory, THREAD_DOWNLOAD_NORMAL) == false) {
				
				rtnValue = DOWNLOAD_RESULT_NOT_ENOUGH_SPACE;
				
				logStorageSpace();
				
				return rtnValue;
			}
	
			// Without network the result is ERROR with no error label, so run() does not reset the
			// product.
			if ( CommonUtil.canDownloadOverNetwork(mContext) ) {
				sampleUrl = mDownloadInfo.contentKey;
		        try {
		        	URL urlObj = new URL(sampleUrl);
		    		String USER_AGENT = System.getProperty("HTTPCLIENTPOOL_UA");
		    		if(sampleUrl.substring(0, "https".length()).equals("https")){
		    			mHttpsConnection = (HttpsURLConnection) urlObj.openConnection();
		    			mHttpsConnection.setRequestProperty("Connection", "close"); // To avoid : http.keepAlive
		    			mHttpsConnection.setDoInput(true);
		    			mHttpsConnection.setConnectTimeout(TIME_OUT);
		    			mHttpsConnection.setReadTimeout(TIME_OUT);
		    			if(USER_AGENT == null)
		    				mHttpsConnection.setRequestProperty("User-Agent", "VendorApp-Android");
		    			else
		    				mHttpsConnection.setRequestProperty("User-Agent", USER_AGENT);
		    			mHttpsConnection.connect();
		    			total = total + mHttpsConnection.getContentLength();
		    			mLastModified = mHttpsConnection.getLastModified();
		    			bis = new BufferedInputStream(mHttpsConnection.getInputStream());
		    			
		    		}else{
		    			mHttpConnection = (HttpURLConnection) urlObj.openConnection();
		    			mHttpConnection.setRequestProperty("Connection", "close"); // To avoid : http.keepAlive
		    			mHttpConnection.setDoInput(true);
		    			mHttpConnection.setConnectTimeout(TIME_OUT);
		    			mHttpConnection.setReadTimeout(TIME_OUT);
		    			if(USER_AGENT == null)
		    				mHttpConnection.setRequestProperty("User-Agent", "VendorApp-Android");
		    			else
		    				mHttpConnection.setRequestProperty("User-Agent", USER_AGENT);
		    			mHttpConnection.connect();
		    			total = total + mHttpConnection.getContentLength();
		    			mLastModified = mHttpConnection.getLastModified();
		    			bis = new BufferedInputStream(mHttpConnection.getInputStream());
		    		}
					buffer = new byte[DEFAULT_READ_BUFFER_SIZE];
					buff = new ByteArrayBuffer(DEFAULT_READ_BUFFER_SIZE);
					raf = new RandomAccessFile(mTargetFile, "rw");
		            raf.setLength(0); // the whole body is asked for: it replaces what the file held
					
		            // file download
		            if( 0 < total) {
		                while((size = bis.read(buffer))!= -1) {
		                    buff.append(buffer,0,size);
		                    
		                    if(buff.length() >= DEFAULT_READ_BUFFER_SIZE) {
		                        raf.write(buff.toByteArray());
		                        buff.clear();
		                    }
		                }
		                
		                if(buff.length() > 0)
		                    raf.write(buff.toByteArray());
		                
		                raf.close();
		                rtnValue = DOWNLOAD_RESULT_SUCCESS;
		            } else {
		                rtnValue = -1;
		            }
		        } catch (NullPointerException e) {
		        	
					e.printStackTrace();
				} catch (MalformedURLException e) {
					
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					
					e.printStackTrace();
				} catch (IOException e) {
					
					e.printStackTrace();
				} catch (Exception e) {
					
					e.printStackTrace();
				} finally {
					
					if (null != buff) {
					
						buff.clear();
					}
					if (null != raf) {
						
						try {
							raf.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					if (null != bis) {
						
						try {
							bis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(mHttpsConnection != null){
						mHttpsConnection.disconnect();
						mHttpsConnection = null;
					}
					if(mHttpConnection != null){
						mHttpConnection.disconnect();
						mHttpConnection = null;
					}
				}
			} else {
				rtnValue = DOWNLOAD_RESULT_ERROR;
			}
			
			return rtnValue;
		}
	
	

	/**
	 * Resumable fetch of contentKey into the main file. The result starts as PAUSED, so a timeout,
	 * an IOException or a read-only FileNotFoundException, which do not overwrite it, report
	 * PAUSED with their error label.
	 */
	private int downloadMovie(File directory) throws SSLException {
		
		int rtnValue = DOWNLOAD_RESULT_PAUSED;
        long total = 0;
		BufferedInputStream bis = null;
		byte[] buffer = null;
		int size = 0;
		String sampleUrl = null;
		
		mHttpConnection = null;
		mHttpsConnection = null;
		long tmpLong = -1;
		boolean bResume = false;
        mDownloadedBytes = 0;
		
		if (prepareTarget(directory, THREAD_DOWNLOAD_NORMAL) == false) {
			
			rtnValue = DOWNLOAD_RESULT_NOT_ENOUGH_SPACE;
			
			logStorageSpace();
			
			return rtnValue;
		}
	
		if ( CommonUtil.canDownloadOverNetwork(mContext) ) {
			
			sampleUrl = mDownloadInfo.contentKey;
			
	        try {
	        	mDownloadedBytes = 0;
				
	            // An existing file means resume: its length becomes the offset that the Range
	            // header asks from.
	            if (mTargetFile.exists()) {
	            	
	                mDownloadedBytes = mTargetFile.length();
	                bResume = true;
	            }
	            
	            // validityPeriod is used as the full expected size; if the file already holds that
	            // many bytes or more, no request is made and SUCCESS is returned.
	            if (mDownloadedBytes < mDownloadInfo.validityPeriod) {
					
	            	URL urlObj = new URL(sampleUrl);
	        		String USER_AGENT = System.getProperty("HTTPCLIENTPOOL_UA");
	        		if(sampleUrl.substring(0, "https".length()).equals("https")){
	        			mHttpsConnection = (HttpsURLConnection) urlObj.openConnection();
	        			mHttpsConnection.setRequestProperty("Connection", "close"); // To avoid : http.keepAlive
	        			
	        			// The cancel check comes after the connection object is created but before
	        			// connect(), so a cancelled task never sends its request.
	        			if (mCancelled) {
	    			 		
	    			 		throw new UserCancelException();
	    			 	}

	        			mHttpsConnection.setDoInput(true);
	        			mHttpsConnection.setConnectTimeout(TIME_OUT);
	        			mHttpsConnection.setReadTimeout(TIME_OUT);
	        			if(USER_AGENT == null)
	        				mHttpsConnection.setRequestProperty("User-Agent", "VendorApp-Android");
	        			else
	        				mHttpsConnection.setRequestProperty("User-Agent", USER_AGENT);
	        			
	        			if (bResume) {
					 		
	        				// e.g. 5,000,000 bytes on disk gives "bytes=5000000-".
	        				mHttpsConnection.setRequestProperty("Range", String.format("bytes=%s-", Long.toString(mDownloadedBytes)));
	        			}
	        			mHttpsConnection.connect();
	        			
	        			mLastModified = mHttpsConnection.getLastModified();
	                 	// For a ranged response total is the remaining length, not the full size.
	                 	total = mHttpsConnection.getContentLength();
	        			bis = new BufferedInputStream(mHttpsConnection.getInputStream(), DEFAULT_READ_BUFFER_SIZE);
	        			
	        		}else{
	        			mHttpConnection = (HttpURLConnection) urlObj.openConnection();
	        			mHttpConnection.setRequestProperty("Connection", "close"); // To avoid : http.keepAlive
	        			
	        			if (mCancelled) {
	    			 		
	    			 		throw new UserCancelException(); 
	    			 	}

	        			mHttpConnection.setDoInput(true);
	        			mHttpConnection.setConnectTimeout(TIME_OUT);
	        			mHttpConnection.setReadTimeout(TIME_OUT);
	        			if(USER_AGENT == null)
	        				mHttpConnection.setRequestProperty("User-Agent", "VendorApp-Android");
	        			else
	        				mHttpConnection.setRequestProperty("User-Agent", USER_AGENT);
	        			
	        			if (bResume) {
					 		
	        				mHttpConnection.setRequestProperty("Range", String.format("bytes=%s-", Long.toString(mDownloadedBytes)));
	        			}
	        			
	        			mHttpConnection.connect();
	        			
	        			mLastModified = mHttpConnection.getLastModified();
	                 	total = mHttpConnection.getContentLength();
	        			bis = new BufferedInputStream(mHttpConnection.getInputStream(), DEFAULT_READ_BUFFER_SIZE);
	        			
	        		}
	        		
	        		// Detects a server that ignored the Range: e.g. expecting 100 MB with 40 MB on
	        		// disk, a 100 MB body gives 40 + 100 > 100 and equals the size, so the file is
	        		// deleted and the count reset to 0.
	        		if (mDownloadedBytes > 0 && mDownloadedBytes + total > mDownloadInfo.validityPeriod &&
	        				mDownloadInfo.validityPeriod == total && mTargetFile.exists()) {
	        			
	        			// 서버가 전체 파일을 다시 보내는 경우 이전 파일을 지우고 처음부터 새로 받는다.
	        			if (!mTargetFile.delete()) {
	        				
	        				CommonUtil.logError("EGVideoAPP", "downloadMovie - mTargetFile failed to delete");
	        			}
	        			
	        			mDownloadedBytes = 0;
	        		}
	
	        		buffer = new byte[DEFAULT_READ_BUFFER_SIZE];
	        		// Opened in append mode, so new bytes follow what is on disk; after the delete
	        		// above it starts a new file.
	        		mFileOutput = new FileOutputStream(mTargetFile, true);
					mBufferedOutput = new BufferedOutputStream(mFileOutput, DEFAULT_BUFFER_SIZE);
					
					if (mCancelled) {
				 		
				 		throw new UserCancelException();
				 	}
					
					// Starting percent, e.g. 25,000,000 of 100,000,000 bytes gives 25;
					// validityPeriod is known to exceed the bytes on disk here, so it is never
					// zero.
					long percent = mDownloadedBytes * 100 / mDownloadInfo.validityPeriod;
					
					DrmManager.setPrimaryValue(DrmManager.findPrimaryIndex((int) percent));
					DrmManager.setSecondaryValue(DrmManager.findSecondaryIndex((int) percent));
					
					NotificationManager notificationMgr = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
					// Removes any earlier notification for this product before the first progress
					// update posts a new one.
					notificationMgr.cancel(mDownloadInfo.productId);
					
					notifyProgress(mDownloadedBytes,
							mDownloadInfo.validityPeriod);
					
					Intent intent = null;
					if (mDownloadInfo.validityPeriod > 0) {
						
						CommonUtil.logInfo("EGVideoDownload", "downloadMovie - Movie download start !!! - mContentFileSize = "
								+ mDownloadInfo.validityPeriod + ", orderId = " + mDownloadInfo.downloadedSize);
						
						// Each read is counted, then checked for cancel, a missing file and space
						// before it is written and flushed, so the length check below sees every
						// byte.
						while ((size = bis.read(buffer)) != -1) {
							mDownloadedBytes += size;
							if(mCancelled) {
								throw new UserCancelException();
							}
						
							if (!mTargetFile.exists()) {
								
								throw new FileNotExistException();
							}
							
							// hasEnoughSpace is asked for validityPeriod minus mDownloadedBytes,
							// the bytes still to come.
							if (!hasEnoughSpace(mDownloadedBytes)) {
								
								throw new NotEnoughSpaceException();
							}
							
							mBufferedOutput.write(buffer, 0, size);
							mBufferedOutput.flush();
							  
							if (mDownloadedBytes != 0
									&& !isFileSizeEqual(mTargetFile,
											mDownloadedBytes)) {
								
								throw new FileCorruptException("corrupt_content_file");
							}
							// 3초마다 라이선스 요청과 진행률 알림
					    	if(System.currentTimeMillis() - tmpLong > 3000 ) { // 3초
					    		// tmpLong starts at -1, so the first read always sends a license
					    		// request and a progress update.
					    		tmpLong = System.currentTimeMillis();
								Bundle bundle = new Bundle();
								bundle.putLong("order_id", mDownloadInfo.downloadedSize);
								bundle.putString("pricing_type_code", mDownloadInfo.checksum);
								bundle.putLong("current", mDownloadedBytes);
								bundle.putLong("total", mDownloadInfo.validityPeriod);
								intent = new Intent("com.samsung.everglades.REQUEST_LICENSE");
								intent.putExtras(bundle);
								
								mContext.sendBroadcast(intent);
								
								notifyProgress(mDownloadedBytes, mDownloadInfo.validityPeriod);
								mProgressSent = true;
									
								// If more bytes than expected arrive, the loop stops at the next
								// three-second tick.
								if(mDownloadedBytes > mDownloadInfo.validityPeriod){
									break;
								}
							}
						}
					}
					
					CommonUtil.logInfo("EGVideoDownload", "downloadMovie - Movie download completed !!!, downloaded size = " + mDownloadedBytes);
					notifyProgress(mDownloadedBytes, mDownloadInfo.validityPeriod);

					// e.g. a stream that ends at 60 of 100 MB gives PAUSED, which run() leaves in
					// place for a later resume.
					rtnValue = (mDownloadInfo.validityPeriod <= mDownloadedBytes) ?
							DOWNLOAD_RESULT_SUCCESS : DOWNLOAD_RESULT_PAUSED;
					
				} else {
				
					// 이미 다운로드 받은 경우라면 성공으로 리턴
					rtnValue = 0;// 성공
				}
				
	        } catch (NullPointerException e) {
	        	// The catch order puts SocketTimeoutException, MalformedURLException and
	        	// FileNotFoundException before their parent IOException, so each gets its own
	        	// label.
	        	mErrorMessage = "NullPointerException";
	        	rtnValue = DOWNLOAD_RESULT_ERROR;
	        	
	        	CommonUtil.logInfo("EGVideoDownload", "downloadMovie - NullPointerException - " + e.getMessage());
			} catch (SocketTimeoutException e) {
	        	
	        	mErrorMessage = "SocketTimeoutException";
	        	
	        	CommonUtil.logInfo("EGVideoDownload", "downloadMovie - SocketTimeoutException - " + e.getMessage());
			} catch (MalformedURLException e) {
				
				mErrorMessage = "MalformedURLException";
				rtnValue = DOWNLOAD_RESULT_ERROR;
				
				CommonUtil.logInfo("EGVideoDownload", "downloadMovie - MalformedURLException - " + e.getMessage());
			} catch (FileNotFoundException e) {
				
				mErrorMessage = "FileNotFoundException";
				
				CommonUtil.logInfo("EGVideoDownload", "downloadMovie - FileNotFoundException - " + e.getMessage());
				
				// 읽기 전용 파일 시스템이 아닌 경우에만 오류로 처리 (읽기 전용이면 일시 정지)
				if (!e.toString().contains("Read-only file system")) {
					
					rtnValue = DOWNLOAD_RESULT_ERROR;
				}
				
			} catch (IOException e) {
				
				mErrorMessage = "IOException";
	        	
				CommonUtil.logInfo("EGVideoDownload", "downloadMovie - IOException - " + e.getMessage());
				
			} catch (FileCorruptException e) {
				
				mErrorMessage = "corrupt_content_file";
				// Corrupt, missing-file and reasoned-cancel failures set result code 2, readable
				// through getResultCode.
				mResultCode = 2;
				rtnValue = DOWNLOAD_RESULT_ERROR;
				
				CommonUtil.logInfo("EGVideoDownload", "downloadMovie - FileCorruptException - " + e.getMessage());
			} catch (UserCancelException e) {
				
				CommonUtil.logInfo("EGVideoDownload", "downloadMovie - UserCancelException - " + e.getMessage());
				if (e.reason != null) {
			 		
			 		mErrorMessage = e.reason;
			 		mResultCode = 2;
			 	}
				rtnValue = DOWNLOAD_RESULT_ERROR;
			 	
			} catch (FileNotExistException e) {
				
				CommonUtil.logInfo("EGVideoDownload", "downloadMovie - DownloadFileNotExistException - " + e.getMessage());
				
				mErrorMessage = "DownloadFileNotExistException";
				mResultCode = 2;
				rtnValue = DOWNLOAD_RESULT_ERROR;
			}  catch (NotEnoughSpaceException e) {
				
				CommonUtil.logInfo("EGVideoDownload", "downloadMovie - NotEnoughSpaceException - " + e.getMessage());
				
				logStorageSpace();
				
				rtnValue = DOWNLOAD_RESULT_NOT_ENOUGH_SPACE;
				
			} catch (Exception e) {
				CommonUtil.logInfo("EGVideoDownload", "downloadMovie - Exception - " + e.getMessage());
				
				mErrorMessage = "Exception";
				rtnValue = DOWNLOAD_RESULT_ERROR;
				
			} finally {
				
				// Closes the streams, which writes any buffered bytes, and nulls the fields; then
				// closes the input and disconnects the shared connection.
				if (null != mBufferedOutput) {
					
					try {
						mBufferedOutput.close();
					} catch (IOException e) {
						
						e.printStackTrace();
					}
					mBufferedOutput = null;
				}
				
				if (null != mFileOutput) {
					
					try {
						mFileOutput.close();
					} catch (IOException e) {
						
						e.printStackTrace();
					}
					mFileOutput = null;
				}
				
				if (null != bis) {
					
					try {
						bis.close();
					} catch (IOException e1) {
						
						e1.printStackTrace();
					}
				}
				if(mHttpsConnection != null){
					mHttpsConnection.disconnect();
					mHttpsConnection = null;
				}
				if(mHttpConnection != null) {
					mHttpConnection.disconnect();
					mHttpConnection = null;
				}
				
			}
		} else {
		
			// 네트워크 연결이 되어있지 않은 경우 오류로 처리함
			rtnValue = DOWNLOAD_RESULT_ERROR;
		}
		
		return rtnValue;
	}
	
	/**
	 * Chooses the target file for the fetch type, sets mTargetFile (and mCaptionFile for
	 * captions), then checks space for validityPeriod minus the main file's current length. For a
	 * caption with no file name it returns true at once and leaves mTargetFile as it was.
	 */
	private boolean prepareTarget(File directory, int threadType) {
		
		
		boolean rtnValue = true;
		
		String targetFileName = mFileName;
		if (threadType == THREAD_DOWNLOAD_NORMAL) {
			
			targetFileName = mFileName;
		} else if (threadType == THREAD_DOWNLOAD_TRAILER) {
			
			targetFileName = mFileName + ".index";
		} else if (threadType == THREAD_DOWNLOAD_CAPTION) {
			
			if (mCaptionFileName != null
			&& mCaptionFileName.length() > 0) {
				
				targetFileName = mCaptionFileName;
				mCaptionFile = new File(directory, targetFileName);
			} else {
				
				
				return rtnValue;
			}
		}
		
		// Assigned before the space check, so mTargetFile points at the new file even when false
		// is returned.
		mTargetFile = new File(directory, targetFileName);
		
		File temp = new File(directory, mFileName);
		long free = 0;
		if (temp != null && temp.exists()) {
			
			// Despite its name, free holds the main file's existing length, e.g. 100 MB expected
			// with 30 MB on disk asks for 70 MB.
			free = temp.length();
		}
		
		boolean bExternal = false;
		if (mStorage == null
		|| mStorage.equals("0")) {
			
			// 내장메모리
		} else {
			
			// 외장메모리
			bExternal  = true;
		}
		
		// Index 1 is used when the cached storage choice is set to anything but "0", index 0
		// otherwise.
		rtnValue = CommonUtil.hasAvailableSpace(bExternal ? 1 : 0, mDownloadInfo.validityPeriod - free);
		
		return rtnValue;		
	}
	
	/**
	 * 다운로드 도중 해당 파일을 저장할 공간이 있는지 확인한다.
	 * @param pos 현재까지 다운로드된 크기
	 * @return true : 용량이 넉넉함, false : 용량이 부족함.  
	 */
	private boolean hasEnoughSpace(long pos) {
		
		boolean rtnValue = true;
		
		boolean bExternal = false;
		if (mStorage == null
		|| mStorage.equals("0")) {
			
			// 내장메모리
		} else {
			
			// 외장메모리
			bExternal  = true;
		}
		
		rtnValue = CommonUtil.hasAvailableSpace(bExternal ? 1 : 0, mDownloadInfo.validityPeriod - pos);
		
		return rtnValue;		
	}
	
	private void logStorageSpace() {
		
		// Logs the free space of storage 0, and of storage 1 too when the mount status is 2 or
		// more.
		CommonUtil.logInfo("EGVideoDownload", "printStorageSpaceLog : primary storage space = " + CommonUtil.getAvailableSpaceMB(0) + " MB");
        if (CommonUtil.checkSDCardMountStatus() >= 2) {
        	CommonUtil.logInfo("EGVideoDownload", "printStorageSpaceLog : secondary storage space = " + CommonUtil.getAvailableSpaceMB(1) + " MB");
        }
	}
	
	/**
	 * 다운로드 진행률을 Provider에 표시하기위해 상태 변경을 알린다.
	 */
	private void notifyProgress(long current, long total) {
		
		int progress = (int) (current * 100 / total);
		Bundle bo = new Bundle();
		
		bo.putInt("id", mDownloadInfo.productId);
		bo.putLong("current", current);
		bo.putLong("total", total);
		bo.putInt("PROGRESS", progress);
		
		bo.putString("com.samsung.videohub.download.attr_type", mDownloadInfo.videoAttrTypeCode);
		bo.putString("com.samsung.mediahub.ics.download.attr_type", mDownloadInfo.videoAttrTypeCode);
		
		bo.putBoolean("is_everglades", true);
		
		// 다운로드 진행 상태를 DB에 저장
		LibraryDatabase db = LibraryDatabase.getInstance(mContext);
		ContentValues values = new ContentValues();
		// The where clause is built from the numeric productId, so it matches only that product's
		// row.
		String whereClause = "product_id=" + mDownloadInfo.productId;
		
		values.put("current_download_size", current);
		values.put("file_status", "Downloading");
		values.put("download_status", 0);
		// Records the current target file as the row's data path; in downloadMovie that is the
		// main file.
		values.put("_data", mTargetFile.getAbsolutePath());
		values.put("video_attr_type_code_2", mDownloadInfo.videoAttrTypeCode);
		
		// Attribute codes "00" and "01" are stored as "01"; every other code is stored as "02".
		if ("00".equals(mDownloadInfo.videoAttrTypeCode)
		|| "01".equals(mDownloadInfo.videoAttrTypeCode)) {
			
			values.put("video_attr_type_code", "01");
		} else {
			
			values.put("video_attr_type_code", "02");
		}
		
		db.updateLibraryWhere(values, whereClause);
		// Tells observers of the provider's base URI that library data changed, so they reload.
		mContext.getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
		
		// Progress 진행을 Broadcast로 알림
		Intent intent = new Intent("com.samsung.videohub.download.ACTION_DOWNLOADING_STATE");
		intent.putExtras(bo);
		mContext.sendBroadcast(intent);
		
		
		// The same bundle is broadcast under a second action, so listeners of either action get
		// identical extras.
		Intent iDownload = new Intent("com.samsung.mediahub.ics.download.ACTION_DOWNLOADING_STATE");
		iDownload.putExtras(bo);
		mContext.sendBroadcast(iDownload);
		
		updateNotification(progress, current, total);
	}
	
	/**
	 * Below 100 it posts an ongoing progress notification; at 100 it cancels and re-posts under
	 * the same productId as a completed notice that clears when tapped.
	 */
	private void updateNotification(int progress, long current, long total) {
		
		NotificationManager nm =
			(NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		
		if (mNotification == null) {
			
			mNotification = new Notification();
			// On API 26 and later the plain Notification is replaced by one bound to the
			// "download" channel.
			if (Build.VERSION.SDK_INT >= 26) mNotification = newChannelNotification(mContext);
		}
		
		RemoteViews cv = buildNotificationViews();
		
		if (progress < 100) {
			// 다운로드 진행 중 일경우 Notification에 다운로드 정보 처리 및 표시
			
			mNotification.icon = R.drawable.stat_sys_downloading;
			mNotification.iconLevel = 1;

			Intent intent = new Intent(mContext, NotificationDummy.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.putExtra("fromNotification", true);
			intent.putExtra("product_id", mDownloadInfo.productId);
			intent.putExtra("product_title", mDownloadInfo.productName);
			intent.putExtra("download_status_notification", 0);
			intent.putExtra("product_type", mDownloadInfo.sourceUrl);
			
			// Using productId as the request code gives each product its own PendingIntent, and
			// FLAG_UPDATE_CURRENT refreshes its extras on every update.
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, mDownloadInfo.productId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			
			String sCurrent = CommonUtil.formatFileSize(mContext, current);
			String sTotal = CommonUtil.formatFileSize(mContext, total);
			
			cv.setImageViewResource(R.id.iv_thumbnail, R.drawable.stat_sys_download_anim0);
			cv.setProgressBar(R.id.pb_notifi_download, 100, progress, false);
			cv.setTextViewText(R.id.tv_notifi_download_status, sCurrent + " / " + sTotal);
			cv.setTextViewText(R.id.tv_notifi_download_percent, String.format("%d", progress) + "%");
			
			cv.setViewVisibility(R.id.tv_complete_time, View.GONE);
			cv.setViewVisibility(R.id.tv_notifi_download_percent, View.VISIBLE);
			
			mNotification.tickerText = mContext.getText(R.string.app_name);
			mNotification.contentView = cv;
			mNotification.contentIntent = pendingIntent;
			// The |= keeps flags already on the reused notification while adding the ongoing flag.
			mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
			mNotification.tickerText = null;
			
			nm.notify(mDownloadInfo.productId, mNotification);
		} else {
			// 다운로드 완료 되었을경우 Notification에 다운로드 정보 처리 및 표시
			
			mNotification.icon = R.drawable.stat_notify_samsung_video;
			mNotification.iconLevel = 0;		
			
			// Cancelling first makes the completed notice a fresh post rather than an update of
			// the ongoing one.
			nm.cancel(mDownloadInfo.productId);
			
			Intent intent = new Intent(mContext, NotificationDummy.class);
			
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			
			intent.putExtra("fromNotification", true);
			intent.putExtra("download_finish", true);
			
			intent.putExtra("parent_product_id", mDownloadInfo.resolution);

			intent.putExtra("product_id", mDownloadInfo.productId);
			intent.putExtra("product_title", mDownloadInfo.productName);
			intent.putExtra("video_attr_type_code", mDownloadInfo.videoAttrTypeCode);
			
			intent.putExtra("order_id", mDownloadInfo.downloadedSize);
			intent.putExtra("order_item_id", mDownloadInfo.totalSize);
			intent.putExtra("pricing_type_code", mDownloadInfo.checksum);
			
			intent.putExtra("parent_product_id", mDownloadInfo.resolution);
			
			intent.putExtra("download_status_notification", 3);
			intent.putExtra("genre", mDownloadInfo.licenseUrl);
			
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(), mDownloadInfo.productId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			
			cv.setImageViewResource(R.id.iv_thumbnail, R.drawable.stat_notify_samsung_video);
			cv.setViewVisibility(R.id.tv_notifi_download_status, View.GONE);
			
			cv.setViewVisibility(R.id.tv_complete_msg, View.VISIBLE);
			cv.setTextViewText(R.id.tv_complete_msg, mContext.getText(R.string.download_successful));
			
			cv.setViewVisibility(R.id.tv_complete_time, View.VISIBLE);
			cv.setTextViewText(R.id.tv_complete_time, CommonUtil.getCurrentTime());
			cv.setViewVisibility(R.id.tv_notifi_download_percent, View.GONE);
			
            cv.setViewVisibility(R.id.pb_notifi_download, View.GONE);
			cv.setProgressBar(R.id.pb_notifi_download, 100, 100, false);
			
			mNotification.tickerText = mContext.getText(R.string.app_name);
			mNotification.contentView = cv;
			mNotification.contentIntent = pendingIntent;
			// Plain assignment replaces all flags, dropping the ongoing flag so the completed
			// notice can be dismissed.
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			mNotification.tickerText = null;
			
			nm.notify(mDownloadInfo.productId, mNotification);			
			
		}
	}
	
	/** A notification on the download channel (both generations' downloads), which Android 8+ needs to show it. */
	public static Notification newChannelNotification(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Called for every new notification; re-creating an existing channel id does not add a
		// second channel.
		nm.createNotificationChannel(new NotificationChannel("download", context.getText(R.string.downloading), NotificationManager.IMPORTANCE_LOW));
		return new Notification.Builder(context, "download").build();
	}

	/**
	 * Builds fresh views on each update with the title and an empty bar; updateNotification then
	 * fills in the state-specific parts.
	 */
	private RemoteViews buildNotificationViews() {
		
		RemoteViews cv = new RemoteViews(mContext.getPackageName(), R.layout.notification);
			
		cv.setImageViewResource(R.id.iv_thumbnail, R.drawable.stat_notify_samsung_video);
		cv.setTextViewText(R.id.tv_notifi_title, mDownloadInfo.productName);
		
		
		cv.setProgressBar(R.id.pb_notifi_download, 100, 0, false);
				
		return cv;
	}	
	
	public long getDownloadedBytes() {
		
		// When there is no count yet, it falls back to the length of the main file, provided the
		// directory and file name are known, e.g. to show progress for a task that has not run.
		if (mDownloadedBytes == 0
		&& mDirectory != null
		&& mFileName != null) {

			File targetFile = new File(mDirectory, mFileName);
			if (targetFile.exists()) {

				mDownloadedBytes = targetFile.length();
			}
		}
		
		return mDownloadedBytes;
	}
	
	public File getTargetFile() {
		
		// Returns the file prepareTarget chose last, which is the caption, the ".index" sample or
		// the main file, depending on the most recent fetch.
		return mTargetFile;
	}
	
	public File getCaptionFile() {
		
		return mCaptionFile;
	}
}
