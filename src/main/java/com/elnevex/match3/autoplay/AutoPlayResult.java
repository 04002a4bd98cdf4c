/*
 * One autoplay outcome. toString writes it as eight pipe-separated fields: level, moves, score,
 * start text, end text, duration, success and reason. The string constructor reads that same
 * layout back.
 */
package com.elnevex.match3.autoplay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AutoPlayResult {

    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public int levelNumber;
    public int moves;
    public int score;
    public String startTimeText;
    public String endTimeText;
    public long startTime;
    public long endTime;
    public int durationSeconds;
    public boolean success;
    public String reason;

    /**
     * Start time is taken at construction, so the recorded duration runs from when this object was
     * created.
     */
    public AutoPlayResult(){
        levelNumber = 0;
        moves = 0;
        score = 0;
        startTimeText = dateFormat.format(new Date());
        startTime = System.currentTimeMillis();
        durationSeconds = 0;
        success = false;
        reason = "";
    }

    /**
     * constructor from string
     * @param text
     */
    public AutoPlayResult(String text){
        // The limit of -1 keeps trailing empty fields, so "5|40|40|a|b|12|true|" still gives 8
        // items, with an empty reason. Any other count leaves every field at its Java default.
        // startTime and endTime are not in the text and stay 0.
        String[] items = text.split("\\|", -1);
        if(items.length==8){
            levelNumber = Integer.parseInt(items[0]);
            moves = Integer.parseInt(items[1]);
            score = Integer.parseInt(items[2]);
            startTimeText = items[3];
            endTimeText = items[4];
            durationSeconds = Integer.parseInt(items[5]);
            success = Boolean.parseBoolean(items[6]);
            reason = items[7];
        }
    }

    @Override
    public String toString(){
        return levelNumber+"|"+moves+"|"+score+"|"+startTimeText+"|"+endTimeText+"|"+durationSeconds+"|"+success+"|"+reason;
    }
}
