/*
 * Finds level numbers that have no stored auto-play result. findFreeSlots lists the files under
 * .prefs/ whose names start with AutoPlayConfig.fullMovesResultKey and wraps each in an
 * AutoPlayResultStore. It loads and sorts every result from those stores, then returns each number
 * from 1 to GameConstants.largeSize - 1 that no result's levelNumber uses. homeDir and workDir end
 * in a separator and are read by PrefsFileHandle.file() whenever it resolves External or Local
 * paths.
 */
package com.elnevex.match3.prefs;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import com.elnevex.match3.GameConstants;
import com.elnevex.match3.autoplay.AutoPlayConfig;
import com.elnevex.match3.autoplay.AutoPlayResult;
import com.elnevex.match3.autoplay.AutoPlayResultStore;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Scans the preferences files of auto play results for level numbers that have no result yet.
 */
public class PrefsScanner {

    public static final String homeDir = System.getProperty("user.home") + File.separator;
    public static final String workDir = new File("").getAbsolutePath() + File.separator;
    /**
     * External makes listPrefsFiles resolve .prefs/ under homeDir through PrefsFileHandle.file().
     */
    public static final Files.FileType prefsFileType = Files.FileType.External;

    public static List<Integer> findFreeSlots(){
        List<Integer> ret = new ArrayList<Integer>();
        String prefsKey = AutoPlayConfig.fullMovesResultKey;

        //获取key相关的preferences文件
        FileHandle[] files = listPrefsFiles(prefsKey);
        List<AutoPlayResultStore> allAutoResultStores = toPrefsGroups(files);
        //获取所有已用的key
        List<AutoPlayResult> allAutoResults = collectSortedEntries(allAutoResultStores);

        //空闲slot： 在usedSlots中不存在
        for(int i=1;i<GameConstants.largeSize;i++){
            // The loop runs from 1 up to but excluding largeSize, scanning every result for each
            // number. For example, with results for levels 1 and 3 and a largeSize of 5, the list
            // returned is [2, 4].
            if(!containsSlot(allAutoResults,i)){
                ret.add(i);
            }
        }
        return ret;
    }
    /**
     * 排序后的完整数据
     * @param results PrefsGroup列表
     * @return 排序后的结果
     */
    private static List<AutoPlayResult> collectSortedEntries(List<AutoPlayResultStore> results) {
        List<AutoPlayResult> entries = new ArrayList<AutoPlayResult>();
        for(AutoPlayResultStore stores : results){
            // Results from all matching files are concatenated, and a level stored in several
            // files appears several times.
            entries.addAll(stores.loadAllResults());
        }

        // Sorts ascending by level number: comparing levels 3 and 7 gives 3 - 7 = -4, so 3 comes
        // first.
        Collections.sort(entries, new Comparator<AutoPlayResult>() {
            /**
             * 按关卡号排序
             */
            public int compareLevels(AutoPlayResult e1, AutoPlayResult e2) {
                return e1.levelNumber - e2.levelNumber;
            }

            @Override
            public int compare(AutoPlayResult o1, AutoPlayResult o2) {
                return compareLevels(o1,o2);
            }
        });

        return entries;
    }

    private static List<AutoPlayResultStore> toPrefsGroups(FileHandle[] files) {
        List<AutoPlayResultStore> ret = new ArrayList<AutoPlayResultStore>();
        for(FileHandle file : files){
            // Each store is built from the file's bare name, without the .prefs/ directory.
            AutoPlayResultStore store = new AutoPlayResultStore(file.name());
            ret.add(store);
        }
        return ret;
    }

    private static boolean containsSlot(List<AutoPlayResult> results,int slot){
        for(AutoPlayResult key : results){
            // A slot counts as used as soon as any result carries that level number, whichever
            // file it came from.
            if(key.levelNumber == slot){
                return true;
            }
        }
        return false;
    }
    private static FileHandle[] listPrefsFiles(final String prefsKey) {
        // The path is relative, and PrefsFileHandle resolves External paths against
        // PrefsScanner.homeDir instead of the platform default.
        PrefsFileHandle auto = new PrefsFileHandle(new File(".prefs/"), prefsFileType);
        // Keeps only the names that begin with the key, so every file whose name has the key as a
        // prefix is scanned.
        return auto.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(prefsKey);
            }
        });
    }
}
