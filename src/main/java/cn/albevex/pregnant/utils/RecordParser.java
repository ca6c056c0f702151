/*
 * Turns a stream holding a JSON array into a list of RecordMatterBean using Gson.
 */
package cn.albevex.pregnant.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import cn.albevex.pregnant.bean.RecordMatterBean;

/**
 * 解析记录事件目录（raw 资源里的 JSON 数组）
 */
public class RecordParser {

    public List<RecordMatterBean> parse(InputStream in) {
        Reader reader = new InputStreamReader(in);
        try {
            // The anonymous TypeToken keeps the List element type at run time, so Gson builds
            // RecordMatterBean objects rather than generic maps.
            return new Gson().fromJson(reader, new TypeToken<List<RecordMatterBean>>() {
            }.getType());
        } finally {
            try {
                // Closing the reader also closes in, so the caller must not reuse that stream.
                reader.close();
            } catch (IOException e) {
                // nothing left to read
            }
        }
    }
}
