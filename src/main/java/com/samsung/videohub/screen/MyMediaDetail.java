package com.samsung.videohub.screen;

/**
 * Detail of a My Media title: the store detail (MovieStoreDetail), which reads the same
 * product_id extra and shows the title's purchase and download state.
 */
public class MyMediaDetail extends MovieStoreDetail {
}
