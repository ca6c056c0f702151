package cn.albevex.pregnant.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Child lookups are cached in a SparseArray stored as the parent's tag. A parent carrying any
 * other tag fails the cast.
 */
public class ViewFinder {
	/**
	 * Looks up a child view, caching the result in a SparseArray kept as the parent's tag.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findCachedView(View parent, int viewId) {
		SparseArray<View> viewCache = (SparseArray<View>) parent.getTag();

		if (viewCache == null) {
			viewCache = new SparseArray<View>();
			parent.setTag(viewCache);
		}

		View child = viewCache.get(viewId);

		// A child that is not found is cached as null and looked up again on the next call.
		if (child == null) {
			child = parent.findViewById(viewId);
			viewCache.put(viewId, child);
		}

		// This cast is unchecked, so the caller's T must match the real view type.
		return (T) child;
	}
}
