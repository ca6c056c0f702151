// Stand-in for the maker's HTTP extension library's error reporter (cn.albevex.httpext, not in any registry): reports nothing.
package cn.albevex.httpext;

public class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(String message) {
    }
}
