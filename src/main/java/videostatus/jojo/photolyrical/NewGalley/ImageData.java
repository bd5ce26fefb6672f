/*
 * Holds one gallery image's path, folder name, count and selection flag as a serializable value;
 * toString prints these fields only when the path is non-empty.
 */
package videostatus.jojo.photolyrical.NewGalley;

import android.text.TextUtils;

import java.io.Serializable;

public class ImageData implements Serializable {
	public String imagePath;
	public String folderName;
	public int imageCount = 0;
	public boolean selected = true;

	public void setImagePath(String str) {
		this.imagePath = str;
	}

	@Override
	public String toString() {
		if (TextUtils.isEmpty(this.imagePath)) {
			return super.toString();
		}
		return "ImageData { imagePath=" + this.imagePath + ",folderName="
				+ this.folderName + ",imageCount=" + this.imageCount + " }";
	}
}
