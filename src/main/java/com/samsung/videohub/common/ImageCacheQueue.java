/*
 * Queues thumbnail requests by integer id for one daemon worker thread. The worker takes each
 * request, gets the image bytes from ImageCache's file cache or by downloading and compressing the
 * image, and writes them to LibraryDatabase with updateThumbnail. pendingRequests stops an id from
 * being queued again until its batch is flushed. Flushing removes finished ids and notifies the
 * content provider URI. The worker stops when the network drops, and the next requestImage call
 * starts a new one.
 */
package com.samsung.videohub.common;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.samsung.videohub.VHContentPorvider;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.common.image.ImageCache;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class ImageCacheQueue extends ContextWrapper {

	
	
	/**
	 * When the loop ends, running is set to false, so isWorking reports false and requestImage
	 * starts a replacement worker.
	 */
	class WorkerThread extends Thread {

		public boolean running = true;
		
		public WorkerThread() {
			running = true;
		}
		
		public void run() {
			while (running && CommonUtil.isNetworkConnected(getApplicationContext())) {
				
				// take() blocks on an empty queue; the interrupt from stopWorker ends the wait so
				// the loop can see the cleared flag.
				processNext();
			}
			running = false;
		}
		
		public void requestStop() {
			running = false;
		}
		
		public boolean isRunning() {
			return running;
		}

	}

	/**
	 * volatile so the double-checked lock in getInstance sees a fully built instance.
	 */
	private static volatile ImageCacheQueue instance = null;
	
	private LinkedBlockingQueue requestQueue = null;
	private HashMap pendingRequests = null;
	private ArrayList finishedIds = null;
	private LibraryDatabase cacheStore = null;
	
	private WorkerThread worker = null;
	/**
	 * Successfully cached images since the last flush; finishedIds also holds ids that failed.
	 */
	private int pendingCount = 0;
	
	public static ImageCacheQueue getInstance(Context context) {
		if (instance == null) {
			
			synchronized (ServiceSettings.class) {
				if (instance == null) {
					instance = new ImageCacheQueue(context);
				}
			}
		}
		
		return instance;
	}
	
	public ImageCacheQueue(Context base) {
		super(base);
		
		requestQueue = new LinkedBlockingQueue();
		pendingRequests = new HashMap();
		finishedIds = new ArrayList();
		cacheStore = LibraryDatabase.getInstance(this);
		
		pendingCount = 0;

	}
	
	/**
	 * Any running worker is asked to stop and interrupted before the new one is created; the old
	 * thread may still finish the item it holds.
	 */
	public void start() {

		if (isWorking()) {
			stopWorker();
		}
		
		try {
			worker = new WorkerThread();
			worker.setDaemon(true);
			worker.start();
		} catch (Exception e) {
			CommonUtil.logError("EGVideoAPP", "Create request thread fail");
			e.printStackTrace();
		}

	}
	
	public void stopWorker() {
		if (worker != null) {
			worker.requestStop();
			worker.interrupt();
			worker = null;
		}
		
	}
	
	public void release() {
		stopWorker();
		instance = null;
	}
	
	public boolean isWorking() {
		
		return (worker == null ? false : worker.isRunning());
		
	}
	
	/**
	 * synchronized so the check and insert into pendingRequests cannot interleave with
	 * removeRequest. An id that is already pending is ignored even if the url differs:
	 * requestImage(5, "a.jpg") followed by requestImage(5, "b.png") before a flush keeps only the
	 * first.
	 */
	public synchronized void requestImage(int id, String url) {
		
		if (!isWorking()) {
			start();
		}
		
		if (!pendingRequests.containsKey(id)) {
			try {
				CommonStructure.SegmentInfo info = new CommonStructure.SegmentInfo();
				info.id = id;
				info.url = url;
				pendingRequests.put(info.id, info);
				requestQueue.put(info);			
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		
		}
	}
	
	synchronized void removeRequest(int id) {
		pendingRequests.remove(id);
	}
	
	/**
	 * Failed items are still recorded in finishedIds, so their ids leave pendingRequests and can
	 * be requested again. A flush happens after 6 successes or when the queue is empty. Example:
	 * with 10 successful requests queued, the first flush comes after the 6th and the second after
	 * the 10th.
	 */
	private void processNext() {

		CommonStructure.SegmentInfo info;
		boolean cached = false;
		try {
			info = (CommonStructure.SegmentInfo)requestQueue.take();
		} catch (InterruptedException e) {
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		if (info != null) {
			cached = decodeAndStore(info);
			finishedIds.add(info.id);
			
			if (cached) {
				pendingCount++;
			}

		}
		
		if (pendingCount >= 6 
				|| requestQueue.size() <= 0) {

			for (int i = 0; i < finishedIds.size(); i++) {
				removeRequest((Integer)finishedIds.get(i));
			}

			// Notify observers of the content provider
			getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
			
			pendingCount = 0;
			finishedIds.clear();
		}

		
	}
	
	/**
	 * Returns false for a null or empty url, a null or non-bitmap drawable, a recycled bitmap or
	 * any exception. Bytes found in the file cache are stored unchanged. A downloaded image is
	 * compressed at quality 100, as JPEG only when the text after the last '.' is exactly "jpg" or
	 * "JPG": "a.jpeg" and a url with no dot both become PNG.
	 */
	private boolean decodeAndStore(CommonStructure.SegmentInfo info) {
		if (info == null || info.url == null || info.url.length() <= 0) {
			return false;
		}
		
		boolean result = false;
        
        byte returnArray[];
        
        ImageCache imageCache = ImageCache.getInstance(getApplicationContext());
        
        try {
        	byte[] cachedImage = imageCache.readCacheFile(info.url);
        	if (cachedImage != null) {
        		cacheStore.updateThumbnail(info.id, cachedImage);
        		result = true;
        	} else {
                Drawable drawable;
                
        		try {
        			drawable = imageCache.downloadDrawable(info.url, null, info.imageType);
        			
        			if (drawable == null) {
        				return false;
        			}
        		} catch (Exception e) {
        			e.printStackTrace();
        			return false;
        		}
        		
        		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        		
        		if (bitmap.isRecycled()) return false;
        		
            	ByteArrayOutputStream stream = new ByteArrayOutputStream();
            	String extractExt = info.url.substring(info.url.lastIndexOf('.') + 1);
            	if (extractExt.equals("jpg") || extractExt.equals("JPG")) {
            		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            	} else {
            		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            	}

                returnArray = stream.toByteArray();

        		cacheStore.updateThumbnail(info.id, returnArray);
            	
        		result = true;
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        	return false;
        }
		
        
		return result;
		
	}
	
}
