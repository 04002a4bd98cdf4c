/*
 * Stores autoplay results as text in a libGDX Preferences file whose name is fixed at
 * construction. The file is opened lazily on first use. Each save writes key
 * level_<level>_<startTime> and flushes, so repeated plays of one level are kept side by side.
 * loadAllResults parses every stored key back into results.
 */
package com.elnevex.match3.autoplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.lorrolix.common.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AutoPlayResultStore {
    private Preferences preferences;
    private String preferencesName;

    public AutoPlayResultStore(String preferencesName){
        this.preferencesName = preferencesName;
    }

    private AutoPlayResult loadResult(String levelKey){
        ensurePreferences();
        AutoPlayResult ret = null;
        String text = PreferenceUtils.getString(preferences,levelKey,null);
        if(text!=null){
            ret = new AutoPlayResult(text);
        }
        return ret;
    }

    /**
     * Synchronized so that concurrent first calls open the preferences only once.
     */
    private synchronized void ensurePreferences(){
        if(preferences==null){
            preferences = Gdx.app.getPreferences(preferencesName);
        }
    }

    public List<AutoPlayResult> loadAllResults(){
        ensurePreferences();
        List<AutoPlayResult> ret = new ArrayList<AutoPlayResult>();
        // Every key is treated as a result. A stored text that does not split into eight fields
        // still yields a result, with default fields, rather than being skipped.
        Map<String, ?> map = preferences.get();
        Set<String> keySet = map.keySet();
        for(String key : keySet){
            AutoPlayResult player = loadResult(key);
            if(player!=null) {
                ret.add(player);
            }
        }
        return ret;
    }

    public void saveResult(AutoPlayResult result){
        ensurePreferences();
        Gdx.app.log("lorrolix-common", "save() - result=" + result);
        String key = "level_"+result.levelNumber+"_"+result.startTime;
        String value = result.toString();
        PreferenceUtils.putString(preferences,key,value);
        // Flushing after each save writes the result to storage immediately, so results saved
        // before the run stops remain stored.
        preferences.flush();
    }
}
