/*
 * Loads images into ImageViews from a file cache on external storage and downloads them on a cache
 * miss. display maps the URL to a cache file through getCachePath; a file that exists is decoded
 * and applied at once, otherwise a placeholder is applied and an ImageLoadTask fetches the file in
 * the background through downloadDrawable, then applies it on the UI thread. Each view carries two
 * tags, the URL it last asked for and its running task, so stale results are dropped and
 * superseded downloads cancelled. Type 3 images use a separate rating directory and get different
 * treatment in applyDrawable. Helpers also read cached bytes or bitmaps and prune or clear the
 * general directory.
 */
package com.samsung.videohub.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.samsung.videohub.R;
import com.samsung.videohub.ResultCodes;
import com.samsung.videohub.common.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads and cache the image
 */
public class ImageCache {
	public static final String CACHE_DIR = Environment.getExternalStorageDirectory() + "/.samsungvideohub/cache/";
	/**
	 * The rating directory is a subdirectory of the general cache directory.
	 */
	public static final String RATING_CACHE_DIR = Environment.getExternalStorageDirectory() + "/.samsungvideohub/cache/rating/";
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile ImageCache instance = null;
	private Context context;

	private ImageCache(Context context) {
		this.context = context;
	}

	/**
	 * Only the context given on the first call, or the first call after resetInstance, is kept;
	 * contexts passed on later calls are ignored.
	 */
	public static ImageCache getInstance(Context context) {
		if(instance == null) {
			synchronized(ImageCache.class) {
				if(instance == null) {
					instance = new ImageCache(context);
				}
			}
		}

		return instance;
	}

	/**
	 * try to load and display a drawable image to the image view. If something went wrong, use a default image instead in the same thread.
	 */
	public void display(String url, ImageView imageView, int imageType, int defaultType) {
		// A null URL goes straight to the placeholder branch of applyDrawable, and the view's URL
		// tag is left as it was.
		if(url == null) {
			applyDrawable(null, imageView, imageType, defaultType);
		}
		else {
			// The requested URL is stored on the view before any loading, so
			// ImageLoadTask.applyResult can tell whether the view has since been asked for another
			// image, for example after being reused for another row.
			imageView.setTag(299999999, url);
			String filePath = getCachePath(url, imageType);
			File file = new File(filePath);
			if(!file.exists()) {
				this.loadAsync(url, filePath, imageView, imageType, defaultType);
			}
			else {
				// A cache hit is decoded synchronously on the caller's thread.
				Drawable d = Drawable.createFromPath(filePath);
				applyDrawable(d, imageView, imageType, defaultType);
			}
		}
	}

	/**
	 * Shows the placeholder first, then keeps at most one running download per view. A new task
	 * starts when the view has none or its last one finished. A running task for another URL is
	 * cancelled and replaced. A running task for the same URL is left alone, and nothing new
	 * starts.
	 */
	private void loadAsync(String url, String filePath, ImageView imageView, int imageType, int defaultType) {
		applyDrawable(null, imageView, imageType, defaultType);

		// Tag key 300000000 holds the view's current task, and tag key 299999999 holds its
		// requested URL.
		ImageLoadTask currentTask = (ImageLoadTask) imageView.getTag(300000000);
		if(currentTask == null || currentTask.getStatus() == AsyncTask.Status.FINISHED) {
			ImageLoadTask itask = new ImageLoadTask(url, filePath, imageView, imageType, defaultType);
			imageView.setTag(300000000, itask);
			itask.execute(new Void[0]);
		}
		else if(!url.equals(currentTask.url)) {
			currentTask.cancel(true);
			ImageLoadTask itask = new ImageLoadTask(url, filePath, imageView, imageType, defaultType);
			imageView.setTag(300000000, itask);
			itask.execute(new Void[0]);
		}
	}

	/**
	 * Asynchronously load a drawable image from cache/Network and display it.
	 */
	class ImageLoadTask extends AsyncTask<Void, Void, Drawable> {    
		private int imageType = -1;
		private int defaultType = -1;
		private String url = null;
		private String filePath = null;
		private ImageView imageView = null;    

		public ImageLoadTask(String url, String filePath, ImageView imageView, int imageType, int defaultType) {
			this.url = url;
			this.imageType = imageType;
			this.defaultType = defaultType;
			this.imageView = imageView;
			this.filePath = filePath;
		}

		@Override
		protected Drawable doInBackground(Void... params) {
			// Runs off the UI thread, so the blocking download in loadDrawable never stalls the
			// UI.
			return loadDrawable();
		}  

		@Override
		protected void onPostExecute(Drawable result) {
			// Runs on the UI thread, where touching the ImageView is allowed.
			applyResult(result);
		}  

		/**
		 * Loads drawable from cache. If cache miss, tries to download and cache it.
		 */
		protected Drawable loadDrawable() {
			Drawable drawable = null;

			// On success tryDownload leaves the image at filePath, and the drawable is decoded
			// from that file here.
			boolean hasCached = ImageCache.this.tryDownload(url, filePath, imageType);
			if(hasCached == true) {
				drawable = Drawable.createFromPath(filePath);
			}

			return drawable;
		}

