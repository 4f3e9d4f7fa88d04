/*
 * Builds a colored SpannableStringBuilder one segment at a time. Each segment stays pending until
 * append or create flushes it through applyLast, so a color set now applies only to the pending
 * segment. For example, getBuilder("a").setForegroundColor(c).append("bc").create() colors only
 * "a".
 */
package cn.melvirio.nonglianbang.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 拼接带颜色的文字：setForegroundColor 作用于最近一段 getBuilder/append 的文字
 */
public class SpannableStringUtils {

	public static Builder getBuilder(CharSequence text) {
		return new Builder(text);
	}

	public static class Builder {

		private final SpannableStringBuilder builder = new SpannableStringBuilder();
		private CharSequence text;
		private Integer foregroundColor;

		private Builder(CharSequence text) {
			this.text = text;
		}

		public Builder setForegroundColor(int color) {
			foregroundColor = color;
			return this;
		}

		public Builder append(CharSequence text) {
			applyLast();
			this.text = text;
			return this;
		}

		public SpannableStringBuilder create() {
			applyLast();
			return builder;
		}

		/** 把当前这段文字连同它的颜色加进结果 */
		private void applyLast() {
			int start = builder.length();
			builder.append(text);
			if (foregroundColor != null) {
				builder.setSpan(new ForegroundColorSpan(foregroundColor), start, builder.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Resetting both fields keeps a color from carrying over to the next segment, and a
			// repeated create appends nothing.
			text = "";
			foregroundColor = null;
		}
	}
}
