/*
 * Stand-in for Luban's CompressionPredicate (top.zibin.luban), written from the app's calls:
 * says whether a picture should be compressed.
 */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
