/*
 * Defines the four content sections and a shared, mutable static string.
 */
package com.samsung.videohub.ui;

public class Content
{
    public enum Section
    {
        HOME,
        MOVIES,
        TV_SHOWS,
        MY_VIDEOS
    }

    public static String corruptContentFile = "corrupt_content_file";
}
