/*
 * Carries current weather: type code, current temperature, the day's high and low, humidity
 * percentage, UV intensity, air quality and an optional array of forecast items. The two filled
 * constructors differ only in whether the forecast array is supplied.
 */
package com.solmeza.multi.entity;

import java.util.Arrays;

public class WeatherSetData {
    public int type;//天气类型
    public int temp;//实时温度
    public int max_temp;//当日气温最高
    public int min_temp;//当日气温最低
    public int humidity;//湿度百分比
    public int uv_intensity;//紫外线强度
    public int aqi;//空气质量
    public WeatherSetDataFutureItem[] future;//预测天气

    @Override
    public String toString() {
        return "WeatherSetData [type=" + type + ", temp=" + temp
                + ", max_temp=" + max_temp + ", min_temp=" + min_temp
                + ", humidity=" + humidity + ", uv_intensity=" + uv_intensity
                + ", aqi=" + aqi + ", future=" + Arrays.toString(future) + "]";
    }

    /**
     * Leaves future null; toString then prints "future=null" through Arrays.toString.
     */
    public WeatherSetData(int type, int temp, int max_temp, int min_temp,
                          int humidity, int uv_intensity, int aqi) {
        super();
        this.type = type;
        this.temp = temp;
        this.max_temp = max_temp;
        this.min_temp = min_temp;
        this.humidity = humidity;
        this.uv_intensity = uv_intensity;
        this.aqi = aqi;
    }

    public WeatherSetData(int type, int temp, int max_temp, int min_temp,
                          int humidity, int uv_intensity, int aqi,
                          WeatherSetDataFutureItem[] future) {
        super();
        this.type = type;
        this.temp = temp;
        this.max_temp = max_temp;
        this.min_temp = min_temp;
        this.humidity = humidity;
        this.uv_intensity = uv_intensity;
        this.aqi = aqi;
        // The forecast array reference is kept, not copied.
        this.future = future;
    }

    /**
     * Every field stays 0 and future stays null.
     */
    public WeatherSetData() {
        super();
    }

}
