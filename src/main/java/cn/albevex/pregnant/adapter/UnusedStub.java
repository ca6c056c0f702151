/*
 * Declares an empty package-private class that has no members at all.
 */
package cn.albevex.pregnant.adapter;

class UnusedStub {

}
