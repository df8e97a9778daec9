/*
 * Maps URLs to files in one cache directory, chosen once at construction. The directory is a
 * LazyList folder on external storage when that is mounted, otherwise the app's cache directory,
 * and it is created if missing.
 */
package com.zenlenix.streetracing.support;

import android.content.Context;

import java.io.File;
import java.net.URLEncoder;

public class FileCache {

    private File cacheDir;

    public FileCache(Context context){
        // Use external storage when mounted, otherwise the app cache directory
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
            cacheDir=new File(android.os.Environment.getExternalStorageDirectory(),"LazyList");
        else
            cacheDir=context.getCacheDir();
        if(!cacheDir.exists())
            cacheDir.mkdirs();
    }

    public File getCacheFile(String url){
        // Encoding turns the URL into one flat name (slashes become %2F), so the same URL always
        // maps to the same file. The file itself is not created.
        String filename=URLEncoder.encode(url);
        File f= new File(cacheDir, filename);
        return f;

    }

}
