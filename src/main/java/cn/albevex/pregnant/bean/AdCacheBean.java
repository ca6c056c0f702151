/*
 * Serializable holder that maps each circle fid to the number of times one ad has been shown
 * there, so the counts can be cached.
 */
package cn.albevex.pregnant.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 一条广告在各圈子（fid）已展示的次数，存在 CacheManager 里
 */
public class AdCacheBean implements Serializable {

	/**
	 * Stays null until setAdCache is called.
	 */
	private Map<String, Integer> adCache;

	public Map<String, Integer> getAdCache() {
		return adCache;
	}

	public void setAdCache(Map<String, Integer> adCache) {
		this.adCache = adCache;
	}
}
