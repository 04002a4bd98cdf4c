/*
 * Reads level data from a decoded XML file. prepare loads the file at filePath, passes its text
 * through CharCodeDecoder, parses it into rootElement and reads the map size. The other overrides
 * query that root: property children become a name-to-value map, and each named layer's
 * semicolon-separated text is unpacked into grid points. A cell value of "0" counts as empty
 * throughout.
 */
package com.elnevex.match3.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.lorrolix.common.utils.CharCodeDecoder;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * bat格式解析器
 *
 * 解码并解析bat文件（xml内容），返回数据。
 *
 */
public class BatLevelDataReader extends BaseLevelDataReader{
    /**
     * Both fields are set by prepare, and every query below reads rootElement, so prepare must
     * have succeeded first.
     */
    XmlReader xmlReader;
    XmlReader.Element rootElement;


    /**
     * Returns the first direct layer child whose name attribute equals layerName. Unnamed layers
     * are skipped, and null is returned when nothing matches.
     */
    private XmlReader.Element findLayer(String layerName){
        XmlReader.Element rt = null;
        Array<XmlReader.Element>ea = rootElement.getChildrenByName("layer");
        for(XmlReader.Element e : ea){
            String name = e.getAttribute("name",null);
            if(name==null)continue;
            if(name.equals(layerName)){
                rt = e;
                break;
            }
        }
        return rt;
    }


    /**
     * A null map, a missing point and the value "0" all count as an empty cell and give null.
     */
    private String getCellValueAt(Map<GridPoint2,String> layerData,int x, int y){
        if(layerData!=null){
            String v = layerData.get(new GridPoint2(x, y));
            if(v==null || "0".equals(v)){
                return null;
            }else{
                return v;
            }
        }else{
            return null;
        }
    }

    /**
     * Sets w and h only when both attributes exist, otherwise they keep their earlier values.
     * Non-numeric text makes parseInt throw.
     */
    protected void readMapSize(){
        String widthStr=rootElement.getAttribute("width",null);
        String heightStr=rootElement.getAttribute("height",null);
        if(widthStr!=null && heightStr!=null){
            this.w=Integer.parseInt(widthStr);
            this.h=Integer.parseInt(heightStr);
        }
    }



    @Override
    protected String getLevelFilePath() {
        return "map/level_"+num2Str(level)+".bat";
    }

    @Override
    protected Map<String, String> initPropertyMap() {
        Map<String,String>properties = new HashMap<String, String>();

        // A property without a value attribute takes its element text instead. A later duplicate
        // name overwrites an earlier one.
        Array<XmlReader.Element>children = rootElement.getChildrenByName("property");
        for(XmlReader.Element e : children){
            String name = e.getAttribute("name",null);
            String value = e.getAttribute("value",null);
            if(value==null){
                value = e.getText();
            }
            properties.put(name, value);
        }

        return properties;
    }



    @Override
    protected Map<GridPoint2, String> loadLayerDatas(String layerName) {
        XmlReader.Element layerE = findLayer(layerName);
        Map<GridPoint2/*点*/, String/*元素id字符串数据*/> map = new HashMap<GridPoint2, String>();
        if(layerE==null){
            return map;
        }

        int width,height;
        String widthStr=layerE.getAttribute("width",null);
        String heightStr=layerE.getAttribute("height",null);
        String json = layerE.getText();
        // The loop uses the layer's own width and height, not w and h. arr must hold at least
        // width*height entries, or indexing throws.
        if(widthStr!=null && heightStr!=null && json!=null){
            width=Integer.parseInt(widthStr);
            height=Integer.parseInt(heightStr);
            String[] arr=json.split(";");
            for(int y=0;y<height;y++){
                for(int x=0;x<width;x++){
                    // 数据按行自上而下存储，y 轴自下而上
                    int index=(height-y-1)*width+x;
                    if("0".equals(arr[index]))continue;
                    map.put(new GridPoint2(x, y), arr[index]);
                }
            }
        }
        return map;
    }

    @Override
    protected List<String> loadLayerName() {
        List<String>ls=new ArrayList<String>();
        Array<XmlReader.Element>children=rootElement.getChildrenByName("layer");
        for(XmlReader.Element e:children){
            // The one-argument getAttribute has no default, so a layer without a name attribute
            // makes this throw.
            ls.add(e.getAttribute("name"));
        }
        return ls;
    }

    @Override
    protected List<Map<String, String>> loadSeqsList() {
        List<Map<String,String>>rt=new ArrayList<Map<String,String>>();

        Map<GridPoint2,String> lddd = this.loadLayerDatas("seqs");
        // Walks from the top row down, left to right, so sequences come out in the layer's text
        // order.
        for(int y=this.h-1;y>=0;y--){
            for(int x=0;x<this.w;x++){
                String value = getCellValueAt(lddd, x, y);
                if(value == null)continue;
                Map<String,String>map=new HashMap<String,String>();
                map.put("elements", value);
                rt.add(map);
            }
        }
        return rt;
    }

    @Override
    protected void prepare() {
        // Any exception is printed and not rethrown, so a failed read leaves rootElement and the
        // size unchanged.
        try {
            FileHandle fileHandle = Gdx.files.internal(this.filePath);
            this.xmlReader = new XmlReader();
            String text = fileHandle.readString();
            String jsonDecoded = CharCodeDecoder.decode(text);
            rootElement = this.xmlReader.parse(new StringReader(jsonDecoded));

            this.readMapSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
