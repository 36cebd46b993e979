package com.sylator.accompany.common.mode;

import java.io.Serializable;

/**
 * An image of the album, with its thumbnail and selection state.
 */
public class ImageItem implements Serializable {
    public String imagePath;
    public String thumbnailPath;
    public boolean isSelected = false;

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
