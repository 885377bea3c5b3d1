package com.rensanex.health.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;

/**
 * Returns a GsonBuilder whose exclusion strategy skips, in every class, the field named by the
 * first entry of exeptNames only. With {"id","name"} only fields named id are skipped. An empty
 * array skips nothing, and no class is ever skipped.
 */
public class GsonUtils {
    public static GsonBuilder getGsonBuilder(final String[] exeptNames) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setExclusionStrategies(new ExclusionStrategy() {

            @Override
            public boolean shouldSkipClass(Class<?> arg0) {
                return false;
            }

            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                if (exeptNames.length > 0) {
                    //这里作判断，决定要不要排除该字段,return true为排除
                    String fieldName = exeptNames[0];
                    return f.getName().equals(fieldName);

                }
                return false;
            }
        });
        return gsonBuilder;

    }
}
