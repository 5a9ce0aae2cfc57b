// Stand-in for the TapTap SDK's repackaged Gson: hands on to com.google.gson.Gson.
package com.tds.gson;

public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object o) {
        return gson.toJson(o);
    }

    public <T> T fromJson(String json, Class<T> c) {
        return gson.fromJson(json, c);
    }
}
