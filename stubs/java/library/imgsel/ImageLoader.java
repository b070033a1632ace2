// Stand-in for ImageSelector's ImageLoader: how the picker shows one image.
package library.imgsel;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
	void displayImage(Context context, String path, ImageView imageView);
}
