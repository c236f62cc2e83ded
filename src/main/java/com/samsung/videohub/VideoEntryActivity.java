package com.samsung.videohub;

public class VideoEntryActivity extends VideoBaseActivity {
}
