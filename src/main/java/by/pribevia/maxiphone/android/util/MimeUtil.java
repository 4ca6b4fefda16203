/*
 * Stateless helpers for file transfers: an integer percentage, the last path segment, and a MIME
 * type guessed from the file extension.
 */
package by.pribevia.maxiphone.android.util;

import java.util.Locale;

public class MimeUtil {

    public static long percentOf(long a, long b) {
        long result=0L;
        // A divisor of zero or less yields 0. Integer division truncates, so a=30, b=120 gives
        // 3000/120 = 25.
        if (b > 0) 
            result = (100L * a) / b;
        return result;
    }
    
    public static String getFileName(String path) {
        String result = "unknown";
        if (path != null) {
            // For example, "dir/song.mp3" splits into ["dir", "song.mp3"] and returns "song.mp3".
            String [] filename = path.split("\\/");
            int len = filename.length; 
            result = filename[len-1];
        }
        return result;
    }
    public static String getMimeType(String filePath) {
        String type = "*/*";
        int pos = filePath.lastIndexOf(".");
        // With no dot, pos is -1, so the postfix is the whole lowercased path.
        String postfix = filePath.substring(pos + 1).toLowerCase(Locale.getDefault());
        // Matching is substring containment in a pipe-joined list, and the first matching branch
        // wins.
        if ("mp3|wma|wmv|wav|ogg|amr".contains(postfix)) {
            type = "audio/*";}
        else if ("txt|xml|java|html|htm|sh|log|h|c|cpp".contains(postfix)) {
            type = "text/*";}
        else if (filePath.endsWith(".pdf")) { 
            type = "application/pdf";}
        else if (filePath.endsWith(".zip")) {
            type = "application/zip";}
        else if ("png|jpg|jpeg|bmp|gif".contains(postfix)) {
            type = "image/*";}
        else if ("3gp|avi|mp4|mpeg|asf".contains(postfix)) {
            type = "video/*";}
        else if (filePath.endsWith(".doc")) {
            type = "application/msword";}
        else if ("ppt|pps".contains(postfix)) {
            type = "application/vnd.ms-powerpoint";}
        return type;
    }
}