		protected void applyResult(Drawable result) {
			// A cancelled task's result is treated as missing, so the placeholder path is taken.
			if(isCancelled()) {
				result = null;
			}

			// The result is applied only if the view's URL tag still equals this task's URL; an
			// image that arrives after the view was rebound to another URL is dropped.
			String tag = (String) imageView.getTag(299999999);
			if(tag != null && url != null && tag.equals(url)) {
				ImageCache.this.applyDrawable(result, imageView, imageType, defaultType);
			}

		}
	}

	/**
	 * Decodes a cached image, looking first in the general cache and then in the rating cache.
	 * @param url the cached file url
	 * @return null if the image is in neither cache
	 */
	public Bitmap getCachedBitmap(String url) {
		// Type 2 selects the general directory and type 3 the rating one, because getCachePath
		// treats every type other than 3 alike.
		String path = getCachePath(url, 2);
		if(!new File(path).exists()) {
			path = getCachePath(url, 3);
			if(!new File(path).exists()) {
				return null;
			}
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Marks the decoded pixels as purgeable so the system may reclaim their memory.
		options.inPurgeable = true;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Load a cache file to byte array
	 * @param url the cached file url
	 * @return null means something went wrong while loading cache file
	 * @throws IOException exception while loading file
	 */
	public byte[] readCacheFile(String url) throws IOException {
		byte[] data = null;
		// Only the general cache is read, since type 2 maps to CACHE_DIR.
		String path = getCachePath(url, 2);

		File file = new File(path);
		// A missing file is logged and null is returned instead of an exception.
		if(file.exists() == false) {
			CommonUtil.logError("EGVideoAPP", "Cached file not exist.");
		}
		else {
			FileInputStream fis = null;
			ByteArrayOutputStream bos = null;
			// a missing file is logged as a load failure first and then as not found
			try {
				try {
					fis = new FileInputStream(file);
					bos = new ByteArrayOutputStream(1024);
					byte[] buf = new byte[1024];
					int readSize = 0;
					// read returns -1 at end of stream, which ends the copy loop.
					while((readSize = fis.read(buf)) >= 0) {
						bos.write(buf, 0, readSize);
					}

					data = bos.toByteArray();
				}

				catch(IOException ie) {
					CommonUtil.logError("EGVideoAPP", "Failed to load File");
					throw (ie);
				}

				finally {
					if(bos != null) {
						try {
							bos.close();
						}

						catch(IOException e) {
							CommonUtil.logError("EGVideoAPP", "Failed to close ByteArrayOutputStream", e);
						}
					}

					if(fis != null) {
						try {
							fis.close();
						}

						catch(IOException e) {
							CommonUtil.logError("EGVideoAPP", "Failed to close FileInputStream", e);
						}
					}
				}
			}

			catch(FileNotFoundException fe) {
				CommonUtil.logError("EGVideoAPP", "Failed to load File. File not found");
				throw (fe);
			}
		}

		return data;
	}

	/**
	 * Apply a drawable image to image view
	 * 
	 * @param result
	 * @param imageView
	 * @param imageType
	 * @param defaultType, if result is null, use default image type
	 */
	public void applyDrawable(Drawable result, ImageView imageView, int imageType, int defaultType) {
		// A non-null drawable is shown and the view is tagged "Y" under
		// ResultCodes.requestCodeFirst. A null one shows a default image picked by defaultType, or
		// hides the view for rating images, and it clears that tag. A null view makes the call do
		// nothing.
		if(imageView != null) {
			if(result != null) {
				if (imageType == 3) {
					// Rating images are cast to BitmapDrawable; their target density comes from
					// the rating_image_scale dimension, which sets the size they are drawn at.
					BitmapDrawable bd = (BitmapDrawable)result;
					int targetDensity = context.getResources().getDimensionPixelSize(R.dimen.rating_image_scale);
					bd.setTargetDensity(targetDensity);
				}
				imageView.setImageDrawable(result);
				imageView.setTag(ResultCodes.requestCodeFirst, "Y");
				if (imageType == 3) {
					imageView.setVisibility(View.VISIBLE);
				}
			}
			else {
				//don't apply default image for rating image.
				//TODO need check banner and detail image ?
				if(imageType != 3) {
					// defaultType 5 picks a banner placeholder by orientation, 0 and 1 the list
					// placeholder, 3 and 4 the detail one; any other value leaves result null, so
					// the view's image is cleared.
					switch(defaultType) {
					case 5:
						if(CommonUtil.isLandscape(context)) {
							result = context.getResources().getDrawable(R.drawable.banner_default_landscape_video);
						}
						else {
							result = context.getResources().getDrawable(R.drawable.banner_default_video);
						}
						break;
					case 0:
					case 1:
						result = context.getResources().getDrawable(R.drawable.list_default_video);
						break;
					case 3:
					case 4:
						result = context.getResources().getDrawable(R.drawable.detail_default_video);
						break;
					}

					imageView.setImageDrawable(result);
				}
				else {
					imageView.setVisibility(View.GONE);
				}
				imageView.setTag(ResultCodes.requestCodeFirst, null);
			}
		}
	}

	/**
	 * Returns the cached drawable if the file already exists; otherwise it opens the URL, streams
	 * the body into the file and decodes it. Returns null for a null or malformed URL or on an I/O
	 * error; in that case the partly written file is deleted so a later call downloads again. Does
	 * blocking network I/O, which is why ImageLoadTask calls it from its background thread.
	 */
	public Drawable downloadDrawable(String url, String filePath, int imageType) {
		if(url == null) {
			return null;
		}

		Drawable result = null;
		// A null filePath is derived from the URL by the same rules display uses.
		if(filePath == null) {
			filePath = getCachePath(url, imageType);
		}

		File file = new File(filePath);
		if(file.exists()) {
			result = Drawable.createFromPath(filePath);
			return result;
		}

		File dir = null;
		if (imageType == 3) {
			dir = new File(RATING_CACHE_DIR);
		} else {
			dir = new File(CACHE_DIR);
		}

		// The matching directory is created on demand before the file is opened for writing.
		if(dir.exists() == false) {
			dir.mkdirs();
		}

		URL iconURL = null;
		try {
			iconURL = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}

		final int IO_BUFFER_SIZE = 1024;
		FileOutputStream bos = null;
		InputStream is = null;
		URLConnection conn = null;

		try	{
			conn = iconURL.openConnection();
			conn.connect();

			is = conn.getInputStream();
			bos = new FileOutputStream(file);

			int bytesRead = -1;
			byte[] buffer = new byte[IO_BUFFER_SIZE];
			while((bytesRead = is.read(buffer)) > 0){
				bos.write(buffer, 0, bytesRead);
			}	

			// Closed here so the whole body is on disk before decoding; the finally block closes
			// it again, which FileOutputStream tolerates.
			bos.flush();
			bos.close();

			result = Drawable.createFromPath(filePath);
		}

		catch(FileNotFoundException fne){
			fne.printStackTrace();
			file.delete();
			result = null;
		}

		catch(IOException ie)	{
			ie.printStackTrace();
			file.delete();
			result = null;
		}

		finally {
			if(is != null) {
				try {
					is.close();
				}
				catch(IOException e) {
					e.printStackTrace();
				}
			}
			if(bos != null) {
				try {
					bos.close();
				}
				catch(IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	private boolean tryDownload(String url, String filePath, int imageType) {
		Drawable result = downloadDrawable(url, filePath, imageType);
		return (result != null);
	}

	/**
	 * Names the cache file after the URL's last path segment alone, so URLs sharing that segment
	 * share one file, and the query string plays no part. Example: type 2 and a URL whose path
	 * ends in /img/a.jpg give CACHE_DIR + "a.jpg". Returns an empty string for a null URL or when
	 * the result resolves outside the base directory.
	 */
	public static String getCachePath(String url, int imageType) {
		String sCacheFile = "";

		if(url != null) {
			Uri uri = Uri.parse(url);
			String last = uri.getLastPathSegment();
			String baseDir;
			if (imageType == 3) {
				baseDir = RATING_CACHE_DIR;
			} else {
				baseDir = CACHE_DIR;
			}
			sCacheFile = baseDir + last;
			if (!isInsideDir(baseDir, sCacheFile)) {
				sCacheFile = "";
			}
		}

		return sCacheFile;
	}

	/**
	 * Compares canonical paths, so "." and ".." segments and symbolic links are resolved first; a
	 * last segment of ".." therefore fails. Adding the separator keeps a sibling such as "cache2"
	 * from matching "cache". Any I/O error counts as outside.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Deletes the direct entries of the general cache directory, or creates the directory if it is
	 * absent; failed deletions are not reported.
	 */
	public void clearCache() {
		File dir = new File(CACHE_DIR);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		else {
			File[] files = dir.listFiles();
			if(files != null) {
				for(File file : files) {
					file.delete();
				}
			}
		}
	}

	/**
	 * check cache image and expired
	 * Cache images are deleted for which is expired.
	 */
	public static boolean removeExpiredFiles() {
		// Returns true only when the directory existed and could be listed; inside it, files last
		// modified at least 432000000 ms before now are deleted.
		boolean ret = false;
		File dir = new File(CACHE_DIR);

		if(!dir.exists()) {
			dir.mkdirs();
		}
		else {
			File[] files = dir.listFiles();
			if(files != null) {
				long today = System.currentTimeMillis();

				for(File file : files) {
					long gap = today - file.lastModified();

					if(gap >= 432000000L) {
						file.delete();
					}
				}
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * The next getInstance call builds a fresh instance with the context it is then given.
	 */
	public static void resetInstance() {
		instance = null;
	}
}
