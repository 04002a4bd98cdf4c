/*
 * A FileHandle that resolves External paths against PrefsScanner.homeDir and Local paths against
 * PrefsScanner.workDir; every other type uses its path unchanged. child, parent and sibling each
 * return a new PrefsFileHandle of the same type, so this resolution carries through any navigation
 * from it.
 */
package com.elnevex.match3.prefs;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;

/**
 * 获取 preferences 文件
 */
public final class PrefsFileHandle extends FileHandle{
    public PrefsFileHandle (File file, Files.FileType type) {
        super(file,type);
    }
    public PrefsFileHandle (String fileName, Files.FileType type) {
        super(fileName,type);
    }

    @Override
    public FileHandle child (String name) {
        // An empty path stands for the root, and new File(name) keeps the child relative; Java
        // would resolve a child of an empty parent File against the default directory instead.
        if (file.getPath().length() == 0) return new PrefsFileHandle(new File(name), type);
        return new PrefsFileHandle(new File(file, name), type);
    }

    @Override
    public File file () {
        // External and Local paths are resolved against the PrefsScanner roots; every other type
        // uses the path as given.
        if (type == Files.FileType.External)
            return new File(PrefsScanner.homeDir, file.getPath());
        if (type == Files.FileType.Local) return new File(PrefsScanner.workDir, file.getPath());
        return file;
    }

    @Override
    public FileHandle parent () {
        File parent = file.getParentFile();
        // A single-segment path such as "a.txt" has no parent, so Absolute handles fall back to
        // the filesystem root and the others to the empty root path.
        if (parent == null) {
            if (type == Files.FileType.Absolute)
                parent = new File("/");
            else
                parent = new File("");
        }
        return new PrefsFileHandle(parent, type);
    }

    @Override
    public FileHandle sibling (String name) {
        if (file.getPath().length() == 0) throw new GdxRuntimeException("Cannot get the sibling of the root.");
        // For a single-segment path getParent() is null, and Java then builds the sibling from the
        // name alone.
        return new PrefsFileHandle(new File(file.getParent(), name), type);
    }
}
