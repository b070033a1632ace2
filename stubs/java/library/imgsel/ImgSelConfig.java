// Stand-in for ImageSelector's ImgSelConfig: the picker's settings, made with its Builder.
// Camera, crop and file-path settings are accepted but ignored (there is no camera here).
package library.imgsel;

import java.util.ArrayList;

public class ImgSelConfig {
	final ImageLoader loader;
	final boolean multiSelect;
	final int btnBgColor, btnTextColor, statusBarColor, backResId, titleColor, titleBgColor, maxNum;
	final String title;
	final ArrayList<String> imgList;

	private ImgSelConfig(Builder b) {
		loader = b.loader;
		multiSelect = b.multiSelect;
		btnBgColor = b.btnBgColor;
		btnTextColor = b.btnTextColor;
		statusBarColor = b.statusBarColor;
		backResId = b.backResId;
		titleColor = b.titleColor;
		titleBgColor = b.titleBgColor;
		maxNum = b.maxNum;
		title = b.title;
		imgList = b.imgList;
	}

	public static class Builder {
		private final ImageLoader loader;
		private boolean multiSelect = true;
		private int btnBgColor, btnTextColor = 0xffffffff, statusBarColor, backResId, titleColor = 0xffffffff,
				titleBgColor = 0xff3f51b5, maxNum = 9;
		private String title = "图片";
		private ArrayList<String> imgList = new ArrayList<String>();

		public Builder(ImageLoader loader) {
			this.loader = loader;
		}

		public Builder multiSelect(boolean v) {
			multiSelect = v;
			return this;
		}

		public Builder btnBgColor(int v) {
			btnBgColor = v;
			return this;
		}

		public Builder btnTextColor(int v) {
			btnTextColor = v;
			return this;
		}

		public Builder statusBarColor(int v) {
			statusBarColor = v;
			return this;
		}

		public Builder backResId(int v) {
			backResId = v;
			return this;
		}

		public Builder title(String v) {
			title = v;
			return this;
		}

		public Builder titleColor(int v) {
			titleColor = v;
			return this;
		}

		public Builder titleBgColor(int v) {
			titleBgColor = v;
			return this;
		}

		public Builder needCamera(boolean v) {
			return this;
		}

		public Builder maxNum(int v) {
			maxNum = v;
			return this;
		}

		public Builder needCrop(boolean v) {
			return this;
		}

		public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
			return this;
		}

		/** 默认选中的图片 */
		public Builder setImgList(ArrayList<String> v) {
			imgList = v == null ? new ArrayList<String>() : v;
			return this;
		}

		public Builder filePath(String v) {
			return this;
		}

		public ImgSelConfig build() {
			return new ImgSelConfig(this);
		}
	}
}
