/*
 * Turns post or message markup into a vertical stack of views inside a LinearLayout.
 * renderContentWithTags turns line breaks into <br/> and cuts the content at [img]...[/img] tags.
 * Each resulting segment becomes an image view, a quote box with the paragraph that follows it, or
 * one text view per <br/>-separated line with spacers between them. Every text view goes through
 * renderHtmlText, which parses the HTML and swaps URL spans for ThreadLinkSpan so that a tap opens
 * the link through AdLauncher. contentWidth and the layout params are static and shared by all
 * instances.
 */
package cn.albevex.pregnant.content;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.albevex.pregnant.R;
import cn.albevex.pregnant.http.RequestManager;
import cn.albevex.pregnant.http.view.HttpImageView;
import cn.albevex.pregnant.analytics.AdLauncher;
import cn.albevex.pregnant.analytics.DisplayUtils;
import cn.albevex.pregnant.utils.AppUtils;
import cn.albevex.pregnant.utils.HtmlImageGetter;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostContentRenderer {
	/**
	 * Off by default. When set, applyAutoLink gives each new text view a web-URL auto-link mask,
	 * so it must be set before rendering.
	 */
	private boolean autoLinkEnabled;
	private boolean isThreadContent = true;
	private static String imageTagRegex = "\\[img\\]([^\\[\\]]+?)\\[\\/img\\]";
	/**
	 * Static, so every instance shares it. Each render call overwrites it before any image is
	 * loaded at this width.
	 */
	private static int contentWidth;
	// 宽度填满父布局，高度包裹内容
	private static LayoutParams matchWrapParams = new LayoutParams(LayoutParams.FILL_PARENT,
			LayoutParams.WRAP_CONTENT);

	/**
	 * Stands in for HTML URL spans. A tap opens the link through AdLauncher, labelled "thread" or
	 * "pms" from the renderer's isThreadContent, and the link is drawn underlined in a fixed blue.
	 */
	private static class ThreadLinkSpan extends ClickableSpan {
		private String url;
		private Context context;
		private boolean threadMode = true;

		ThreadLinkSpan(String url, Context c, boolean threadMode) {
			this.url = url;
			context = c;
			this.threadMode = threadMode;
		}

		@Override
		public void onClick(View widget) {
			NBSEventTrace.onClickEvent(widget);
			new AdLauncher(context).open(url, threadMode ? "thread" : "pms", true);
		}

		@Override
		public void updateDrawState(TextPaint textPaint) {
			textPaint.linkColor = 0xFF22B5EC;
			textPaint.setColor(0xFF0000ED);
			textPaint.setUnderlineText(true);
		}
	}

	public PostContentRenderer(boolean isThreadContent) {
		this.isThreadContent = isThreadContent;
	}

	/**
	 * Adds one line of body text at 17sp in #555555. tid and pid go on the view only when at least
	 * one of them is non-negative.
	 */
	private void addTextSegment(Context context, LinearLayout layout, int tid, int pid, String text) {
		TextView textView = new TextView(context);
		if (tid >= 0 || pid >= 0) {
			textView.setTag(R.id.rv_tid_key, tid);
			textView.setTag(R.id.rv_pid_key, pid);
		}
		applyAutoLink(textView);
		renderHtmlText(textView, text, context, 17, Color.parseColor("#555555"));
		textView.setPadding(0, 0, 0, 0);
		layout.addView(textView);
	}

	private void applyAutoLink(TextView textView) {
		if (autoLinkEnabled)
			textView.setAutoLinkMask(Linkify.WEB_URLS);
	}

	private void renderHtmlText(TextView textView, String text, Context context, float sizeInSp, int color) {
		textView.setLayoutParams(matchWrapParams);
		textView.setTextSize(sizeInSp);
		textView.setTextColor(color);
		textView.setLineSpacing(0f, 1.23f);

		textView.setText(Html.fromHtml(text, new HtmlImageGetter(textView, context), null));
		CharSequence sequence = textView.getText();
		if (sequence instanceof Spanned) {
			int end = sequence.length();
			Spanned spannableString = (Spanned) textView.getText();
			URLSpan[] urlSpans = spannableString.getSpans(0, end, URLSpan.class);

			// clearSpans removes every span from the copy, formatting from the HTML included, so
			// only the ThreadLinkSpans added below remain on the shown text.
			SpannableStringBuilder ssb = new SpannableStringBuilder(sequence);
			ssb.clearSpans();
			if (urlSpans != null && urlSpans.length != 0) {
				int length = urlSpans.length;
				for (int i = 0; i < length; i++) {
					final URLSpan urlSpan = urlSpans[i];
					// The copy holds the same characters as the parsed text, so each link keeps
					// its original start and end offsets.
					ssb.setSpan(new ThreadLinkSpan(urlSpan.getURL(), context, isThreadContent),
							spannableString.getSpanStart(urlSpan), spannableString.getSpanEnd(urlSpan),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				textView.setText(ssb);
				// LinkMovementMethod is what routes taps on the text to the ClickableSpans.
				textView.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				textView.setMovementMethod(LinkMovementMethod.getInstance());
				textView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
			}
		} else {
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			textView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
		}

	}

	/**
	 * 将讨论组/消息内容解析展示界面
	 * 
	 * @param context
	 */
	public void renderContent(Context context, String content, LinearLayout contentLayout) {
		// Passing -1 for both ids keeps the tid and pid tags off every created view.
		renderContentWithTags(context, content, contentLayout, -1, -1);
	}

	/**
	 * 将讨论组/消息内容解析展示界面
	 * 
	 * @param context
	 */
	public void renderContentWithTags(Context context, String content, LinearLayout contentLayout, int tid, int pid) {
		if (content == null)
			return;
		// Read on every call, so the images below are sized to the current content width
		// dimension.
		contentWidth = DisplayUtils.getDimensionPixelSize(context, R.dimen.moment_content_width);

		if (tid >= 0 || pid >= 0) {
			contentLayout.setTag(R.id.rv_tid_key, tid);
			contentLayout.setTag(R.id.rv_pid_key, pid);
		}

		// CRLF is replaced first so it becomes one break, not a stray CR plus a break. The middle
		// replace matches the two-character text backslash-n, not a real newline.
		content = content.replace("\r\n", "<br/>").replace("\\n", "<br/>").replace("\n", "<br/>");
		// split drops trailing empty pieces, so content ending in image tags yields fewer pieces
		// than tags. Content made only of tags yields no pieces at all.
		String[] split = content.split(imageTagRegex);
		ArrayList<String> textPieces = new ArrayList<String>();
		for (int i = 0; i < split.length; i++) {
			textPieces.add(split[i]);
		}
		// 先匹配标签，从而将图片和文字区域切割
		Pattern p = Pattern.compile(imageTagRegex);
		Matcher m = p.matcher(content);
		ArrayList<String> imageTags = new ArrayList<String>();
		while (m.find()) {
			imageTags.add(m.group());
		}
		ArrayList<String> segments = new ArrayList<String>();
		int tagIndex = 0;
		// Interleaves text and images in source order: piece i, when not empty, is followed by tag
		// i.
		for (int i = 0; i < textPieces.size(); i++) {
			String piece = textPieces.get(i);
			if (!"".equals(piece)) {
				segments.add(piece);
			}
			if (tagIndex < imageTags.size()) {
				segments.add(imageTags.get(tagIndex));
				tagIndex++;
			}
		}
		// Appends the tags the interleave ran out of pieces for. For "a[img]x[/img][img]y[/img]",
		// split gives only "a", so the interleave adds "a" and tag 1, and this loop adds tag 2.
		for (int i = tagIndex; i < imageTags.size(); i++) {
			segments.add(imageTags.get(i));
		}
		for (int i = 0; i < segments.size(); i++) {
			String segment = segments.get(i);
			Matcher tagMatcher = Pattern.compile(imageTagRegex).matcher(segment);
			// Text pieces cannot hold a whole image tag after the split, so a match means this
			// segment is one of the tags.
			if (tagMatcher.find()) {

				LinearLayout imageLayout = new LinearLayout(context);
				imageLayout.setLayoutParams(matchWrapParams);
				imageLayout.setPadding(0, 0, 0, 0);
				imageLayout.setGravity(Gravity.CENTER);

				HttpImageView iv = new HttpImageView(context);
				iv.setDrawingCacheEnabled(true);
				iv.setBackgroundResource(R.drawable.pic_bg);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

				imageLayout.addView(iv);
				contentLayout.addView(imageLayout);

				// The URL is the text between [img] and [/img]; 5 is the length of "[img]".
				final String imageUrl = segment.substring(segment.indexOf("[img]") + 5, segment.indexOf("[/img]"));

				iv.setOnClickListener(new ImageClickListener(this, context, imageTags, segment));

				// Loaded through the shared RequestManager image loader at the contentWidth read
				// above.
				iv.setImageUrl(imageUrl, RequestManager.getInstance(context).getImageLoader(), contentWidth);

			} else if (segment.indexOf("[quote]") != -1) {
				String finalSegment = segment.replace("&amp;", "&");
				TextView textView = new TextView(context);
				applyAutoLink(textView);
				textView.setLayoutParams(matchWrapParams);
				// "[quote]" is known to be present here, so startIndex points just past it, and
				// [/quote] is searched for only after that point.
				int startIndex = finalSegment.indexOf("[quote]") + "[quote]".length();
				int endIndex = finalSegment.indexOf("[/quote]", startIndex);
				if (endIndex != -1) {
					textView.setTextSize(15.0f);
					textView.setBackgroundResource(R.drawable.quote_bg);
					textView.setPadding(10, 10, 10, 10);
					textView.setMaxLines(5);
					// The quoted text is capped at five lines and shown in grey at 15sp on the
					// quote background.
					renderHtmlText(textView, finalSegment.substring(startIndex, endIndex), context, 15.0f, 0xff999999);
					contentLayout.addView(textView);
				}

				TextView paragraphView = new TextView(context);
				if (tid >= 0 || pid >= 0) {
					paragraphView.setTag(R.id.rv_tid_key, tid);
					paragraphView.setTag(R.id.rv_pid_key, pid);
				}
				applyAutoLink(paragraphView);
				paragraphView.setPadding(12, 8, 8, 10);
				// The text after [/quote] is rendered as a normal paragraph below the quote. Without
				// [/quote] there is no quote box, and the whole segment is that paragraph.
				renderHtmlText(paragraphView, endIndex == -1 ? finalSegment
						: finalSegment.substring(endIndex + "[/quote]".length(), finalSegment.length()),
						context, 17, Color.parseColor("#555555"));
				contentLayout.addView(paragraphView);
			} else {
				// html段落以<br/>分开
				while (!TextUtils.isEmpty(segment)) {
					// Each leading <br/> becomes a 5dp spacer, text up to the next <br/> becomes a
					// text view, and a rest with no <br/> ends the loop. For "a<br/><br/>b" this
					// gives text "a", two spacers, then text "b".
					int retPos = segment.indexOf("<br/>");
					if (retPos == 0) {
						View lineView = new View(context);
						lineView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, AppUtils.dip2px(context,
								5)));
						contentLayout.addView(lineView);
						segment = segment.substring("<br/>".length());
					} else if (retPos > 0) {
						String subSegment = segment.substring(0, retPos);
						addTextSegment(context, contentLayout, tid, pid, subSegment);
						segment = segment.substring(subSegment.length());
					} else {
						addTextSegment(context, contentLayout, tid, pid, segment);
						segment = null;
					}
				}
			}
		}
	}

	public void setAutoLinkEnabled(boolean enabled) {
		autoLinkEnabled = enabled;
	}
}
