package com.lorrilix.nexgtv.activities;

/** The detail screen of a movie: the series detail screen serves movies as it is. */
public class MoviesAssetDetailActivity extends AssetDetailActivity {
}
