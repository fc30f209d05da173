package com.lorrilix.nexgtv.utils;

/**
 * Builds image URLs served through the CloudFront bucket named in the app settings.
 */
public class ImageUtils {

    /** The image at cloudfrontUrl in the bucket, sized width x height. */
    public String getImageUrl(String bucket, String cloudfrontUrl, int width, int height) {
        if (cloudfrontUrl == null) {
            return null;
        }
        return AppUtils.resizeImageUrl(width, height, bucket + cloudfrontUrl);
    }
}
