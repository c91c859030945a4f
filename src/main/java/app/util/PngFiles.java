/*
 * Returns the absolute paths of PNG files stored directly in the application's private files
 * directory.
 */
package app.util;

import android.app.Application;
import android.util.Log;

import com.brinovia.feasysens.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PngFiles {
    public static final List<String> listPngFiles() {
        StringBuilder stringBuilder = new StringBuilder();
        Application app = App.instance;
        File filesDir = app.getFilesDir();
        String path = stringBuilder.append(filesDir.getAbsolutePath()).append(File.separator).toString();
        File dir = new File(path);
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a readable directory; the caller then gets
        // an empty list, not null.
        if (files == null) {
            Log.e("error", "空目录");
            return new ArrayList<>();
        } else {
            List<String> fileNames = new ArrayList<>();

            for (int i = 0; i < files.length; ++i) {
                String fileName = files[i].getAbsolutePath();
                // The match is case-sensitive and not recursive, so "photo.PNG" and files in
                // subfolders are left out; the order follows listFiles, which is unspecified.
                if (fileName.endsWith(".png")) {
                    File file = files[i];
                    String absolutePath = file.getAbsolutePath();
                    fileNames.add(absolutePath);
                }
            }

            return fileNames;
        }
    }
}
