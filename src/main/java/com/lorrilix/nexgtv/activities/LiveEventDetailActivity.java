package com.lorrilix.nexgtv.activities;

/** The detail screen of a live event: the series detail screen serves events as it is. */
public class LiveEventDetailActivity extends AssetDetailActivity {
}
