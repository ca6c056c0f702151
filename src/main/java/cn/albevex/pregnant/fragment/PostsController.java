/*
 * Lets the circle screen reach its posts page only through these two calls, without knowing the
 * page's class.
 */
package cn.albevex.pregnant.fragment;

/**
 * What the circle screen asks of its posts page: write a post, change the filter.
 */
interface PostsController {

    void onNewPost();

    /**
     * type: "all" (latest replies), "essence" or "new" (latest posts).
     */
    void onFilterChanged(String type);
}
