/*
 * Fills a string list from the cached results of one request, then drains it on two threads. Each
 * thread takes the oldest entry, skips it if DrawableLoader already has it, and otherwise asks
 * DrawableLoader to store it under the request id and handler. The constructor fills the list
 * before start() launches the threads, and release() may run from another thread at any time. It
 * empties and nulls the shared volatile list, and each thread checks for that after each step and
 * then posts a finish message to the handler.
 */
package com.samsung.videohub.contentProvider;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.image.loader.DrawableLoader;
import com.image.loader.StringLruCache;
import com.samsung.videohub.common.CommonStructure;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Downloads and caches the entries of a request on two background threads.
 * If the pending list is released while they run, the handler is told that the request is finished.
 */
public class ContentLoader {

    /**
     * Shared by both worker threads and set to null by release(); volatile so the worker threads
     * see that null.
     */
    private volatile StringLruCache pending = new StringLruCache();

    /**
     * A cached entry, or one whose store call returns true, is forgotten, while a false store
     * result touches it instead. The loop ends without any message once evictOldest returns null.
     */
    Runnable loaderTask = new Runnable() {
        public void run() {
            if (null == pending) return;
            String item = pending.evictOldest();
            while (null != item) {
                if ( null==pending ) {
                    notifyFinished(-1);
                    return;
                }

                if (DrawableLoader.getInstance().isCached(item)) {
                    if ( null==pending ) {
                        notifyFinished(-1);
                        return;
                    } else {
                        pending.forget(item);
                    }
                } else {
                    try {
                        // The request id and handler go with each store call.
                        if (DrawableLoader.getInstance().store(item, requestId, handler)) {
                            if ( null==pending ) {
                                notifyFinished(-1);
                                return;
                            } else {
                                pending.forget(item);
                            }
                        } else {
                            if ( null==pending ) {
                                notifyFinished(-1);
                                return;
                            } else {
                                pending.touch(item);
                            }
                        }
                    } catch (IOException e) {
                        // An IOException ends this thread at once, and no finish message is sent.
                        e.printStackTrace();
                        return;
                    } catch (Exception e) {
                        // Any other exception is printed and the loop goes on to the next entry.
                        e.printStackTrace();
                    }
                }

                // The field is read once into a local, so the null check and evictOldest use the
                // same reference even if release() runs between them.
                StringLruCache list = pending;
                if ( null==list ) {
                    notifyFinished(-1);
                    return;
                } else {
                    item = list.evictOldest();
                }
            }
        }
    };

    /**
     * Repeats loaderTask step for step against the same pending list; start() runs both at the
     * same time.
     */
    Runnable backgroundTask = new Runnable() {
        public void run() {
            if ( null==pending ) return;
            String item = pending.evictOldest();
            while (null != item) {
                if ( null==pending ) {
                    notifyFinished(-1);
                    return;
                }

                if (DrawableLoader.getInstance().isCached(item)) {
                    if ( null==pending ) {
                        notifyFinished(-1);
                        return;
                    } else {
                        pending.forget(item);
                    }
                } else {
                    try {
                        if (DrawableLoader.getInstance().store(item, requestId, handler)) {
                            if ( null==pending ) {
                                notifyFinished(-1);
                                return;
                            } else {
                                pending.forget(item);
                            }
                        } else {
                            if ( null==pending ) {
                                notifyFinished(-1);
                                return;
                            } else {
                                pending.touch(item);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                StringLruCache list = pending;
                if ( null==list ) {
                    notifyFinished(-1);
                    return;
                } else {
                    item = list.evictOldest();
                }
            }
        }
    };

    private Handler handler;
    private long requestId;

    /**
     * *
     * Initialize and pre-fill the pending information
     * @param requestId Request ID associates with this operation
     * @param type It indicate the target field of entries to be cached
     * @param handler The handler that receives the finish message
     */
    public ContentLoader(long requestId, int type, Handler handler) {
        this.handler = handler;
        this.requestId = requestId;

        // Each entry adds one field, chosen by type: 0 for title, 1 for subtitle, 2 for image URL.
        // For example, type 2 with three entries queues three URLs. Any other type queues nothing,
        // so both threads find an empty list and end at once.
        ArrayList<CommonStructure.Displayable> entries = ResultCache.takeList(requestId);

        for (CommonStructure.Displayable item : entries) {
            switch (type) {
                case 0:
                    pending.add(item.getTitle());
                    break;
                case 1:
                    pending.add(item.getSubtitle());
                    break;
                case 2:
                    pending.add(item.getImageUrl());
                    break;
            }
        }
    }

    /**
     * Start request in background
     */
    public void start() {
        // Each call starts two new threads over the one shared list.
        new Thread(loaderTask).start();
        new Thread(backgroundTask).start();
    }

    /**
     * Release resource
     */
    public void release() {
        // The list is cleared before the field is nulled. A worker that next reads null posts a
        // finish message with what set to -1.
        if (null != pending) {
            pending.clear();
            pending = null;
        }
    }

    /**
     * The refresh value becomes message.what, and each call here passes -1. The bundle carries the
     * request id and response_finish set to true, so the receiver can tell which request ended.
     */
    private void notifyFinished(int refresh) {
        Bundle data = new Bundle();
        data.putLong("request_id", requestId);
        data.putBoolean("response_finish", true);
        Message message = new Message();
        message.what = refresh;
        message.setData(data);
        handler.sendMessage(message);
    }
}
