package qrom.component.wup.storage;

import java.io.File;

import qrom.component.wup.base.ContextHolder;

/**
 * Where the component keeps its files (under a "wup" folder): the app's files directory.
 */
public class WupStorage {
    public static File getRootDir() {
        return ContextHolder.getApplicationContext().getFilesDir();
    }
}
