/*
 * Click handler that opens the photo viewer. It captures the context, the tag list and the tapped
 * tag at construction, and on each click puts them into an Intent.
 */
package cn.albevex.pregnant.content;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.albevex.pregnant.PhotoViewActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

/**
 * Opens the content's images in PhotoViewActivity at the tapped one. Both the list and the tapped
 * entry are raw "[img]url[/img]" tags, as PhotoViewActivity expects them. The renderer that
 * made the image is passed but not needed.
 */
class ImageClickListener implements View.OnClickListener {
	final Context context;
	final ArrayList<String> imageTags;
	final String tappedTag;

	ImageClickListener(PostContentRenderer renderer, Context context, ArrayList<String> imageTags,
			String tappedTag) {
		this.context = context;
		this.imageTags = imageTags;
		this.tappedTag = tappedTag;
	}

	@Override
	public void onClick(View v) {
		// Reports the click to the tracing agent before starting the viewer.
		NBSEventTrace.onClickEvent(v);
		Intent intent = new Intent(context, PhotoViewActivity.class);
		// The viewer gets the tapped tag under img_url and the whole list under list_img.
		intent.putExtra("img_url", tappedTag);
		intent.putStringArrayListExtra("list_img", imageTags);
		context.startActivity(intent);
	}
}
