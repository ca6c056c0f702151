/*
 * Empty package-private class with no fields or methods.
 */
package cn.albevex.pregnant.adapter;

class Placeholder {
}
