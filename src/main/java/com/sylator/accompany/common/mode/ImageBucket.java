package com.sylator.accompany.common.mode;

import java.util.List;

/**
 * An album: its name, image count and images.
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
