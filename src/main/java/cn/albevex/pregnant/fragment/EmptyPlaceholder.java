/*
 * Declares a package-private class with no fields or methods.
 */
package cn.albevex.pregnant.fragment;

class EmptyPlaceholder {
	
}
