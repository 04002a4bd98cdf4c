/*
 * Reads level data from a Tiled TMX map through libGDX's TmxMapLoader. prepare loads the map,
 * takes the grid size from the "elements" tile layer, and builds a tile-id-to-type mapping from
 * the "type" property of tiles in four named tilesets. Layer queries translate each non-empty
 * cell's tile id through that mapping and throw when an id has no type. All other methods read
 * map, w, h and mappingMap, so prepare must run first.
 */
package com.elnevex.match3.core.utils;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.maps.tiled.TiledMapTileSets;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.GridPoint2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * tmx格式解析器
 *
 * 解析tmx文件，返回数据。
 *
 */
public class LevelDataReader extends BaseLevelDataReader{
    TiledMap map;
    /**
     * Maps tile id to type string and is filled by loadMappings. Ids whose tiles had no "type"
     * property are absent, so looking them up throws.
     */
    Map<Integer,String> mappingMap;


    public LevelDataReader(){
        super();
    }

    /**
     * Gives null for a missing layer or an empty cell. A cell whose tile id has no mapping throws
     * IllegalStateException instead of being skipped.
     */
    private String getCellValue(TiledMapTileLayer layer,int x,int y,Map<Integer,String> mappingMap){
        String rt = null;
        if(layer == null)return rt;
        TiledMapTileLayer.Cell cell = layer.getCell(x, y);
        if(cell!=null){
            int id = cell.getTile().getId();
            rt = mappingMap.get(id);
            if(rt == null){
                throw new IllegalStateException("id ="+id+" not defined!");
            }
        }
        return rt;
    }

    /**
     * An absent tileset, or a tile without a "type" property, adds nothing.
     */
    private void loadMapping(TiledMapTileSet tiledMapTileSet,Map<Integer, String> map){
        if(tiledMapTileSet!=null){
            for(TiledMapTile tiledMapTile : tiledMapTileSet){
                Object v = tiledMapTile.getProperties().get("type");
                if(v!=null){
                    map.put(tiledMapTile.getId(), v.toString());
                }
            }
        }
    }

    private Map<Integer,String> loadMappings(){
        TiledMapTileSets tmtss = this.map.getTileSets();
        HashMap<Integer,String> map = new HashMap<Integer,String>();

        TiledMapTileSet element = tmtss.getTileSet("elements");
        TiledMapTileSet magic = tmtss.getTileSet("magics");
        TiledMapTileSet number = tmtss.getTileSet("numbers");
        TiledMapTileSet drop = tmtss.getTileSet("drops");

        // All four tilesets share one map, so an id present in more than one takes its value from
        // the later call: drops over numbers over magics over elements.
        loadMapping(element, map);
        loadMapping(magic, map);
        loadMapping(number, map);
        loadMapping(drop, map);

        return map;
    }

    @Override
    protected String getLevelFilePath() {
        return "map/level_"+num2Str(level)+".tmx";
    }

    @Override
    protected Map<String, String> initPropertyMap() {
        Map<String,String>properties = new HashMap<String, String>();
        MapProperties mps=this.map.getProperties();
        Iterator<String> ite=mps.getKeys();
        while(ite.hasNext()){
            String key=ite.next();
            properties.put(key, mps.get(key).toString());
        }
        return properties;
    }


    /**
     * The map must have a tile layer named "elements". A missing layer gives a null layer here,
     * and a layer of another kind fails the cast.
     */
    protected void initWH(){
        TiledMapTileLayer layer=(TiledMapTileLayer) this.map.getLayers().get("elements");
        this.w=layer.getWidth();
        this.h=layer.getHeight();
    }

    @Override
    protected Map<GridPoint2, String> loadLayerDatas(String layerName) {
        Map<GridPoint2/*点*/, String/*元素id字符串数据*/> map = new HashMap<GridPoint2, String>();
        TiledMapTileLayer layer = (TiledMapTileLayer)this.map.getLayers().get(layerName);
        if(layer!=null){
            // Every layer is scanned over the w×h grid of the "elements" layer, so extra cells of
            // a larger layer are ignored. A missing layer yields an empty map.
            for(int j=0;j<this.h;j++){
                for(int i=0;i<this.w;i++){
                    String s = getCellValue(layer,i,j,this.mappingMap);
                    if(s!=null){
                        map.put(new GridPoint2(i, j), s);//将点及其元素信息保存在图中。
                    }
                }
            }
        }
        return map;
    }

    @Override
    protected List<String> loadLayerName() {
        List<String> ls=new ArrayList<String>();
        for(MapLayer ml:this.map.getLayers()){
            ls.add(ml.getName());
        }
        return ls;
    }

    @Override
    protected List<Map<String, String>> loadSeqsList() {
        List<Map<String,String>>rt=new ArrayList<Map<String,String>>();

        TiledMapTileLayer tmtl=(TiledMapTileLayer)this.map.getLayers().get("seqs");
        if(tmtl!=null){
            // Walks from the top row first, left to right. Each non-empty cell becomes a one-entry
            // map under "elements", and an unmapped id throws.
            for(int y=this.h-1;y>=0;y--){
                for(int x=0;x<this.w;x++){
                    TiledMapTileLayer.Cell cell = tmtl.getCell(x, y);
                    if(cell==null)continue;
                    int id = cell.getTile().getId();
                    String value = mappingMap.get(id);
                    if(value==null){
                        throw new RuntimeException("id = "+id+" not define.");
                    }
                    Map<String,String>map=new HashMap<String,String>();
                    map.put("elements", value);
                    rt.add(map);
                }
            }
        }

        return rt;
    }

    @Override
    protected void prepare() {
        TmxMapLoader.Parameters params = new TmxMapLoader.Parameters();
        this.map = new TmxMapLoader().load(this.filePath,params);
        // initWH and loadMappings both need the loaded map, so they run after load.
        this.initWH();
        this.mappingMap = this.loadMappings();
    }
}
